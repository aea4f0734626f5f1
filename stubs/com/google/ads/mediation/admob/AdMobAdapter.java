// Stand-in for the AdMob mediation adapter of Google Mobile Ads (not usable on this host): only
// its class is used, as the key of the extras bundle in AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
