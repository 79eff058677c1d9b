package com.ss.android.ugc.playerkit.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * A texture view that keeps one Surface over its texture, so the player can draw again after the
 * view comes back (resumeSurface).
 */
public class VideoTextureView extends TextureView {
    private Surface surface;

    public VideoTextureView(Context context) {
        super(context);
    }

    public Surface getSurface() {
        SurfaceTexture texture = getSurfaceTexture();
        if (surface == null && texture != null) {
            surface = new Surface(texture);
        }
        return surface;
    }

    public boolean isSurfaceValid() {
        return surface != null && surface.isValid();
    }

    public void resumeSurface() {
        if (surface != null && !surface.isValid()) {
            surface = null;
        }
        getSurface();
    }
}
