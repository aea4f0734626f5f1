package com.lorronia.texttranslator.datalayers.languagesmodel;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET /support: {"success":true,"data":{"lang":[…],"maxLimit":N}}. A missing
 * "success" reads as false.
 */
public class LanguagesModel {

    @SerializedName("success")
    private boolean success;
    @SerializedName("data")
    private Data data;

    public boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
