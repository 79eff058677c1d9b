/*
 * Contract for the view that shows the video surface, loading and completion indicators and
 * progress, and that reports surface and gesture events to a registered VideoViewCallback. The
 * MODE_ constants are the values setPlayMode takes.
 */
package com.ss.android.videoweb.sdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface VideoView2 {

    int MODE_DEFAULT = 1;
    int MODE_FULL = 2;
    int MODE_SMALL = 3;

    void setPlayMode(int mode);


    Surface getSurface();


    int getVideoHeight();

    @Deprecated
    boolean isFullScreen();

    Context getApplicationContext();

    void setSurfaceViewVisibility(int visible);

    void setControlsEnabled(boolean enabled);

    void showLoading();

    void hideLoading();

    void setVideoSize(int width, int height);

    void setVideoSizeAnimated(int width, int height, boolean duration);

    void setVideoViewCallback(VideoViewCallback callback);

    void updateProgress(int curPos, int duration);

    void setMuted(boolean isMuted);

    void showCompletion();

    /**
     * Surface and gesture events that mirror VideoViewCallback's surface and seek methods, though
     * a surface change passes a Surface instead of a SurfaceTexture.
     */
    interface TextureListener {

        void onSurfaceChanged(Surface surface, int width, int height);

        boolean onSurfaceDestroyed(SurfaceTexture destroyed);

        void onProgressDrag(GestureListener listener, float progress, boolean isStart);

        void onSeekPreview(GestureListener listener, float progress, boolean isStart, int duration);

        void onSeekCommit(GestureListener listener, float progress, boolean isStart, int duration);
    }
}
