package com.ss.android.ugc.aweme.simkit.config.player;

import com.ss.android.ugc.aweme.simkit.config.builder.PlayerType;
import com.ss.android.ugc.aweme.video.config.ISimPlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.List;

/**
 * The player config's base for one player type: a URL model counts as https when its first address
 * is; a download asked of it is left to the caller.
 */
public abstract class DefaultSimPlayerConfig implements ISimPlayerConfig {
    protected final PlayerType playerType;

    public DefaultSimPlayerConfig(PlayerType playerType) {
        this.playerType = playerType;
    }

    @Override
    public boolean isHttpsVideoUrlModel(SimVideoUrlModel urlModel) {
        List<String> urls = urlModel == null ? null : urlModel.getUrlList();
        return urls != null && !urls.isEmpty() && urls.get(0) != null && urls.get(0).startsWith("https");
    }

    @Override
    public void downloadFile(String url, String fileName, String saveDir, String tag) {
    }
}
