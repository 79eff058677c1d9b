/*
 * Stand-in for the liveness SDK's camera display controller (camera preview drawn through GL, frame checks and the
 * recorder hook-up; a device, not rebuilt): it keeps the preview, recording and check switches its callers set and
 * reports the preview view's size to the size listener when the preview starts. No camera is opened.
 */
package com.ss.android.bytedcert.labcv.smash.display;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class DisplayConfig {
    /** Whether the liveness tasks dump their logs (the native library's debug switch). */
    public static boolean dumpEnabled;
    /** The display mode handed to the native liveness calls. */
    public static int displayMode;

    public interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    public int errorCode;

    private final SizeChangeListener sizeListener;
    private final GLSurfaceView surfaceView;
    private boolean previewing;
    private boolean recording;
    private boolean checkEnabled = true;

    public DisplayConfig(Context context, SizeChangeListener sizeListener, GLSurfaceView surfaceView, Bundle params,
                         boolean video) {
        this.sizeListener = sizeListener;
        this.surfaceView = surfaceView;
    }

    public int setParams(Bundle params) {
        return 0;
    }

    public int resetConfig() {
        recording = false;
        return 0;
    }

    public void restart() {
        errorCode = 0;
    }

    public void startCamera() {
    }

    public void startPreview() {
        previewing = true;
        if (sizeListener != null && surfaceView != null) {
            sizeListener.onSizeChanged(surfaceView.getWidth(), surfaceView.getHeight());
        }
    }

    public void stopPreview() {
        previewing = false;
    }

    public void release() {
        previewing = false;
        recording = false;
    }

    public void prepareRecord() {
        recording = false;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isCheckEnabled() {
        return checkEnabled;
    }
}
