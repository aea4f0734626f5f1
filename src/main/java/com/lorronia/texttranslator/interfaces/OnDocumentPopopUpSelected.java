/*
 * Callbacks for a document popup's view-by, PDF settings and rename choices.
 */
package com.lorronia.texttranslator.interfaces;

public interface OnDocumentPopopUpSelected {
    void onViewByClick();
    void onPdfSettingsClick();
    void onRenameClick();
}
