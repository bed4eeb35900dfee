/*
 * Graphics live in a set guarded by mLock, so add, remove and clear can come from other threads
 * while onDraw iterates. Each change posts an invalidate, and the whole set is then redrawn on the
 * UI thread. The three barcode callbacks cast the view's context to TournamentInfoActivity, so the
 * overlay only works inside that activity.
 */
package com.dorretix.plugin.qr.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dorretix.plugin.TournamentInfoActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * A view drawn over the camera preview that shows the graphics of the detected items. It also
 * passes the barcode checks of the trackers on to the TournamentInfoActivity that hosts it.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object mLock = new Object();
    /**
     * Adding the same graphic twice keeps one copy. The drawing order is not defined.
     */
    private Set<T> mGraphics = new HashSet<>();

    /**
     * A graphic drawn on the overlay.
     */
    public static abstract class Graphic {
        private GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Invalidates the whole overlay, so an update to one graphic redraws all of them.
         */
        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        // postInvalidate is called outside the lock; it can be called from any thread and
        // schedules onDraw on the UI thread.
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * Throws ClassCastException if the view's context is not a TournamentInfoActivity.
     */
    public void barcodeIdentified(String key) {
        ((TournamentInfoActivity) getContext()).barcodeIdentified(key);
    }

    public void invalidTourneyBarcode() {
        ((TournamentInfoActivity) getContext()).invalidTourneyBarcode();
    }

    public void invalidBarcode() {
        ((TournamentInfoActivity) getContext()).invalidBarcode();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lock is held while drawing so no other thread can change the set mid-loop.
        synchronized (mLock) {
            for (Graphic graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}
