/*
 * Retrofit declaration of four HTTP calls: fetching consent data, posting a consent choice,
 * fetching supported languages and requesting a translation. Each returns a Call that the caller
 * must execute or enqueue.
 */
package com.lorronia.texttranslator.datalayers.retrofit;

import com.lorronia.texttranslator.datalayers.languagesmodel.LanguagesModel;
import com.lorronia.texttranslator.datalayers.model.Consent;
import com.lorronia.texttranslator.datalayers.model.ConsentResponse;
import com.lorronia.texttranslator.datalayers.model.TranslateResonse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String, Object> query);

    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> body);

    @GET("/support")
    Call<LanguagesModel> getLanguages();
    /**
     * Each map entry becomes one query parameter. In Retrofit a leading slash resolves against the
     * host root, unlike the relative path of postSelection.
     */
    @GET("/translate")
    Call<TranslateResonse> getTranslatedText(@QueryMap HashMap<String, String> query);

}
