/*
 * Each barcode the MultiProcessor reports gets a new BarcodeGraphic bound to the shared overlay.
 * It also gets a BarcodeGraphicTracker that is handed that graphic, the overlay and the one
 * tourney given to the constructor.
 */
package com.dorretix.plugin.qr;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.dorretix.plugin.dto.Tourney;
import com.dorretix.plugin.qr.camera.GraphicOverlay;

/**
 * Builds a tracker with its own graphic for each barcode the detector finds.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private Tourney tourney;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> barcodeGraphicOverlay, Tourney tourney) {
        mGraphicOverlay = barcodeGraphicOverlay;
        this.tourney = tourney;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // The graphic is created here but not added to the overlay.
        BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay);
        return new BarcodeGraphicTracker(mGraphicOverlay, graphic, tourney);
    }
}
