// Stand-in for the player kit's player-config interface (vendor code no registry serves): what the kit asks the
// host about a player (its engine config, session config, speed, cache, resolution, logs and downloads).
package com.ss.android.ugc.aweme.video.config;

import android.content.Context;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.player.sdk.session.PlaySessionConfig;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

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
}
