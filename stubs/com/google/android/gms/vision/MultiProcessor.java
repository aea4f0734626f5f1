// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): gives every detected item its own Tracker, made by the
// Factory, and keeps it informed frame by frame.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiProcessor<T> implements Detector.Processor<T> {
    /**
     * Frames an item may be missing before its tracker is done.
     */
    private static final int MAX_GAP_FRAMES = 3;

    private final Factory<T> factory;
    private final Map<Integer, TrackedItem<T>> trackers = new HashMap<>();

    private MultiProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public synchronized void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            TrackedItem<T> tracked = trackers.get(id);
            if (tracked == null) {
                Tracker<T> tracker = factory.create(item);
                if (tracker == null) {
                    continue;
                }
                tracked = new TrackedItem<>(tracker);
                trackers.put(id, tracked);
                tracker.onNewItem(id, item);
            }
            tracked.missingFrames = 0;
            tracked.tracker.onUpdate(detections, item);
        }
        List<Integer> done = new ArrayList<>();
        for (Map.Entry<Integer, TrackedItem<T>> entry : trackers.entrySet()) {
            if (items.indexOfKey(entry.getKey()) >= 0) {
                continue;
            }
            TrackedItem<T> tracked = entry.getValue();
            tracked.missingFrames++;
            if (tracked.missingFrames > MAX_GAP_FRAMES) {
                tracked.tracker.onDone();
                done.add(entry.getKey());
            } else {
                tracked.tracker.onMissing(detections);
            }
        }
        for (Integer id : done) {
            trackers.remove(id);
        }
    }

    @Override
    public synchronized void release() {
        for (TrackedItem<T> tracked : trackers.values()) {
            tracked.tracker.onDone();
        }
        trackers.clear();
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    /**
     * The library's builder also has setMaxGapFrames. This one has none, so a tracker always gets
     * three missed frames before onDone.
     */
    public static class Builder<T> {
        private final Factory<T> factory;

        public Builder(Factory<T> factory) {
            if (factory == null) {
                throw new IllegalArgumentException("No factory supplied.");
            }
            this.factory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(factory);
        }
    }

    private static class TrackedItem<T> {
        final Tracker<T> tracker;
        int missingFrames;

        TrackedItem(Tracker<T> tracker) {
            this.tracker = tracker;
        }
    }
}
