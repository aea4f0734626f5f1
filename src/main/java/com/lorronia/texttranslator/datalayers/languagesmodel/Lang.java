/*
 * Gson fills name and code by their serialized keys; a reply missing either key leaves its getter
 * returning null.
 */
package com.lorronia.texttranslator.datalayers.languagesmodel;

import com.google.gson.annotations.SerializedName;

/**
 * One language the translate API supports: {"name":"English","code":"en"}.
 */
public class Lang {

    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
