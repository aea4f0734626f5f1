// Stand-in for tess-two's Leptonica Scale (com.googlecode.leptonica.android; tess-two's natives are
// Android-only): scaling with the served bytedeco Leptonica.
package com.googlecode.leptonica.android;

import static org.bytedeco.leptonica.global.leptonica.pixScale;

public class Scale {

    /** A new Pix scaled by the same factor in both directions. */
    public static Pix scale(Pix pixs, float scale) {
        return scale(pixs, scale, scale);
    }

    /** A new Pix scaled by scaleX horizontally and scaleY vertically. */
    public static Pix scale(Pix pixs, float scaleX, float scaleY) {
        if (pixs == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        if (scaleX <= 0.0f || scaleY <= 0.0f) {
            throw new IllegalArgumentException("Scaling factors must be positive");
        }
        return Pix.of(pixScale(pixs.pix(), scaleX, scaleY));
    }
}
