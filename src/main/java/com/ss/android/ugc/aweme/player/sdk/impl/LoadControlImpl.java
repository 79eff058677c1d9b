/*
 * Answers the player's LoadControl callbacks: whether playback may start or resume for a given
 * buffered duration, and which track, codec-stack and filter-stack values to use, all set
 * beforehand through the setters. shouldStartPlayback picks one of two strategies. A
 * buffered-duration strategy holds a stall until a watermark that grows with the stall count. A
 * network-speed strategy compares how fast the buffer fills against a threshold. It falls back to
 * the duration strategy for low progress, long videos or high bitrates. Stall counts, buffering
 * flags, the watermark and speed samples persist across calls until resetState or a successful
 * speed check clears them.
 */
package com.ss.android.ugc.aweme.player.sdk.impl;

import android.os.SystemClock;
import android.util.Log;

import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;
import com.ss.android.ugc.playerkit.model.LoadControlConfig;
import com.ss.ttm.player.LoadControl;

public class LoadControlImpl extends LoadControl {

    private static final String TAG = "LoadControlImpl";

    //策略参数
    private int mInteractionBlockDurationPreloaded = 200;
    /**
     * Buffered-ms thresholds for starting when not rebuffering; the preloaded value above is used
     * only after markPreloaded.
     */
    private int mInteractionBlockDurationNonPreloaded = 1000;
    /**
     * The net-stall watermark starts at mNetBlockDurationInitial, grows with mNetBlockCount scaled
     * by mNetBlockIncFactor, and is capped at this maximum.
     */
    private int mNetBlockDurationMax = 5000;
    private float mNetBlockIncFactor = 9f;
    private int mNetBlockDurationInitial = 200;

    private static final int NO_VALUE = -1;
    /**
     * Watermark for the current stall, computed once when a stall begins; NO_VALUE means the next
     * rebuffering call recomputes it.
     */
    private long mWaterMark = NO_VALUE;
    /**
     * MODE_NONE selects linear watermark growth, MODE_ENABLED selects power growth.
     */
    private int mWaterMarkExp = MODE_NONE;

    //业务处理流程开关
    private static final int MODE_NONE = 0;

    //Flag
    private int mNetBlockCount;
    private boolean mPreloaded;
    /**
     * These flags record whether a stall is in progress, so the stall count and the start/end logs
     * change only on transitions, not on every call.
     */
    private boolean mNetBuffering;
    private boolean mInteractionBuffering;
    private int mTrackSelectValue;
    private boolean mTrackSelectEnabled;
    private static final int MODE_ENABLED = 1;
    /**
     * Returned as-is by the codec and filter stack callbacks; MODE_NONE (0) is returned for
     * unmatched inputs.
     */
    private int mCodecStackOne = MODE_NONE;
    private int mCodecStackTwo = MODE_NONE;
    private int mFilterStackTwo = MODE_NONE;

    /**
     * Speed samples for the network strategy, in buffered ms gained per elapsed ms; -1 marks a
     * sample not yet recorded.
     */
    private double mAverageBufferSpeed = -1;
    private long mFirstBufferedMs = -1;
    private long mFirstBufferTime = -1;
    private double mLatestBufferSpeed = -1;
    private long mLastBufferedMs = -1;
    private long mLastBufferTime = -1;

    // 卡顿控制参数
    private int mPlayProgress;
    /**
     * Compared as raw ints against the config thresholds in checkNetSpeedCondition; the caller's
     * latest values are read on each call.
     */
    private int mVideoDuration;
    private int mVideoBitrate;
    private LoadControlConfig mLoadConfig;

    public LoadControlImpl() {
        // The config is read once here; if it is null or not enabled, only the buffered-duration
        // strategy is ever used.
        mLoadConfig = PlayerExperiments.getLoadControlConfig();
    }


    public void setWaterMarkExp(int mode) {
        // Any mode other than MODE_ENABLED collapses to MODE_NONE, so the watermark uses either
        // linear or power growth and nothing else.
        if (mode == MODE_ENABLED) {
            mWaterMarkExp = MODE_ENABLED;
        } else {
            mWaterMarkExp = MODE_NONE;
        }
    }

    public void setInteractionBlockDurationPreloaded(int duration) {
        mInteractionBlockDurationPreloaded = duration;
    }

    public void setInteractionBlockDurationNonPreloaded(int duration) {
        mInteractionBlockDurationNonPreloaded = duration;
    }

    public void setNetBlockDurationMax(int duration) {
        mNetBlockDurationMax = duration;
    }

    public void setNetBlockIncFactor(float netBlockIncFactor) {
        mNetBlockIncFactor = netBlockIncFactor;
    }

    public void setNetBlockDurationInitial(int duration) {
        mNetBlockDurationInitial = duration;
    }

    public void setTrackSelectEnabled(boolean trackSelectEnabled) {
        mTrackSelectEnabled = trackSelectEnabled;
    }

    public void setTrackSelectValue(int value) {
        mTrackSelectValue = value;
    }

    @Override
    protected int onTrackSelected(int edefinition) {
        // The requested definition is ignored; the preset value is returned only while selection
        // is enabled, otherwise 0.
        return mTrackSelectEnabled ? mTrackSelectValue : MODE_NONE;
    }

    public void setCodecStackOne(int stackOne) {
        mCodecStackOne = stackOne;
    }

    public void setCodecStackTwo(int stackTwo) {
        mCodecStackTwo = stackTwo;
    }

    public void setFilterStackTwo(int stackTwo) {
        mFilterStackTwo = stackTwo;
    }

    @Override
    protected int onCodecStackSelected(int ecodecsolution) {
        // Input 1 maps to the first stack, input 2 to the second, and anything else to 0.
        switch (ecodecsolution) {
            case 1:
                return mCodecStackOne;
            case 2:
                return mCodecStackTwo;
            default:
                return MODE_NONE;
        }
    }

    @Override
    protected int onFilterStackSelected(int esimplestolution) {
        // Only input 2 has a configured value; every other input yields 0.
        switch (esimplestolution) {
            case 2:
                return mFilterStackTwo;
            default:
                return MODE_NONE;
        }
    }

    @Override
    protected boolean shouldStartPlayback(long bufferedDurationMs, float bufferedDurationRatio, boolean rebuffering) {
        // The null and enable check is made here, so checkNetSpeedCondition can read mLoadConfig
        // fields without checking them again.
        if (mLoadConfig != null && mLoadConfig.enable) {
            return checkNetSpeedCondition(bufferedDurationMs, bufferedDurationRatio, rebuffering);
        }
        return checkBufferingCondition(bufferedDurationMs, bufferedDurationRatio, rebuffering);
    }

    /**
     * 基于缓冲时长的控制策略
     * @param bufferedDurationMs 已缓冲的时长（毫秒）
     * @param bufferedDurationRatio 播放器运行速度
     * @param rebuffering 播放器Buffer状态
     * @return 是否可以播放
     */
    private boolean checkBufferingCondition(long bufferedDurationMs, float bufferedDurationRatio, boolean rebuffering) {
        boolean start = true;
        if (rebuffering) {
            // The watermark is fixed for the whole stall and recomputed only after it has been
            // cleared.
            if (mWaterMark == NO_VALUE) {
                if (mWaterMarkExp == MODE_NONE) {
                    // Linear growth: with initial 200, factor 9 and max 5000, counts 0, 1, 2 and 3
                    // give 200, 2000, 3800, and 5600 capped to 5000.
                    float temp = mNetBlockDurationInitial + mNetBlockCount * mNetBlockIncFactor * mNetBlockDurationInitial;
                    mWaterMark = (long) Math.min(temp, mNetBlockDurationMax);
                } else {
                    // Power growth: with initial 200 and factor 9, count 0 gives 200·1^9 = 200,
                    // and count 1 gives 200·2^9 = 102400, which is capped to 5000.
                    double temp = mNetBlockDurationInitial * Math.pow(mNetBlockCount + 1, mNetBlockIncFactor);
                    mWaterMark = (long) Math.min(temp, mNetBlockDurationMax);
                }
            }
            // The comparison is inclusive, so a buffer exactly at the watermark still holds
            // playback.
            if (bufferedDurationMs <= mWaterMark) {
                if (!mNetBuffering) {
                    // Counted only on entry into a stall. Because the watermark was computed
                    // before this increment, the new count first affects the next stall.
                    mNetBlockCount++;
                    Log.d(TAG, "start net buffering waterMark: " + mWaterMark + ", mNetBlockDurationInitial:"
                            + mNetBlockDurationInitial + ", mNetBlockCount:" + mNetBlockCount + ", mNetBlockIncFactor："
                            + mNetBlockIncFactor + ", mNetBlockDurationInitial:" + mNetBlockDurationInitial
                            + ", mNetBlockDurationMax:" + mNetBlockDurationMax + ", mWaterMarkExp:"
                            + mWaterMarkExp + ", playbackSpeed:" + bufferedDurationRatio);
                }
                start = false;
                mNetBuffering = true;
            } else {
                if (mNetBuffering) {
                    Log.d(TAG, "end net buffering waterMark:" + mWaterMark + ", mNetBlockDurationInitial:"
                            + mNetBlockDurationInitial + ", mNetBlockCount:" + mNetBlockCount + ", mNetBlockIncFactor："
                            + mNetBlockIncFactor + ", mNetBlockDurationInitial:" + mNetBlockDurationInitial
                            + ", mNetBlockDurationMax:" + mNetBlockDurationMax + ", mWaterMarkExp:"
                            + mWaterMarkExp + ", playbackSpeed:" + bufferedDurationRatio);
                }
                mNetBuffering = false;
                // Clearing the watermark makes the next stall recompute it with the updated count.
                mWaterMark = NO_VALUE;
            }
        } else {
            // Not rebuffering: start is held while the buffer is at or below the interaction
            // threshold for the current preload state.
            if (bufferedDurationMs <= (mPreloaded ? mInteractionBlockDurationPreloaded : mInteractionBlockDurationNonPreloaded)) {
                if (!mInteractionBuffering) {
                    mInteractionBuffering = true;
                    Log.d(TAG, "start interaction buffering mPreloaded:" + mPreloaded
                            + ", mInteractionBlockDurationPreloaded:" + mInteractionBlockDurationPreloaded
                            + ", mInteractionBlockDurationNonPreloaded：" + mInteractionBlockDurationNonPreloaded
                            + ", bufferedDurationMs:" + bufferedDurationMs + ", playbackSpeed:" + bufferedDurationRatio);
                }
                start = false;
            } else {
                if (mInteractionBuffering) {
                    Log.d(TAG, "end interaction buffering mPreloaded:" + mPreloaded
                            + ", mInteractionBlockDurationPreloaded:" + mInteractionBlockDurationPreloaded
                            + ", mInteractionBlockDurationNonPreloaded：" + mInteractionBlockDurationNonPreloaded
                            + ", bufferedDurationMs:" + bufferedDurationMs + ", playbackSpeed:" + bufferedDurationRatio);
                }
                mInteractionBuffering = false;
            }
        }

        return start;
    }

    /**
     * 基于网速的控制策略
     * @param bufferedDurationMs 已缓冲的时长（毫秒）
     * @param playbackSpeed 播放器运行速度
     * @param rebuffering 播放器Buffer状态
     * @return 是否可以播放
     */
    private boolean checkNetSpeedCondition(long bufferedDurationMs, float playbackSpeed, boolean rebuffering) {
        boolean start = true;
        Log.d(TAG, "shouldStartPlaybackNetSpeed rebuffering " + rebuffering
                + " bufferedDurationMs " + bufferedDurationMs + " playbackSpeed " + playbackSpeed);
        // Each fallback calls the duration strategy, which also updates the stall count, flags and
        // watermark.
        if (mPlayProgress < mLoadConfig.progressThreshold) {
            Log.d(TAG, "mPlayProgress " + mPlayProgress + " progressThreshold " + mLoadConfig.progressThreshold);
            // 播放进度未达阈值时使用之前的策略
            return checkBufferingCondition(bufferedDurationMs, playbackSpeed, rebuffering);
        } else if (mVideoDuration > 0 && mLoadConfig.videoDurationThreshold > 0
                && mVideoDuration > mLoadConfig.videoDurationThreshold) {
            Log.d(TAG, "mVideoDuration " + mVideoDuration + " videoDurationThreshold " + mLoadConfig.videoDurationThreshold);
            // 视频时长过长使用之前的策略
            return checkBufferingCondition(bufferedDurationMs, playbackSpeed, rebuffering);
        } else if (mLoadConfig.videoBitrateThreshold > 0
                && mVideoBitrate > mLoadConfig.videoBitrateThreshold) {
            Log.d(TAG, "mVideoBitrate " + mVideoBitrate + " videoBitrateThreshold " + mLoadConfig.videoBitrateThreshold);
            // 视频码率过高使用之前的策略
            return checkBufferingCondition(bufferedDurationMs, playbackSpeed, rebuffering);
        }

        if (rebuffering) {
            // 已开始记录缓冲后缓冲时长为0，不开始播放
            if (bufferedDurationMs == 0 && mFirstBufferTime != -1) {
                Log.d(TAG, "shouldStartPlaybackNetSpeed bufferedDurationMs = 0 && firstBufferTime != -1");
                return false;
            }
            long bufferTime = SystemClock.elapsedRealtime();
            // The first sample of a stall anchors the average speed until a successful start
            // clears it.
            if (mFirstBufferTime == -1 && mFirstBufferedMs == -1) {
                mFirstBufferTime = bufferTime;
                mFirstBufferedMs = bufferedDurationMs;
            }
            boolean speedCondition = false;
            // Speed needs a previous sample and a buffer that has not shrunk; otherwise no speed
            // is computed and the current call becomes the new sample. Example: previous 1000 ms
            // at time 10000, now 1600 ms at 10400 gives latest 600/400 = 1.5; with first sample
            // 800 ms at 9800, average = 800/600 ≈ 1.33.
            if (mLastBufferedMs != -1 && mLastBufferTime != -1 && bufferedDurationMs >= mLastBufferedMs) {
                mLatestBufferSpeed = 1.0 * (bufferedDurationMs - mLastBufferedMs) / (bufferTime - mLastBufferTime);
                mAverageBufferSpeed = 1.0 * (bufferedDurationMs - mFirstBufferedMs) / (bufferTime - mFirstBufferTime);
                // The threshold scales the caller's second argument: with 1.0 and speedThreshold
                // 1.2 the threshold is 1.2, so the example's latest speed 1.5 passes when that
                // check is enabled.
                double thresholdSpeed = playbackSpeed * mLoadConfig.speedThreshold;
                Log.d(TAG, "shouldStartPlaybackNetSpeed latest bufferSpeed "
                        + mLatestBufferSpeed + "average bufferSpeed " + mAverageBufferSpeed
                        + " threshold " + thresholdSpeed);
                //附加最新一次缓冲速度
                if (mLoadConfig != null && mLoadConfig.enable
                        && mLoadConfig.enableLatestSpeedParam
                        && mLatestBufferSpeed > thresholdSpeed) {
                    speedCondition = true;
                }
                //附加平均缓冲速度
                if (mLoadConfig != null && mLoadConfig.enable
                        && mLoadConfig.enableAverageSpeedParam
                        && mAverageBufferSpeed > thresholdSpeed) {
                    speedCondition = true;
                }
            }
            if (speedCondition) {
                Log.d(TAG, "shouldStartPlaybackNetSpeed start playback speedCondition true");
                // All samples reset, so the next stall measures its speed from scratch.
                mAverageBufferSpeed = -1;
                mFirstBufferedMs = -1;
                mFirstBufferTime = -1;
                mLatestBufferSpeed = -1;
                mLastBufferedMs = -1;
                mLastBufferTime = -1;
                return true;
            } else {
                // Kept as the reference for the next call's latest-speed calculation.
                mLastBufferedMs = bufferedDurationMs;
                mLastBufferTime = bufferTime;
                Log.d(TAG, "shouldStartPlaybackNetSpeed start playback speedCondition false");
                return false;
            }
        } else {
            Log.d(TAG, "shouldStartPlaybackNetSpeed preloaded " + mPreloaded
                    + " InteractionBlockWhenPreloaded " + mInteractionBlockDurationPreloaded
                    + " InteractionBlockWhenNonPreloaded " + mInteractionBlockDurationNonPreloaded);
            // This check is strict, unlike the inclusive one in checkBufferingCondition: a buffer
            // exactly at the threshold starts here but waits there.
            if (bufferedDurationMs < (mPreloaded ? mInteractionBlockDurationPreloaded : mInteractionBlockDurationNonPreloaded)) {
                return false;
            }
        }
        return start;
    }

    public void markPreloaded() {
        mPreloaded = true;
    }

    /**
     * Clears the stall count, flags, watermark, preload mark and track selection. Tuning
     * parameters, stacks, config, progress/duration/bitrate and speed samples keep their values.
     */
    public void resetState() {
        mNetBlockCount = 0;
        mPreloaded = false;
        mNetBuffering = false;
        mInteractionBuffering = false;
        mWaterMark = NO_VALUE;
        mTrackSelectValue = MODE_NONE;
        mTrackSelectEnabled = false;
    }

    /**
     * Read by the fallback checks in checkNetSpeedCondition on each call, so it should be kept
     * current during playback.
     */
    public void setPlayProgress(int playProgress) {
        this.mPlayProgress = playProgress;
    }

    public void setVideoDuration(int videoDuration) {
        this.mVideoDuration = videoDuration;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.mVideoBitrate = videoBitrate;
    }
}
