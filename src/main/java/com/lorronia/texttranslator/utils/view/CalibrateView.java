/*
 * Draws a 3x3 guide grid over whatever lies beneath it. The constructor sets up a single stroke
 * paint, and each onDraw splits the current width and height into thirds, so the grid follows any
 * resize without keeping extra state.
 */
package com.lorronia.texttranslator.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The camera grid: two vertical and two horizontal lines that cut the view into a 3x3 grid, to help
 * line up a page.
 */
public class CalibrateView extends View {
    private static final int LINE_COLOR = Color.argb(160, 255, 255, 255);
    private static final float LINE_WIDTH_DP = 1.0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalibrateView(Context context) {
        this(context, null);
    }

    public CalibrateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalibrateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(LINE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        // The width is given in dp and turned into pixels by the screen density; at density 3 the
        // 1 dp line is 3 px wide.
        paint.setStrokeWidth(LINE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Only i = 1 and 2 are drawn, which gives the two inner lines at one third and two thirds;
        // in a 300 px wide view x is 100 and 200. The outer edges get no line.
        for (int i = 1; i < 3; i++) {
            float x = width * i / 3;
            float y = height * i / 3;
            canvas.drawLine(x, 0, x, height, paint);
            canvas.drawLine(0, y, width, y, paint);
        }
    }
}
