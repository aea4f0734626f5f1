/*
 * Callback passing the chosen sort option as an integer code.
 */
package com.lorronia.texttranslator.interfaces;

public interface OnSortOptionSelected {
    void onSortSelection(int sortSelected);
}
