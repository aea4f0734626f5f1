/*
 * Callbacks for ordering choices: first item on top or last on top.
 */
package com.lorronia.texttranslator.interfaces;

public interface OnViewByOptionSelected {
    void onFirstOnTopClick();
    void onLastOnTopClick();
}
