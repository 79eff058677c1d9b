// Stand-in for the player kit's player-config interface (vendor code no registry serves): what the kit asks the
// host about a player (its engine config, session config, speed, cache, resolution, logs and downloads); the members
// below those have the kit's defaults: no processors or bit-rate hooks of the host's own (the kit's are used), the
// codec and sleep policies off, no thumbnails folder, no address of its own for a video, nothing recorded.
package com.ss.android.ugc.aweme.video.config;

import android.content.Context;

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook;
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.player.sdk.session.PlaySessionConfig;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.ProcessUrlData;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor;
import com.ss.android.ugc.playerkit.surface.urlprocessor.AudioUrlProcessor;
import com.ss.android.ugc.playerkit.surface.urlprocessor.SubUrlProcessor;

import org.json.JSONObject;

public interface ISimPlayerConfig {
    boolean perfEventEnabled();

    int getAverageSpeedInKBps();

    boolean isCache(SimVideoUrlModel urlModel);

    IResolution getProperResolution(String bitrateQualitySdks, ResolutionCatalog catalog);

    PlayerConfig getPlayerConfig(PlayerConfig.Type type, boolean enableDecoder, boolean splice);

    PlaySessionConfig getISimPlayerPlaySessionConfig(boolean forTextureView);

    void recordMiscLog(Context context, String key, JSONObject log);

    boolean isHttpsVideoUrlModel(SimVideoUrlModel urlModel);

    void downloadFile(String url, String fileName, String saveDir, String tag);

    default VideoUrlProcessor createVideoUrlProcessor() {
        return null;
    }

    default AudioUrlProcessor createAudioUrlProcessor() {
        return null;
    }

    default SubUrlProcessor createSubUrlProcessor() {
        return null;
    }

    default BitrateSelectHook getBitrateSelectListener() {
        return null;
    }

    default BitrateSelector2 getBitrateSelector() {
        return null;
    }

    default PreRenderConfig getPreRenderConfig() {
        return null;
    }

    default int getPlayerType() {
        return 1;
    }

    default boolean enableForceUseH264CheckPolicy() {
        return false;
    }

    default boolean enableByteVc1FailCheckCountPolicy() {
        return false;
    }

    default boolean enableForceUseH264Global() {
        return false;
    }

    default boolean ignoreExoReleaseState() {
        return false;
    }

    default boolean disableSleepResume(String sourceId) {
        return false;
    }

    default boolean enableFileIoOpt(String sourceId) {
        return false;
    }

    default int getBitrateQuality() {
        return 0;
    }

    default ProcessUrlData getDashProcessUrlData(String sourceId, boolean useDashUrl, long userId) {
        return new ProcessUrlData();
    }

    default String getThumbCacheDir(Context context) {
        return null;
    }

    default boolean isPlayerPreferchCaption() {
        return false;
    }

    default boolean isPlayerPreferchTtsAudio() {
        return false;
    }

    default SimVideoUrlModel getVideoPlayAddr(SimVideo video, PlayerConfig.Type type) {
        return null;
    }

    default boolean isCookieSharedUrl(Context context, String url) {
        return false;
    }

    default boolean isPluginApplied() {
        return false;
    }

    default void onRecordFirstFrameTime(String sourceId, long time, String vid, boolean preRender, boolean reusePlayer) {
    }

    default void onRecordPrepareTime(String sourceId, long time, String vid, boolean preRender, boolean reusePlayer) {
    }

    default boolean shouldPlayInBytevc1(SimVideo video, PlayerConfig.Type type) {
        return false;
    }

    /** How the next video is rendered ahead of its turn (a type only here). */
    interface PreRenderConfig {
    }
}
