/*
 * Contract for a player that is given a listener and a URL with a play key and codec flag, is then
 * controlled, and is queried for position, duration and state.
 */
package com.ss.android.videoweb.sdk.player;

public interface PlayerControl {

    void setSource(PlaybackListener playbackListener);

    void setUrl(String url, String playKey, boolean hardwareCodecEnabled);

    void setMuted(boolean muted);

    void pause2();

    void stop();

    void release();

    int getCurrentPosition();

    int getDuration();

    boolean isPrepared();

    boolean isPaused();

    boolean isBuffering();

    boolean isMuted();

    boolean isReady();

    @Deprecated
    boolean isLooping();

    boolean isCompleted();
}
