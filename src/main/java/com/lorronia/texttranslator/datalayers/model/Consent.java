/*
 * Gson maps the consent server's JSON onto the nested Consent, Data and Account objects. Callers
 * reach the privacy-policy link through getData().getAccount().getUrlPp(), and each step can be
 * null when its key is absent from the reply.
 */
package com.lorronia.texttranslator.datalayers.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the consent server (GET consent/privacy-policy): the texts the consent dialog shows and
 * the account whose privacy policy the app links to.
 */
public class Consent {

    /**
     * Boxed Boolean rather than boolean, so an absent "success" stays null instead of reading as
     * false; callers must check for null before unboxing it.
     */
    @SerializedName("success")
    private Boolean success;
    @SerializedName("data")
    private Data data;

    public Boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("account")
        private Account account;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {

        @SerializedName("name")
        private String name;
        @SerializedName("urlPp")
        private String urlPp;

        public String getName() {
            return name;
        }

        public String getUrlPp() {
            return urlPp;
        }
    }
}
