package com.lorronia.texttranslator.barcode;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.lorronia.texttranslator.barcode.camera.GraphicOverlay;

/**
 * Follows one barcode across camera frames: shows its graphic on the overlay while it is in view and
 * tells the listener (if any) when it is first seen. All calls come from the detector thread.
 */
public class BarcodeGraphicTracker extends Tracker<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeGraphic graphic;
    private final BarcodeDetectorListener listener;

    BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic,
                          BarcodeDetectorListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        if (listener != null) {
            listener.onObjectDetected(item);
        }
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        overlay.add(graphic);
        graphic.updateItem(item);
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detections) {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }

    /**
     * Told of each barcode when it first comes into view, on the detector thread (not the UI
     * thread).
     */
    public interface BarcodeDetectorListener {
        void onObjectDetected(Barcode barcode);
    }
}
