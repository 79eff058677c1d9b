/*
 * Groups super-resolution bookkeeping calls and a video URL processor factory behind one
 * interface, implemented by LegacyImpl.
 */
package com.ss.android.ugc.aweme.simkit;

import com.ss.android.ugc.playerkit.surface.factory.VideoUrlProcessorFactory;

public interface ILegacy {

    void doSuperResUpdateCurrentBatteryPct();

    void checkSuperResNeedMinusOncountByCloseSr(int minus);

    VideoUrlProcessorFactory createVideoUrlProcessorFactory();
}
