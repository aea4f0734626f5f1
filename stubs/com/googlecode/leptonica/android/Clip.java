// Stand-in for tess-two's Leptonica Clip (com.googlecode.leptonica.android; tess-two's natives are
// Android-only): cropping with the served bytedeco Leptonica.
package com.googlecode.leptonica.android;

import org.bytedeco.leptonica.BOX;

import static org.bytedeco.leptonica.global.leptonica.pixClipRectangle;

public class Clip {

    /** A new Pix with the part of source inside box (cut to the image), or null if none is. */
    public static Pix clipRectangle(Pix source, Box box) {
        if (source == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        if (box == null) {
            throw new IllegalArgumentException("Box must be non-null");
        }
        return Pix.of(pixClipRectangle(source.pix(), box.box(), (BOX) null));
    }
}
