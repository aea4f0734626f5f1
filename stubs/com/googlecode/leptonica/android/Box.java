// Stand-in for tess-two's Leptonica Box (com.googlecode.leptonica.android; tess-two's natives are
// Android-only): a rectangle for Clip, held as a Leptonica BOX of the served bytedeco build.
package com.googlecode.leptonica.android;

import org.bytedeco.leptonica.BOX;

import static org.bytedeco.leptonica.global.leptonica.boxCreate;
import static org.bytedeco.leptonica.global.leptonica.boxDestroy;

public class Box {

    private final BOX mBox;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;

    public Box(int x, int y, int w, int h) {
        if (x < 0 || y < 0 || w < 0 || h < 0) {
            throw new IllegalArgumentException("All box dimensions must be non-negative");
        }
        mBox = boxCreate(x, y, w, h);
        mX = x;
        mY = y;
        mWidth = w;
        mHeight = h;
    }

    BOX box() {
        return mBox;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void recycle() {
        if (!mBox.isNull()) {
            boxDestroy(mBox);
        }
    }
}
