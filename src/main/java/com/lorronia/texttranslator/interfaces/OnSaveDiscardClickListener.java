/*
 * Callbacks for the save and discard choices of a prompt, one method each.
 */
package com.lorronia.texttranslator.interfaces;

public interface OnSaveDiscardClickListener {
    void onSaveClicked();
    void onDiscardClicked();
}
