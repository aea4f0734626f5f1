// Stand-in for tess-two's Leptonica WriteFile (com.googlecode.leptonica.android; tess-two's natives
// are Android-only): turns Pix objects into bitmaps or files with the served bytedeco Leptonica.
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

import org.bytedeco.leptonica.PIX;

import java.io.File;

import static org.bytedeco.leptonica.global.leptonica.IFF_PNG;
import static org.bytedeco.leptonica.global.leptonica.IFF_UNKNOWN;
import static org.bytedeco.leptonica.global.leptonica.getImpliedFileFormat;
import static org.bytedeco.leptonica.global.leptonica.pixConvertTo32;
import static org.bytedeco.leptonica.global.leptonica.pixDestroy;
import static org.bytedeco.leptonica.global.leptonica.pixGetData;
import static org.bytedeco.leptonica.global.leptonica.pixGetHeight;
import static org.bytedeco.leptonica.global.leptonica.pixGetSpp;
import static org.bytedeco.leptonica.global.leptonica.pixGetWidth;
import static org.bytedeco.leptonica.global.leptonica.pixWrite;

public class WriteFile {

    /** An ARGB_8888 bitmap with the pixels of a Pix of any depth; null if it cannot be made. */
    public static Bitmap writeBitmap(Pix pixs) {
        if (pixs == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        PIX pix32 = pixConvertTo32(pixs.pix());
        if (pix32 == null) {
            return null;
        }
        int width = pixGetWidth(pix32);
        int height = pixGetHeight(pix32);
        boolean hasAlpha = pixGetSpp(pix32) == 4;
        int[] pixels = new int[width * height];
        pixGetData(pix32).capacity(pixels.length).get(pixels);
        pixDestroy(pix32);
        // Leptonica's word is red, green, blue, alpha from the top byte; a bitmap's is alpha first.
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int alpha = hasAlpha ? (p & 0xff) : 0xff;
            pixels[i] = (alpha << 24) | (p >>> 8);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Writes the Pix in the format its file name implies (PNG when it implies none). */
    public static boolean writeImpliedFormat(Pix pixs, File file) {
        if (pixs == null) {
            throw new IllegalArgumentException("Source pix must be non-null");
        }
        if (file == null) {
            throw new IllegalArgumentException("File must be non-null");
        }
        int format = getImpliedFileFormat(file.getAbsolutePath());
        if (format == IFF_UNKNOWN) {
            format = IFF_PNG;
        }
        return pixWrite(file.getAbsolutePath(), pixs.pix(), format) == 0;
    }
}
