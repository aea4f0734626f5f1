// Stand-in for HintCase (not served to this host): a small hint overlay. show() adds a
// full-screen view to the root view that dims everything in the background colour except a hole
// of the target's shape, and holds the content holder's view below the target (or above it when
// the target sits in the lower half). The overlay takes every touch; with
// setCloseOnTouchView(true), the default, a tap on it hides it. hide() removes it. Showing and
// hiding are not animated.
package com.joanfuentes.hintcase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HintCase {
    private final View rootView;
    private View target;
    private Shape shape = new RectangularShape();
    private ShapeAnimator showShapeAnimator;
    private ShapeAnimator hideShapeAnimator;
    private ContentHolder hintBlock;
    private int backgroundColor = 0xCC000000;
    private boolean closeOnTouchView = true;
    private Overlay overlay;

    public HintCase(View rootView) {
        this.rootView = rootView;
    }

    public HintCase setTarget(View target, Shape shape) {
        this.target = target;
        this.shape = shape;
        return this;
    }

    /**
     * Both animators are only stored and nothing in this stub reads them, whereas HintCase plays
     * the show animator as the hint appears and the hide animator as it goes away.
     */
    public HintCase setShapeAnimators(ShapeAnimator showShapeAnimator,
                                      ShapeAnimator hideShapeAnimator) {
        this.showShapeAnimator = showShapeAnimator;
        this.hideShapeAnimator = hideShapeAnimator;
        return this;
    }

    public HintCase setHintBlock(ContentHolder hintBlock) {
        this.hintBlock = hintBlock;
        return this;
    }

    public HintCase setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public HintCase setCloseOnTouchView(boolean closeOnTouchView) {
        this.closeOnTouchView = closeOnTouchView;
        return this;
    }

    public void show() {
        if (overlay != null) return;
        ViewGroup root = (ViewGroup) rootView;
        overlay = new Overlay(target != null ? target.getContext() : root.getContext());
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (hintBlock != null) {
            View content = hintBlock.getView(overlay.getContext(), this, overlay);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (target != null) {
                RectF bounds = boundsIn(root);
                if (bounds.centerY() < root.getHeight() / 2f) {
                    params.gravity = Gravity.TOP;
                    params.topMargin = Math.round(bounds.bottom);
                } else {
                    params.gravity = Gravity.BOTTOM;
                    params.bottomMargin = Math.round(root.getHeight() - bounds.top);
                }
            } else {
                params.gravity = Gravity.CENTER_VERTICAL;
            }
            overlay.addView(content, params);
            hintBlock.onLayout();
        }
    }

    public void hide() {
        if (overlay == null) return;
        ((ViewGroup) rootView).removeView(overlay);
        overlay = null;
    }

    /**
     * The target's bounds in the coordinates of the given view.
     */
    private RectF boundsIn(View view) {
        int[] targetLocation = new int[2];
        int[] viewLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        view.getLocationInWindow(viewLocation);
        float left = targetLocation[0] - viewLocation[0];
        float top = targetLocation[1] - viewLocation[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    private class Overlay extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            if (target != null && shape != null) {
                shape.cutOut(canvas, boundsIn(this), clearPaint);
            }
            canvas.restoreToCount(saved);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (closeOnTouchView && event.getActionMasked() == MotionEvent.ACTION_UP) {
                hide();
            }
            return true;
        }
    }
}
