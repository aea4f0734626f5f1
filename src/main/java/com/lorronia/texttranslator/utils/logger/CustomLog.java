package com.lorronia.texttranslator.utils.logger;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so every screen logs the same way.
 */
public class CustomLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
