/*
 * Playback contract the video views hold: play, pause, seek, looping, volume and mute, state
 * queries, position and duration, and the drag gestures. Its surface callbacks come from
 * VideoView2.TextureListener, which TextureVideoView uses to hand over and withdraw the render
 * Surface.
 */
package com.ss.android.videoweb.sdk.view2;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.player.GestureListener;
import com.ss.android.videoweb.sdk.player.PlaybackListener;
import com.ss.android.videoweb.sdk.player.VideoView2;

/**
 * 负责视频内部的时候使用的方法
 */
public interface VideoController extends VideoView2.TextureListener {

    void play();

    void pause();

    void seekTo(int mesc);

    void setVideoModel(VideoWebModel videoModel);

    /**
     * DetailVideoView registers its listener here on each bind, and player events reach the
     * control panel through it.
     */
    void setPlayerCallback(PlaybackListener callback);

    void setLooping(boolean isLooping);

    void setVolume(float left, float right);

    boolean isPlaying();

    void setAutoPlay(boolean autoPlay);

    void setMuted(boolean muted);

    boolean isPrepared();

    boolean isCompleted();

    boolean isError();

    boolean isPaused();

    boolean isBuffering();

    boolean isSeeking();

    int getCurrentPosition();

    int getDuration();

    int getBufferedPercent();

    void setSurfaceAttached(boolean value);

    /**
     * A full-screen drag: seek by delta, change the volume or the brightness from their levels.
     */
    void dragProgress(GestureListener listener, float delta, boolean forward);

    void dragVolume(GestureListener listener, float delta, boolean forward, int volume);

    void dragBrightness(GestureListener listener, float delta, boolean forward, int brightness);

}
