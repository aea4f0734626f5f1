/*
 * Draws a bitmap fitted into the view and lets the user drag a crop frame over it. setImageBitmap
 * records the image size and resets the frame. onDraw maps the frame through the image matrix plus
 * padding into mViewRect, shades the image around it and draws handles. On ACTION_DOWN,
 * onTouchEvent refreshes mViewRect, and hitTest picks a drag mode that stays fixed until ACTION_UP
 * or ACTION_CANCEL. Each ACTION_MOVE turns the finger's movement into image pixels and hands it to
 * drag, which clamps the frame.
 */
package com.lorronia.texttranslator.advance.documents.creation.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. The frame is moved by dragging
 * inside it and resized by dragging an edge or a corner. It is kept in image pixels, so
 * {@link #getCropRect()} needs no conversion; a new bitmap resets it to the whole image.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Each edge is its own bit, so a corner grab is the OR of two edges, e.g. top-left is 1 | 2 =
     * 3. hitTest returns MOVE only when no edge bit is set, so MOVE is never combined with an
     * edge.
     */
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;
    private static final int MOVE = 16;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    /**
     * In view pixels: a touch this close to an edge grabs it, and twice this value is the smallest
     * frame side drag allows.
     */
    private final float mTouchSlop;
    private final float mHandleRadius;

    /**
     * The frame in image pixels; empty while there is no bitmap.
     */
    private final RectF mCropRect = new RectF();
    /**
     * The frame in view pixels, recomputed in onDraw and on ACTION_DOWN, so hitTest compares
     * touches against the current layout.
     */
    private final RectF mViewRect = new RectF();
    private int mImageWidth;
    private int mImageHeight;
    /**
     * 0 when no drag is under way, otherwise an edge mask or MOVE.
     */
    private int mDragMode;
    /**
     * The previous touch point in view pixels; each ACTION_MOVE applies only the movement since
     * the last event.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by density, e.g. at density 2 the slop is 48 px and the
        // handle radius 12 px.
        mTouchSlop = 24 * density;
        mHandleRadius = 6 * density;
        // Handles drawn on the image border stick out by their radius, and the 16 dp padding
        // leaves them room inside the view.
        int padding = (int) (16 * density);
        setPadding(padding, padding, padding, padding);
        // FIT_CENTER scales both axes by the same factor, so getImageToViewScale can read only
        // MSCALE_X.
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mHandlePaint.setColor(Color.WHITE);
        mShadePaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap gives a size of 0, which empties the frame and makes onDraw and
        // onTouchEvent skip all frame work.
        mImageWidth = bm == null ? 0 : bm.getWidth();
        mImageHeight = bm == null ? 0 : bm.getHeight();
        // For example, an 800x600 bitmap gives the frame (0, 0, 800, 600).
        mCropRect.set(0, 0, mImageWidth, mImageHeight);
        invalidate();
    }

    /**
     * The frame in image pixels, inside the image; empty when no bitmap is shown.
     */
    public Rect getCropRect() {
        Rect rect = new Rect();
        // Rounds to whole pixels, then clips to the image, e.g. (10.4, 0, 799.6, 600) becomes (10,
        // 0, 800, 600).
        mCropRect.round(rect);
        if (!rect.intersect(0, 0, mImageWidth, mImageHeight)) {
            // intersect returns false when the rect and the image don't overlap, and the rect is
            // then emptied so callers can test isEmpty.
            rect.setEmpty();
        }
        return rect;
    }

    /**
     * Image pixels to view pixels: the image matrix of FIT_CENTER, moved by the padding.
     */
    private Matrix getImageToViewMatrix() {
        // Works on a copy, so postTranslate leaves the view's own image matrix unchanged.
        Matrix matrix = new Matrix(getImageMatrix());
        // The image matrix maps into the content area, so the padding offset is added to reach the
        // view coordinates used by the canvas and by touch events.
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private float getImageToViewScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // Falls back to 1 so the divisions in onTouchEvent and drag never divide by zero or a
        // negative scale.
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImageWidth == 0 || mImageHeight == 0) {
            return;
        }
        getImageToViewMatrix().mapRect(mViewRect, mCropRect);
        // The image bounds in view pixels, so the shading covers only the image and not the
        // padding.
        RectF image = new RectF(0, 0, mImageWidth, mImageHeight);
        getImageToViewMatrix().mapRect(image);
        // The image outside the frame is shaded.
        canvas.drawRect(image.left, image.top, image.right, mViewRect.top, mShadePaint);
        // The top and bottom strips span the full image width, while the side strips span only the
        // frame's height, so no area is shaded twice.
        canvas.drawRect(image.left, mViewRect.bottom, image.right, image.bottom, mShadePaint);
        canvas.drawRect(image.left, mViewRect.top, mViewRect.left, mViewRect.bottom, mShadePaint);
        canvas.drawRect(mViewRect.right, mViewRect.top, image.right, mViewRect.bottom, mShadePaint);
        canvas.drawRect(mViewRect, mFramePaint);
        // Handles go on the eight points made by these three columns and rows; the centre point is
        // skipped.
        float[] xs = {mViewRect.left, mViewRect.centerX(), mViewRect.right};
        float[] ys = {mViewRect.top, mViewRect.centerY(), mViewRect.bottom};
        for (float x : xs) {
            for (float y : ys) {
                if (x != mViewRect.centerX() || y != mViewRect.centerY()) {
                    canvas.drawCircle(x, y, mHandleRadius, mHandlePaint);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no bitmap lets the touch go to other views.
        if (mImageWidth == 0 || mImageHeight == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshed here so the hit test uses the current frame and image matrix.
                getImageToViewMatrix().mapRect(mViewRect, mCropRect);
                mDragMode = hitTest(event.getX(), event.getY());
                mLastX = event.getX();
                mLastY = event.getY();
                if (mDragMode != 0) {
                    // Keeps a parent from taking over the gesture while the frame is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false on a miss means this view gets no further events from this
                // gesture.
                return mDragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode != 0) {
                    // Dividing by the scale turns view pixels into image pixels, e.g. at scale 0.5
                    // a 30 px finger move shifts the frame 60 image pixels.
                    float scale = getImageToViewScale();
                    drag((event.getX() - mLastX) / scale, (event.getY() - mLastY) / scale);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = 0;
                return true;
        }
        // Other actions, such as extra pointers, get the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Which edges a touch at (x, y) grabs, MOVE inside the frame, or 0 outside it.
     */
    private int hitTest(float x, float y) {
        RectF outer = new RectF(mViewRect);
        // The grab area is the frame grown by the slop on every side; a touch outside it grabs
        // nothing.
        outer.inset(-mTouchSlop, -mTouchSlop);
        if (!outer.contains(x, y)) {
            return 0;
        }
        int edges = 0;
        // With else-if, the left edge wins when both side edges are within reach, and the top edge
        // wins over the bottom in the same way.
        if (Math.abs(x - mViewRect.left) <= mTouchSlop) {
            edges |= EDGE_LEFT;
        } else if (Math.abs(x - mViewRect.right) <= mTouchSlop) {
            edges |= EDGE_RIGHT;
        }
        if (Math.abs(y - mViewRect.top) <= mTouchSlop) {
            edges |= EDGE_TOP;
        } else if (Math.abs(y - mViewRect.bottom) <= mTouchSlop) {
            edges |= EDGE_BOTTOM;
        }
        if (edges == 0) {
            return mViewRect.contains(x, y) ? MOVE : 0;
        }
        return edges;
    }

    /**
     * Moves the grabbed edges (or the whole frame) by dx, dy image pixels, inside the image and no
     * smaller than the touch area.
     */
    private void drag(float dx, float dy) {
        // The minimum side is twice the slop in image pixels, capped by the image's shorter side.
        // For example, slop 48 at scale 0.5 gives 192, but a 150x400 image caps it at 150.
        float minSize = Math.min(2 * mTouchSlop / getImageToViewScale(),
                Math.min(mImageWidth, mImageHeight));
        RectF r = mCropRect;
        if (mDragMode == MOVE) {
            // The movement is clamped so the whole frame stays inside the image at the same size,
            // e.g. with left 20, a dx of -50 becomes -20.
            dx = Math.max(-r.left, Math.min(dx, mImageWidth - r.right));
            dy = Math.max(-r.top, Math.min(dy, mImageHeight - r.bottom));
            r.offset(dx, dy);
            return;
        }
        if ((mDragMode & EDGE_LEFT) != 0) {
            // Each edge is held between the image border and the opposite edge less minSize. For
            // example, with left 100, right 300, minSize 150 and dx 80, left becomes min(180, 150)
            // = 150.
            r.left = Math.max(0, Math.min(r.left + dx, r.right - minSize));
        }
        if ((mDragMode & EDGE_RIGHT) != 0) {
            r.right = Math.min(mImageWidth, Math.max(r.right + dx, r.left + minSize));
        }
        if ((mDragMode & EDGE_TOP) != 0) {
            r.top = Math.max(0, Math.min(r.top + dy, r.bottom - minSize));
        }
        if ((mDragMode & EDGE_BOTTOM) != 0) {
            r.bottom = Math.min(mImageHeight, Math.max(r.bottom + dy, r.top + minSize));
        }
    }
}
