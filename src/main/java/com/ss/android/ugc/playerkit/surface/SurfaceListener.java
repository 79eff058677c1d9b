package com.ss.android.ugc.playerkit.surface;

/**
 * Told by a surface holder when its surface is created, resized, updated or destroyed.
 */
public interface SurfaceListener {
    void onSurfaceCreated(int width, int height);

    void onSurfaceChanged(int width, int height);

    void onSurfaceUpdated();

    void onSurfaceDestroyed();
}
