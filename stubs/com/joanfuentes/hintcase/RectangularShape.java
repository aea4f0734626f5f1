// Stand-in for HintCase (not served to this host): a rectangular hole exactly over the target.
package com.joanfuentes.hintcase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectangularShape extends Shape {

    @Override
    protected void cutOut(Canvas canvas, RectF target, Paint clearPaint) {
        canvas.drawRect(target, clearPaint);
    }
}
