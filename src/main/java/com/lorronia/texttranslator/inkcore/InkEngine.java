/*
 * Holds a shared default scale factor constant with the value one.
 */
package com.lorronia.texttranslator.inkcore;

public class InkEngine {

    public final static float DEFAULT_SCALE = 1.0f;

}
