/*
 * Keeps the danmaku timeline in step with video playback by acting as both the danmaku timer and a
 * player listener. Progress updates set a base position and a wall-clock anchor, and
 * getCurrentTime extrapolates from them for up to one second. Seek completions record their target
 * in a short-lived clock, so the next progress updates report that target and not a stale player
 * position. Progress and seek callbacks also ask the provider where cached danmaku end, and start
 * loading when nothing is cached there. Methods that go through PatchProxy skip their own body
 * when the proxy reports the call as supported.
 */
package com.garnomex.commonbiz.video.components.danmaku;

import android.os.SystemClock;

import com.garnomex.commonbiz.danmaku.control.DanmakuControl;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuTimer;
import com.garnomex.commonbiz.video.components.danmaku.provider.DanmakuProvider;
import com.garnomex.lib.videocore.player.listener.PlaybackListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoRef;

public class DanmakuPlaybackSync extends DanmakuTimer implements PlaybackListener {
    public static ChangeQuickRedirect quickRedirect;
    private DanmakuControl danmakuController;
    private DanmakuProvider danmakuLoader;
    /**
     * Position in ms that getPlaybackPosition extrapolates from; it is set by progress updates,
     * seeks and pauses.
     */
    private long basePosition = 0;
    /**
     * elapsedRealtime of the last progress update; 0 means there is no anchor, so the position
     * stays frozen at basePosition.
     */
    private long startRealtime;
    /**
     * Duration from the last progress update, reused by onReplay as the bound for loading.
     */
    private long durationMs;
    /**
     * Playback position at which onProgressUpdate next checks the cache; 0 means it checks on
     * every update past two seconds.
     */
    private int pendingSeekMs = 0;
    private boolean playing = true;
    /**
     * True while buffering; isTimeValid reports the opposite.
     */
    private boolean suspended = false;
    private ProgressClock clock = new ProgressClock();

    public void setDanmakuController(DanmakuControl controller) {
        this.danmakuController = controller;
    }

    public void setDanmakuLoader(DanmakuProvider loader) {
        this.danmakuLoader = loader;
    }

    @Override
    public long getCurrentTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21077);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return getPlaybackPosition();
    }

    @Override
    public int getState() {
        // 2 while the playing flag is set, 1 otherwise.
        return playing ? 2 : 1;
    }

    @Override
    public boolean isTimeValid() {
        return !suspended;
    }

    @Override
    public void markTimeValid() {
        suspended = false;
    }

    @Override
    public void onReplay() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21076).isSupported) {
            return;
        }
        // Replay is handled as a seek to 0 with the last known duration, so the controller jumps
        // to 0 and loading starts there if nothing is cached.
        playing = true;
        suspended = false;
        startRealtime = 0;
        onSeekComplete(0, (int) durationMs);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21079).isSupported) {
            return;
        }
        playing = false;
        // The extrapolated position is frozen into basePosition and the anchor cleared only when
        // the controller reports it is not prepared, which stops getCurrentTime from advancing;
        // otherwise only the playing flag changes.
        if (danmakuController != null && !danmakuController.isPrepared()) {
            basePosition = getPlaybackPosition();
            startRealtime = 0;
            danmakuController.hide();
        }
    }

    @Override
    public void onPlay() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21080).isSupported) {
            return;
        }
        playing = true;
        suspended = false;
        if (danmakuController != null) {
            danmakuController.resume();
        }
    }

    @Override
    public void onSeekStart(long position) {
        suspended = false;
    }

    @Override
    public void onStop() {
        playing = false;
        // Clearing the anchor and the pending point makes the next progress update start fresh.
        startRealtime = 0;
        pendingSeekMs = 0;
    }

    @Override
    public void onBufferingStart() {
        playing = false;
        // This marks time as invalid and drops the pending point, so the first progress update
        // after buffering queries the cache again.
        suspended = true;
        pendingSeekMs = 0;
    }

    @Override
    public void onBufferingEnd() {
        suspended = false;
    }

    @Override
    public void onRenderStart() {
        suspended = false;
    }

    @Override
    public boolean onFetchedVideoInfo(VideoRef videoRef) {
        return false;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onDataSourceChanged(DataSource dataSource, long startTime) {
        // Dropping the anchor keeps the old source's timing from being extrapolated.
        startRealtime = 0;
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onEnterFullScreen() {
    }

    @Override
    public void onExitFullScreen() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResolutionChanged(Resolution currentResolution, boolean isFullScreen) {
    }

    @Override
    public void onLoadStateChanged(int state) {
    }

    @Override
    public void onSeekComplete(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, quickRedirect, false, 21082).isSupported) {
            return;
        }
        // width is used as the seek target in ms and height as the duration bound; recording the
        // target lets progress updates within 500 ms report it.
        clock.record(width);
        // Clearing the pending point makes the next progress update check the cache at the new
        // position.
        pendingSeekMs = 0;
        if (danmakuController == null) return;

        if (danmakuLoader != null) {
            controlSeekTo(width, height);
        }
    }

    /**
     * Moves the controller and basePosition to the seek target, then loads only when the provider
     * reports no cached end there. Example: with a duration of 120000, a seek to 119500 falls in
     * the last second, so nothing is loaded.
     */
    private void controlSeekTo(int seekMs, int durationMs) {
        danmakuController.seekTo(basePosition = seekMs);
        int cacheEnd = danmakuLoader.queryCacheEnd(seekMs);
        if (cacheEnd <= 0) {
            // nothing cached here: load unless the seek landed in the last second
            if (seekMs < durationMs - 1000) {
                danmakuLoader.loadDanmakus(seekMs, null);
            }
        }
    }

    @Override
    public void onBufferingUpdate(int height) {
    }

    @Override
    public void onProgressUpdate(long position, long duration) {
        if (PatchProxy.proxy(new Object[]{new Long(position), new Long(duration)}, this, quickRedirect, false, 21081).isSupported) {
            return;
        }
        // A seek recorded in the last 500 ms overrides the reported position: after a seek to
        // 60000, an update 200 ms later that reports 58000 gives basePosition 60200.
        long p = clock.getPosition();
        basePosition = p > 0 ? p : position;
        startRealtime = SystemClock.elapsedRealtime();
        durationMs = duration;
        // No cache checks happen in the first two seconds of playback.
        if (position < 2000) return;
        // wait until playback reaches the point where cached danmaku run out
        if (pendingSeekMs > 0 && position < pendingSeekMs) return;
        pendingSeekMs = 0;
        int ms = (int) position;

        DanmakuProvider provider = danmakuLoader;
        if (provider != null) {
            // With no cache end, loading starts at the current position. Otherwise the next check
            // waits until 5 s before the cache end: a cache end of 90000 sets pendingSeekMs to
            // 85000. An end below 5000 gives 0, so the next update checks again.
            int c = provider.queryCacheEnd(ms);
            if (c <= 0) {
                provider.loadDanmakus(ms, null);
            } else {
                pendingSeekMs = Math.max(c - 5000, 0);
            }
        }
    }

    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
        startRealtime = 0;
        pendingSeekMs = 0;
    }

    public long getPlaybackPosition() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21078);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        long base = this.basePosition;
        // Extrapolation is capped. A base of 30000 with 400 ms since the last update gives 30400,
        // but at 1000 ms or more it falls back to 30000 until the next update moves the base.
        long elapsed = startRealtime > 0 ? SystemClock.elapsedRealtime() - startRealtime : 0;
        return elapsed < 1000 ? base + elapsed : base;
    }

    /**
     * Remembers the last seek target so progress updates shortly after a seek report it.
     */
    private static final class ProgressClock {
        public static ChangeQuickRedirect quickRedirect;
        private static final long TIMEOUT_MS = 500;
        private long recordedPosition;
        private long recordedAt;

        void record(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 21074).isSupported) {
                return;
            }
            this.recordedPosition = position;
            this.recordedAt = SystemClock.elapsedRealtime();
        }

        /**
         * Returns -1 if nothing was recorded or the record is older than 500 ms, otherwise the
         * recorded target plus the time since. Example: a record of 60000 read 200 ms later gives
         * 60200, and read 600 ms later gives -1.
         */
        long getPosition() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21075);
            if (proxy.isSupported) {
                return ((Long) proxy.result).longValue();
            }
            long now = SystemClock.elapsedRealtime();
            boolean expired = recordedAt <= 0 || now - recordedAt > TIMEOUT_MS;
            return expired ? -1 : recordedPosition + (now - recordedAt);
        }
    }
}
