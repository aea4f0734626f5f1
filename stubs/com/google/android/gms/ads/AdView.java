// Stand-in for Google Mobile Ads (not usable on this host: no served version has the legacy
// InterstitialAd together with LoadAdError): a banner view. It is a real ViewGroup, so it can be
// added to a layout, but it stays empty: every loadAd ends in onAdFailedToLoad with a "no fill"
// LoadAdError, posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
}
