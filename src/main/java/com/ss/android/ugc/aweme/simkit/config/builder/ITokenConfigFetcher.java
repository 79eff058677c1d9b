package com.ss.android.ugc.aweme.simkit.config.builder;

import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

/**
 * Adds a per-URL cookie decision on top of PlayerConfig.TokenConfigFetcher.
 */
public interface ITokenConfigFetcher extends PlayerConfig.TokenConfigFetcher {
    /**
     * allows access to Cookie Module if returns true.
     */
    boolean needSetCookie(SimVideoUrlModel urlModel);
}
