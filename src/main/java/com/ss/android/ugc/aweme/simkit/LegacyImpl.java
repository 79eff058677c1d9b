/*
 * Implements the legacy hooks by forwarding the super-resolution calls to
 * SuperResolutionUtils.INSTANCE and by building a URL processor factory on ConfigUtils.INSTANCE.
 */
package com.ss.android.ugc.aweme.simkit;

import com.ss.android.ugc.aweme.simkit.config.ConfigUtils;
import com.ss.android.ugc.aweme.simkit.impl.superresolution.SuperResolutionUtils;
import com.ss.android.ugc.playerkit.surface.factory.VideoUrlProcessorFactory;
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor;
import com.ss.android.ugc.playerkit.session.State;

public class LegacyImpl implements ILegacy {

    @Override
    public void doSuperResUpdateCurrentBatteryPct() {
        SuperResolutionUtils.INSTANCE.doSuperResUpdateCurrentBatteryPct();
    }

    @Override
    public void checkSuperResNeedMinusOncountByCloseSr(int minus) {
        SuperResolutionUtils.INSTANCE.checkSuperResNeedMinusOncountByCloseSr(minus);
    }

    @Override
    public VideoUrlProcessorFactory createVideoUrlProcessorFactory() {
        // The factory ignores the State it receives; every create call asks ConfigUtils for a new
        // processor, so all sessions get processors made the same way.
        return new VideoUrlProcessorFactory() {
            @Override
            public VideoUrlProcessor create(State state) {
                return ConfigUtils.INSTANCE.createVideoUrlProcessor();
            }
        };
    }
}
