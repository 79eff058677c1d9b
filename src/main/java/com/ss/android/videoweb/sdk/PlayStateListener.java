package com.ss.android.videoweb.sdk;

import android.view.View;

/**
 * Told of the landing page's player: its view, its layout state (a number the page passes) and
 * its play mode. Pages of both generations call it, each with the events it knows.
 */
public interface PlayStateListener {
    default void onStateChanged(int state) {
    }

    default void onPlayModeChanged(int mode) {
    }

    default void onVideoViewCreated(View videoView) {
    }

    default void onPlayerViewReady(View playerView) {
    }
}
