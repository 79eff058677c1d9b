/*
 * Wraps another OnUIPlayListener: each callback is passed on to the wrapped listener, and several
 * of them also send reporting events through PlayerReportHelper. A report is sent only when the
 * config provider's sim-report switch is on and either that event's own flag or the event's
 * SDK-tracking flag is set. If no wrapped listener is set, every callback does nothing, including
 * reporting. onPreparePlay stores a value per play key that onRenderFirstFrame later reads back,
 * and setPlayKey arms a stop report that is sent at most once for the matching key.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import android.text.TextUtils;
import android.util.Log;

import com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.video.config.ReportDataProvider;
import com.ss.android.ugc.aweme.video.config.VideoCacheConfig;
import com.ss.android.ugc.playerkit.model.MediaError;
import com.ss.android.ugc.playerkit.model.PlayerEvent;
import com.ss.android.ugc.playerkit.model.PlayerFirstFrameEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportingPlayListener implements OnUIPlayListener {
    /**
     * Debug log tag used to mark each report just before it is sent.
     */
    private static final String TAG = "reporterwrapper";
    /**
     * Set only by setPlayKey; only a stop event whose key equals this one can be reported.
     */
    private String playKey;
    /**
     * May be null, in which case isSimReportEnabled is false and getReportParams returns null.
     */
    private ReportConfigProvider configProvider;
    /**
     * Handed to every PlayerReportHelper call; only onPreparePlay checks it for null first.
     */
    private SimPlayerApi.InfoProvider player;
    // keeps the values of the 10 most recently prepared play keys
    private LinkedHashMap<String, Long> startTimes = new LinkedHashMap<String, Long>() {
        // Called after each put; returning true once the size exceeds 10 drops the entry inserted
        // earliest. For example, putting an 11th distinct key gives size 11, so the oldest key is
        // removed. Putting a key that is already present does not move it in this insertion order.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 10;
        }
    };

    /**
     * Passed as the same map reference to every report call; stays null until setExtras is called.
     */
    private HashMap<String, Object> extras;

    public ReportingPlayListener(SimPlayerApi.InfoProvider player, ReportConfigProvider configProvider) {
        this.player = player;
        this.configProvider = configProvider;
    }

    /**
     * Target of all forwarding; while it is null every callback in this class is a no-op.
     */
    private OnUIPlayListener wrappedListener;

    @Override
    public com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener getWrapperedListener() {
        return wrappedListener;
    }

    public void setWrapperedListener(com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener wrapperedListener) {
        this.wrappedListener = wrapperedListener;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * Gate for all reporting: true only when the provider and its ReportDataProvider are both
     * non-null and that provider allows sim reports.
     */
    private boolean isSimReportEnabled() {
        return configProvider != null && configProvider.getReportDataProvider() != null && configProvider.getReportDataProvider().canUseSimReport();
    }

    /**
     * Never returns null, so flag checks can be chained on the result. In the callbacks shown, it
     * is called only after isSimReportEnabled returned true, which already needs a non-null
     * provider.
     */
    private ReportDataProvider getReportConfig() {
        if (configProvider != null && configProvider.getReportDataProvider() != null) {
            return configProvider.getReportDataProvider();
        }
        return new ReportDataProvider() {
            @Override
            public boolean canUseSimReport() {
                return false;
            }
        };
    }

    /**
     * Returns null when there is no config provider, and the report helpers then receive null
     * params.
     */
    private VideoCacheConfig getReportParams() {
        if (configProvider != null) {
            return configProvider.getVideoCacheConfig();
        }

        return null;
    }

    @Override
    public void onRenderReady(PlayerEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onRenderReady(event);
        }
    }

    @Override
    public void onPlayFailed(final MediaError e) {
        if (wrappedListener != null) {
            wrappedListener.onPlayFailed(e);
        }
    }

    @Override
    public void onPlayFailed(String playKey, MediaError e, PlayerEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onPlayFailed(playKey, e, event);
            wrappedListener.onPlayFailed(playKey, e);

            if (isSimReportEnabled() && (getReportConfig().canReportPlayFailed() || toBoolean(event.isPlayerSdkEventTrackingEnabled()))) {
                Log.d(TAG, "reportVideoPlayFailEvent");
                PlayerReportHelper.reportPlayError(getReportConfig(), getReportParams(), player, e, playKey, extras);
            }
        }
    }

    @Override
    public void onPreparePlay(String s) {
        if (wrappedListener != null) {
            wrappedListener.onPreparePlay(s);
        }
    }

    @Override
    public void onPreparePlay(String playKey, PlayerEvent event) {
        if (wrappedListener != null) {
            if (isSimReportEnabled()) {
                int startTime = -1;
                if (player != null) {
                    // The stored value is whatever getVideoSize returns for the current video,
                    // widened to long. onRenderFirstFrame reads it back by the same key.
                    startTime = PlayerReportHelper.getVideoSize(player.getCurrentVideo(), getReportParams());
                    startTimes.put(playKey, (long) startTime);
                }
                // The value is recorded whenever sim reporting is on, even if this event's report
                // flag is off, so a later first-frame report can still find it.
                if (getReportConfig().canReportPreparePlay() || toBoolean(event.isPlayerSdkEventTrackingEnabled())) {
                    Log.d(TAG, "reportVideoRequestEvent");
                    PlayerReportHelper.reportPlayStart(getReportConfig(), getReportParams(), player, playKey, startTime, extras);
                }
            }
            wrappedListener.onPreparePlay(playKey, event);
        }
    }

    @Override
    public void onResumePlay(String playKey, PlayerEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onResumePlay(playKey, event);
            wrappedListener.onResumePlay(playKey);

            if (isSimReportEnabled() && (getReportConfig().canReportOnResume() || toBoolean(event.isPlayerSdkEventTrackingEnabled()))) {
                Log.d(TAG, "reportVideoOnResume");
                PlayerReportHelper.reportVideoInfoReset(playKey);
            }
        }
    }

    @Override
    public void onPausePlay(String playKey, PlayerEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onPausePlay(playKey, event);
            wrappedListener.onPausePlay(playKey);

            if (isSimReportEnabled()) {
                if (getReportConfig().canReportPlayPause() || toBoolean(event.isPlayerSdkEventTrackingEnabled())) {
                    Log.d(TAG, "reportVideoPause");
                    PlayerReportHelper.reportPlayFinish(playKey);
                }

                if (getReportConfig().canReportPlayTime() || toBoolean(event.isPlayerSdkEventTrackingEnabled())) {
                    Log.d(TAG, "reportVideoPlayTime");
                    PlayerReportHelper.reportPlayExit(getReportConfig(), getReportParams(), player, playKey, extras);
                }
            }
        }
    }

    @Override
    public void onPlayCompletedFirstTime(String playKey, PlayerEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onPlayCompletedFirstTime(playKey, event);
            wrappedListener.onPlayCompletedFirstTime(playKey);

            if (isSimReportEnabled() && (getReportConfig().canReportFirstFinish(playKey) || toBoolean(event.isPlayerSdkEventTrackingEnabled()))) {
                Log.d(TAG, "reportVideoFirstFinish");
                PlayerReportHelper.reportPlayPrepare(getReportConfig(), getReportParams(), player, playKey, extras);
            }
        }

    }

    @Override
    public void onPlayCompleted(String playKey) {
        if (wrappedListener != null) {
            wrappedListener.onPlayCompleted(playKey);
        }
    }

    @Override
    public void onPlayCompleted(String playKey, int isAutoPlay) {
        if (wrappedListener != null) {
            wrappedListener.onPlayCompleted(playKey, isAutoPlay);
        }

    }

    @Override
    public void onBuffering(boolean isStart) {
        if (wrappedListener != null) {
            wrappedListener.onBuffering(isStart);
        }

    }

    @Override
    public void onBuffering(String playKey, boolean isStart, PlayerEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onBuffering(playKey, isStart, event);
            wrappedListener.onBuffering(playKey, isStart);

            if (isSimReportEnabled() && (getReportConfig().canReportVideoBuffering() || toBoolean(event.isPlayerSdkEventTrackingEnabled()))) {
                Log.d(TAG, "reportVideoNetBufferingEvent");
                PlayerReportHelper.reportPlayProgress(getReportConfig(), getReportParams(), player, playKey, isStart, true, extras);
            }
        }

    }

    @Override
    public void onPlayProgressChange(float i) {
        if (wrappedListener != null) {
            wrappedListener.onPlayProgressChange(i);
        }

    }

    @Override
    public void onPlayProgressChange(String playKey, long playedDuration, long videoDuration) {
        if (wrappedListener != null) {
            wrappedListener.onPlayProgressChange(playKey, playedDuration, videoDuration);
        }

    }

    @Override
    public void onRenderFirstFrameFromResume(String playKey) {
        if (wrappedListener != null) {
            wrappedListener.onRenderFirstFrameFromResume(playKey);
        }

    }

    @Override
    public void onRenderFirstFrame(PlayerFirstFrameEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onRenderFirstFrame(event);
        }
    }

    @Override
    public void onRenderFirstFrame(String playKey, PlayerFirstFrameEvent event) {
        if (wrappedListener != null) {
            if (isSimReportEnabled() && (getReportConfig().canReportRenderFirstFrame() || toBoolean(event.isPlayerSdkEventTrackingEnabled()))) {
                Log.d(TAG, "reportVideoFirstFrameEvent");
                long time = startTimes.get(playKey) == null ? -1L : startTimes.get(playKey);
                PlayerReportHelper.reportFirstFrame(getReportConfig(), getReportParams(), player, (int) time, event, extras);
            }
            wrappedListener.onRenderFirstFrame(playKey, event);
        }
    }

    @Override
    public void onRetryOnError(final MediaError e) {
        if (wrappedListener != null) {
            wrappedListener.onRetryOnError(e);
        }
    }

    @Override
    public void onRetryOnError(String playKey, MediaError e) {
        if (wrappedListener != null) {
            wrappedListener.onRetryOnError(playKey, e);
        }
    }

    @Override
    public void onDecoderBuffering(final boolean isStart) {
        if (wrappedListener != null) {
            wrappedListener.onDecoderBuffering(isStart);
        }
    }

    @Override
    public void onDecoderBuffering(String playKey, boolean isStart, PlayerEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onDecoderBuffering(playKey, isStart, event);
            wrappedListener.onDecoderBuffering(playKey, isStart);

            if (isSimReportEnabled() && (getReportConfig().canReportVideoBuffering() || toBoolean(event.isPlayerSdkEventTrackingEnabled()))) {
                Log.d(TAG, "reportVideoDecodeBufferingEvent");
                PlayerReportHelper.reportPlayProgress(getReportConfig(), getReportParams(), player, playKey, isStart, false, extras);
            }
        }
    }

    @Override
    public void onCompleteLoaded(String playKey, boolean b) {
        if (wrappedListener != null) {
            wrappedListener.onCompleteLoaded(playKey, b);
        }
    }

    @Override
    public void onVideoSizeChanged(String playKey, int width, int height) {
        if (wrappedListener != null) {
            wrappedListener.onVideoSizeChanged(playKey, width, height);
        }
    }

    @Override
    public void onBufferedTimeMs(String playKey, long bufferedTimeMs) {
        if (wrappedListener != null) {
            wrappedListener.onBufferedTimeMs(playKey, bufferedTimeMs);
        }
    }

    @Override
    public void onBufferedPercent(String playKey, long bufferedTimeMs, int percent) {
        if (wrappedListener != null) {
            wrappedListener.onBufferedPercent(playKey, bufferedTimeMs, percent);
        }
    }

    @Override
    public void onVideoBitrateChanged(String playKey, IResolution iResolution, int bitrate) {
        if (wrappedListener != null) {
            wrappedListener.onVideoBitrateChanged(playKey, iResolution, bitrate);
        }
    }

    @Override
    public void onPlayPrepare(String playKey) {
        if (wrappedListener != null) {
            wrappedListener.onPlayPrepare(playKey);
        }
    }

    @Override
    public void onPlaying(String playKey, PlayerEvent event) {
        if (wrappedListener != null) {
            wrappedListener.onPlaying(playKey, event);
            wrappedListener.onPlaying(playKey);

            if (isSimReportEnabled() && (getReportConfig().canReportPlaying() || toBoolean(event.isPlayerSdkEventTrackingEnabled()))) {
                Log.d(TAG, "reportVideoPlaying");
                PlayerReportHelper.reportPlayRelease(playKey);
            }
        }
    }

    @Override
    public void onPlayPause(String playKey) {
        if (wrappedListener != null) {
            wrappedListener.onPlayPause(playKey);
        }
    }

    @Override
    public void onPlayStop(final String playKey) {
        if (wrappedListener != null) {
            wrappedListener.onPlayStop(playKey);
        }
    }

    /**
     * Cleared by setPlayKey and set after the first stop for the matching key, which limits stop
     * reports to one per key.
     */
    private boolean stopReported;

    @Override
    public void onPlayStop(String playKey, JSONObject logInfo, PlayerEvent event) {
        if (wrappedListener != null) {
            if (isSimReportEnabled()) {
                // the stop event is reported once per play key set via setPlayKey
                if (TextUtils.equals(playKey, this.playKey) && !stopReported) {
                    if (getReportConfig().canReportPlayStop() || toBoolean(event.isPlayerSdkEventTrackingEnabled())) {
                        Log.d(TAG, "reportVideoStopEvent");
                        PlayerReportHelper.reportBitrateInfo(getReportConfig(), getReportParams(), player, logInfo, playKey, extras);
                    }
                    stopReported = true;
                }
            }
            wrappedListener.onPlayStop(playKey, logInfo, event);
            wrappedListener.onPlayStop(playKey, logInfo);
        }
    }

    @Override
    public void onPlayStop(String playKey, boolean isInterruptStop) {
        if (wrappedListener != null) {
            wrappedListener.onPlayStop(playKey, isInterruptStop);
        }
    }

    @Override
    public void onSeekStart(String playKey, int playedDuration, float progress) {
        if (wrappedListener != null) {
            wrappedListener.onSeekStart(playKey, playedDuration, progress);
        }
    }

    @Override
    public void onSeekEnd(String playKey, boolean isStart) {
        if (wrappedListener != null) {
            wrappedListener.onSeekEnd(playKey, isStart);
        }
    }

    @Override
    public void onPlayRelease(String playKey) {
        if (wrappedListener != null) {
            wrappedListener.onPlayRelease(playKey);
        }
    }

    @Override
    public void onPlayerInternalEvent(String playKey, int type, JSONObject data) {
        if (wrappedListener != null) {
            wrappedListener.onPlayerInternalEvent(playKey, type, data);
        }
    }

    /**
     * Call this before playback of a new key: it re-arms the once-only stop report for that key.
     */
    public void setPlayKey(String playKey) {
        this.stopReported = false;
        this.playKey = playKey;
    }

    /**
     * Identity function that returns its argument unchanged.
     */
    private boolean toBoolean(boolean enabled) {
        return enabled;
    }
}
