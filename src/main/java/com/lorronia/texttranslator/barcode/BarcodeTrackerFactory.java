package com.lorronia.texttranslator.barcode;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.lorronia.texttranslator.barcode.camera.GraphicOverlay;

/**
 * Makes a tracker with its own graphic for every barcode the detector finds.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> graphicOverlay;
    private final BarcodeGraphicTracker.BarcodeDetectorListener listener;

    /**
     * @param listener told of each new barcode; null for none
     */
    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay,
                                 BarcodeGraphicTracker.BarcodeDetectorListener listener) {
        this.graphicOverlay = graphicOverlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        BarcodeGraphic graphic = new BarcodeGraphic(graphicOverlay);
        return new BarcodeGraphicTracker(graphicOverlay, graphic, listener);
    }
}
