/*
 * Wraps a TTVideoEngine behind the VideoPlayer interface and relays the engine's callbacks to
 * registered listeners through a PlayerStatusDispatcher. playWith picks one source from the
 * request, configures the engine and, unless a listener claims the video model, calls play. play
 * attaches output and starts the engine only once a SurfaceHolder or Surface has been supplied.
 * While the engine reports playback state 1, a WeakHandler message repeats every 500 ms to cache
 * position and duration and push progress updates. The engine is created lazily, rebuilt by resume
 * and createEngine, and dropped by reset, so surfaces, mute, looping and buffered int options live
 * in fields and are reapplied to each new engine. Every method that opens with a PatchProxy call
 * returns early, with the proxied result if it has one, when that call reports support.
 */
package com.garnomex.lib.videocore.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.garnomex.lib.videocore.event.StartPlayingEvent;
import com.garnomex.lib.videocore.player.listener.PlaybackListener;
import com.garnomex.lib.videocore.player.listener.PlayerStatusDispatcher;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.VideoInfoListener;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.preloader.TTAVPreloaderItem;

import org.greenrobot.eventbus.EventBus;

public class PlayerController implements VideoPlayer, VideoEngineListener, VideoInfoListener {
    public static ChangeQuickRedirect patchRedirect;
    private static final String TAG = "IPlayerController";
    private static final int SOURCE_NONE = 0;
    private static final int SOURCE_LOCAL_URL = 1;
    private static final int SOURCE_RAW_RESOURCE = 2;
    private static final int SOURCE_VIDEO_ID = 3;
    private static final int SOURCE_DIRECT_URL = 4;
    private static final int SOURCE_PRELOAD = 5;
    private static final int SOURCE_CACHE_URL = 6;
    /**
     * Written by each progress tick from engine.getDuration(). onCompletion and release read this
     * cached value, so it is 0 until a tick has run.
     */
    protected int duration;
    private long lastReportTime;
    protected boolean completed;
    private boolean looping = false;
    private Resolution resolution;
    protected boolean muted = false;
    /**
     * Last playback time seen by a progress tick. resume turns a positive value into startPosition
     * so that a rebuilt engine starts from there.
     */
    protected int lastPosition;
    protected VideoModel videoModel;
    protected TTVideoEngine engine;
    private AssetFileDescriptor rawDescriptor;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    /**
     * Fans engine events out to the listeners added through addListener. Several callbacks below
     * send two dispatcher events in a fixed order.
     */
    private PlayerStatusDispatcher dispatcher = new PlayerStatusDispatcher();
    private static final int MSG_PROGRESS = 101;
    /**
     * Records which branch of playWith configured the engine. Each playWith call resets it to
     * SOURCE_NONE before choosing a branch.
     */
    private int sourceType = SOURCE_NONE;
    /**
     * -1 means there is no pending start offset. play applies only values above zero and clears
     * the field once output is attached; onCompletion and reset also clear it.
     */
    private long startPosition = -1L;
    private VideoPlayer.Builder currentRequest;
    private final Context appContext;
    /**
     * Holds int options set through setSize while no engine exists. A later put for the same key
     * replaces the earlier value. createEngine applies the entries and then clears them.
     */
    private SparseIntArray pendingOptions = new SparseIntArray();
    /**
     * Each MSG_PROGRESS tick samples the engine and schedules the next tick itself, so one
     * sendProgressMessage call starts a chain that runs until a tick declines to reschedule or
     * cancelProgressMessage removes the pending message.
     */
    private WeakHandler.IHandler messageHandler = new WeakHandler.IHandler() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void handleMsg(Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 24572).isSupported) {
                return;
            }
            if (message.what == MSG_PROGRESS) {
                if (PlayerController.this.engine != null) {
                    boolean hasSeekTo;
                    // The messages this class posts carry no obj, so hasSeekTo is false for them.
                    // The flag only matters for a message whose obj is Boolean true.
                    if (message.obj != null && (boolean) message.obj) {
                        hasSeekTo = true;
                    } else {
                        hasSeekTo = false;
                    }
                    int lastPosition = PlayerController.this.engine.getCurrentPlaybackTime();
                    int d = PlayerController.this.engine.getDuration();
                    PlayerController.this.lastPosition = lastPosition;
                    PlayerController.this.duration = d;
                    // Duration 10000, position 300 and hasSeekTo true: 300 < 500, so the tick is
                    // reported. Position 2000 with the flag set is skipped. A duration of 0 or
                    // less is never reported, although it is still cached above.
                    if (d > 0 && (!hasSeekTo || lastPosition < 500)) {
                        PlayerController.this.reportProgress(lastPosition, d);
                    }
                    // lastReportTime is set on the first tick that sees playback state 1. After
                    // that it is refreshed only when at least 5000 ms have passed since its last
                    // value.
                    if (PlayerController.this.isCompleted()) {
                        if (PlayerController.this.lastReportTime == 0L) {
                            PlayerController.this.lastReportTime = System.currentTimeMillis();
                        } else if (System.currentTimeMillis() - PlayerController.this.lastReportTime >= 5000L) {
                            PlayerController.this.lastReportTime = System.currentTimeMillis();
                        }
                    }
                }

                // isCompleted() is true only for engine playback state 1, and isLooping() needs
                // state 0, so the next tick is scheduled exactly while the engine reports state 1.
                // Without an engine the chain stops.
                if (!PlayerController.this.isLooping() && PlayerController.this.isCompleted()) {
                    Message progress = PlayerController.this.handler.obtainMessage(MSG_PROGRESS);
                    PlayerController.this.handler.sendMessageDelayed(progress, 500L);
                }
            }
        }
    };

    protected WeakHandler handler = new WeakHandler(messageHandler);
    /**
     * Routes the engine's seek results to onSeekComplete, which restarts progress ticks after
     * every seekTo.
     */
    private SeekCompletionListener seekListener = (success) -> this.onSeekComplete(success);

    public PlayerController(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public int getBufferPercent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24595);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns the engine's playback state, or 0 when no engine exists.
        return this.engine != null ? this.engine.getPlaybackState() : 0;
    }


    @Override
    public void updateTextureViewSize(boolean looping) {
        if (PatchProxy.proxy(new Object[]{new Byte(looping ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 24591).isSupported) {
            return;
        }
        // The flag is kept even when no engine exists, because playEngine reapplies it with
        // engine.setLooping before each start.
        this.looping = looping;
        if (this.engine != null) {
            this.engine.setLooping(looping);
        }

    }

    @Override
    public void setPlayRange(long start, long end) {
        if (PatchProxy.proxy(new Object[]{new Long(start), new Long(end)}, this, patchRedirect, false, 24619).isSupported) {
            return;
        }
        if (this.engine != null) {
            // Both values go straight to engine.setVolume. Without an engine the call is dropped
            // and nothing is stored.
            this.engine.setVolume(start, end);
        }

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (PatchProxy.proxy(new Object[]{new Float(leftVolume), new Float(rightVolume)}, this, patchRedirect, false, 24618).isSupported) {
            return;
        }
        // Unlike the looping and mute flags, the volume is not remembered, so a call made before
        // the engine exists has no effect.
        if (this.engine != null) {
            this.engine.setVolume(leftVolume, rightVolume);
        }

    }

    @Override
    public void setLooping(boolean looping) {
        if (PatchProxy.proxy(new Object[]{new Byte(looping ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 24594).isSupported) {
            return;
        }
        // The value is stored in muted and passed to engine.setIsMute. playEngine reapplies muted
        // to each engine it starts, and isPlaying returns this same field.
        this.muted = looping;
        if (this.engine != null) {
            this.engine.setIsMute(looping);
        }

    }

    @Override
    public boolean isPlaying() {
        // Reads the field last written by setLooping; the engine is not queried.
        return this.muted;
    }

    @Override
    public void setResolution(Resolution resolution) {
        if (PatchProxy.proxy(new Object[]{resolution}, this, patchRedirect, false, 24603).isSupported) {
            return;
        }
        // Goes through switchResolution with event firing on. Without an engine nothing is stored
        // or dispatched.
        this.switchResolution(resolution, true);
    }


    private String describePreloadItem(TTAVPreloaderItem item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 24589);
        if (result.isSupported) {
            return (String) result.result;
        } else if (item == null) {
            return null;
        } else {
            // Width 720 and height 1280 give "size:720*1280". A null item yields null, which the
            // log line in playWith then prints as "null".
            return "size:" + item.mWidth + "*" + item.mHeight;
        }
    }

    @Override
    public void playWith(VideoPlayer.Builder request) {
        if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 24610).isSupported) {
            return;
        }
        // sourceType and currentRequest are replaced before any check, so a null request still
        // clears them. getCurrentDataSource and resume read currentRequest later.
        this.sourceType = SOURCE_NONE;
        this.currentRequest = request;

        if (this.engine == null) {
            this.createEngine();
        }

        // With a null request an engine has still been created, but no dispatcher event is sent
        // and playback does not start.
        if (request == null) {
            return;
        }

        Log.i("IPlayerController", "tryPlay:" + request.getVid());

        boolean autoPlay = true;
        if (engine != null) {
            // The first match in this order wins: preload item, video model, local URL, direct
            // URL, raw resource id, then video id.
            if (request.getPreloadItem() != null) {
                String[] codecs = null;
                if (request.getVideoModel() != null && request.getVideoModel().getCodecs() != null) {
                    codecs = request.getVideoModel().getCodecs();
                }

                StringBuilder builder = new StringBuilder();
                if (codecs != null) {
                    for (String codec : codecs) {
                        builder.append(codec);
                    }
                }

                // Codecs are joined with no separator. For codecs {"h264", "h265"} the message
                // reads "tryPlay preload:h264h265, size:720*1280".
                Log.i(TAG, "tryPlay preload:" + builder.append(", ").toString() + this.describePreloadItem(request.getPreloadItem()));

                this.engine.setPreloaderItem(request.getPreloadItem());
                // The preloader item is already set on the engine here. Returning on a missing
                // data source skips the dispatcher events and play entirely.
                if (request.getDataSource() == null) {
                    return;
                }

                this.engine.setDataSource(request.getDataSource());
                // mResolution is used as an index into Resolution.values(), so it must be a valid
                // ordinal, or this line throws ArrayIndexOutOfBoundsException.
                this.engine.configResolution(Resolution.values()[request.getPreloadItem().mResolution]);
                updateResolution(request.getResolution(), false);
                this.sourceType = SOURCE_PRELOAD;
            } else if (request.getVideoModel() != null) {
                Log.i(TAG, "tryPlay cacheUrl");
                engine.setVideoModel(request.getVideoModel());
                // onFetchedVideoInfo returns what dispatcher.onVideoRef reports. If it reports
                // true, autoPlay is false: no data source is set and play is not called, although
                // onSourceLoaded and onLoading still fire. A null videoRef result or a false one
                // keeps autoPlay true.
                autoPlay = !this.onFetchedVideoInfo(request.getVideoModel());
                if (autoPlay) {
                    if (request.getDataSource() == null) {
                        return;
                    }
                    engine.setDataSource(request.getDataSource());
                }

                this.sourceType = SOURCE_CACHE_URL;
            } else if (!TextUtils.isEmpty(request.getLocalUrl())) {
                Log.i(TAG, "tryPlay local url");
                updateResolution(request.getResolution(), false);
                engine.setLocalURL(request.getLocalUrl());
                this.sourceType = SOURCE_LOCAL_URL;
            } else if (!TextUtils.isEmpty(request.getUrl())) {
                Log.i(TAG, "tryPlay direct url");
                updateResolution(request.getResolution(), false);
                engine.setDirectURL(request.getUrl());
                this.sourceType = SOURCE_DIRECT_URL;
            } else if (request.getRawResId() != 0) {
                // setRawResource keeps the opened descriptor in rawDescriptor; playEngine closes
                // it after the engine starts.
                this.setRawResource(request.getRawResId());
                this.sourceType = SOURCE_RAW_RESOURCE;
            } else {
                Log.i(TAG, "tryPlay vid");

                // This fallback needs a data source as well as the vid. Without one, the method
                // returns before any dispatcher event.
                if (request.getDataSource() == null) {
                    return;
                }

                engine.setDataSource(request.getDataSource());
                engine.setVideoID(request.getVid());
                this.sourceType = SOURCE_VIDEO_ID;
            }
        }

        // Listeners always get onSourceLoaded with position 0 before play is attempted, and
        // onLoading after it. The same order holds when play returns early for lack of a surface.
        dispatcher.onSourceLoaded(getCurrentDataSource(), 0L);
        if (autoPlay) {
            this.play();
        }
        dispatcher.onLoading();

    }

    @Override
    public void play() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24590).isSupported) {
            return;
        }
        Log.i(TAG, "start:" + (this.startPosition >= 0L ? this.startPosition : ""));
        if (this.engine != null) {
            // When engine int option 57 reads 5, control goes to resume, which builds a new engine
            // and calls play again, instead of starting this engine.
            int playbackState = this.engine.getIntOption(57);
            if (playbackState == 5) {
                this.resume();
                return;
            }

            if (this.startPosition > 0L) {
                // The long offset is cast to int, so a value above Integer.MAX_VALUE wraps.
                this.engine.setStartTime((int) this.startPosition);
            }
        }
        this.completed = false;
        // Without a SurfaceHolder or Surface nothing starts and startPosition is kept, so a later
        // play call, after a surface is set, still applies it.
        if (this.surfaceHolder != null || this.surface != null) {
            if (this.engine != null) {
                // A SurfaceHolder takes precedence when both kinds of output have been supplied.
                if (this.surfaceHolder != null) {
                    this.engine.setSurfaceHolder(this.surfaceHolder);
                } else {
                    this.engine.setSurface(this.surface);
                }
                this.playEngine();
            }

            // Cleared even if the engine is null, so a resume is needed to restore a start offset
            // after that.
            this.startPosition = -1L;

            this.dispatcher.onPause();
            this.dispatcher.onFirstFrame();
        }
    }

    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24615).isSupported) {
            return;
        }
        Log.i(TAG, "pause");

        if (this.engine != null) {
            engine.pause();
        }

        // Stops the tick chain so that no progress updates arrive while paused. A later playback
        // state 1 from the engine restarts it.
        this.cancelProgressMessage();

        dispatcher.onPlay();
        dispatcher.onSeekEnd();

    }

    @Override
    public void seekTo(long time) {
        if (PatchProxy.proxy(new Object[]{new Long(time)}, this, patchRedirect, false, 24582).isSupported) {
            return;
        }
        boolean end = false;
        if (this.engine != null) {
            // end only chooses the log text. The seek itself is always issued with time cast to
            // int.
            if (time >= engine.getDuration()) {
                end = true;
            }
        }

        Log.i(TAG, "seekTo:" + (end ? "end" : time));
        if (this.engine != null) {
            this.engine.seekTo((int) time, this.seekListener);
            // Listeners receive the requested time right away, before the seek finishes.
            // onSeekComplete later reports the position the engine actually reached.
            dispatcher.onProgress(time);
        }

    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (PatchProxy.proxy(new Object[]{surfaceHolder}, this, patchRedirect, false, 24599).isSupported) {
            return;
        }
        // Kept in a field so that play can attach it to an engine created after this call.
        this.surfaceHolder = surfaceHolder;
        if (this.engine != null) {
            this.engine.setSurfaceHolder(surfaceHolder);
        }

    }

    @Override
    public void setSurface(Surface surface) {
        if (PatchProxy.proxy(new Object[]{surface}, this, patchRedirect, false, 24608).isSupported) {
            return;
        }
        this.surface = surface;
        if (this.engine != null) {
            this.engine.setSurface(surface);
        }

    }

    @Override
    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24587).isSupported) {
            return;
        }
        Log.i(TAG, "release");

        if (engine != null) {
            // The engine is released asynchronously and the field is cleared, so isReleased()
            // returns true afterwards and the next playWith() creates a new engine.
            engine.releaseAsync();
            engine = null;
        }

        // Without this, a pending tick would keep running against a null engine until it declined
        // to reschedule.
        cancelProgressMessage();

        dispatcher.onStop();

        // pendingOptions, the surfaces and currentRequest survive a reset, so a later playWith or
        // resume can reuse them.
        this.completed = false;
        this.startPosition = -1L;

        dispatcher.onReset();
    }

    @Override
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24586).isSupported) {
            return;
        }
        if (this.engine != null) {
            // Unlike reset, the engine is kept, so isReleased stays false and play can reuse it.
            engine.stop();
        }
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24611).isSupported) {
            return;
        }
        Log.i(TAG, "replay");
        // If a tick has cached a positive duration, listeners first see progress 0 of that
        // duration, then play starts again from whatever startPosition holds.
        this.dispatcher.onRetry();
        if (this.duration > 0) {
            this.reportProgress(0L, duration);
        }

        this.play();
    }

    @Override
    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24605).isSupported) {
            return;
        }
        Log.i(TAG, "retry");
        // lastPosition 42000 becomes startPosition 42000, which play passes to
        // engine.setStartTime. At 0, the existing startPosition, possibly -1, is kept.
        if (this.lastPosition > 0) {
            this.startPosition = this.lastPosition;
        }
        // Always builds a fresh engine and releases the old one asynchronously. The request is
        // then replayed through the data-source and vid path, whichever branch playWith originally
        // took.
        this.createEngine();
        if (this.currentRequest != null) {
            if (this.engine != null) {
                // A missing data source leaves the new engine unconfigured and returns without
                // dispatching or playing.
                if (this.currentRequest.getDataSource() == null) {
                    return;
                }
                this.engine.setDataSource(this.currentRequest.getDataSource());
                this.engine.setVideoID(this.currentRequest.getVid());
            }

            this.dispatcher.onSourceLoaded(this.getCurrentDataSource(), this.startPosition);
            this.play();
        }
    }

    @Override
    public boolean isCompleted() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24624);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Engine playback state 1 is the state that also drives progress ticks and the
        // StartPlayingEvent.
        return this.engine != null && this.engine.getPlaybackState() == 1;
    }

    @Override
    public boolean isPrepared() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24583);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return this.engine != null && this.engine.getPlaybackState() == 2;
    }

    @Override
    public boolean refreshTextureSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24574);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns engine.isStarted(), or false without an engine.
        return this.engine != null && this.engine.isStarted();
    }

    @Override
    public boolean isReleased() {
        return this.engine == null;
    }

    @Override
    public boolean isLooping() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24575);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // completed is set by onCompletion and cleared by play and reset, so this is true only
        // after a completion while the engine reports state 0.
        return this.engine != null && this.engine.getPlaybackState() == 0 && this.completed;
    }

    @Override
    public int getWidth2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24573);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same engine reading that each progress tick caches in lastPosition; 0 without an engine.
        return this.engine != null ? this.engine.getCurrentPlaybackTime() : 0;
    }

    @Override
    public int getHeight2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24607);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same engine reading that each progress tick caches in duration; 0 without an engine.
        return this.engine != null ? this.engine.getDuration() : 0;
    }

    @Override
    public float getVolume2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24604);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return this.engine != null ? this.engine.getVolume() : 0.0F;
    }

    @Override
    public float getSpeed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24602);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return this.engine != null ? this.engine.getMaxVolume() : 0.0F;
    }

    @Override
    public long getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24597);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return this.engine != null ? this.engine.getWatchedDuration() : 0L;
    }

    @Override
    public Resolution getResolution() {
        return this.resolution;
    }

    @Override
    public int getVideoWidth2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24588);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return this.engine != null ? this.engine.getVideoHeight() : 0;
    }

    @Override
    public int getVideoHeight2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24577);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return this.engine != null ? this.engine.getVideoWidth() : 0;
    }

    @Override
    public void setSize(int key, int value) {
        if (PatchProxy.proxy(new Object[]{new Integer(key), new Integer(value)}, this, patchRedirect, false, 24578).isSupported) {
            return;
        }
        // Example: setSize(6, 0) before any engine exists is buffered. createEngine then sets
        // option 6 to 1 and applies the buffered 0 afterwards, so the buffered value wins.
        if (this.engine != null) {
            this.engine.setIntOption(key, value);
        } else {
            this.pendingOptions.put(key, value);
        }

    }

    @Override
    public void addListener(PlaybackListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 24626).isSupported) {
            return;
        }
        this.dispatcher.addListener(listener);
    }

    @Override
    public void removeListener(PlaybackListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 24627).isSupported) {
            return;
        }
        this.dispatcher.removeListener(listener);
    }

    @Override
    public long getDuration2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24625);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Returns engine.getLoadedProgress(), or 0 without an engine.
        return this.engine != null ? this.engine.getLoadedProgress() : 0L;
    }

    @Override
    public Resolution[] getSupportedResolutions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24614);
        if (result.isSupported) {
            return (Resolution[]) result.result;
        }
        return this.engine != null ? this.engine.supportedResolutionTypes() : null;
    }

    @Override
    public VideoModel getVideoModel() {
        return this.videoModel;
    }

    public void createEngine() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24592).isSupported) {
            return;
        }
        // Any existing engine is released asynchronously and replaced, so calling this discards
        // the current playback and its configured source.
        if (this.engine != null) {
            this.engine.releaseAsync();
        }
        this.engine = new TTVideoEngine(this.appContext, 0);
        // These defaults are set before the buffered options, so a buffered entry for key 6 or 0
        // overrides them.
        this.engine.setIntOption(6, 1);
        this.engine.setIntOption(0, 1);
        // apply the options that were set while no engine existed
        if (this.pendingOptions.size() > 0) {
            for (int i = 0; i < this.pendingOptions.size(); i++) {
                this.engine.setIntOption(this.pendingOptions.keyAt(i), this.pendingOptions.valueAt(i));
            }
            this.pendingOptions.clear();
        }
        // Registered last, so callbacks reach this controller only after all options are in place.
        this.engine.setListener(this);
        this.engine.setVideoInfoListener(this);
    }

    public void reportProgress(long position, long duration) {
        if (PatchProxy.proxy(new Object[]{new Long(position), new Long(duration)}, this, patchRedirect, false, 24616).isSupported) {
            return;
        }
        // Called by progress ticks, by release with position 0, and indirectly as onProgressUpdate
        // from onCompletion and onSeekComplete.
        this.dispatcher.onProgressUpdate(position, duration);
    }

    @Override
    public void onStreamChanged(TTVideoEngine engine, int type) {
    }

    public void onBufferingStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24600).isSupported) {
            return;
        }
        // Reached from onLoadStateChanged with load state 2. Listeners get onPlay followed by
        // onBuffering.
        this.dispatcher.onPlay();
        this.dispatcher.onBuffering();
    }

    public void onBufferingEnd() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24596).isSupported) {
            return;
        }
        // Reached from onLoadStateChanged with load state 1. Listeners get onPause followed by
        // onLooping.
        this.dispatcher.onPause();
        this.dispatcher.onLooping();
    }

    @Override
    public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
        if (PatchProxy.proxy(new Object[]{engine, new Integer(playbackState)}, this, patchRedirect, false, 24609).isSupported) {
            return;
        }
        switch (playbackState) {
            case 0:
                this.dispatcher.onStop();
                break;
            case 1:
                // currentRequest is dereferenced here, so this relies on playWith having stored a
                // request. The event carries the current wall-clock time and the request's vid.
                EventBus.getDefault().post(new StartPlayingEvent(System.currentTimeMillis(), this.currentRequest.getVid()));
                // Starts the tick chain that keeps itself alive while the engine reports this
                // state.
                this.sendProgressMessage();
                break;
            // State 3 stops ticking. Other states not listed here change nothing.
            case 3:
                this.cancelProgressMessage();
        }
    }

    @Override
    public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
        if (PatchProxy.proxy(new Object[]{engine, new Integer(loadState)}, this, patchRedirect, false, 24617).isSupported) {
            return;
        }

        // Load states other than 1 and 2 are ignored.
        switch (loadState) {
            case 1:
                this.onBufferingEnd();
                break;
            case 2:
                this.onBufferingStart();
        }

    }

    @Override
    public boolean onFetchedVideoInfo(VideoModel videoModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoModel}, this, patchRedirect, false, 24579);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (videoModel == null) {
            return false;
        } else {
            // Cached for getVideoModel before listeners decide. A null model returns false, which
            // in playWith leaves autoPlay on.
            this.videoModel = videoModel;
            return dispatcher.onVideoRef(videoModel.videoRef);
        }
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine engine, int percent) {
        if (PatchProxy.proxy(new Object[]{engine, new Integer(percent)}, this, patchRedirect, false, 24593).isSupported) {
            return;
        }
        // The engine's buffering percent is passed to listeners through onStateChanged.
        this.dispatcher.onStateChanged(percent);
    }

    @Override
    public void onPrepare(TTVideoEngine engine) {
        if (PatchProxy.proxy(new Object[]{engine}, this, patchRedirect, false, 24612).isSupported) {
            return;
        }
        this.dispatcher.onPreparing();
    }

    @Override
    public void onPrepared(TTVideoEngine engine) {
        if (PatchProxy.proxy(new Object[]{engine}, this, patchRedirect, false, 24576).isSupported) {
            return;
        }
        // Overwrites any resolution stored by updateResolution with the one the engine actually
        // chose, so getResolution reflects the engine.
        this.resolution = engine.getCurrentResolution();
        this.dispatcher.onPrepare();
    }

    @Override
    public void onRenderStart(TTVideoEngine engine) {
        if (PatchProxy.proxy(new Object[]{engine}, this, patchRedirect, false, 24580).isSupported) {
            return;
        }
        // While the engine reports playback state 1, listeners get onPause before onRenderStart.
        if (this.isCompleted()) {
            this.dispatcher.onPause();
        }

        this.dispatcher.onRenderStart();
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
    }

    @Override
    public void onCompletion(TTVideoEngine engine) {
        if (PatchProxy.proxy(new Object[]{engine}, this, patchRedirect, false, 24581).isSupported) {
            return;
        }
        // completed lets isLooping turn true once the engine reaches state 0. Clearing
        // startPosition makes the next play start without a setStartTime offset.
        this.completed = true;
        this.startPosition = -1L;
        this.cancelProgressMessage();
        // Uses the duration cached by the last tick. If no tick ever ran, listeners see 0 of 0.
        this.dispatcher.onProgressUpdate((long) this.duration, (long) this.duration);
        this.dispatcher.onCompletion();

    }

    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 24620).isSupported) {
            return;
        }
        this.dispatcher.onStop();
        this.dispatcher.onError(error);
    }

    @Override
    public void onVideoStatusException(int status) {
        if (PatchProxy.proxy(new Object[]{new Integer(status)}, this, patchRedirect, false, 24621).isSupported) {
            return;
        }
        // Each listed status tears the engine down through reset. Any other status is ignored and
        // playback is left as it is.
        switch (status) {
            case 3:
            case 4:
            case 20:
            case 30:
            case 1000:
            case 1002:
                this.reset();
                break;
            case 40:
                this.reset();
                break;
            default:
                break;
        }

    }

    public void onSeekComplete(boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 24622).isSupported) {
            return;
        }
        // The success flag is not checked: ticking restarts and the engine position is pushed
        // whether or not the seek succeeded.
        this.sendProgressMessage();
        // onPause goes out whenever the engine does not report playback state 2.
        if (!this.isPrepared()) {
            this.dispatcher.onPause();
        }
        if (engine != null) {
            int currentPosition = engine.getCurrentPlaybackTime();
            int duration = engine.getDuration();
            dispatcher.onProgressUpdate(currentPosition, duration);
        }

    }

    public void playEngine() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24584).isSupported) {
            return;
        }
        if (this.engine == null) {
            return;
        }
        try {
            // Flags set while no engine existed are applied here, just before the engine starts.
            this.engine.setIsMute(muted);
            this.engine.setLooping(looping);
            this.engine.play();
            // The raw-resource descriptor is only needed until the engine has started, so it is
            // closed and cleared after play.
            if (rawDescriptor != null) {
                rawDescriptor.close();
                rawDescriptor = null;
            }
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    public void updateResolution(Resolution resolution, boolean isFireEvent) {
        if (PatchProxy.proxy(new Object[]{resolution, new Byte(isFireEvent ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 24601).isSupported) {
            return;
        }
        // Stored even without an engine. playWith calls this with event firing off;
        // switchResolution passes its flag through.
        this.resolution = resolution;
        this.dispatcher.onResolutionChanged(resolution, isFireEvent);
    }

    public void sendProgressMessage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24606).isSupported) {
            return;
        }
        // handler is assigned at construction, so this check only matters if a subclass clears it.
        if (this.handler != null) {
            this.handler.sendEmptyMessage(MSG_PROGRESS);
        }

    }

    public void cancelProgressMessage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24613).isSupported) {
            return;
        }
        if (this.handler != null) {
            this.handler.removeMessages(MSG_PROGRESS);
        }

    }

    public void switchResolution(Resolution resolution, boolean isFireEvent) {
        if (PatchProxy.proxy(new Object[]{resolution, new Byte(isFireEvent ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 24585).isSupported) {
            return;
        }
        // Without an engine nothing happens, not even storing the resolution, unlike
        // updateResolution.
        if (this.engine == null) {
            return;
        }
        updateResolution(resolution, isFireEvent);
        this.engine.configResolution(resolution);
    }

    public DataSource getCurrentDataSource() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 24598);
        if (result.isSupported) {
            return (DataSource) result.result;
        }
        // Null until playWith has stored a request, and also when the request has no data source.
        return this.currentRequest != null ? this.currentRequest.getDataSource() : null;
    }

    private void setRawResource(int rawId) {
        if (PatchProxy.proxy(new Object[]{new Integer(rawId)}, this, patchRedirect, false, 24623).isSupported) {
            return;
        }
        try {
            // Only reached from playWith after the engine has been created. An unknown id or an
            // engine failure is caught and logged, and rawDescriptor may stay open until
            // playEngine runs.
            this.rawDescriptor = appContext.getResources().openRawResourceFd(rawId);
            this.engine.setDataSource(this.rawDescriptor.getFileDescriptor(), this.rawDescriptor.getStartOffset(), this.rawDescriptor.getLength());
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }

    }
}
