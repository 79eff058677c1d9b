/*
 * Hosts video directly on a SurfaceView inserted behind the parent's other children, and forwards
 * its SurfaceHolder lifecycle to registered listeners. The Surface and readiness are read live
 * from the SurfaceHolder rather than cached. Selection is shown by sliding the view sideways off
 * screen instead of removing it, and prepared is a plain flag that callers set.
 */
package com.ss.android.ugc.playerkit.surface;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ss.android.ugc.aweme.player.sdk.util.PlayerSurfaceUtils;
import com.ss.android.ugc.playerkit.util.ScreenUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class SurfaceViewHolder implements VideoSurfaceHolder {
    private static final String THREAD_TAG = "SurfaceViewWrapper";
    private final SurfaceView surfaceView;
    /**
     * Changed only through setPrepared; nothing in this class sets it on its own.
     */
    private boolean prepared;
    private Set<SurfaceListener> callbacks;

    public SurfaceViewHolder(ViewGroup parent) {
        Log.d(THREAD_TAG, "SurfaceViewWrapper constructor");
        surfaceView = new SurfaceView(parent.getContext());
        // Index 0 puts the view behind the parent's other children; it fills the parent and is
        // centered where the parent type allows.
        if (parent instanceof FrameLayout) {
            parent.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            parent.addView(surfaceView, 0, params);
        } else {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(surfaceView, 0, params);
        }
        callbacks = new LinkedHashSet<>();
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(THREAD_TAG, "surfaceCreated, surface = " + holder.getSurface()
                        + ", surface frame = " + holder.getSurfaceFrame());
                // The new Surface and holder go to PlayerSurfaceUtils before any listener is told.
                PlayerSurfaceUtils.handleSurfaceCreated(holder.getSurface(), holder);
                // Listeners get the surface frame size at creation; later sizes arrive through
                // surfaceChanged.
                Rect rect = holder.getSurfaceFrame();
                for (SurfaceListener callback : callbacks.toArray(new SurfaceListener[0])) {
                    callback.onSurfaceCreated(rect.width(), rect.height());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(THREAD_TAG, "surfaceChanged, surface = " + holder.getSurface() + ", widthXheight: " + width + "X" + height);
                for (SurfaceListener callback : callbacks.toArray(new SurfaceListener[0])) {
                    callback.onSurfaceChanged(width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(THREAD_TAG, "surfaceDestroyed, surface = " + holder.getSurface());
                for (SurfaceListener callback : callbacks.toArray(new SurfaceListener[0])) {
                    callback.onSurfaceDestroyed();
                }
            }
        });
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public Surface getSurface2() {
        return surfaceView.getHolder().getSurface();
    }

    @Override
    public boolean isReady() {
        // Reads validity from the holder's Surface each time instead of tracking it from
        // callbacks.
        return surfaceView.getHolder().getSurface().isValid();
    }

    @Override
    public void resume() {
        // Only logs; the SurfaceView's surface lifetime is not changed here.
        Log.d(THREAD_TAG, "surfaceView resume");
    }

    @Override
    public void hold() {
        Log.d(THREAD_TAG, "surfaceView hold");
    }

    @Override
    public void relax() {
        Log.d(THREAD_TAG, "surfaceView relax");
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
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    @Override
    public void setSelected(boolean isSelected) {
        Log.d(THREAD_TAG, "onSelected, isSelected = " + isSelected + ", surface = " + getSurface2());
        // Moves the view without changing its layout: 0 when selected, otherwise twice the screen
        // width to the right, e.g. 2160 px on a 1080 px screen.
        if (isSelected) {
            surfaceView.setTranslationX(0f);
        } else {
            surfaceView.setTranslationX(getCachedWidth(surfaceView.getContext()) * 2);
        }
    }

    /**
     * Shared by all instances; a value of 0 or less means not yet read, so ScreenUtils is asked
     * again until it returns a positive width.
     */
    private static int cachedWidth = 0;
    private static int getCachedWidth(Context context) {
        if (cachedWidth <= 0) {
            cachedWidth = ScreenUtils.getScreenWidth(context);
        }
        return cachedWidth;
    }

    @Override public int getType() {
        return VideoSurfaceHolder.TYPE_SURFACE_VIEW;
    }
}
