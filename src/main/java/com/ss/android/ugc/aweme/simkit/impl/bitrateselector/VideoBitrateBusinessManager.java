/*
 * Routes bitrate and resolution queries to one delegate, chosen from the bitrate business type in
 * the common SimKit config when the singleton is built. Both query methods pass their arguments
 * unchanged to that delegate. The plan is read only once, so a config change after first use has
 * no effect on the running instance.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.util.Log;

import com.ss.android.ugc.aweme.bitrateselector.api.BitrateSelectorApi;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.simkit.ISimKitService;
import com.ss.android.ugc.aweme.simkit.api.IBitrateBusiness;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

public class VideoBitrateBusinessManager implements IBitrateBusiness {
    /**
     * Delegate set once in the constructor; every branch of the switch assigns it.
     */
    private IBitrateBusiness iBitrateBusiness;

    private VideoBitrateBusinessManager() {
        int implPlan = getImplPlan();
        Log.d("wbp-video-quality", "VideoBitrateBusinessManager Impl Plan: " + implPlan);
        switch (implPlan) {
            case 1: {
                iBitrateBusiness = new ModularBitrateBusinessImpl(BitrateSelectorApi.getBuilder(1).build());
                break;
            }
            case 2: {
                // Plan 2 needs the type 2 builder. When it is absent, the type 1 builder is used
                // instead, and in debug builds the constructor then throws, which makes loading
                // the holder class fail.
                if (BitrateSelectorApi.getBuilder(2) == null) {
                    iBitrateBusiness = new ModularBitrateBusinessImpl(BitrateSelectorApi.getBuilder(1).build());
                    if (SimApiProvider.getAppConfig().isDebug()) {
                        throw new RuntimeException("no runtime cloud type bitrateselector module");
                    }
                } else {
                    iBitrateBusiness = new ModularBitrateBusinessImpl(BitrateSelectorApi.getBuilder(2).build());
                }
                break;
            }
            // Any plan other than 1 or 2, such as 0, uses OriginBitrateBusinessImpl.
            default: {
                iBitrateBusiness = new OriginBitrateBusinessImpl();
                break;
            }
        }
    }

    public static VideoBitrateBusinessManager getInstance() {
        return VideoBitrateBusinessManager.Holder.INSTANCE;
    }

    private int getImplPlan() {
        return ISimKitService.get().getConfig().getCommonConfig().getBitrateBusinessType();
    }

    // 获取对应码率文件
    @Override
    public HitBitrate getProperBitrate(SimVideoUrlModel videoModel, boolean applyLatest) {
        return iBitrateBusiness.getProperBitrate(videoModel, applyLatest);
    }

    @Override
    public IResolution getProperResolution(String aid, ResolutionCatalog providedList) {
        return iBitrateBusiness.getProperResolution(aid, providedList);
    }

    // 获取对应分辨率
    public IResolution getProperResolution(final ResolutionCatalog providedList) {
        // Same lookup with a null aid.
        return getProperResolution(null, providedList);
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that creation happen once even across threads.
     */
    private static class Holder {
        private static final VideoBitrateBusinessManager INSTANCE = new VideoBitrateBusinessManager();
    }
}
