/*
 * Gson target for the languages payload: the "lang" array fills a list of Lang entries and
 * "maxLimit" fills a nullable integer.
 */
package com.lorronia.texttranslator.datalayers.languagesmodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {

    /**
     * Starts as an empty list, so it stays empty rather than null when the key is absent from the
     * JSON.
     */
    @SerializedName("lang")
    private List<Lang> lang = new ArrayList<>();
    @SerializedName("maxLimit")
    private Integer maxLimit;


    public List<Lang> getLang() {
        return lang;
    }

    public void setLang(List<Lang> lang) {
        this.lang = lang;
    }

    public Integer getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(Integer maxLimit) {
        this.maxLimit = maxLimit;
    }

}
