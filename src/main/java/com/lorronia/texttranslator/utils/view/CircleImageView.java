/*
 * Turns whatever drawable the ImageView holds into a bitmap and paints it as a centre-cropped
 * disc, with an optional fill circle behind it and a stroked ring. Each image setter goes through
 * initBitmap, which converts the drawable and then calls setup. onSizeChanged also calls setup.
 * setup works out the rectangles, radii, paints and shader matrix, and onDraw only reads them. The
 * ready flag keeps anything from being worked out before the constructor has read the layout
 * attributes, and setup also waits until the view has a nonzero size.
 */
package com.lorronia.texttranslator.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.utils.StaticData;

/**
 * An ImageView that shows its image cropped to a circle (centre crop), optionally on a fill colour
 * and inside a border ring. Layout attributes: civ_border_width, civ_border_color,
 * civ_border_overlay (the ring is drawn over the image instead of around it) and civ_fill_color; the
 * defaults are StaticData's DEFAULT_BORDER_* and DEFAULT_FILL_COLOR.
 */
public class CircleImageView extends ImageView {
    /**
     * The ring is drawn in borderRect. drawableRect is the square the image disc fits in; it is
     * the same square, or one shrunk inside the ring. setup fills both.
     */
    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = StaticData.DEFAULT_BORDER_COLOR;
    private int borderWidth = StaticData.DEFAULT_BORDER_WIDTH;
    private int fillColor = StaticData.DEFAULT_FILL_COLOR;
    private boolean borderOverlay = StaticData.DEFAULT_BORDER_OVERLAY;
    /**
     * Null when there is no drawable or the drawable has no usable size; onDraw then leaves out
     * the image disc.
     */
    private Bitmap bitmap;
    private float drawableRadius;
    private float borderRadius;
    /**
     * False while ImageView's constructor runs: it may set the android:src drawable before this
     * class's fields exist.
     */
    private boolean ready;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read after super returns. Any attribute that is absent keeps the
        // matching StaticData default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, StaticData.DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, StaticData.DEFAULT_BORDER_COLOR);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, StaticData.DEFAULT_BORDER_OVERLAY);
        fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, StaticData.DEFAULT_FILL_COLOR);
        a.recycle();
        // onDraw never calls super.onDraw, so the image reaches the screen only through
        // bitmapPaint's shader and not through ImageView's own drawing.
        super.setScaleType(StaticData.SCALE_TYPE);
        ready = true;
        // Picks up a drawable that ImageView's constructor set from android:src while ready was
        // still false.
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // super must run first so that initBitmap's getDrawable sees the new drawable; the same
        // holds for the other two setters.
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first real size arrives here, and setup does nothing until then because the width is
        // 0.
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The draw order is fill, then image, then ring, all on the same centre, so transparent
        // pixels of the image show the fill colour and the ring sits on top.
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, fillPaint);
        }
        if (bitmap != null) {
            canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, bitmapPaint);
        }
        if (borderWidth > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    private void initBitmap() {
        if (!ready) {
            return;
        }
        bitmap = toBitmap(getDrawable());
        setup();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is used directly, and nothing is drawn into a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width;
        int height;
        // A ColorDrawable has no intrinsic size, so it is drawn into a square of a fixed side.
        if (drawable instanceof ColorDrawable) {
            width = StaticData.COLOR_DRAWABLE_DIMENSION;
            height = StaticData.COLOR_DRAWABLE_DIMENSION;
        } else {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        // A drawable that reports no size, for example -1, gives null here, and no image is drawn.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, StaticData.BITMAP_CONFIG);
        Canvas canvas = new Canvas(result);
        // The drawable is stretched to fill the whole new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    /**
     * Works out the circle (the largest square in the padded area, centred), the ring, the paints
     * and the shader that centre-crops the bitmap into the circle.
     */
    private void setup() {
        if (!ready || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 200x120 view with 10 px padding on every side has 180x100 available, so side
        // is 100, left = 10 + 40 = 50 and top = 10, which gives borderRect (50, 10, 150, 110).
        int side = Math.min(availableWidth, availableHeight);
        float left = getPaddingLeft() + (availableWidth - side) / 2f;
        float top = getPaddingTop() + (availableHeight - side) / 2f;
        borderRect.set(left, top, left + side, top + side);
        // A stroke is centred on its path, so taking half the width off keeps the ring's outer
        // edge on the square: with side 100 and border 4 the radius is 48, and the outer edge is
        // at 50.
        borderRadius = (side - borderWidth) / 2f;

        drawableRect.set(borderRect);
        // Without overlay, the image square shrinks by the border on each side: 100 becomes 92 and
        // the radius 46, which is exactly the ring's inner edge. With overlay, the image keeps
        // radius 50 and the ring covers its outer 4 px.
        if (!borderOverlay && borderWidth > 0) {
            drawableRect.inset(borderWidth, borderWidth);
        }
        drawableRadius = Math.min(drawableRect.width(), drawableRect.height()) / 2f;

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Using the larger scale makes the bitmap cover the square. A 400x200 bitmap in 92x92
            // gives scale max(0.23, 0.46) = 0.46, so it becomes 184x92, and dx = (92 - 184) / 2 =
            // -46 shows the middle 92 px.
            float scale = Math.max(drawableRect.width() / bitmap.getWidth(), drawableRect.height() / bitmap.getHeight());
            float dx = (drawableRect.width() - bitmap.getWidth() * scale) / 2f;
            float dy = (drawableRect.height() - bitmap.getHeight() * scale) / 2f;
            shaderMatrix.setScale(scale, scale);
            // The shader works in canvas coordinates, so the scaled bitmap is moved to
            // drawableRect's corner plus the centring offset.
            shaderMatrix.postTranslate(drawableRect.left + dx, drawableRect.top + dy);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
        } else {
            // Clearing the shader drops any reference to the previous bitmap.
            bitmapPaint.setShader(null);
        }
        invalidate();
    }
}
