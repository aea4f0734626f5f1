/*
 * Keeps four crop corners in image coordinates, draws them as a closed outline with round handles,
 * and lets the user drag one corner at a time. setPoints copies the points in and getPoints copies
 * them out, so outside code never holds the PointF objects the view moves. getOrderedPoints gives
 * keys to a raw list of four points, and isValidShape checks a keyed map for convexity; both walk
 * the corners in key order 0, 1, 3, 2. Drawing and touch handling convert between view and image
 * coordinates by the padding. A drag starts on ACTION_DOWN near a corner, clamps that corner to
 * the image on each move, and ends on up or cancel.
 */
package com.lorronia.texttranslator.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorronia.texttranslator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The crop outline over the shown image: four draggable corners joined by lines. The view is as
 * large as the image plus R.dimen.scanPadding on every side, so a corner at the image's edge can
 * still be grabbed. Points are in image coordinates; keys 0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right.
 */
public class PolygonView extends View {

    /**
     * One colour is shared by the outline and the handle rings.
     */
    private static final int LINE_COLOR = 0xFF2196F3;

    /**
     * Holds the corners keyed 0 to 3. onDraw needs all four, and a drag moves the stored PointF in
     * place.
     */
    private final Map<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float padding;
    /**
     * handleRadius is the drawn size of a handle, and touchRadius is the larger distance within
     * which a touch grabs a corner.
     */
    private float handleRadius;
    private float touchRadius;
    /** Key of the corner being dragged, or -1. */
    private int dragged = -1;

    public PolygonView(Context context) {
        super(context);
        init(context);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        padding = context.getResources().getDimension(R.dimen.scanPadding);
        // At density 2 a handle is drawn 20 px wide in radius, and a touch reaches a corner within
        // 64 px.
        handleRadius = 10 * density;
        touchRadius = 32 * density;
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        handleFillPaint.setColor(Color.WHITE);
        handleFillPaint.setStyle(Paint.Style.FILL);
        handleStrokePaint.setColor(LINE_COLOR);
        handleStrokePaint.setStrokeWidth(2 * density);
        handleStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /** A copy of the current corners (empty until setPoints). */
    public Map<Integer, PointF> getPoints() {
        // Each PointF is copied as well as the map, so a caller that changes the result does not
        // move a corner on screen.
        Map<Integer, PointF> copy = new HashMap<>();
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            copy.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        return copy;
    }

    /** Places the corners (keys 0..3, image coordinates). */
    public void setPoints(Map<Integer, PointF> pointFMap) {
        // The map is replaced, not merged. With fewer than four entries, onDraw draws nothing.
        points.clear();
        for (Map.Entry<Integer, PointF> entry : pointFMap.entrySet()) {
            points.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        invalidate();
    }

    /**
     * Gives four points their corner keys: going clockwise around their centre, the first is the
     * one nearest the top-left (smallest x + y). Any other count gives an empty map.
     */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> pointFList) {
        Map<Integer, PointF> ordered = new HashMap<>();
        if (pointFList == null || pointFList.size() != 4) {
            return ordered;
        }
        // The centre is the mean of the four points, with each coordinate divided by 4 as it is
        // added. For (0,0), (100,0), (100,80) and (0,80) it is (50,40).
        float cx = 0;
        float cy = 0;
        for (PointF p : pointFList) {
            cx += p.x / 4;
            cy += p.y / 4;
        }
        final float centreX = cx;
        final float centreY = cy;
        // With y pointing down, a growing angle runs clockwise on screen.
        List<PointF> clockwise = new ArrayList<>(pointFList);
        // Sorting by angle from the centre, which runs from -π to π: in the example the points
        // give about -2.47, -0.67, 0.67 and 2.47, so the order is top-left, top-right,
        // bottom-right, bottom-left.
        Collections.sort(clockwise, (a, b) -> Double.compare(
                Math.atan2(a.y - centreY, a.x - centreX), Math.atan2(b.y - centreY, b.x - centreX)));
        int first = 0;
        for (int i = 1; i < 4; i++) {
            PointF p = clockwise.get(i);
            PointF best = clockwise.get(first);
            // On a tie the earlier point in clockwise order stays first. In the example (0,0) has
            // the sum 0 and wins.
            if (p.x + p.y < best.x + best.y) {
                first = i;
            }
        }
        // The clockwise ring runs top-left, top-right, bottom-right, bottom-left, so the third
        // point gets key 3 and the fourth gets key 2. The map holds the caller's own PointF
        // objects.
        ordered.put(0, clockwise.get(first));
        ordered.put(1, clockwise.get((first + 1) % 4));
        ordered.put(3, clockwise.get((first + 2) % 4));
        ordered.put(2, clockwise.get((first + 3) % 4));
        return ordered;
    }

    /**
     * True for four corners forming a convex outline with some area, taken in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    public boolean isValidShape(Map<Integer, PointF> pointFMap) {
        if (pointFMap == null || pointFMap.size() != 4) {
            return false;
        }
        // Walks the corners around the outline in key order 0, 1, 3, 2.
        PointF[] ring = {pointFMap.get(0), pointFMap.get(1), pointFMap.get(3), pointFMap.get(2)};
        for (PointF p : ring) {
            if (p == null) return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            PointF a = ring[i];
            PointF b = ring[(i + 1) % 4];
            PointF c = ring[(i + 2) % 4];
            // This is the turn at b, the z component of the cross product of edges ab and bc. For
            // (0,0), (100,0), (100,80) it is 100 * 80 = 8000.
            float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
            int s = cross > 0 ? 1 : (cross < 0 ? -1 : 0);
            // Each turn must share one sign. A zero, from collinear or repeated corners, fails. A
            // bow-tie such as (0,0), (100,0), (0,80), (100,80) turns +8000 and then -8000, so it
            // fails.
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() != 4) {
            return;
        }
        // The corners are joined in ring order, with the padding added to move from image to view
        // coordinates.
        PointF[] ring = {points.get(0), points.get(1), points.get(3), points.get(2)};
        for (int i = 0; i < 4; i++) {
            PointF a = ring[i];
            PointF b = ring[(i + 1) % 4];
            canvas.drawLine(a.x + padding, a.y + padding, b.x + padding, b.y + padding, linePaint);
        }
        // Handles are drawn after the lines so they cover the line ends; each is a white fill with
        // a coloured ring on top.
        for (PointF p : ring) {
            canvas.drawCircle(p.x + padding, p.y + padding, handleRadius, handleFillPaint);
            canvas.drawCircle(p.x + padding, p.y + padding, handleRadius, handleStrokePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Turns the touch into image coordinates, the same space as the points.
        float x = event.getX() - padding;
        float y = event.getY() - padding;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = nearestCorner(x, y);
                // A touch that lands away from every corner returns false, so the gesture is left
                // to other views.
                if (dragged < 0) {
                    return false;
                }
                // Keeps a parent from taking over the gesture partway through a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged < 0) {
                    return false;
                }
                // Corners stay on the image.
                float maxX = Math.max(0, getWidth() - 2 * padding);
                float maxY = Math.max(0, getHeight() - 2 * padding);
                // The stored PointF is moved in place; points handed out by getPoints earlier do
                // not change.
                points.get(dragged).set(Math.min(maxX, Math.max(0, x)), Math.min(maxY, Math.max(0, y)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the drag, and the event counts as handled only if a corner was
                // being dragged.
                boolean wasDragging = dragged >= 0;
                dragged = -1;
                return wasDragging;
            default:
                // While dragging, this view also takes every other action, such as a second
                // finger.
                return dragged >= 0;
        }
    }

    /** The key of the corner within reach of (x, y), or -1. */
    private int nearestCorner(float x, float y) {
        int nearest = -1;
        // The search starts at touchRadius, so only corners within reach count, including one at
        // exactly that distance; the closest of those wins.
        double nearestDistance = touchRadius;
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            double distance = Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
            if (distance <= nearestDistance) {
                nearest = entry.getKey();
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
