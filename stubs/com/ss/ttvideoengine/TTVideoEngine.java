/*
 * Stand-in for the vendor video engine (TTVideoEngine; the engine is not rebuilt and no registry
 * serves it). A direct or local URL is played with the platform MediaPlayer on the given surface,
 * and the listener hears prepare, first frame, state changes, end and errors. A video given only
 * by id would need the vendor's play-information service, so play() then reports an error.
 * The data loader (the engine's preload cache) keeps its string settings, its listener and the
 * preload tasks it is given while it runs (until cancelled); it fetches nothing.
 * The network speed predictor keeps the kind it was started as and the host config it is given; as the engine
 * measures no download here, it has no speed to tell (-1).
 */
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.ss.ttvideoengine.utils.Error;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TTVideoEngine {
    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;

    private static final Map<Integer, String> stringValues = new HashMap<>();
    private static final Map<String, PreloaderVidItem> preloadTasks = new LinkedHashMap<>();
    private static DataLoaderListener dataLoaderListener;
    private static boolean dataLoaderStarted;
    private static int speedPredictorType = -1;
    private static com.bytedance.vcloud.networkpredictor.f speedPredictorConfig;
    private static com.bytedance.vcloud.networkpredictor.g speedPredictorListener;

    private final Context context;
    private final Map<Integer, Integer> intOptions = new HashMap<>();
    private VideoEngineListener listener;
    private VideoInfoListener videoInfoListener;
    private MediaPlayer player;
    private Surface surface;
    private String url;
    private String videoId;
    private DataSource dataSource;
    private int startTime;
    private boolean looping;
    private boolean muted;
    private boolean prepared;
    private int playbackState = PLAYBACK_STATE_STOPPED;

    public TTVideoEngine(Context context, int type) {
        this.context = context;
    }

    public static synchronized void setStringValue(int key, String value) {
        stringValues.put(key, value);
    }

    public static synchronized void setDataLoaderListener(DataLoaderListener listener) {
        dataLoaderListener = listener;
    }

    public static synchronized void startDataLoader(Context context) {
        dataLoaderStarted = true;
    }

    public static synchronized void closeDataLoader() {
        dataLoaderStarted = false;
        preloadTasks.clear();
    }

    /** Keeps the task under its key while the loader runs; a later task with the same key replaces it. */
    public static synchronized void addTask(String key, PreloaderVidItem item) {
        if (dataLoaderStarted) {
            preloadTasks.put(key, item);
        }
    }

    /** Drops the task kept under the key, if any. */
    public static synchronized void cancelPreloadTask(String key) {
        preloadTasks.remove(key);
    }

    /** The bytes of the key's file in the loader's cache folder: the loader fetches nothing here, so only what is there. */
    public static synchronized long getCacheFileSize(String key) {
        String dir = stringValues.get(0);
        return dir == null || key == null ? 0 : new java.io.File(dir, key).length();
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    public void setIntOption(int key, int value) {
        intOptions.put(key, value);
    }

    public int getIntOption(int key) {
        Integer value = intOptions.get(key);
        return value == null ? 0 : value;
    }

    public void setVideoID(String videoId) {
        this.videoId = videoId;
        this.url = null;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDirectURL(String url) {
        this.url = url;
        this.videoId = null;
    }

    public void setLocalURL(String url) {
        setDirectURL(url);
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setIsMute(boolean muted) {
        this.muted = muted;
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void setVolume(float left, float right) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(left), 0);
        }
    }

    public float getVolume() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public float getMaxVolume() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPlaybackTime() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * Starts, or resumes after pause. Without a URL the engine cannot fetch the id's play
     * information, so it reports an error instead.
     */
    public void play() {
        if (prepared) {
            player.start();
            setState(PLAYBACK_STATE_PLAYING);
            return;
        }
        if (url == null && rawSource == null) {
            fail(-9999, "no play information for video " + videoId);
            return;
        }
        if (player != null) {
            return;
        }
        TTVideoEngineLog.log("play " + (url != null ? url : "file part"));
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared(this);
            }
            if (startTime > 0) {
                mp.seekTo(startTime);
            }
            mp.start();
            setState(PLAYBACK_STATE_PLAYING);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && listener != null) {
                listener.onRenderStart(this);
            }
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (listener != null) {
                listener.onVideoSizeChanged(this, width, height);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferedPercent = percent;
            if (listener != null) {
                listener.onBufferingUpdate(this, percent);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (looping) {
                return;
            }
            setState(PLAYBACK_STATE_STOPPED);
            if (listener != null) {
                listener.onCompletion(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, "media player error " + what + "/" + extra);
            return true;
        });
        try {
            if (url != null) {
                player.setDataSource(url);
            } else {
                player.setDataSource(rawSource, rawOffset, rawLength);
            }
            player.setSurface(surface);
            player.setLooping(looping);
            setIsMute(muted);
            if (listener != null) {
                listener.onPrepare(this);
            }
            player.prepareAsync();
        } catch (Exception e) {
            fail(-9998, String.valueOf(e));
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            setState(PLAYBACK_STATE_PAUSED);
        }
    }

    public void pauseByInterruption() {
        pause();
    }

    public void stop() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        setState(PLAYBACK_STATE_STOPPED);
    }

    public void release() {
        stop();
        listener = null;
        videoInfoListener = null;
    }

    public void seekTo(int positionMs, SeekCompletionListener callback) {
        if (!prepared) {
            if (callback != null) {
                callback.onCompletion(false);
            }
            return;
        }
        player.setOnSeekCompleteListener(mp -> {
            if (callback != null) {
                callback.onCompletion(true);
            }
        });
        player.seekTo(positionMs);
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        if (listener != null) {
            listener.onPlaybackStateChanged(this, state);
        }
    }

    private void fail(int code, String description) {
        TTVideoEngineLog.log("error " + code + ": " + description);
        setState(PLAYBACK_STATE_ERROR);
        if (listener != null) {
            listener.onError(new Error("kTTVideoErrorDomainVideoOwnPlayer", code, description));
        }
    }

    public static synchronized void startIESSpeedPredictor(int type) {
        speedPredictorType = type;
    }

    public static synchronized void setSpeedPredictorMlConfig(com.bytedance.vcloud.networkpredictor.f config) {
        speedPredictorConfig = config;
    }

    public static synchronized void setSpeedPredictorListener(com.bytedance.vcloud.networkpredictor.g listener) {
        speedPredictorListener = listener;
    }

    /** The predicted network speed in bits per second; -1 while nothing was measured (always, here). */
    public static synchronized double getNetworkSpeedFromPredictor() {
        return -1;
    }

    // Members the player kit's controller calls (pvk): the preload item, resolution and model it was given, a surface
    // holder, asynchronous release, the video size and buffered share as the platform player reports them.
    private com.ss.ttvideoengine.preloader.TTAVPreloaderItem preloaderItem;
    private Resolution resolution = Resolution.Standard;
    private com.ss.ttvideoengine.model.VideoModel videoModel;
    private int bufferedPercent;

    public void setPreloaderItem(com.ss.ttvideoengine.preloader.TTAVPreloaderItem item) {
        this.preloaderItem = item;
    }

    public void configResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public Resolution getCurrentResolution() {
        return resolution;
    }

    public Resolution[] supportedResolutionTypes() {
        return new Resolution[]{resolution};
    }

    public void setVideoModel(com.ss.ttvideoengine.model.VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public void setSurfaceHolder(android.view.SurfaceHolder holder) {
        setSurface(holder == null ? null : holder.getSurface());
    }

    private java.io.FileDescriptor rawSource;
    private long rawOffset;
    private long rawLength;

    /** A file part (a raw resource) to play in place of a URL. */
    public void setDataSource(java.io.FileDescriptor fd, long offset, long length) {
        this.rawSource = fd;
        this.rawOffset = offset;
        this.rawLength = length;
        this.url = null;
    }

    public void releaseAsync() {
        release();
    }

    public boolean isStarted() {
        return playbackState == PLAYBACK_STATE_PLAYING || playbackState == PLAYBACK_STATE_PAUSED;
    }

    public long getWatchedDuration() {
        return getCurrentPlaybackTime();
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    public long getLoadedProgress() {
        return bufferedPercent;
    }

    // Process-wide switches the player service (TTSimPlayerServiceImpl) hands the engine: recorded as given. The
    // strategy centre and its gear-strategy config are not rebuilt, so neither is there.
    private static boolean forceUsePluginPlayer;
    private static java.util.concurrent.ExecutorService playerThreadPoolExecutor;
    private static Map appInfo;
    private static int textureRenderReleases;

    public static synchronized void setForceUsePluginPlayer(boolean use) {
        forceUsePluginPlayer = use;
    }

    public static synchronized void setPlayerThreadPoolExecutor(java.util.concurrent.ExecutorService executor) {
        playerThreadPoolExecutor = executor;
    }

    public static synchronized void setAppInfo(Context context, Map info) {
        appInfo = info;
    }

    public static synchronized void releaseTextureRender() {
        textureRenderReleases++;
    }

    public static synchronized boolean dataLoaderIsRunning() {
        return dataLoaderStarted;
    }

    public static Object getGearStrategyConfig() {
        return null;
    }

    public static boolean isStrategyCenterRunning() {
        return false;
    }

    /**
     * The given resolution when the model has it, else the highest it has below it, else its lowest; a model with no
     * play information gives the given one.
     */
    public static Resolution findBestResolution(com.ss.ttvideoengine.model.VideoModel model, Resolution resolution, int flags) {
        if (model == null || model.getVideoRef() == null) {
            return resolution;
        }
        Resolution best = null;
        Resolution lowest = null;
        for (com.ss.ttvideoengine.model.VideoInfo info : model.getVideoRef().getVideoInfoList()) {
            Resolution r = info.getResolution();
            if (r.ordinal() <= resolution.ordinal() && (best == null || r.ordinal() > best.ordinal())) {
                best = r;
            }
            if (lowest == null || r.ordinal() < lowest.ordinal()) {
                lowest = r;
            }
        }
        return best != null ? best : lowest != null ? lowest : resolution;
    }

    /** The bytes cached for that resolution: the data loader fetches nothing here, so none. */
    public static long getCacheFileSize(com.ss.ttvideoengine.model.VideoModel model, Resolution resolution) {
        return 0;
    }
}
