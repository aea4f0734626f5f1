// Stand-in for GPUImage 1.x's GPUImageView (jp.co.cyberagent.android.gpuimage; the served view
// draws through a GLSurfaceView, which this host lacks): shows the filtered image in an ImageView,
// rendered on the CPU at about the view's size.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    /** Longest side of the shown image while the view has no size yet. */
    private static final int UNMEASURED_SIZE = 1024;

    private final GPUImage mGPUImage;
    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRender = this::render;
    private boolean mRenderPending;
    /** The image scaled down for showing, and the source it was made from. */
    private Bitmap mPreviewSource;
    private Bitmap mPreview;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImage(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        mGPUImage.setScaleType(scaleType);
        mImageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_INSIDE
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
        requestRender();
    }

    /** Draws again on the main thread soon, so filter changes made meanwhile are shown. */
    public void requestRender() {
        if (!mRenderPending) {
            mRenderPending = true;
            mHandler.post(mRender);
        }
    }

    /** Shows the image, scaled to about the view's size, with the filter applied. */
    private void render() {
        mRenderPending = false;
        mImageView.setImageBitmap(GPUImage.render(getPreviewSource(), mGPUImage.getFilter()));
    }

    private Bitmap getPreviewSource() {
        Bitmap image = mGPUImage.getImage();
        if (image == null) {
            return null;
        }
        int limit = Math.max(getWidth(), getHeight());
        if (limit <= 0) {
            limit = UNMEASURED_SIZE;
        }
        int longest = Math.max(image.getWidth(), image.getHeight());
        if (longest <= limit) {
            return image;
        }
        float scale = (float) limit / longest;
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        if (mPreviewSource != image || mPreview == null
                || mPreview.getWidth() != width || mPreview.getHeight() != height) {
            mPreviewSource = image;
            mPreview = Bitmap.createScaledBitmap(image, width, height, true);
        }
        return mPreview;
    }
}
