/*
 * Single-method callback invoked to signal that some operation has completed.
 */
package com.lorronia.texttranslator.interfaces;

public interface Complete {
    void onComplete();
}
