// Stand-in for HintCaseAssets (not served to this host): a round hole centred on the target, as
// wide as the target's longer side.
package com.joanfuentes.hintcaseassets.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.joanfuentes.hintcase.Shape;

public class CircularShape extends Shape {

    @Override
    protected void cutOut(Canvas canvas, RectF target, Paint clearPaint) {
        canvas.drawCircle(target.centerX(), target.centerY(),
                Math.max(target.width(), target.height()) / 2f, clearPaint);
    }
}
