/*
 * Starts, stops and releases a CameraSource on behalf of its host. start must come first, since
 * stop and release do nothing until a source is set. release drops the source, so later stops do
 * nothing until start is called again.
 */
package com.dorretix.plugin.qr.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The view that shows the camera preview, with the graphic overlay as its child in the layout.
 */
public class CameraSourcePreview extends FrameLayout {
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mCameraSource = cameraSource;
        mOverlay = overlay;
        // Clears graphics left from an earlier run before the source starts. overlay must not be
        // null.
        mOverlay.clear();
        mCameraSource.start();
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }
}
