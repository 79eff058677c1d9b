/*
 * Runs bit-rate selection through a selector module built by the selector library. Both methods
 * forward their arguments to that module and return its answer unchanged.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.simkit.api.IBitrateBusiness;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

/**
 * Bit-rate selection through a selector module (on-device or cloud) that the selector library built.
 */
public class ModularBitrateBusinessImpl implements IBitrateBusiness {
    /**
     * The built module; it must be non-null, because both calls dereference it.
     */
    private final IBitrateBusiness module;

    public ModularBitrateBusinessImpl(IBitrateBusiness module) {
        this.module = module;
    }

    @Override
    public HitBitrate getProperBitrate(SimVideoUrlModel model, boolean isFirstVideo) {
        return module.getProperBitrate(model, isFirstVideo);
    }

    @Override
    public IResolution getProperResolution(String sourceId, ResolutionCatalog catalog) {
        return module.getProperResolution(sourceId, catalog);
    }
}
