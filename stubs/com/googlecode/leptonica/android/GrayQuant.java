// Stand-in for tess-two's Leptonica GrayQuant (com.googlecode.leptonica.android; tess-two's natives
// are Android-only): thresholding with the served bytedeco Leptonica.
package com.googlecode.leptonica.android;

import org.bytedeco.leptonica.global.leptonica;

public class GrayQuant {

    /**
     * A new 1-bpp Pix: pixels below thresh become black (1), the others white (0). The source must
     * be 4 bpp (thresh 0..16) or 8 bpp (thresh 0..256).
     */
    public static Pix pixThresholdToBinary(Pix pixs, int thresh) {
        if (pixs == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        int depth = pixs.getDepth();
        if (depth != 4 && depth != 8) {
            throw new IllegalArgumentException("Source pix depth must be 4 or 8 bpp");
        }
        if (depth == 4 && thresh > 16) {
            throw new IllegalArgumentException("4 bpp thresh not in {0-16}");
        }
        if (depth == 8 && thresh > 256) {
            throw new IllegalArgumentException("8 bpp thresh not in {0-256}");
        }
        Pix result = Pix.of(leptonica.pixThresholdToBinary(pixs.pix(), thresh));
        if (result == null) {
            throw new RuntimeException("Failed to perform binarization");
        }
        return result;
    }
}
