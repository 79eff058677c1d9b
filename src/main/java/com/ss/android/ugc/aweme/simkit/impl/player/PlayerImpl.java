/*
 * Plays one request at a time on a TTVideoEngine. play releases any old engine and builds a new
 * one wired to an EngineListener for that request's key; the listener writes the shared fields
 * (state, loading, videoInfo, completedCount) and forwards events to playListener. The inner
 * EnginePlayer exposes those same fields and the live engine through SimPlayerApi, and the state,
 * info and config adapters wrap it. The play list feeds the preloader through preloadAfter on
 * play, append and set. attach and detach move the host's surface onto a running engine.
 */
package com.ss.android.ugc.aweme.simkit.impl.player;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Surface;

import com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener;
import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.simkit.api.IPlayItem;
import com.ss.android.ugc.aweme.simkit.api.IPlayListener;
import com.ss.android.ugc.aweme.simkit.api.IPlayRequest;
import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.simkit.api.IPlayerHost;
import com.ss.android.ugc.aweme.simkit.api.PlayerOptions;
import com.ss.android.ugc.aweme.simkit.behavior.IUserBehavior;
import com.ss.android.ugc.aweme.simkit.impl.adapters.ConfigSetterAdapter;
import com.ss.android.ugc.aweme.simkit.impl.adapters.PlayStateAdapter;
import com.ss.android.ugc.aweme.simkit.impl.adapters.VideoInfoProviderAdapter;
import com.ss.android.ugc.aweme.simkit.impl.behavior.UserBehaviorServiceImpl;
import com.ss.android.ugc.aweme.simkit.impl.preload.PreLoaderImpl;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi;
import com.ss.android.ugc.aweme.video.simplayer.thumb.ProgressThumbHolder;
import com.ss.android.ugc.playerkit.model.DashPlayInfo;
import com.ss.android.ugc.playerkit.model.MediaError;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.PlayerFirstFrameEvent;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.model.VideoThumbInfo;
import com.ss.ttvideoengine.utils.Error;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The kit's player: a play request's first play item's first URL goes to the video engine, and
 * the engine's events reach the play listener under the request's key. The play list is kept for
 * the preloader, which preloads the requests after the current one.
 */
public class PlayerImpl implements IPlayer {

    private final boolean singleThreadModeV3;
    private final boolean superResolutionEnabled;
    /**
     * One instance backs getSimPlayer, getPlayState, getVideoInfoProvider and getConfigSetter, so
     * all of them read the same live fields.
     */
    private final EnginePlayer simPlayer = new EnginePlayer();
    private final IUserBehavior userBehavior = new UserBehaviorServiceImpl();
    private final List<IPlayRequest> playList = new ArrayList<>();
    private IPlayListener playListener;
    private IPlayerHost playerHost;
    /**
     * The request last passed to play. Only reset clears it, so after stop or release the key is
     * still reported.
     */
    private IPlayRequest current;
    /**
     * Null before the first play and after releaseEngine, and every engine call checks for that.
     */
    private TTVideoEngine engine;
    /**
     * Written by play, stop, release, reset and the engine listener. EnginePlayer reads it for
     * getState and isStopped.
     */
    private int state = IPlayState.STATE_RESET;
    /**
     * True from play until onPrepared, onRenderStart, onError or releaseEngine.
     */
    private boolean loading;
    private boolean mute;
    private float speed = 1f;
    private int playIndex = -1;
    /**
     * Counts completions of the current request. play sets it back to 0, so looping playback
     * counts 1, 2, 3 and so on.
     */
    private int completedCount;
    /**
     * Taken right before engine.play, so the first-frame time includes the engine's start-up.
     */
    private long playStartMs;
    private String externalLog;
    private IResolution resolution;
    /**
     * A single object that only onVideoSizeChanged writes; the last width and height stay in it
     * across plays.
     */
    private final com.ss.android.ugc.aweme.player.sdk.api.IPlayer.PlayerState videoInfo =
            new com.ss.android.ugc.aweme.player.sdk.api.IPlayer.PlayerState();

    public PlayerImpl(boolean singleThreadModeV3, boolean superResolutionEnabled) {
        this.singleThreadModeV3 = singleThreadModeV3;
        this.superResolutionEnabled = superResolutionEnabled;
    }

    @Deprecated
    @Override
    public void checkListener() {
    }

    @Override
    public boolean isCurrentPlayListener(IPlayListener currentCaller) {
        // Compares by reference, so only the exact listener object set last counts as current.
        return playListener == currentCaller;
    }

    @Override
    public void attach(IPlayerHost playerHost) {
        // Replaces the host even with null. A live engine gets the new surface at once; otherwise
        // the next play picks it up.
        this.playerHost = playerHost;
        if (engine != null) {
            engine.setSurface(playerHost == null ? null : playerHost.getSurface());
        }
    }

    @Override
    public void changePlayerHost(IPlayerHost playerHost) {
        attach(playerHost);
    }

    @Override
    public void preAttach(IPlayerHost playerHost) {
        // Fills an empty host slot only and never touches the engine, so an attached host is never
        // replaced here.
        if (this.playerHost == null) {
            this.playerHost = playerHost;
        }
    }

    @Override
    public void detach(IPlayerHost playerHost) {
        // Acts only when the same host object detaches, so a late detach from an old host cannot
        // clear a newer host's surface.
        if (this.playerHost == playerHost) {
            this.playerHost = null;
            if (engine != null) {
                engine.setSurface(null);
            }
        }
    }

    @Override
    public void prepareNext(IPlayRequest playRequest, Surface surface) {
        // The surface is ignored; only the preload takes place.
        prepareNext(playRequest);
    }

    /**
     * Only preloads the request; the player is not touched.
     */
    @Override
    public void prepareNext(IPlayRequest playRequest) {
        List<IPlayRequest> next = new ArrayList<>();
        next.add(playRequest);
        // Position 0 preloads the one request in the list.
        PreLoaderImpl.getInstance().preload(next, 0);
    }

    @Override
    public void play(IPlayRequest playRequest) {
        // The old engine is released first, so only one engine exists at a time and loading is
        // cleared before it is set again.
        releaseEngine();
        current = playRequest;
        completedCount = 0;
        String url = urlOf(playRequest);
        // A request without options plays with PlayerOptions defaults.
        PlayerOptions options = playRequest.getPlayerOptions() != null ? playRequest.getPlayerOptions() : new PlayerOptions();
        engine = new TTVideoEngine(SimApiProvider.getContext(), 0);
        engine.setListener(new EngineListener(playRequest.getKey()));
        // With no usable URL (see urlOf), the engine is given the request key as its video id.
        if (url != null) {
            engine.setDirectURL(url);
        } else {
            engine.setVideoID(playRequest.getKey());
        }
        // The surface comes from the options first, then from the host's surface, and otherwise is
        // null.
        Surface surface = options.getSurface() != null ? options.getSurface() : playerHost == null ? null : playerHost.getSurface();
        // An audio-only request, or one that does not require a surface, leaves the engine without
        // a surface.
        if (options.isRequireSurface() && !options.isAudioOnly()) {
            engine.setSurface(surface);
        }
        engine.setLooping(options.isLoop());
        engine.setStartTime(options.getInitialStartTimeMs());
        // The mute flag comes from the options on every play, overriding any earlier mute or
        // unmute.
        mute = options.isMute();
        engine.setIsMute(mute);
        state = IPlayState.STATE_PREPARE;
        loading = true;
        playStartMs = SystemClock.elapsedRealtime();
        // onPlayPrepare is fired before engine.play is called.
        if (playListener != null) {
            playListener.onPlayPrepare(playRequest.getKey());
        }
        engine.play();
        // Preloads the play-list entries that follow this request's key.
        preloadAfter(playRequest.getKey());
    }

    @Override
    public void pause() {
        // Without an engine it does nothing. The state change to PAUSE comes later from the engine
        // listener, not from here.
        if (engine != null) {
            engine.pause();
        }
    }

    @Override
    public void resume() {
        if (engine != null) {
            // Calls engine.play again; the listener's started flag makes the next PLAYING report
            // onResumePlay rather than onPlaying.
            engine.play();
        }
    }

    @Override
    public void stop() {
        if (engine != null) {
            engine.stop();
        }
        // State becomes STOP, and onPlayStop fires even without an engine whenever a request is
        // current.
        state = IPlayState.STATE_STOP;
        if (playListener != null && current != null) {
            playListener.onPlayStop(current.getKey());
        }
    }

    @Override
    public void release() {
        // The key is read before the engine goes away. current is kept, so the video id stays
        // readable after release.
        String key = current == null ? null : current.getKey();
        releaseEngine();
        state = IPlayState.STATE_RELEASE;
        if (playListener != null && key != null) {
            playListener.onPlayRelease(key);
        }
    }

    /**
     * Seeks to the given percentage (0 to 100) of the duration.
     */
    @Override
    public void seek(float timeMs) {
        // With no engine, neither seek event fires.
        if (engine == null) {
            return;
        }
        // An engine exists only after play, and play also sets current, so current is non-null
        // here.
        String key = current.getKey();
        if (playListener != null) {
            playListener.onSeekStart(key, 0, timeMs);
        }
        // The target is duration × value / 100; with a 60000 ms duration and 25 it seeks to 15000
        // ms. onSeekEnd fires from the engine's seek callback.
        engine.seekTo((int) (engine.getDuration() * timeMs / 100f), success -> {
            if (playListener != null) {
                playListener.onSeekEnd(key, false);
            }
        });
    }

    @Deprecated
    @Override
    public SimPlayerApi getSimPlayer() {
        return simPlayer;
    }

    @Override
    public void setOnPlayListener(IPlayListener iPlayListener) {
        this.playListener = iPlayListener;
    }

    @Override
    public IPlayState getPlayState() {
        // Built from simPlayer on each call, so it reflects the fields and engine at that moment.
        return PlayStateAdapter.convert(simPlayer);
    }

    @Override
    public IVideoInfoProvider getVideoInfoProvider() {
        return new VideoInfoProviderAdapter(simPlayer);
    }

    @Override
    public IConfigSetter getConfigSetter() {
        return new ConfigSetterAdapter(simPlayer);
    }

    /**
     * The engine plays at normal speed only; the speed is kept for the info provider.
     */
    @Override
    public void setSpeed(float v) {
        speed = v;
    }

    @Override
    public IUserBehavior userBehavior() {
        return userBehavior;
    }

    @Override
    public void appendPlayList(List<IPlayRequest> playRequestList) {
        // Preloading is redone right away only while a request is current; otherwise the new
        // entries wait for the next play.
        playList.addAll(playRequestList);
        if (current != null) {
            preloadAfter(current.getKey());
        }
    }

    @Override
    public void removePlayList(List<IPlayRequest> playRequestList) {
        // Entries are matched with the requests' equals.
        playList.removeAll(playRequestList);
    }

    @Override
    public void setPlayList(String currentKey, List<IPlayRequest> playRequestList) {
        // Replaces the whole list and preloads after currentKey, whether or not that key is the
        // one playing.
        playList.clear();
        playList.addAll(playRequestList);
        preloadAfter(currentKey);
    }

    @Override
    public ILegacy getLegacy() {
        // A new object on each call. Only getUrlModel carries data, built from the current key;
        // the other members give null.
        return new ILegacy() {
            @Override
            public DashPlayInfo getDashPlayInfo() {
                return null;
            }

            @Override
            public Player getPlayer() {
                return null;
            }

            @Override
            public SimVideoUrlModel getUrlModel() {
                return current == null ? null : new SimVideoUrlModel().setSourceId(current.getKey());
            }

            @Override
            public ResolutionCatalog getVideoModel() {
                return null;
            }

            @Override
            public VideoThumbInfo getVideoThumbInfo() {
                return null;
            }
        };
    }

    @Override
    public void reset() {
        // Clears current too, so a later stop or release fires no listener event until the next
        // play.
        releaseEngine();
        current = null;
        state = IPlayState.STATE_RESET;
    }

    @Override
    public void clearPlayList(String currentKey) {
        // currentKey is not used; the whole list is emptied.
        playList.clear();
    }

    /**
     * Preloads the requests of the play list after the one with the given key; an unknown key
     * preloads the whole list.
     */
    private void preloadAfter(String key) {
        // Starts at 0, so an unknown or null key preloads the whole list. For keys [a, b, c] and
        // key b, position is 2 and only c is preloaded.
        int position = 0;
        for (int i = 0; i < playList.size(); i++) {
            // There is no break, so with a repeated key the last match sets the position. Entries
            // with a null key never match.
            if (playList.get(i).getKey() != null && playList.get(i).getKey().equals(key)) {
                position = i + 1;
            }
        }
        PreLoaderImpl.getInstance().preload(playList, position);
    }

    /**
     * Takes the first URL of the first play item. A missing item, a missing or empty URL list, or
     * a null or empty URL gives null, and play then uses the key as the video id.
     */
    private static String urlOf(IPlayRequest request) {
        List<IPlayItem> items = request.getPlayItems();
        if (items == null || items.isEmpty() || items.get(0).getUrls() == null || items.get(0).getUrls().isEmpty()) {
            return null;
        }
        String url = items.get(0).getUrls().get(0);
        return url == null || url.isEmpty() ? null : url;
    }

    private void releaseEngine() {
        if (engine != null) {
            engine.release();
            engine = null;
        }
        // Cleared even when there was no engine, so loading never outlives a play.
        loading = false;
    }

    /**
     * One listener per engine, bound to the key of the request that built it, so every event
     * carries that request's key.
     */
    private class EngineListener implements VideoEngineListener {
        private final String key;
        /**
         * Per listener, so each new play starts with started false again.
         */
        private boolean started;

        EngineListener(String key) {
            this.key = key;
        }

        @Override
        public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
            // The first PLAYING means start (STATE_START, onPlaying); each later one means resume
            // (STATE_RESUME, onResumePlay). Playback states other than PLAYING and PAUSED leave
            // the state unchanged.
            if (playbackState == TTVideoEngine.PLAYBACK_STATE_PLAYING) {
                boolean resumed = started;
                state = resumed ? IPlayState.STATE_RESUME : IPlayState.STATE_START;
                started = true;
                if (playListener != null) {
                    if (resumed) {
                        playListener.onResumePlay(key);
                    } else {
                        playListener.onPlaying(key);
                    }
                }
            } else if (playbackState == TTVideoEngine.PLAYBACK_STATE_PAUSED) {
                state = IPlayState.STATE_PAUSE;
                if (playListener != null) {
                    playListener.onPlayPause(key);
                }
            }
        }

        @Override
        public void onBufferingUpdate(TTVideoEngine engine, int percent) {
            if (playListener != null) {
                // Reports the current playback time along with the engine's buffered percent.
                playListener.onBufferedPercent(key, engine.getCurrentPlaybackTime(), percent);
            }
        }

        @Override
        public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
        }

        @Override
        public void onStreamChanged(TTVideoEngine engine, int type) {
        }

        @Override
        public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
            // Stored before the listener is told, so getWidth and getHeight already match when the
            // event arrives.
            videoInfo.videoWidth = width;
            videoInfo.videoHeight = height;
            if (playListener != null) {
                playListener.onVideoSizeChanged(key, width, height);
            }
        }

        @Override
        public void onRenderStart(TTVideoEngine engine) {
            // Clears loading at the first frame. The reported time is measured from playStartMs; a
            // start at 1000 ms with a first frame at 1350 ms reports 350.
            loading = false;
            if (playListener != null) {
                playListener.onRenderFirstFrame(key, new PlayerFirstFrameEvent(key, SystemClock.elapsedRealtime() - playStartMs));
            }
        }

        @Override
        public void onVideoStatusException(int status) {
        }

        @Override
        public void onPrepare(TTVideoEngine engine) {
        }

        @Override
        public void onPrepared(TTVideoEngine engine) {
            // Marks PREPARED and ends loading before onPreparePlay fires.
            state = IPlayState.STATE_PREPARED;
            loading = false;
            if (playListener != null) {
                playListener.onPreparePlay(key);
            }
        }

        @Override
        public void onCompletion(TTVideoEngine engine) {
            // With looping on, the first completion fires onPlayCompletedFirstTime and then
            // onPlayCompleted(key, 1); the second fires only onPlayCompleted(key, 2).
            completedCount++;
            if (playListener != null) {
                if (completedCount == 1) {
                    playListener.onPlayCompletedFirstTime(key);
                }
                playListener.onPlayCompleted(key, completedCount);
            }
        }

        @Override
        public void onError(Error error) {
            // An error ends loading and sets STOP, so isStopped is true. MediaError gets the
            // engine's code and description, with 0 as its second value.
            loading = false;
            state = IPlayState.STATE_STOP;
            if (playListener != null) {
                playListener.onPlayFailed(key, new MediaError(error.code, 0, error.description));
            }
        }
    }

    /**
     * The player's state, settings and info as the kit's adapters read them.
     */
    private class EnginePlayer implements SimPlayerApi, SimPlayerApi.PlayState2, SimPlayerApi.ConfigSetter, SimPlayerApi.InfoProvider {

        @Override
        public boolean isPlaying() {
            // Asks the engine directly instead of the state field, so it is false once the engine
            // is gone.
            return engine != null && engine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PLAYING;
        }

        @Override
        public boolean isPaused() {
            return engine != null && engine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PAUSED;
        }

        @Override
        public boolean isStopped() {
            // Reads the state field, so it stays true after release until the next play or reset
            // changes it.
            return state == IPlayState.STATE_STOP || state == IPlayState.STATE_RELEASE;
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public void configResolution(IResolution resolution) {
            // Only stored and returned by getCurrentResolution; the engine's stream is not
            // switched.
            PlayerImpl.this.resolution = resolution;
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            if (engine != null) {
                engine.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public void mute() {
            // Stored even with no engine, but the next play replaces it with the options' mute
            // flag.
            mute = true;
            if (engine != null) {
                engine.setIsMute(true);
            }
        }

        @Override
        public void unmute() {
            mute = false;
            if (engine != null) {
                engine.setIsMute(false);
            }
        }

        @Override
        public void setExternalLog(String info) {
            externalLog = info;
        }

        @Override
        public PlayData getCurrentPrepareData() {
            // Only sourceId is filled, with the current key.
            if (current == null) {
                return null;
            }
            PlayData data = new PlayData();
            data.sourceId = current.getKey();
            return data;
        }

        @Override
        public int getWidth() {
            return videoInfo.videoWidth;
        }

        @Override
        public int getHeight() {
            return videoInfo.videoHeight;
        }

        @Override
        public IResolution[] getSupportedResolutions() {
            return new IResolution[0];
        }

        @Override
        public IResolution getCurrentResolution() {
            return resolution;
        }

        @Override
        public int getResolutionBitrate(IResolution resolution) {
            return 0;
        }

        @Override
        public com.ss.android.ugc.aweme.player.sdk.api.IPlayer.PlayerState getVideoInfo() {
            return videoInfo;
        }

        @Override
        public long getDuration() {
            return engine == null ? 0 : engine.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return engine == null ? 0 : engine.getCurrentPlaybackTime();
        }

        @Override
        public int getWatchedDuration() {
            return engine == null ? 0 : engine.getCurrentPlaybackTime();
        }

        @Override
        public void startSamplePlayProgress() {
        }

        @Override
        public void startSamplePlayProgress(int interval) {
        }

        @Override
        public void stopSamplePlayProgress() {
        }

        @Override
        public int getDropCount() {
            return 0;
        }

        @Override
        public void startLoadProgressThumbRx() {
        }

        @Override
        public Callable<ProgressThumbHolder> getProgressThumbRx(float progress) {
            return null;
        }

        @Override
        public Bitmap getProgressThumb(float progress) {
            return null;
        }

        @Override
        public String getPlayerVersion() {
            return null;
        }

        @Override
        public int getCodecName() {
            return 0;
        }

        @Override
        public int getCodecId() {
            return 0;
        }

        @Override
        public String getCurrentPlayingUrl() {
            return current == null ? null : urlOf(current);
        }

        @Override
        public float getVideoOriginFramesPerSecond() {
            return 0;
        }

        @Override
        public float getVideoOutputFramesPerSecond() {
            return 0;
        }

        @Override
        public float getVideoDecodeFramesPerSecond() {
            return 0;
        }

        @Override
        public float getBitrate() {
            return 0;
        }

        @Override
        public boolean isOSPlayer() {
            return false;
        }

        @Override
        public PlayerConfig.Type getPlayerType() {
            return PlayerConfig.Type.TT;
        }

        @Override
        public int getInnerType() {
            return 0;
        }

        @Override
        public boolean isPlaybackUsedSR() {
            return false;
        }

        @Override
        public float getInfo(int key) {
            return -1;
        }

        @Override
        public boolean isMute() {
            return mute;
        }

        @Override
        public OnUIPlayListener getOnUIPlayListener() {
            return null;
        }

        @Override
        public float getSpeed() {
            return speed;
        }

        @Override
        public int getBitrateLevel() {
            return -1;
        }

        @Override
        public int getBufferedDuration() {
            // Buffered time is the cache ratio times the duration: a ratio of 0.4 and a 10000 ms
            // duration give 4000.
            return (int) (getCacheRatio() * getDuration());
        }

        @Override
        public float getVolumeLeft() {
            // The engine's single volume is reported for both channels.
            return engine == null ? 0 : engine.getVolume();
        }

        @Override
        public float getVolumeRight() {
            return getVolumeLeft();
        }

        @Override
        public float getAudioGain() {
            return -1;
        }

        @Override
        public float getCacheRatio() {
            // Turns the engine's loaded percent into 0–1; for example 40 becomes 0.4. Without an
            // engine it is 0.
            return engine == null ? 0 : engine.getLoadedProgress() / 100f;
        }

        @Override
        public float getConfigSpeed() {
            return speed;
        }

        @Override
        public int getFrameRate() {
            return -1;
        }

        @Override
        public int getLoadingState() {
            // 1 while loading, otherwise 0.
            return loading ? 1 : 0;
        }

        @Override
        public String getTrackName() {
            return "";
        }

        @Override
        public int getTrackIndex() {
            return 0;
        }

        @Override
        public int getResolutionIndex(IResolution resolution) {
            return 0;
        }

        @Override
        public SimVideoUrlModel getSimVideoUrlModel() {
            // A new model on each call, holding only the current key as its source id.
            return current == null ? null : new SimVideoUrlModel().setSourceId(current.getKey());
        }

        @Override
        public String getVideoId() {
            return current == null ? null : current.getKey();
        }

        @Override
        public void setPlayIndex(int index) {
            playIndex = index;
        }

        @Override
        public int getPlayIndex() {
            return playIndex;
        }

        @Override
        public void play() {
            // Resumes the existing engine; it never starts a new request.
            resume();
        }

        @Override
        public void pause() {
            PlayerImpl.this.pause();
        }

        @Override
        public boolean isPrepared() {
            // Depends on the engine's started flag, so it is false without an engine.
            return engine != null && engine.isStarted();
        }

        @Override
        public boolean isRendering() {
            // Rendering is reported exactly when the engine is in its PLAYING state.
            return isPlaying();
        }
    }
}
