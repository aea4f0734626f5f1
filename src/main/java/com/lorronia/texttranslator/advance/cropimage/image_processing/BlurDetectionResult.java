package com.lorronia.texttranslator.advance.cropimage.image_processing;

/**
 * What {@link Blur#blurDetect} returns. Nothing reads a result yet (Blur has no caller, and its
 * native detector has no library in this build), so it carries no members.
 */
public class BlurDetectionResult {
}
