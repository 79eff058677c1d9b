package com.ss.android.ugc.aweme.video;

import android.text.TextUtils;

import com.ss.android.ugc.aweme.video.config.ISimPlayerConfig;
import com.ss.android.ugc.aweme.video.config.PlayerConfigManager;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

/**
 * Which play address of a video the player uses, as the host's player config says.
 */
public final class VideoPlayAddrHelper {
    private VideoPlayAddrHelper() {
    }

    /** An address carries a play token when its key (aK) is set. */
    public static boolean hasPlayToken(SimVideoUrlModel model) {
        return model != null && !TextUtils.isEmpty(model.getaK());
    }

    /** The host forces the H.264 address everywhere. */
    public static boolean isH264PlayAddrForced() {
        ISimPlayerConfig config = PlayerConfigManager.getInstance().getConfig();
        return config != null && config.enableForceUseH264Global();
    }

    /** The address the host picks for the video and player type, or null when it picks none. */
    public static SimVideoUrlModel getUnifiedPlayAddr(SimVideo video, PlayerConfig.Type type) {
        ISimPlayerConfig config = PlayerConfigManager.getInstance().getConfig();
        return config == null ? null : config.getVideoPlayAddr(video, type);
    }
}
