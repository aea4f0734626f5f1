// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): base of the detectors. detect(Frame) finds the items of one
// image; receiveFrame(Frame) does the same and hands the result to the processor (MultiProcessor).
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private final Object processorLock = new Object();
    private Processor<T> processor;

    /**
     * Finds the items of one frame, keyed by an id that stays the same for the same item across
     * frames.
     */
    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    /**
     * Detects on the frame and passes the result to the processor, if one is set.
     */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        synchronized (processorLock) {
            if (processor != null) {
                processor.receiveDetections(new Detections<>(items, frame.getMetadata()));
            }
        }
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (processorLock) {
            if (this.processor != null) {
                this.processor.release();
            }
            this.processor = processor;
        }
    }

    /**
     * Releases the processor. Calling it again does nothing.
     */
    public void release() {
        synchronized (processorLock) {
            if (processor != null) {
                processor.release();
                processor = null;
            }
        }
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;
        private final Frame.Metadata frameMetadata;

        public Detections(SparseArray<T> detectedItems, Frame.Metadata frameMetadata) {
            this.detectedItems = detectedItems;
            this.frameMetadata = frameMetadata;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }

        public Frame.Metadata getFrameMetadata() {
            return frameMetadata;
        }
    }
}
