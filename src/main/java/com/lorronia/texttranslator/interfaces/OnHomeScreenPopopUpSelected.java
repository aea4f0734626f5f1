/*
 * Callbacks for home popup choices: create document, sort, and grid/list toggle.
 */
package com.lorronia.texttranslator.interfaces;

public interface OnHomeScreenPopopUpSelected {
    void onCreateNewDocClicked();
    void onSortClicked();
    void onGridListClicked();

}
