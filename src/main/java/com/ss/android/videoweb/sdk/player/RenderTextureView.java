package com.ss.android.videoweb.sdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * The video's texture view. With keep-surface-texture on, its texture outlives a detach and is
 * put back when the view is attached again, so the video does not go black.
 */
public class RenderTextureView extends TextureView {
    private boolean keepSurfaceTexture;
    private SurfaceTexture keptTexture;
    private Surface surface;
    private SurfaceTexture surfaceTexture;

    public RenderTextureView(Context context) {
        super(context);
    }

    public boolean isKeepSurfaceTexture() {
        return keepSurfaceTexture;
    }

    public void setKeepSurfaceTexture(boolean keep) {
        keepSurfaceTexture = keep;
        if (!keep) {
            keptTexture = null;
        }
    }

    public Surface getSurface() {
        SurfaceTexture texture = getSurfaceTexture();
        if (texture == null) {
            return null;
        }
        if (keepSurfaceTexture) {
            keptTexture = texture;
        }
        if (surface == null || !surface.isValid() || surfaceTexture != texture) {
            surface = new Surface(texture);
            surfaceTexture = texture;
        }
        return surface;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (keepSurfaceTexture && keptTexture != null && getSurfaceTexture() != keptTexture) {
            setSurfaceTexture(keptTexture);
        }
    }
}
