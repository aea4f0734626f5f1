// Stand-in for tess-two's Leptonica ReadFile (com.googlecode.leptonica.android; tess-two's natives
// are Android-only): reads images into Pix objects with the served bytedeco Leptonica.
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.bytedeco.leptonica.PIX;

import java.io.File;

import static org.bytedeco.leptonica.global.leptonica.pixCreate;
import static org.bytedeco.leptonica.global.leptonica.pixGetData;
import static org.bytedeco.leptonica.global.leptonica.pixRead;
import static org.bytedeco.leptonica.global.leptonica.pixReadMem;

public class ReadFile {

    /** A 32-bpp Pix with the pixels of an ARGB_8888 bitmap, or null if it cannot be made. */
    public static Pix readBitmap(Bitmap bmp) {
        if (bmp == null) {
            throw new IllegalArgumentException("Source bitmap must be non-null");
        }
        if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Source bitmap must be ARGB_8888");
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // Leptonica keeps a 32-bpp pixel as one word: red, green, blue, alpha from the top byte.
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p << 8) | (p >>> 24);
        }
        PIX pix = pixCreate(width, height, 32);
        if (pix == null) {
            return null;
        }
        pixGetData(pix).capacity(pixels.length).put(pixels);
        return Pix.of(pix);
    }

    /** Reads an image file (any format Leptonica or, failing that, BitmapFactory can decode). */
    public static Pix readFile(File file) {
        if (file == null) {
            throw new IllegalArgumentException("File must be non-null");
        }
        if (!file.exists()) {
            throw new IllegalArgumentException("File does not exist");
        }
        if (!file.canRead()) {
            throw new IllegalArgumentException("Cannot read file");
        }
        Pix pix = Pix.of(pixRead(file.getAbsolutePath()));
        if (pix != null) {
            return pix;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bmp == null) {
            return null;
        }
        pix = readBitmap(bmp);
        bmp.recycle();
        return pix;
    }

    /** Decodes an encoded image (PNG, JPEG, TIFF, …) held in memory; null if it cannot. */
    public static Pix readMem(byte[] encodedData) {
        if (encodedData == null) {
            throw new IllegalArgumentException("Image data byte array must be non-null");
        }
        return Pix.of(pixReadMem(encodedData, encodedData.length));
    }
}
