/*
 * Callbacks reporting whether the plain or the advanced OCR option was chosen.
 */
package com.lorronia.texttranslator.interfaces;

public interface OnOCRFeatureSelected {
    void onAdvanceOcrClicked();
    void onOcrClicked();
}
