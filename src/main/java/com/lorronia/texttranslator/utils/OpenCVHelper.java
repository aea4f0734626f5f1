package com.lorronia.texttranslator.utils;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Document edge detection and perspective correction with OpenCV. The native library must already
 * be loaded (SplashActivity and BaseDocumentActivity do that through OpenCVLoader).
 */
public class OpenCVHelper {

    /** Detection works on a copy whose longer side is at most this many pixels. */
    private static final int DETECTION_SIZE = 800;
    /** A document outline must cover at least this share of the image. */
    private static final double MIN_AREA_RATIO = 0.05;

    /**
     * Finds the corners of the largest four-sided outline in the bitmap.
     *
     * @return x0..x3 then y0..y3 in the bitmap's pixels, in no particular order; the image's own
     * corners when no outline is found
     */
    public static float[] getPoints(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float[] points = {0, width, 0, width, 0, 0, height, height};

        Mat rgba = new Mat();
        Utils.bitmapToMat(bitmap, rgba);
        double scale = Math.min(1.0, (double) DETECTION_SIZE / Math.max(width, height));
        Mat gray = new Mat();
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        rgba.release();
        if (scale < 1.0) {
            Imgproc.resize(gray, gray, new Size(), scale, scale, Imgproc.INTER_AREA);
        }
        Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);
        Mat edges = new Mat();
        Imgproc.Canny(gray, edges, 75, 200);
        gray.release();
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3));
        Imgproc.dilate(edges, edges, kernel);
        kernel.release();

        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        double minArea = edges.rows() * edges.cols() * MIN_AREA_RATIO;
        hierarchy.release();
        edges.release();

        List<MatOfPoint> quads = new ArrayList<>();
        for (MatOfPoint contour : contours) {
            MatOfPoint2f curve = new MatOfPoint2f(contour.toArray());
            MatOfPoint2f approx = new MatOfPoint2f();
            Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true);
            curve.release();
            MatOfPoint quad = new MatOfPoint(approx.toArray());
            approx.release();
            if (quad.total() == 4 && Imgproc.isContourConvex(quad)
                    && Imgproc.contourArea(quad) >= minArea) {
                quads.add(quad);
            } else {
                quad.release();
            }
            contour.release();
        }
        if (!quads.isEmpty()) {
            MatOfPoint largest = Collections.max(quads,
                    (a, b) -> Double.compare(Imgproc.contourArea(a), Imgproc.contourArea(b)));
            Point[] corners = largest.toArray();
            for (int i = 0; i < 4; i++) {
                points[i] = (float) Math.min(width, Math.max(0, corners[i].x / scale));
                points[i + 4] = (float) Math.min(height, Math.max(0, corners[i].y / scale));
            }
            for (MatOfPoint quad : quads) {
                quad.release();
            }
        }
        return points;
    }

    /**
     * Cuts out the four-sided area and straightens it into a rectangle as wide and high as its
     * longer opposite sides.
     *
     * @return the straightened image, or null when the area has no width or height
     */
    public static Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2,
                                          float x3, float y3, float x4, float y4) {
        // 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right.
        int width = (int) Math.round(Math.max(Math.hypot(x2 - x1, y2 - y1), Math.hypot(x4 - x3, y4 - y3)));
        int height = (int) Math.round(Math.max(Math.hypot(x3 - x1, y3 - y1), Math.hypot(x4 - x2, y4 - y2)));
        if (width < 1 || height < 1) {
            return null;
        }
        MatOfPoint2f source = new MatOfPoint2f(
                new Point(x1, y1), new Point(x2, y2), new Point(x4, y4), new Point(x3, y3));
        MatOfPoint2f target = new MatOfPoint2f(
                new Point(0, 0), new Point(width, 0), new Point(width, height), new Point(0, height));
        Mat transform = Imgproc.getPerspectiveTransform(source, target);
        source.release();
        target.release();

        Mat rgba = new Mat();
        Utils.bitmapToMat(bitmap, rgba);
        Mat warped = new Mat();
        Imgproc.warpPerspective(rgba, warped, transform, new Size(width, height), Imgproc.INTER_LINEAR);
        rgba.release();
        transform.release();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(warped, result);
        warped.release();
        return result;
    }
}
