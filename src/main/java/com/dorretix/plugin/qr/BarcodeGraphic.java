package com.dorretix.plugin.qr;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.barcode.Barcode;
import com.dorretix.plugin.qr.camera.GraphicOverlay;

/**
 * Draws the value of a detected barcode on the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private int mId;
    private Paint mTextPaint;
    private volatile Barcode mBarcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(36.0f);
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Updates the barcode instance from the detection of the most recent frame and redraws.
     */
    public void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }
        canvas.drawText(barcode.displayValue, 20.0f, 60.0f, mTextPaint);
    }
}
