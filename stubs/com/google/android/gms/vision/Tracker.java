// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): follows one item across frames; MultiProcessor calls it.
package com.google.android.gms.vision;

public class Tracker<T> {

    /**
     * The item is seen for the first time.
     */
    public void onNewItem(int id, T item) {
    }

    /**
     * The item is in the latest frame (called right after onNewItem as well).
     */
    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    /**
     * The item is not in the latest frame; it may come back.
     */
    public void onMissing(Detector.Detections<T> detections) {
    }

    /**
     * The item is gone for good (missing too long, or the processor was released).
     */
    public void onDone() {
    }
}
