/*
 * Callbacks reporting the chosen PDF page orientation: portrait, landscape or automatic.
 */
package com.lorronia.texttranslator.interfaces;

public interface OnPdfOrientationSelected {
    void onPortraitClick();
    void onLandscapeClick();
    void onAutoClick();
}
