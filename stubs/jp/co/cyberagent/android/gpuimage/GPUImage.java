// Stand-in for GPUImage 1.x's GPUImage (jp.co.cyberagent.android.gpuimage; the served library
// renders with OpenGL ES, which this host lacks): holds an image and a filter and renders the
// filtered image on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    /** How a view fits the image: whole image inside (CENTER_INSIDE) or filling it (CENTER_CROP). */
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    private Bitmap mCurrentBitmap;
    private GPUImageFilter mFilter;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;

    public GPUImage(Context context) {
        mFilter = new GPUImageFilter();
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    Bitmap getImage() {
        return mCurrentBitmap;
    }

    GPUImageFilter getFilter() {
        return mFilter;
    }

    /** The current image at full size with the current filter applied, or null without an image. */
    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap);
    }

    /** A new ARGB_8888 bitmap: bitmap with the current filter applied. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return render(bitmap, mFilter);
    }

    static Bitmap render(Bitmap bitmap, GPUImageFilter filter) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter != null) {
            pixels = filter.apply(pixels, width, height);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
