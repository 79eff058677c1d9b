/*
 * Common contract for the texture view, surface view and SurfaceControl video hosts: exposes the
 * view, its Surface, readiness and lifecycle listeners.
 */
package com.ss.android.ugc.playerkit.surface;

import android.view.Surface;
import android.view.View;

public interface VideoSurfaceHolder {
    @interface Marker {}

    /**
     * Values returned by getType, one per implementation.
     */
    int TYPE_TEXTURE_VIEW = 0;
    int TYPE_SURFACE_VIEW = 1;
    int TYPE_SURFACE_CONTROL = 2;

    View getView();

    Surface getSurface2();

    boolean isReady();

    void resume();

    void addCallback2(SurfaceListener listener);

    void removeCallback(SurfaceListener listener);

    void hold();

    void relax();

    boolean isPrepared();

    void setPrepared(boolean prepared);

    void setSelected(boolean isSelected);

    int getType();

    default void release() {
    }
}
