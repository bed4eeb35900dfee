package com.dorretix.plugin.qr.camera;

import android.content.Context;

import com.google.android.gms.vision.Detector;

/**
 * Holds the camera settings and the detector that the camera frames go to. There is no camera
 * device behind it: start, stop and release only keep track of whether it runs.
 */
public class CameraSource {
    private Context mContext;
    private Detector<?> mDetector;
    private int mFacing;
    private int mRequestedPreviewWidth;
    private int mRequestedPreviewHeight;
    private float mRequestedFps;
    private String mFocusMode;
    private String mFlashMode;
    private boolean mStarted;

    private CameraSource() {
    }

    public CameraSource start() {
        mStarted = true;
        return this;
    }

    public void stop() {
        mStarted = false;
    }

    public void release() {
        mStarted = false;
    }

    /** The detector the frames go to; with no camera here, a test hands it the frames. */
    public Detector<?> getDetector() {
        return mDetector;
    }

    public static class Builder {
        private CameraSource mCameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mCameraSource.mContext = context;
            mCameraSource.mDetector = detector;
        }

        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mCameraSource.mRequestedPreviewWidth = width;
            mCameraSource.mRequestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        public Builder setFlashMode(String mode) {
            mCameraSource.mFlashMode = mode;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }
}
