/*
 * Flash choices passed to setFlashMode and reported back through onFlashModeChanged.
 */
package com.lorronia.texttranslator.camera;

public enum FlashMode {
    NONE, AUTOMATIC, ALWAYS, TOURCH
}
