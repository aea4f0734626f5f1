/*
 * Sends Firebase Analytics events for screens, language choices, permission and app-list taps, and
 * ad load and click callbacks, all through one static FirebaseAnalytics instance.
 * initializeFirebase must run first; until then the field is null and every logger returns without
 * sending anything. Each logger builds a fresh Bundle of named parameters and passes it to
 * logEvent under a fixed event name. Booleans, and most numeric codes, are turned into strings on
 * the way. Most loggers wrap this in a try/catch that prints the stack trace and returns, so an
 * analytics failure does not reach the calling screen.
 */
package com.lorronia.texttranslator.utils.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseEventUtils {

    /**
     * Shared by every logging method below; while it is null each of them is a no-op, so events
     * raised before initialization are dropped rather than queued.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public enum ClickEvent {
        AdvanceOCR,
        OCR,
        Document,
        QRCode,
        IDCard,
        Translator
    }

    /**
     * Must be called before any event is meant to be recorded; calling it again simply replaces
     * the stored instance.
     */
    public static void initializeFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Records which advanced-OCR entry was tapped, under the event AdvanceOCRClick with a
     * lowercase "name" parameter.
     */
    public static void advanceOCRClicked(String name){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name",name);
                firebaseAnalytics.logEvent("AdvanceOCRClick", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * accuracy is the only value stored with putInt, so it stays numeric, while isNew is sent as
     * the text "true" or "false".
     */
    public static void OCRResultScreen(String type,int accuracy,String lang,boolean isNew ){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putInt("accuracy", accuracy);
                bundle.putString("lang", lang);
                bundle.putString("isNew", String.valueOf(isNew));
                firebaseAnalytics.logEvent("OCRResult", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Both flags travel as strings, so foundResult=true and isNew=false arrive as "true" and
     * "false" on the OCR-independent QRResult event.
     */
    public static void QRResultScreen(boolean foundResult,boolean isNew ){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("foundResult", String.valueOf(foundResult));
                bundle.putString("isNew", String.valueOf(isNew));
                firebaseAnalytics.logEvent("QRResult", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs IDCardResult carrying just the isNew flag as a string.
     */
    public static void IDCardResultScreen(boolean isNew ){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("isNew", String.valueOf(isNew));
                firebaseAnalytics.logEvent("IDCardResult", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uses the key "Name" with a capital N, which is a different key from the lowercase "name"
     * sent by advanceOCRClicked.
     */
    public static void advanceOCRLanguageClicked(String name ){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Name",name);
                firebaseAnalytics.logEvent("LanguageClick", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Sends source and destination language in one event, so each record holds the pair chosen
     * together.
     */
    public static void TranslatorLanguage(String srcLanguage,String destLanguage){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("srcLanguage",srcLanguage);
                bundle.putString("destLanguage",destLanguage);
                firebaseAnalytics.logEvent("TranslatorLanguage", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The character size arrives already formatted as a String and is passed through unchanged.
     */
    public static void TranslatorLanguageCharacter(String srcTranslatorCharacterSize){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("srcTranslatorCharacterSize",srcTranslatorCharacterSize);
                firebaseAnalytics.logEvent("TranslatorCharacterSize", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * errorCode is converted with String.valueOf, so 3 is sent as "3". FBAdNativeStatus and
     * FBAdBannerStatus build the same five parameters and differ only in the event name.
     */
    public static void FBAdStatus(boolean isLoaded,String methodName,int errorCode,String errorMessage,String screenName){
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName",methodName);
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", String.valueOf(errorCode));
                bundle.putString("errorMessage",errorMessage);
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("FBAdStatus", bundle);
            }

    }

    /**
     * Same payload as FBAdStatus, logged as FBAdNativeStatus.
     */
    public static void FBAdNativeStatus(boolean isLoaded,String methodName,int errorCode,String errorMessage,String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName",methodName);
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", String.valueOf(errorCode));
                bundle.putString("errorMessage",errorMessage);
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("FBAdNativeStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same payload as FBAdStatus, logged as FBAdBannerStatus.
     */
    public static void FBAdBannerStatus(boolean isLoaded,String methodName,int errorCode,String errorMessage,String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName",methodName);
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", String.valueOf(errorCode));
                bundle.putString("errorMessage",errorMessage);
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("FBAdBannerStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only the screen name is recorded; the event name FBAdClicked is what separates it from the
     * native and banner click events.
     */
    public static void FBAdClickedStatus(String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("FBAdClicked", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Takes no input and every call sends the same constant parameter Clicked="true", so only the
     * number of events carries information.
     */
    public static void specialPermissionClickedStatus(){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Clicked","true");
                firebaseAnalytics.logEvent("SpecialPermissionClicked", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs ForceStopClick tagged with the screen the tap came from.
     */
    public static void forceStopAppStatus(String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("ForceStopClick", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs SystemAppClick tagged with the screen the tap came from.
     */
    public static void systemAppStatus(String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("SystemAppClick", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The event name here matches the method name, unlike FBAdClickedStatus, which logs
     * FBAdClicked.
     */
    public static void FBAdNativeClickedStatus(String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("FBAdNativeClickedStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs FBAdBannerClickedStatus with the screen name as its single parameter.
     */
    public static void FBAdBannerClickedStatus(String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("FBAdBannerClickedStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Unlike the FB ad loggers, errorCode arrives as a String and is stored as given, and no
     * errorMessage parameter is sent. The three adMob status methods after it build the same four
     * parameters.
     */
    public static void adMobBannerStatus(boolean isLoaded,String methodName,String errorCode,String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName",methodName);
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", errorCode);
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("adMobBannerStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same payload as adMobBannerStatus, logged as adMobRectangleBannerStatus.
     */
    public static void adMobRectangleBannerStatus(boolean isLoaded,String methodName,String errorCode,String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName",methodName);
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", errorCode);
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("adMobRectangleBannerStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same payload as adMobBannerStatus, logged as adMobInterstitialStatus.
     */
    public static void adMobInterstitialStatus(boolean isLoaded,String methodName,String errorCode,String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName",methodName);
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", errorCode);
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("adMobInterstitialStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same payload as adMobBannerStatus, logged as adMobNativeStatus.
     */
    public static void adMobNativeStatus(boolean isLoaded,String methodName,String errorCode,String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("methodName",methodName);
                bundle.putString("isLoaded", String.valueOf(isLoaded));
                bundle.putString("errorCode", errorCode);
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("adMobNativeStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs adMobBannerClickedStatus with only the screen name.
     */
    public static void adMobBannerClickedStatus(String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("adMobBannerClickedStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs adMobNativeClickedStatus with only the screen name.
     */
    public static void adMobNativeClickedStatus(String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("adMobNativeClickedStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the same event name and parameter as adMobInterstitialClickedStatus below, so calls
     * through either method are counted together.
     */
    public static void adMobInterstitialClickEvent(String screenName) {
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName", screenName);
                firebaseAnalytics.logEvent("adMobInterstitialClickedStatus", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces output identical to adMobInterstitialClickEvent above.
     */
    public static void adMobInterstitialClickedStatus(String screenName){
        try{
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("screenName",screenName);
                firebaseAnalytics.logEvent("adMobInterstitialClickedStatus", bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
