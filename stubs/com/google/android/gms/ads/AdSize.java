// Stand-in for Google Mobile Ads (not usable on this host: no served version has the legacy
// InterstitialAd together with LoadAdError): the banner sizes the app asks for (width and height
// in dp; -1 is full width and -2 automatic height).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
