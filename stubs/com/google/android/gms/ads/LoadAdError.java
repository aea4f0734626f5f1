// Stand-in for Google Mobile Ads (not usable on this host: no served version has the legacy
// InterstitialAd together with LoadAdError): why an ad request failed. The stand-ins only make
// the "no fill" error (code 3).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class LoadAdError {
    private static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    private LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }

    /**
     * Posts a "no fill" answer on the main looper. The listener is asked for only when the post
     * runs, so a listener set right after loadAd still hears it.
     */
    static void postNoFill(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.listener();
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show."));
            }
        });
    }

    interface ListenerSource {
        AdListener listener();
    }
}
