/*
 * Callback that delivers the new name entered for a document rename.
 */
package com.lorronia.texttranslator.interfaces;

public interface OnRenameDocument {
    void onRename(String newName);
}
