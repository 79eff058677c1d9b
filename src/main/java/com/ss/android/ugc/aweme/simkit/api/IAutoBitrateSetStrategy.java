package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.IAutoBitrateSet;

/**
 * The host's choice of bit-rate curve for a video; null keeps the selector's own.
 */
public interface IAutoBitrateSetStrategy {
    IAutoBitrateSet getAutoBitrateSet(String sourceId);
}
