/*
 * Callback contract for seek gestures: each reports a ratio delta, a fast-seek flag and the
 * current millisecond position.
 */
package com.ss.android.videoweb.sdk.player;

import com.ss.ttvideoengine.TTVideoEngine;

public interface GestureListener {

    void onSeekDeltaWithDuration(float seekRatioDelta, boolean fastSeek, int totalMs, int currentMs);

    void onSeekDelta(float seekRatioDelta, boolean fastSeek, int currentMs);

    void onEngineSeek(TTVideoEngine engine, float seekRatioDelta, boolean fastSeek, int currentMs);

}
