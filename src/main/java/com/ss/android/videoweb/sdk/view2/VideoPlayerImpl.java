/*
 * play() needs a surface: without one it only sets playPending, and onSurfaceChanged calls play()
 * again once the view delivers a surface. startEngine throws away any old engine and builds a
 * fresh TTVideoEngine, giving it the video id or the direct URL, the surface unless detached, and
 * the stored mute and looping. The engine's events come back through the VideoEngineListener
 * methods. These set the started, completed and error flags and fan out to every registered
 * callback. While playing, a handler message re-posted every 500 ms reports progress.
 */
package com.ss.android.videoweb.sdk.view2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.player.GestureListener;
import com.ss.android.videoweb.sdk.player.PlaybackListener;
import com.ss.android.videoweb.sdk.util.WeakHandler2;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.utils.Error;

import java.util.ArrayList;
import java.util.List;

/**
 * The landing page's player: plays the model's video on the video engine, draws on the view's
 * surface and tells every registered callback (the view's panel, the page's window controller)
 * what happens. Play asked for before a surface exists starts once the view hands one over.
 */
public class VideoPlayerImpl implements VideoController, VideoEngineListener, WeakHandler2.Callback2 {

    /**
     * Marks the progress tick; onMessage ignores any other message.
     */
    private static final int MSG_UPDATE_PROGRESS = 101;

    private final Context context;
    private final DetailVideoView videoView;
    /**
     * Every fan-out walks a copy of this list, so a callback can register another listener while
     * it is being notified without breaking the loop.
     */
    private final List<PlaybackListener> callbacks = new ArrayList<>();
    private final WeakHandler2 handler = new WeakHandler2(this);
    private TTVideoEngine engine;
    private VideoWebModel videoModel;
    private Surface surface;
    private boolean autoPlay;
    private boolean muted;
    private boolean looping;
    /**
     * Starts true, so a new engine draws on the surface unless setSurfaceAttached(false) came
     * first.
     */
    private boolean surfaceAttached = true;
    /**
     * Set when play is asked for before a surface exists; onSurfaceChanged reads it to start play
     * then.
     */
    private boolean playPending;
    /**
     * Whether the current engine has reached playing once; it separates a first start from a
     * resume and ends isBuffering.
     */
    private boolean started;
    private boolean completed;
    private boolean error;
    private boolean seeking;
    private int bufferedPercent;

    public VideoPlayerImpl(Context context, DetailVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
    }

    @Override
    public void setVideoModel(VideoWebModel videoModel) {
        this.videoModel = videoModel;
        // With auto-play on, a new model starts at once, so setAutoPlay must come before
        // setVideoModel to take effect here.
        if (autoPlay) {
            play();
        }
    }

    @Override
    public void play() {
        if (videoModel == null) return;
        // A paused engine resumes from its position instead of being rebuilt.
        if (engine != null && isPaused()) {
            engine.play();
            return;
        }
        // A live engine that has neither completed nor failed is left alone, so repeated calls do
        // not restart it. After completion or an error, play builds a new engine and starts from
        // the beginning.
        if (engine != null && !completed && !error) return;
        if (surface == null) {
            playPending = true;
            return;
        }
        playPending = false;
        startEngine();
    }

    /**
     * Releasing the old engine before replacing the field leaves at most one engine owned by this
     * player.
     */
    private void startEngine() {
        if (engine != null) {
            engine.release();
        }
        // Resetting the flags makes isBuffering true again until the new engine first reaches
        // playing.
        completed = false;
        error = false;
        started = false;
        engine = new TTVideoEngine(context, 0);
        engine.setListener(this);
        String vid = videoModel.getVideoId();
        // A null or empty video id falls back to the model's direct URL.
        if (!TextUtils.isEmpty(vid)) {
            engine.setVideoID(vid);
        } else {
            engine.setDirectURL(videoModel.getVideoURL());
        }
        // A detach made before play is honoured: the engine starts without a surface.
        engine.setSurface(surfaceAttached ? surface : null);
        engine.setIsMute(muted);
        engine.setLooping(looping);
        // onStarted goes out before engine.play is called, so callbacks hear of the new engine
        // ahead of its state events.
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onStarted();
        }
        engine.play();
    }

    @Override
    public void pause() {
        // Clearing the pending flag stops a surface that arrives later from starting a play that
        // was paused away.
        playPending = false;
        if (engine != null) {
            engine.pause();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (engine == null) return;
        seeking = true;
        // seeking stays true until the engine reports the seek's end, whether it succeeded or not.
        engine.seekTo(msec, new SeekCompletionListener() {
            @Override
            public void onCompletion(boolean success) {
                seeking = false;
            }
        });
    }

    /**
     * Callbacks add up: the view re-registers its own on every bind, each one is kept once.
     */
    @Override
    public void setPlayerCallback(PlaybackListener callback) {
        // Nulls and listeners already in the list (by equals) are skipped, so repeated binds do
        // not double every event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        looping = isLooping;
        if (engine != null) {
            engine.setLooping(isLooping);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (engine != null) {
            engine.setVolume(left, right);
        }
    }

    @Override
    public boolean isPlaying() {
        return engine != null && engine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PLAYING;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (engine != null) {
            engine.setIsMute(muted);
        }
    }

    @Override
    public boolean isPrepared() {
        // Counts only a playing or paused engine; one that is still preparing or has completed
        // reads as not prepared.
        return isPlaying() || isPaused();
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isError() {
        return error;
    }

    @Override
    public boolean isPaused() {
        return engine != null && engine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PAUSED;
    }

    @Override
    public boolean isBuffering() {
        // Example: right after startEngine, started is false, so this is true until the first
        // playing state. A later pause keeps started true, so a paused video is not buffering.
        return engine != null && !started && !completed && !error;
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public int getCurrentPosition() {
        return engine == null ? 0 : engine.getCurrentPlaybackTime();
    }

    @Override
    public int getDuration() {
        return engine == null ? 0 : engine.getDuration();
    }

    @Override
    public int getBufferedPercent() {
        return bufferedPercent;
    }

    @Override
    public void setSurfaceAttached(boolean value) {
        // Attaching hands back the last surface seen, which may still be null.
        surfaceAttached = value;
        if (engine != null) {
            engine.setSurface(value ? surface : null);
        }
    }

    @Override
    public void onSurfaceChanged(Surface surface, int width, int height) {
        // The surface is kept even while detached, so a later attach or startEngine can use it.
        this.surface = surface;
        if (engine != null && surfaceAttached) {
            engine.setSurface(surface);
        }
        // A deferred play starts here; play clears playPending once it starts the engine.
        if (playPending) {
            play();
        }
    }

    @Override
    public boolean onSurfaceDestroyed(SurfaceTexture destroyed) {
        // With the surface gone, the next play that needs a new engine waits for onSurfaceChanged.
        surface = null;
        if (engine != null) {
            engine.setSurface(null);
        }
        return true;
    }

    @Override
    public void onProgressDrag(GestureListener listener, float progress, boolean isStart) {
        dragProgress(listener, progress, isStart);
    }

    @Override
    public void onSeekPreview(GestureListener listener, float progress, boolean isStart, int duration) {
        if (listener != null) {
            listener.onSeekDeltaWithDuration(progress, isStart, getCurrentPosition(), duration);
        }
    }

    @Override
    public void onSeekCommit(GestureListener listener, float progress, boolean isStart, int duration) {
        // Example: progress 0.25 of a 200000 ms duration seeks to 50000 ms; the cast drops any
        // fraction.
        seekTo((int) (progress * duration));
    }

    @Override
    public void dragProgress(GestureListener listener, float delta, boolean forward) {
        if (listener != null) {
            listener.onSeekDeltaWithDuration(delta, forward, getCurrentPosition(), getDuration());
        }
    }

    @Override
    public void dragVolume(GestureListener listener, float delta, boolean forward, int volume) {
        if (listener != null) {
            listener.onEngineSeek(engine, delta, forward, volume);
        }
    }

    @Override
    public void dragBrightness(GestureListener listener, float delta, boolean forward, int brightness) {
        if (listener != null) {
            listener.onSeekDelta(delta, forward, brightness);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // A tick that arrives once play has stopped ends the loop; the next playing state starts
        // it again.
        if (msg.what != MSG_UPDATE_PROGRESS || !isPlaying()) return;
        int duration = getDuration();
        // An unknown duration of 0 skips the report but keeps the loop running.
        if (duration > 0) {
            for (PlaybackListener callback : new ArrayList<>(callbacks)) {
                callback.onProgress(getCurrentPosition(), duration);
            }
        }
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
    }

    @Override
    public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
        if (playbackState == TTVideoEngine.PLAYBACK_STATE_PLAYING) {
            // The first playing state after startEngine goes out as onPlaying with the auto-play
            // flag; each later one, after a pause, as onResumed.
            boolean resumed = started;
            started = true;
            for (PlaybackListener callback : new ArrayList<>(callbacks)) {
                if (resumed) {
                    callback.onResumed();
                } else {
                    callback.onPlaying(autoPlay);
                }
            }
            // Removing any queued tick first keeps a single progress loop when playing is entered
            // again.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        } else if (playbackState == TTVideoEngine.PLAYBACK_STATE_PAUSED) {
            for (PlaybackListener callback : new ArrayList<>(callbacks)) {
                // Every engine pause is passed on with fromUser set to true.
                callback.onPaused(true);
            }
        }
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine engine, int percent) {
        // Only stored here; getBufferedPercent returns it.
        bufferedPercent = percent;
    }

    @Override
    public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
    }

    @Override
    public void onStreamChanged(TTVideoEngine engine, int type) {
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
    }

    @Override
    public void onRenderStart(TTVideoEngine engine) {
    }

    @Override
    public void onVideoStatusException(int status) {
    }

    @Override
    public void onPrepare(TTVideoEngine engine) {
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onPreparing();
        }
    }

    @Override
    public void onPrepared(TTVideoEngine engine) {
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onPrepared();
        }
    }

    @Override
    public void onCompletion(TTVideoEngine engine) {
        // Marking completion stops the progress loop and lets the next play build a fresh engine
        // from the start.
        completed = true;
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onCompletion();
        }
    }

    @Override
    public void onError(Error error) {
        // A failed engine is treated like a completed one: progress stops and the next play
        // rebuilds it.
        this.error = true;
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        for (PlaybackListener callback : new ArrayList<>(callbacks)) {
            callback.onError(error.code, error.description);
        }
    }
}
