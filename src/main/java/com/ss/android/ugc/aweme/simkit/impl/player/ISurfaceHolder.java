/*
 * Contract for an owner of a video Surface and the View showing it, with attach, recreate and
 * release operations and a callback told when the surface becomes available or is destroyed.
 */
package com.ss.android.ugc.aweme.simkit.impl.player;

import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

public interface ISurfaceHolder {
    boolean isSurfaceAvailable();

    View getView();

    void setSurfaceCallback(ICallback surfaceCallback);

    Surface getSurface();

    void release();

    void reCreateSurface();

    void attachTo(FrameLayout parentView);

    void attachTo(FrameLayout parentView, FrameLayout.LayoutParams layoutParams);

    public interface ICallback {
        void onSurfaceAvailable();

        void onSurfaceDestroy();
    }
}
