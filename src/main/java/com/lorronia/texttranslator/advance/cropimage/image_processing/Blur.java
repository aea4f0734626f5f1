package com.lorronia.texttranslator.advance.cropimage.image_processing;

import com.googlecode.leptonica.android.Pix;

/**
 * Wrapper around the native blur detection.
 */
public class Blur {

    /**
     * Checks image for measure of blurredness for the input image.
     *
     * @param src: source image
     * @return {@link BlurDetectionResult}
     */
    public static BlurDetectionResult blurDetect(Pix src) {
        // Checked here because the native call needs the handle from getNativePix on a non-null
        // Pix.
        if (src == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        return nativeBlurDetect(src.getNativePix());
    }

    private static native BlurDetectionResult nativeBlurDetect(long nativePix);
}
