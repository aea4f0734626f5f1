// Stand-in for Google Mobile Ads (not usable on this host: no served version has the legacy
// InterstitialAd together with LoadAdError): the ad events the app overrides. Every method does
// nothing by default; the stand-in ad views only ever call onAdFailedToLoad (ads never fill).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
