// Stand-in for tess-two's Leptonica Rotate (com.googlecode.leptonica.android; tess-two's natives are
// Android-only): rotation with the served bytedeco Leptonica.
package com.googlecode.leptonica.android;

import static org.bytedeco.leptonica.global.leptonica.L_BRING_IN_WHITE;
import static org.bytedeco.leptonica.global.leptonica.L_ROTATE_AREA_MAP;
import static org.bytedeco.leptonica.global.leptonica.pixRotate;
import static org.bytedeco.leptonica.global.leptonica.pixRotateOrth;

public class Rotate {

    /** A new Pix turned clockwise by quads * 90 degrees (quads 0..3). */
    public static Pix rotateOrth(Pix pixs, int quads) {
        if (pixs == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        if (quads < 0 || quads > 3) {
            throw new IllegalArgumentException("quads not in {0,1,2,3}");
        }
        return Pix.of(pixRotateOrth(pixs.pix(), quads));
    }

    /**
     * A new Pix turned clockwise by degrees about its centre, grown to hold the whole turned image;
     * uncovered corners are white.
     */
    public static Pix rotate(Pix pixs, float degrees) {
        if (pixs == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        // Given the original size, Leptonica grows the result so that no pixel is lost.
        return Pix.of(pixRotate(pixs.pix(), (float) Math.toRadians(degrees), L_ROTATE_AREA_MAP,
                L_BRING_IN_WHITE, pixs.getWidth(), pixs.getHeight()));
    }
}
