/*
 * Gathers the engine's audio-video sync figures for one play into public fields, each with a
 * setter that only stores its value. Counts, positions and frame rates are ints; total duration,
 * decode time and clock difference are longs. Any field never set stays 0.
 */
package com.ss.android.ugc.aweme.video.simplayer.stats;

/**
 * How far a play's audio and video drifted apart, as the engine reports it.
 */
public class OutSyncInfo {
    public int outSyncTotalCount;
    public int minOutSyncBeginPos;
    public int minOutSyncEndPos;
    public int videoOriginFps;
    public int videoRenderFps;
    public int videoTotalDropCount;
    public long outSyncTotalDuration;
    public long maxDecodeTime;
    /**
     * clockDiff is a signed long, so it can hold a difference in either direction.
     */
    public long clockDiff;

    public void setOutSyncTotalCount(int value) { outSyncTotalCount = value; }
    public void setMinOutSyncBeginPos(int value) { minOutSyncBeginPos = value; }
    public void setMinOutSyncEndPos(int value) { minOutSyncEndPos = value; }
    public void setVideoOriginFps(int value) { videoOriginFps = value; }
    public void setVideoRenderFps(int value) { videoRenderFps = value; }
    public void setVideoTotalDropCount(int value) { videoTotalDropCount = value; }
    public void setOutSyncTotalDuration(long value) { outSyncTotalDuration = value; }
    public void setMaxDecodeTime(long value) { maxDecodeTime = value; }
    public void setClockDiff(long value) { clockDiff = value; }
}
