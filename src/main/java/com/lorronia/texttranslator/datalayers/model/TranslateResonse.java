/*
 * Gson maps the translate reply onto TranslateResonse and its nested Data, and the translated text
 * arrives as a list of strings under data.text.
 */
package com.lorronia.texttranslator.datalayers.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of GET /translate: {"data":{"code":200,"lang":"en-fr","text":["…"]}}.
 */
public class TranslateResonse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * A primitive int, so a reply without "code" reads as 0 rather than null.
         */
        @SerializedName("code")
        private int code;
        @SerializedName("lang")
        private String lang;
        @SerializedName("text")
        private List<String> text;

        public int getCode() {
            return code;
        }

        public String getLang() {
            return lang;
        }

        public List<String> getText() {
            return text;
        }
    }
}
