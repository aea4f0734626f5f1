// Stand-in for tess-two's Leptonica Convert (com.googlecode.leptonica.android; tess-two's natives
// are Android-only): depth conversion with the served bytedeco Leptonica.
package com.googlecode.leptonica.android;

import static org.bytedeco.leptonica.global.leptonica.pixConvertTo8;

public class Convert {

    /** A new 8-bpp grey Pix from a Pix of any depth (colour maps removed), or null. */
    public static Pix convertTo8(Pix pixs) {
        if (pixs == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        return Pix.of(pixConvertTo8(pixs.pix(), 0));
    }
}
