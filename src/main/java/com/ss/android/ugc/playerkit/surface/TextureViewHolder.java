/*
 * Hosts video on a VideoTextureView and relays its SurfaceTexture events to listeners. Between
 * hold and relax, a destroyed SurfaceTexture is kept instead of freed: the destroy callback stores
 * it in lastTexture and returns false, and release frees it later. A newly available texture
 * clears the hold.
 */
package com.ss.android.ugc.playerkit.surface;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class TextureViewHolder implements VideoSurfaceHolder {
    private final VideoTextureView textureView;
    private Set<SurfaceListener> callbacks;
    /**
     * While true, a destroyed texture is kept alive; set by hold, cleared by relax and by a newly
     * available texture.
     */
    private boolean held;
    /**
     * Texture kept by the last destroy under hold, or null; freed by release.
     */
    private SurfaceTexture lastTexture;

    public TextureViewHolder(ViewGroup parent) {
        Log.d("VideoSurfaceHolderImpl", "use textureView");
        // Keeps insertion order and drops duplicate listeners.
        callbacks = new LinkedHashSet<>(1);
        textureView = new VideoTextureView(parent.getContext());
        if (parent instanceof FrameLayout) {
            parent.addView(textureView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            parent.addView(textureView, 0, params);
        } else {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(textureView, 0, params);
        }
        registerListener();
    }

    /**
     * Wraps an existing view without adding it to any parent.
     */
    public TextureViewHolder(VideoTextureView textureView) {
        callbacks = new LinkedHashSet<>(1);
        this.textureView = textureView;
        registerListener();
    }

    private void registerListener() {
        // Each event loop iterates an ArrayList copy, so a listener may add or remove listeners
        // while being notified.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new texture ends any hold left over from the previous one.
                held = false;
                for (SurfaceListener callback : new ArrayList<>(callbacks)) {
                    callback.onSurfaceCreated(width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                for (SurfaceListener callback : new ArrayList<>(callbacks)) {
                    callback.onSurfaceChanged(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                for (SurfaceListener callback : new ArrayList<>(callbacks)) {
                    callback.onSurfaceDestroyed();
                }
                // Returning false tells TextureView not to release the texture, so this holder
                // owns it; returning true lets TextureView release it.
                lastTexture = held ? surface : null;
                return !held;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                for (SurfaceListener callback : new ArrayList<>(callbacks)) {
                    callback.onSurfaceUpdated();
                }
            }
        });
    }

    @Override
    public View getView() {
        return textureView;
    }

    @Override
    public Surface getSurface2() {
        return textureView.getSurface();
    }

    @Override
    public boolean isReady() {
        return textureView.isSurfaceValid();
    }

    @Override
    public void resume() {
        textureView.resumeSurface();
    }

    @Override
    public void addCallback2(SurfaceListener listener) {
        callbacks.add(listener);
    }

    @Override
    public void removeCallback(SurfaceListener listener) {
        callbacks.remove(listener);
    }

    @Override
    public void hold() {
        held = true;
    }

    @Override
    public void relax() {
        held = false;
    }
    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public void setPrepared(boolean prepared) {

    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    @Override public int getType() {
        return VideoSurfaceHolder.TYPE_TEXTURE_VIEW;
    }


    @Override public void release() {
        Log.d("VideoSurfaceHolderImpl", "release SurfaceTexture:" + lastTexture);
        // Frees the texture kept under hold; with no hold at the last destroy there is nothing to
        // free.
        if (lastTexture != null) {
            lastTexture.release();
        }
    }
}
