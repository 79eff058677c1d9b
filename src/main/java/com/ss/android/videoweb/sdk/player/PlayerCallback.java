/*
 * Listener contract for playback progress, playback start and mute-state changes.
 */
package com.ss.android.videoweb.sdk.player;

public interface PlayerCallback {
    void onProgress(int curPos, int duration);
    void onStarted();
    void onMuteChanged(boolean isMuted);
}
