package com.dorretix.plugin.qr;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.dorretix.plugin.dto.Tourney;
import com.dorretix.plugin.qr.camera.GraphicOverlay;

import org.json.JSONObject;

/**
 * Tracker which is used for tracking or reading a barcode.  This is used to receive newly
 * detected items, add a graphical representation to an overlay, update the graphics as the
 * item changes, and remove the graphics when the item goes away.
 */
class BarcodeGraphicTracker extends Tracker<Barcode> {
    private GraphicOverlay<BarcodeGraphic> mOverlay;
    private BarcodeGraphic mGraphic;
    private Tourney tourney;

    BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic, Tourney tourney) {
        mOverlay = overlay;
        mGraphic = graphic;
        this.tourney = tourney;
    }

    /**
     * Checks the newly detected barcode against the current tourney and reports the result
     * to the overlay.
     */
    @Override
    public void onNewItem(int id, Barcode item) {
        mGraphic.setId(id);
        try {
            // The scanned text must be a JSON object. A parse error, a non-numeric tId, or a
            // missing "key" after a matching tId all throw, and the catch below reports them as
            // invalidBarcode.
            JSONObject jItem = new JSONObject(item.displayValue);
            if (jItem.has("title") && jItem.getString("title").equals("MatchPoker")) {
                // Only a code whose tId equals the current tourney's id is accepted. A MatchPoker
                // code with no tId or another tId is reported as belonging to a different tourney.
                if (jItem.has("tId") && jItem.getLong("tId") == tourney.getTourneyId())
                    mOverlay.barcodeIdentified(jItem.getString("key"));
                else
                mOverlay.invalidTourneyBarcode();
            } else {
                mOverlay.invalidBarcode();
            }
        } catch (Exception ex) {
            mOverlay.invalidBarcode();
        }
    }

    /**
     * Update the position/characteristics of the item within the overlay.
     */
    @Override
    public void onUpdate(Detector.Detections<Barcode> detectionResults, Barcode item) {
        // The graphic is added again on every update because onMissing removes it while the
        // barcode is out of view.
        mOverlay.add(mGraphic);
        mGraphic.updateItem(item);
    }

    /**
     * Hide the graphic when the corresponding item is not being tracked any more.
     */
    @Override
    public void onMissing(Detector.Detections<Barcode> detectionResults) {
        mOverlay.remove(mGraphic);
    }

    /**
     * Called when the item is assumed to be gone for good. Called only once.
     */
    @Override
    public void onDone() {
        mOverlay.remove(mGraphic);
    }
}
