/*
 * Single no-argument callback named getPrivacy that returns nothing.
 */
package com.lorronia.texttranslator.interfaces;

public interface Privacy {
    void getPrivacy();
}
