// Stand-in for HintCase (not served to this host): the shape of the hole the hint overlay leaves
// around its target.
package com.joanfuentes.hintcase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class Shape {

    /**
     * Clears the hole for a target with the given bounds (in the overlay's coordinates).
     */
    protected abstract void cutOut(Canvas canvas, RectF target, Paint clearPaint);
}
