/*
 * Callback with one no-argument method, signalling that an ad has loaded.
 */
package com.lorronia.texttranslator.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad();
}
