package com.garnomex.lib.videocore.player.listener;

import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.utils.Error;

/**
 * The player's state callbacks, written from their callers: PlayerController reports through
 * PlayerStatusDispatcher, which passes each callback on to the listeners added to it. Every callback
 * does nothing unless a listener overrides it; onVideoRef answers whether a listener took the video
 * reference over.
 */
public interface PlaybackListener {

    default void onPrepare() {}

    default void onPreparing() {}

    default void onSourceLoaded(DataSource ds, long asyncTime) {}

    default void onPlay() {}

    default void onPause() {}

    default void onProgress(long time) {}

    default void onBufferingUpdate(int percent, int vtime) {}

    default void onStop() {}

    default void onCompletion() {}

    default void onProgressUpdate(long current, long duration) {}

    default void onRetry() {}

    default void onLoading() {}

    default void onBuffering() {}

    default void onFirstFrame() {}

    default void onRenderStart() {}

    default void onSeekStart() {}

    default void onSeekEnd() {}

    default void onResolutionChanged(Resolution resolution, boolean is_auto) {}

    default boolean onVideoRef(VideoRef videoRef) {
        return false;
    }

    default void onPlayRangeReached() {}

    default void onLooping() {}

    default void onStateChanged(int state) {}

    default void onResume() {}

    default void onError(Error error) {}

    default void onReset() {}

    default void onVolumeChanged(int volume) {}

    // The same callbacks under the names the danmaku clock (DanmakuPlaybackSync) overrides.

    default void onReplay() {}

    default void onSeekStart(long position) {}

    default void onSeekComplete(int position, int duration) {}

    default void onBufferingStart() {}

    default void onBufferingEnd() {}

    default void onBufferingUpdate(int percent) {}

    default boolean onFetchedVideoInfo(VideoRef videoRef) {
        return false;
    }

    default void onDataSourceChanged(DataSource dataSource, long startTime) {}

    default void onPrepared() {}

    default void onRelease() {}

    default void onEnterFullScreen() {}

    default void onExitFullScreen() {}

    default void onDestroy() {}

    default void onLoadStateChanged(int state) {}

    /**
     * A listener for monitors: the callbacks above plus the monitor's own (start, prepared,
     * buffering start/end, release, play failure), none of which does anything by default.
     */
    abstract class MonitorAdapter implements PlaybackListener {

        public void onStart() {}

        public void onPrepared() {}

        public void onBufferingStart() {}

        public void onBufferingEnd() {}

        public void onRelease() {}

        public void onPlayFail(int errorCode) {}
    }
}
