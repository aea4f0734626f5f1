// Stand-in for tess-two's Leptonica Pix (com.googlecode.leptonica.android; tess-two's natives are
// Android-only): a Leptonica PIX of the served bytedeco build (org.bytedeco:leptonica), carried by
// its real native address so it can travel between activities as a long.
package com.googlecode.leptonica.android;

import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.leptonica.PIX;

import static org.bytedeco.leptonica.global.leptonica.pixClone;
import static org.bytedeco.leptonica.global.leptonica.pixCopy;
import static org.bytedeco.leptonica.global.leptonica.pixCreate;
import static org.bytedeco.leptonica.global.leptonica.pixDestroy;
import static org.bytedeco.leptonica.global.leptonica.pixGetData;
import static org.bytedeco.leptonica.global.leptonica.pixGetDepth;
import static org.bytedeco.leptonica.global.leptonica.pixGetHeight;
import static org.bytedeco.leptonica.global.leptonica.pixGetWidth;
import static org.bytedeco.leptonica.global.leptonica.pixGetWpl;
import static org.bytedeco.leptonica.global.leptonica.pixInvert;

/**
 * A native image. There is no finalizer: {@link #recycle()} frees it.
 */
public class Pix {

    private final PIX mPix;
    private boolean mRecycled;

    /** Wraps the PIX at the given native address (as returned by {@link #getNativePix()}). */
    public Pix(long nativePix) {
        mPix = wrap(nativePix);
    }

    /** Creates a blank image of the given size and depth (1, 2, 4, 8, 16 or 32 bpp). */
    public Pix(int width, int height, int depth) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Pix width and height must be > 0");
        } else if (depth != 1 && depth != 2 && depth != 4 && depth != 8 && depth != 16 && depth != 32) {
            throw new IllegalArgumentException("Depth must be one of 1, 2, 4, 8, 16, or 32");
        }
        mPix = pixCreate(width, height, depth);
        if (mPix == null) {
            throw new RuntimeException("Failed to create a Pix");
        }
    }

    /** Wraps a PIX returned by a Leptonica call, or gives null for a null result. */
    static Pix of(PIX pix) {
        return pix == null || pix.isNull() ? null : new Pix(pix.address());
    }

    static PIX wrap(final long nativePix) {
        return new PIX(new Pointer() {
            {
                address = nativePix;
            }
        });
    }

    PIX pix() {
        if (mRecycled) {
            throw new IllegalStateException("Pix has been recycled");
        }
        return mPix;
    }

    /** The native address of this PIX. */
    public long getNativePix() {
        return pix().address();
    }

    /**
     * A copy of the raw image data: each row is padded to whole 32-bit words, and the bytes are in
     * image order (for 8 bpp, one byte per pixel).
     */
    public byte[] getData() {
        PIX pix = pix();
        int words = pixGetWpl(pix) * pixGetHeight(pix);
        int[] data = new int[words];
        IntPointer pointer = pixGetData(pix);
        pointer.capacity(words).get(data);
        byte[] bytes = new byte[words * 4];
        for (int i = 0, j = 0; i < words; i++) {
            int word = data[i];
            bytes[j++] = (byte) (word >>> 24);
            bytes[j++] = (byte) (word >>> 16);
            bytes[j++] = (byte) (word >>> 8);
            bytes[j++] = (byte) word;
        }
        return bytes;
    }

    public int getWidth() {
        return pixGetWidth(pix());
    }

    public int getHeight() {
        return pixGetHeight(pix());
    }

    public int getDepth() {
        return pixGetDepth(pix());
    }

    /** Inverts this image in place. */
    public boolean invert() {
        PIX pix = pix();
        return pixInvert(pix, pix) != null;
    }

    /** A new image with a copy of this one's data. */
    public Pix copy() {
        return of(pixCopy(null, pix()));
    }

    /** Another handle on the same image (Leptonica reference counting); recycle each handle. */
    @Override
    public Pix clone() {
        return of(pixClone(pix()));
    }

    /** Frees this handle's reference to the native image. */
    public void recycle() {
        if (!mRecycled) {
            pixDestroy(mPix);
            mRecycled = true;
        }
    }
}
