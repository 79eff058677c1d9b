package com.ss.android.videoweb.sdk.fragment2;

import android.content.Context;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.player.PlaybackListener;

/**
 * Follows the landing page's player as one of its callbacks: keeps the play state, reports the
 * ad's play events (AdPlayEventReporter) and puts the video back into its window when asked. The
 * page overrides the hooks (state changed, completed, stopped, paused) to drive its own views.
 */
public class VideoWindowController implements PlaybackListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_COMPLETED = 4;
    private static final int STATE_ERROR = 5;
    private static final int STATE_STOPPED = 6;

    private final AdPlayEventReporter reporter;
    private VideoPlayModeInteractor playModeInteractor;
    private int playState = STATE_IDLE;
    private boolean pausedStateRecorded = false;

    public VideoWindowController(Context context, VideoWebModel videoModel) {
        reporter = new AdPlayEventReporter(context, videoModel);
    }

    public void setPlayModeInteractor(VideoPlayModeInteractor playModeInteractor) {
        this.playModeInteractor = playModeInteractor;
        reporter.setListener(playModeInteractor);
    }

    public void onPlayStateChanged(int playState, int previousState) {
    }

    public void onVideoCompleted() {
    }

    public void onVideoStopped(boolean isManualStop) {
    }

    public void onVideoPaused() {
    }

    /**
     * A pause the page decided on by itself is reported once; the player's own pause that follows
     * is not reported again until the video is resumed.
     */
    public void recordPausedState() {
        reporter.onPlayPause(false);
        reporter.blockPauseEvents();
        pausedStateRecorded = true;
    }

    public void clearPlayState() {
        changeState(STATE_IDLE);
    }

    public void resumeVideo() {
        if (!pausedStateRecorded) return;
        pausedStateRecorded = false;
        reporter.unblockPauseEvents();
        reporter.onPlayContinue();
    }

    /**
     * Back into the page's normal window; a rebind also reports pauses again.
     */
    public void updateWindowMode(boolean rebind) {
        if (rebind) {
            reporter.unblockPauseEvents();
        }
        if (playModeInteractor != null) {
            playModeInteractor.enterPortraitMode();
        }
    }

    private void changeState(int state) {
        if (playState == state) return;
        int previous = playState;
        playState = state;
        onPlayStateChanged(state, previous);
    }

    @Override
    public void onPreparing() {
        changeState(STATE_PREPARING);
        reporter.onLoadStart();
    }

    @Override
    public void onPrepared() {
        reporter.onLoadFinish();
    }

    @Override
    public void onPlaying(boolean autoPlay) {
        changeState(STATE_PLAYING);
        reporter.onPlayStart(true);
    }

    @Override
    public void onResumed() {
        changeState(STATE_PLAYING);
        reporter.onPlayContinue();
    }

    @Override
    public void onPaused(boolean fromUser) {
        changeState(STATE_PAUSED);
        reporter.onPlayPause(fromUser);
        onVideoPaused();
    }

    @Override
    public void onProgress(int current, int duration) {
        reporter.updateProgress(current, duration);
    }

    @Override
    public void onCompletion() {
        changeState(STATE_COMPLETED);
        reporter.onPlayOver();
        onVideoCompleted();
    }

    @Override
    public void onError(int code, String message) {
        changeState(STATE_ERROR);
        reporter.onPlayFailed(code, message);
    }

    @Override
    public void onStopped() {
        changeState(STATE_STOPPED);
        onVideoStopped(false);
    }

    @Override
    public void onPlayInterrupted() {
        reporter.onPlayBreak();
    }
}
