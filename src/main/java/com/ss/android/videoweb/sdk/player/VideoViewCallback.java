/*
 * Calls a view makes into its player: play-state queries and commands, seeking, and surface
 * lifecycle events; VideoPlayer registers itself through setVideoViewCallback.
 */
package com.ss.android.videoweb.sdk.player;

import android.graphics.SurfaceTexture;

/**
 *  VideoPlayer与videoView双向通信
 */

public interface VideoViewCallback {
    void togglePlayPause();

    boolean isPlaying();

    boolean isStopped();

    void seekTo(int position);

    void start();

    void pause();

    void resume();

    void onSurfaceAvailable(SurfaceTexture surfaceTexture, int width, int height);

    void onProgressDragged(GestureListener listener, float progress, boolean isStart);

    void onSeekPreviewed(GestureListener listener, float progress, boolean isStart, int duration);

    void onSeekCommitted(GestureListener listener, float progress, boolean isStart, int duration);

    /**
     * VideoPlayer's implementation clears its surface-ready flag and always returns false.
     */
    boolean onSurfaceTextureDestroyed2(SurfaceTexture surfaceTexture);
}
