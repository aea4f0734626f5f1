// Stand-in for Google Mobile Ads (not usable on this host: no served version has the legacy
// InterstitialAd together with LoadAdError): a full-screen ad that never fills. loadAd ends in
// onAdFailedToLoad with a "no fill" LoadAdError, posted on the main looper; isLoaded() stays false
// and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        LoadAdError.postNoFill(() -> adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
