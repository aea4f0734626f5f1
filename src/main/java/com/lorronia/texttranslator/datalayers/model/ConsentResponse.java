package com.lorronia.texttranslator.datalayers.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the consent server to a posted choice (POST consent/policy-button).
 */
public class ConsentResponse {

    @SerializedName("success")
    private Boolean success;
    @SerializedName("message")
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
