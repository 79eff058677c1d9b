/*
 * A GestureDetector wraps the host view's touches, and each confirmed single tap is passed to the
 * listener as the host gaining focus. Taps are dropped when no listener is set, when they land
 * above topBarBottom, while replay is showing, or when they come within SEEK_TAP_GUARD_MS of the
 * last onUserSeek call. setFullScreen and setTopBarBottom share topBarBottom, so the order of
 * those calls decides which part of the view takes taps.
 */
package com.ss.android.videoweb.sdk.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps on the player into control events: a tap below the title bar shows or hides the
 * controls (in the small window it toggles play). A tap right after a user seek (the end of the
 * drag) is not taken as a tap.
 */
public class ControlBar {
    public interface ControlBarListener {
        void onControlsFocusChanged(View focusView, boolean hasFocus);

        void hideControlsIfVisible();

        void onSeekRequested(int currentMs, boolean fromUser);

        void onVideoSizeChanged(int width, int height);

        boolean isReplayShowing();
    }

    private final View host;
    private ControlBarListener listener;
    private VideoViewCallback videoViewCallback;
    private int topBarBottom;
    private boolean portraitVideo;
    private boolean smallWindowMode;
    private boolean fullScreen;
    private int phoneRealHeight;
    private long lastUserSeekMs;
    static final long SEEK_TAP_GUARD_MS = 300;

    public ControlBar(View host, Context context) {
        this.host = host;
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming every down keeps the detector fed with the rest of the gesture; without
                // it onSingleTapConfirmed would never fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Example: with lastUserSeekMs at 10000 and a tap confirmed at 10200, the 200 ms
                // gap is under 300 and the tap is ignored; at 10400 it passes.
                if (listener == null || e.getY() < topBarBottom || listener.isReplayShowing()
                        || android.os.SystemClock.uptimeMillis() - lastUserSeekMs < SEEK_TAP_GUARD_MS) {
                    return false;
                }
                listener.onControlsFocusChanged(ControlBar.this.host, true);
                return true;
            }
        });
        // The detector's answer becomes the touch listener's, so the host consumes only the
        // touches the detector claims.
        host.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void setListener(ControlBarListener listener) {
        this.listener = listener;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        videoViewCallback = callback;
    }

    public void setTopBarBottom(int bottom) {
        // In full screen the given bottom is dropped and 0 is kept, so a tap anywhere passes the
        // top-bar check.
        topBarBottom = fullScreen ? 0 : bottom;
    }

    public void setPortraitVideo(boolean portrait) {
        portraitVideo = portrait;
    }

    public void setSmallWindowMode(boolean small) {
        smallWindowMode = small;
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
        if (full) {
            // Leaving full screen does not bring the old bottom back; setTopBarBottom must be
            // called again.
            topBarBottom = 0;
        }
    }

    public void setPhoneRealHeight(int height) {
        phoneRealHeight = height;
    }

    public void onUserSeek() {
        // Uses the same uptime clock that the tap check compares against.
        lastUserSeekMs = android.os.SystemClock.uptimeMillis();
    }
}
