package com.lorronia.texttranslator.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;
import com.lorronia.texttranslator.barcode.camera.GraphicOverlay;

/**
 * Draws one tracked barcode on the overlay: a box around it and its value under the box.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private static final int COLOR = Color.GREEN;
    private static final float STROKE_WIDTH = 4.0f;
    private static final float TEXT_SIZE = 36.0f;

    private final Paint rectPaint;
    private final Paint textPaint;
    private volatile Barcode barcode;

    BarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        rectPaint = new Paint();
        rectPaint.setColor(COLOR);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(STROKE_WIDTH);
        textPaint = new Paint();
        textPaint.setColor(COLOR);
        textPaint.setTextSize(TEXT_SIZE);
    }

    /**
     * Called from the detector thread with the barcode's latest position.
     */
    void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Barcode current = barcode;
        if (current == null) {
            return;
        }
        RectF rect = new RectF(current.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        // Mirroring for the front camera swaps left and right.
        rect.sort();
        canvas.drawRect(rect, rectPaint);
        if (current.displayValue != null) {
            canvas.drawText(current.displayValue, rect.left, rect.bottom + TEXT_SIZE, textPaint);
        }
    }
}
