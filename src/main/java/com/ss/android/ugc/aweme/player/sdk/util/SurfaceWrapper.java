/*
 * A Surface built on a SurfaceTexture that also carries a weakly referenced lifecycle listener.
 * The caller passes the reference already wrapped, so it must keep the listener alive itself.
 */
package com.ss.android.ugc.aweme.player.sdk.util;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.ss.android.ugc.aweme.player.sdk.api.SurfaceLifeCycleListener;

import java.lang.ref.WeakReference;

public final class SurfaceWrapper extends Surface {

    private WeakReference<SurfaceLifeCycleListener> mListener;

    public SurfaceWrapper(SurfaceTexture surfaceTexture) {
        super(surfaceTexture);
    }

    public void setSurfaceLifeCycleListener(
            WeakReference<SurfaceLifeCycleListener> listener
    ) {
        mListener = listener;
    }

    public WeakReference<SurfaceLifeCycleListener> getSurfaceLifeCycleListener() {
        return mListener;
    }
}
