/*
 * Interface for a super-resolution strategy in which every method has a default body, so an
 * implementation overrides only the calls it needs. The void methods do nothing by default, and
 * both int queries, canUseSuperResolution and calculateCanUseSuperResolution, return 1 unless
 * overridden. The TYPE_PRE_SR constants are the int result codes an implementation can hand back.
 */
package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate;

import java.util.List;

public interface ISuperResolutionStrategy {
    // 超分判定结果类型
    int TYPE_PRE_SR_1 = 1;
    int TYPE_PRE_SR_2 = 2;
    int TYPE_PRE_SR_4 = 4;
    int TYPE_PRE_SR_5 = 5;
    int TYPE_PRE_SR_6 = 6;
    int TYPE_PRE_SR_7 = 7;
    int TYPE_PRE_SR_8 = 8;
    int TYPE_PRE_SR_9 = 9;
    int TYPE_PRE_SR_10 = 10;
    int TYPE_PRE_SR_11 = 11;
    int TYPE_PRE_SR_12 = 12;
    int TYPE_PRE_SR_13 = 13;
    int TYPE_PRE_SR_14 = 14;
    int TYPE_PRE_SR_15 = 15;
    int TYPE_PRE_SR_16 = 16;
    int TYPE_PRE_SR_17 = 17;
    int TYPE_PRE_SR_18 = 18;
    int TYPE_PRE_SR_19 = 19;
    /**
     * The codes run 1, 2, then 4 through 19, then 100; neither 0 nor 3 is defined here.
     */
    int TYPE_PRE_SR_100 = 100;

    default void updateCurrentBatteryPct() {
    }

    default int canUseSuperResolution() {
        return 1;
    }

    default void releaseTextureRender() {
    }

    /**
     * 计算超分是否可用
     */
    default int calculateCanUseSuperResolution(String videoId, boolean isNetReady, long videoDuration, int usageTime, String bitrate, float playSpeed) {
        return 1;
    }

    default void checkCanUseLowerBitrateSR(String videoId, boolean isNetReady, long videoDuration, float playSpeed, List<SimBitRate> stdBitrate) {
    }

    /**
     * Same shape as checkCanUseLowerBitrateSR, but it takes the native StreamInfo list instead of
     * SimBitRate entries; both default to doing nothing.
     */
    default void checkCanUseLowerBitrateSRForNativeSelect(String videoId, boolean isNetReady, long videoDuration, float playSpeed, List<VideoModel2.StreamInfo> stdBitrate) {
    }

    default void collectPlayTime(String videoId, boolean isNetReady, long videoDuration, int usageTime) {
    }

    default void minusOncountByCloseSr() {
    }
}
