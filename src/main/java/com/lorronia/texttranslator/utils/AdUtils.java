/*
 * Loads and shows AdMob interstitial, smart banner and medium rectangle ads, and reports each ad
 * event to Firebase analytics helpers. Every public entry point does nothing unless two stored
 * preference flags, IS_FROM_PLAY_STORE and ADS_CONSENT_SET_KEY, are both true. One interstitial
 * lives in static state: loadInterstitial creates it and makes the first request,
 * displayInterstitial shows it only once loaded, and closing or clicking it starts the next
 * request. Banners are built per container, and a stored flag decides whether requests carry the
 * non-personalized ads extra.
 */
package com.lorronia.texttranslator.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.analytics.FireBaseEventUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

public class AdUtils {
    /**
     * Shared single interstitial; null until loadInterstitial passes its checks, and replaced
     * whenever that method runs while the current one is not loaded.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Screen label sent with interstitial events; set by displayInterstitial and read when a
     * callback fires, so events report the last screen that asked to show an ad, or an empty label
     * before any.
     */
    private static String screenName = "";

    public static void loadInterstitial(Context context) {

        // A null context, or either preference flag being false, ends the call before any ad
        // object is made.
        if (context == null) return;

        if (!AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false))
            return;

        if (!AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false))
            return;

        // An ad that is already loaded is kept and only logged, so repeated calls don't discard a
        // ready ad; an ad still loading or one that failed gets replaced.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            FireBaseEventUtils.adMobInterstitialStatus(true, "InterstitialAd already Loaded", "-", screenName);
            return;
        }

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The listener keeps the context given here and reuses it for every later request it
        // starts.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requesting right after close keeps the next ad loading before the next display
                // call.
                requestNewInterstitial(context);
                FireBaseEventUtils.adMobInterstitialStatus(true, "onAdClosed", "-", screenName);
            }

            @Override
            public void onAdLoaded() {
                FireBaseEventUtils.adMobInterstitialStatus(true, "onAdLoaded", "-", screenName);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                FireBaseEventUtils.adMobInterstitialStatus(false, "onAdFailedToLoad", String.valueOf(loadAdError.getCode()), screenName);

            }

            @Override
            public void onAdClicked() {
                FireBaseEventUtils.adMobInterstitialClickedStatus(screenName);
                FireBaseEventUtils.adMobInterstitialStatus(true, "onAdClicked", "-", screenName);
                // A click also triggers a fresh request on the same instance.
                requestNewInterstitial(context);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                FireBaseEventUtils.adMobInterstitialStatus(true, "onAdImpression", "-", screenName);
            }
        });
        requestNewInterstitial(context);
    }

    /**
     * Starts a load on the current interstitial; a null context or no interstitial yet makes it a
     * no-op, so it cannot create one.
     */
    private static void requestNewInterstitial(Context context) {
        if (context == null) return;

        if (mInterstitialAd != null) {
            AdRequest adRequest;
            // The npa=1 extra asks AdMob for non-personalized ads; it is built every time but
            // attached only when SHOW_NON_PERSONALIZE_ADS_KEY is true.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                CustomLog.error("Non personalize", "Non personalize");
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the interstitial only if one exists and has finished loading; otherwise nothing
     * happens and no load is started, so loadInterstitial must have run earlier.
     */
    public static void displayInterstitial(Context context, String screenName) {
        if (context == null) return;
        // The screen name is stored before the flag checks, so it changes even when ads are
        // disabled.
        AdUtils.screenName = screenName;
        if (!AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false))
            return;
        if (!AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false))
            return;
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Adds one smart banner to the container and loads it; the empty-container check means
     * repeated calls on the same layout never stack a second ad.
     */
    public static void displayBanner(final ViewGroup adsLayout, final Context context, final String screenName) {
        if (context == null) return;

        if (!AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false))
            return;
        if (!AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false))
            return;
        if (adsLayout == null) return;
        // Any existing child, ad or otherwise, makes the call a no-op; for example, a container
        // already holding one view gets no banner.
        if (adsLayout.getChildCount() == 0) {
            AdView mAdView = new AdView(context);
            AdRequest adRequest;
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // The view is added right away, but the container is made visible only in onAdLoaded,
            // so a container hidden by its layout stays hidden until an ad arrives.
            adsLayout.addView(mAdView);
            if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                CustomLog.error("Non personalize", "Non personalize");
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Analytics calls are wrapped so that an exception there is printed and does
                    // not escape the ad callback.
                    try {
                        FireBaseEventUtils.adMobBannerStatus(true, "onAdLoaded", "-", screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Consent is checked again at load time; if it was cleared meanwhile, the
                    // container's visibility is left as it was.
                    if (AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false))
                        adsLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    try {
                        FireBaseEventUtils.adMobBannerStatus(true, "onAdImpression", "-", screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    try {
                        // The failure's numeric error code is logged as text; successful events
                        // log a dash instead.
                        FireBaseEventUtils.adMobBannerStatus(false, "onAdFailedToLoad", String.valueOf(adError.getCode()), screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    try {
                        // A click logs both the shared banner click event and the per-event
                        // status.
                        FireBaseEventUtils.adMobBannerClickedStatus(screenName);
                        FireBaseEventUtils.adMobBannerStatus(true, "onAdClicked", "-", screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        FireBaseEventUtils.adMobBannerStatus(true, "onAdClosed", "-", screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same flow as displayBanner, but with the medium rectangle size, its own ad unit and the
     * rectangle status event.
     */
    public static void displayRectangleBanner(final ViewGroup adsLayout, final Context context, final String screenName) {
        if (context == null) return;
        if (!AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false))
            return;
        if (!AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false))
            return;
        if (adsLayout == null) return;
        if (adsLayout.getChildCount() == 0) {
            AdView mAdView = new AdView(context);
            AdRequest adRequest;
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId("YOUR_RECTANGLE_BANNER_AD_UNIT_ID");
            adsLayout.addView(mAdView);
            if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                CustomLog.error("Non personalize", "Non personalize");
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        FireBaseEventUtils.adMobRectangleBannerStatus(true, "onAdLoaded", "-", screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // As with the smart banner, the container is shown only if consent is still
                    // set when the ad loads.
                    if (AppPref.getInstance(context).getValue("ADS_CONSENT_SET_KEY", false))
                        adsLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    try {
                        FireBaseEventUtils.adMobRectangleBannerStatus(true, "onAdImpression", "-", screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    try {
                        FireBaseEventUtils.adMobRectangleBannerStatus(false, "onAdFailedToLoad",
                                String.valueOf(adError.getCode()), screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    try {
                        // Clicks on the rectangle are counted under the same banner click event as
                        // the smart banner, with the rectangle status logged next.
                        FireBaseEventUtils.adMobBannerClickedStatus(screenName);
                        FireBaseEventUtils.adMobRectangleBannerStatus(true, "onAdClicked", "-", screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        FireBaseEventUtils.adMobRectangleBannerStatus(true, "onAdClosed", "-", screenName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
