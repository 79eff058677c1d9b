/*
 * Drives a TTVideoEngine for one VideoView2, passing engine events on to the view and to a
 * PlaybackListener. setUrl builds a fresh engine and picks a video ID or a direct URL. It then
 * starts playback at once, or, when no valid surface exists yet, through a task queue that
 * onSurfaceAvailable flushes. Entering the playing state requests audio focus and starts a handler
 * loop that pushes progress to the listener and the view every 500 ms while playing lasts. View
 * gestures arrive through VideoViewCallback and become engine play, pause and seek calls. stop
 * frees the engine, after which engine-guarded methods do nothing until setUrl runs again.
 */
package com.ss.android.videoweb.sdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.util.WeakHandler2;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.VideoInfoListener;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.util.ArrayList;

public class VideoPlayer implements WeakHandler2.Callback2, PlayerControl
        , VideoViewCallback, VideoEngineListener, VideoInfoListener {

    /**
     * What code of the progress tick; onMessage reposts it with a 500 ms delay while isPrepared()
     * holds.
     */
    private static final int MSG_UPDATE_PROGRESS = 101;
    protected VideoView2 videoView;
    protected TTVideoEngine engine;
    /**
     * Raw engine duration cached at each progress tick and read by onProgressDragged; unlike
     * getDuration() it is not divided by 1000, and it stays 0 until the first tick.
     */
    protected int duration;
    protected Context context;
    protected boolean autoPlay = true;
    /**
     * Set by onSurfaceAvailable and cleared by onSurfaceTextureDestroyed2; decides whether
     * runWhenSurfaceReady runs a task at once or queues it.
     */
    private boolean surfaceReady;
    /**
     * Re-entry guard so that a task triggering flushPendingTasks again does not run the queue a
     * second time.
     */
    private boolean flushingTasks;
    private AudioManager audioManager;
    private long lastCheckTime;
    private int lastPosition;
    /**
     * Kept apart from the engine so that a mute set before any engine exists is applied later by
     * startEngine.
     */
    private boolean muted = false;
    /**
     * Set only by togglePlayPause after it pauses, and cleared by release, pause2 and resume;
     * isBuffering reads it.
     */
    private boolean pausedByUser = false;
    protected WeakHandler2 videoHandler = new WeakHandler2(this);
    /**
     * Reacts only to transient or permanent focus loss while playing; other focus changes are
     * ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if ((focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && focusChange != AudioManager.AUDIOFOCUS_LOSS) || !isPrepared()) {
                return;
            }
            if (engine != null) {
                engine.pauseByInterruption();
                releaseAudioFocus();
            }
            // release() pauses again only if the engine still reports playing, then sends
            // onPause(false) to the listener.
            release();
        }
    };
    private PlaybackListener playbackListener;
    /**
     * Start actions deferred until a surface exists; flushPendingTasks drains them, and the
     * stopped state empties them.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Rejects a null view, registers this player as the view's callback and keeps the application
     * context for the engine and the audio service.
     */
    public VideoPlayer(VideoView2 videoView) {
        if (videoView == null) {
            throw new IllegalArgumentException("IVideoView 不能为空");
        }
        this.videoView = videoView;
        videoView.setVideoViewCallback(this);
        context = this.videoView.getApplicationContext();
        TTVideoEngineLog.turnOn(1, 1);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == MSG_UPDATE_PROGRESS) {
            if (engine != null) {
                // The drag flag comes in msg.obj as a Boolean; ticks posted by this class carry no
                // obj, so they count as not dragging.
                boolean isDragging = msg.obj != null && (boolean) msg.obj;
                int curpos = engine.getCurrentPlaybackTime();
                duration = engine.getDuration();

                // During a drag only positions below 500 are reported, e.g. curpos 300 is passed
                // on but 1200 is held back; a duration of 0 suppresses every update.
                if (duration > 0 && (!isDragging || curpos < 500)) {
                    notifyProgress(curpos, duration);
                }
                if (isPrepared()) {
                    if (lastCheckTime == 0) {
                        lastCheckTime = System.currentTimeMillis();
                        lastPosition = curpos;
                    } else if (System.currentTimeMillis()-lastCheckTime>=5000) {
                        int currentPos = curpos;
                        lastPosition = currentPos;
                        lastCheckTime = System.currentTimeMillis();
                    }

                }
            }

            // The next tick is scheduled only while playing, so pausing, stopping or finishing
            // ends the loop until onPlaybackStateChanged starts it again.
            if (isPrepared()) {
                Message nmsg = videoHandler.obtainMessage(MSG_UPDATE_PROGRESS);
                videoHandler.sendMessageDelayed(nmsg, 500);
            }
        }
    }

    private void notifyProgress(int curpos, int duration) {
        if (playbackListener != null) {
            playbackListener.onProgress(curpos, duration);
        }
        if (videoView != null) {
            videoView.updateProgress(curpos, duration);
        }
    }


    /**
     * Nulls audioManager after giving up focus, so the next requestAudioFocus fetches the service
     * again.
     */
    private void releaseAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
    }

    @Override
    public void setUrl(String vid, String url, final boolean autoPlay) {
        // If both are empty nothing changes; if both are given, the video ID wins and the URL is
        // ignored.
        if (TextUtils.isEmpty(vid) && TextUtils.isEmpty(url)) {
            return;
        }

        if (videoView != null) {
            videoView.showLoading();
        }

        // Each call replaces any earlier engine with a new instance.
        initEngine();
        if (!TextUtils.isEmpty(vid)) {
            engine.setVideoID(vid);
            engine.setDataSource(new VideoDataSource(vid));
        } else if (!TextUtils.isEmpty(url)) {
            engine.setIntOption(110, 1);
            engine.setDirectURL(url);
        }
        engine.setStartTime(0);
        Surface surface = videoView.getSurface();
        if (surface != null && surface.isValid()) {
            engine.setSurface(surface);
            startEngine(autoPlay);
        } else {
            // The queued start runs from onSurfaceAvailable, and only if an engine exists at that
            // point.
            videoView.setSurfaceViewVisibility(View.GONE);
            videoView.setSurfaceViewVisibility(View.VISIBLE);
            // Runs at once only while surfaceReady is true; otherwise waits for onSurfaceAvailable.
            runWhenSurfaceReady(new Runnable() {
                @Override
                public void run() {
                    startEngine(autoPlay);
                }
            });
        }
    }

    /**
     * Applies the stored mute flag before play() so an earlier setMuted holds for the new engine;
     * engine exceptions are caught and ignored, so callers such as flushPendingTasks carry on.
     */
    private void startEngine(boolean autoPlay) {
        try {
            engine.setIsMute(muted);
            if (autoPlay) {
                engine.setIntOption(4, 1);
            } else {
                engine.setIntOption(4, 0);
            }
            engine.setLooping(false);
            engine.play();
        } catch (Exception e) {
        }
    }

    @Override
    public void release() {
        pausedByUser = false;
        if (engine != null) {
            if (isPrepared()) {
                engine.pause();
                videoHandler.removeMessages(MSG_UPDATE_PROGRESS);
                releaseAudioFocus();
            }
        }
        if (playbackListener != null) {
            playbackListener.onPause(false);
        }
    }

    @Override
    public void pause2() {
        pausedByUser = false;
        if (engine != null) {
            if (isPaused()) {
                engine.play();
            }
        }
        if (playbackListener != null) {
            playbackListener.onResume();
        }
    }

    @Override
    public void stop() {
        if (videoView != null) {
            if (engine != null && VideoWebManager.getInstance().isDestroyTextureViewFixEnabled()) {
                engine.setSurface(null);
            }
            videoView.setControlsEnabled(false);
        }
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (engine != null) {
            // Integer division truncates, e.g. 2999 becomes 2; getDuration does the same.
            return engine.getCurrentPlaybackTime() / 1000;
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (engine != null) {
            return engine.getDuration() / 1000;
        }
        return 0;
    }

    @Override
    public boolean isPrepared() {
        // True only in the engine's playing state; isPlaying delegates here, and release and the
        // progress loop use it as their playing check.
        return engine != null && engine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PLAYING;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return engine != null && engine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PAUSED;
    }

    @Override
    public boolean isBuffering() {
        // True only for a pause made through togglePlayPause.
        return isPaused() && pausedByUser;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isMuted() {
        // Reports the engine's stopped state, not the muted field; isStopped delegates here.
        return engine != null && engine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_STOPPED;
    }

    @Override
    public boolean isLooping() {
        // Follows the view's full-screen state; startEngine itself sets the engine not to loop.
        return videoView != null && videoView.isFullScreen();
    }

    /**
     * Frees the old engine before replacing it and sends both playback and video-info events to
     * this player.
     */
    protected void initEngine() {
        if (engine != null) {
            engine.release();
        }
        engine = new TTVideoEngine(context, 0);
        engine.setListener(this);
        engine.setVideoInfoListener(this);
    }

    private void requestAudioFocus() {
        // Fetched lazily because releaseAudioFocus nulls it.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        try {
            // Called on every transition into playing; any Throwable from the platform is caught
            // so playback continues.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Throwable e) {
        }
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (engine != null) {
            engine.setIsMute(muted);
        }
    }

    @Override
    public void setSource(PlaybackListener source) {
        playbackListener = source;
    }

    @Override
    public boolean onFetchedVideoInfo(VideoModel videoModel) {
        return false;
    }

    @Override
    public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int playbackState) {
        // Playing starts audio focus and the progress loop; stopped drops queued start tasks so
        // they cannot run against a later surface.
        switch (playbackState) {
            case TTVideoEngine.PLAYBACK_STATE_PLAYING:
                requestAudioFocus();
                if (videoHandler != null) {
                    videoHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
                break;
            case TTVideoEngine.PLAYBACK_STATE_STOPPED:
                pendingTasks.clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int i) {
        // do nothing
    }

    @Override
    public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int loadState) {
        // 2: stalled, 1: playable
        if (loadState == 2) {
            videoView.showLoading();
        } else if (loadState == 1) {
            videoView.hideLoading();
        }
    }

    @Override
    public void onStreamChanged(TTVideoEngine ttVideoEngine, int i) {
        // do nothing
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int i, int i1) {
        Log.e("VideoWebAd", "onVideoSizeChanged: " + i + " " + i1);
    }

    @Override
    public void onRenderStart(TTVideoEngine ttVideoEngine) {
        if (videoView != null) {
            videoView.hideLoading();
        }
        if (playbackListener != null) {
            // Passes the autoPlay field, which setUrl's parameter never changes, so this reports
            // true unless a subclass sets the field.
            playbackListener.onStart(autoPlay);
        }
    }

    @Override
    public void onVideoStatusException(int i) {

    }

    @Override
    public void onPrepare(TTVideoEngine ttVideoEngine) {

    }

    @Override
    public void onPrepared(TTVideoEngine ttVideoEngine) {

    }

    @Override
    public void onCompletion(TTVideoEngine ttVideoEngine) {
        if (playbackListener != null) {
            playbackListener.onComplete();
        }
        if (videoView != null) {
            videoView.showCompletion();
        }
    }

    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
        if (playbackListener != null) {
            playbackListener.onError(error.code, error.description);
        }
    }

    @Override
    public void onSurfaceAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The flag is set before flushing so that tasks calling runWhenSurfaceReady run inline.
        // The view's own Surface is preferred, with a new one wrapping the texture as fallback;
        // with no engine the queue is kept for a later callback.
        surfaceReady = true;
        Surface surface = videoView.getSurface();
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }
        if (engine != null) {
            engine.setSurface(surface);
            flushPendingTasks();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed2(SurfaceTexture surfaceTexture) {
        // Deferred starts queue again until the next onSurfaceAvailable.
        surfaceReady = false;
        return false;
    }

    @Override
    public void togglePlayPause() {
        if (engine == null) {
            return;
        }
        // release() clears pausedByUser, so the flag must be set after that call, not before it.
        if (isPrepared()) {
            release();
            pausedByUser = true;
        } else {
            pause2();
        }
    }

    @Override
    public boolean isPlaying() {
        return isPrepared();
    }

    @Override
    public boolean isStopped() {
        return isMuted();
    }


    @Override
    public void seekTo(int to) {
        if (engine != null) {
            // Seek completion is ignored; the next progress tick reports the new position.
            engine.seekTo(to, new SeekCompletionListener() {
                @Override
                public void onCompletion(boolean b) {
                }
            });
        }
    }

    @Override
    public void start() {
        if (engine != null) {
            engine.play();
        }
        if (playbackListener != null) {
            // Reports onStart(false), whereas onRenderStart passes the autoPlay field.
            playbackListener.onStart(false);
        }
    }

    @Override
    public void pause() {
        if (engine != null) {
            engine.pause();
        }
        if (playbackListener != null) {
            // Reports onPause(true) where release reports false, so the listener sees which path
            // paused.
            playbackListener.onPause(true);
        }
    }

    @Override
    public void resume() {
        pausedByUser = false;
        if (engine != null) {
            engine.play();
        }
        if (playbackListener != null) {
            playbackListener.onResumeFromView();
        }
    }

    @Override
    public void onProgressDragged(GestureListener listener, float progress, boolean isStart) {
        // Runs only while playing or paused; the cached duration can lag the engine by up to one
        // tick and is 0 before the first tick.
        if (listener != null && engine != null && (isPrepared() || isPaused())) {
            listener.onSeekDeltaWithDuration(progress, isStart, duration, engine.getCurrentPlaybackTime());
        }
    }

    @Override
    public void onSeekPreviewed(GestureListener listener, float progress, boolean isStart, int duration) {
        if (listener != null) {
            // Passes the engine field as it is, so after stop the listener receives null.
            listener.onEngineSeek(engine, progress, isStart, duration);
        }
    }

    @Override
    public void onSeekCommitted(GestureListener listener, float progress, boolean isStart, int duration) {
        if (listener != null) {
            listener.onSeekDelta(progress, isStart, duration);
        }
    }

    private void flushPendingTasks() {
        if (flushingTasks) {
            return;
        }

        if (pendingTasks.isEmpty()) {
            return;
        }

        flushingTasks = true;
        // Iterates over a copy so tasks that add to pendingTasks cannot break the loop; the
        // clear() that follows also discards anything queued during the run.
        for (Runnable r : new ArrayList<>(pendingTasks)) {
            r.run();
        }
        pendingTasks.clear();
        flushingTasks = false;
    }

    public void runWhenSurfaceReady(Runnable task) {
        if (task == null) {
            return;
        }

        // When the surface is ready the task runs at once on the caller's thread; otherwise tasks
        // run in queue order at the next flush.
        if (surfaceReady) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }
}
