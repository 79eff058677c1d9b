/*
 * Translates the player SDK's resolution values into the video engine's Resolution type one to
 * one, so resolution choices can be passed to the engine.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import com.ss.android.ugc.aweme.player.sdk.model.IResolution
import com.ss.ttvideoengine.Resolution

internal object ResolutionMapper {

    /**
     * Each listed value maps to the engine constant of the same name. Null, or any value not
     * listed, falls to Undefine; e.g. a null resolution yields Resolution.Undefine, the same
     * result as IResolution.Undefine.
     */
    fun toEngineResolution(resolution: IResolution?): Resolution = when (resolution) {
        IResolution.Undefine -> Resolution.Undefine
        IResolution.Standard -> Resolution.Standard
        IResolution.High -> Resolution.High
        IResolution.SuperHigh -> Resolution.SuperHigh
        IResolution.ExtremelyHigh -> Resolution.ExtremelyHigh
        IResolution.FourK -> Resolution.FourK
        IResolution.HDR -> Resolution.HDR
        IResolution.Auto -> Resolution.Auto
        IResolution.L_Standard -> Resolution.L_Standard
        IResolution.H_High -> Resolution.H_High
        IResolution.TwoK -> Resolution.TwoK
        IResolution.ExtremelyHigh_50F -> Resolution.ExtremelyHigh_50F
        IResolution.TwoK_50F -> Resolution.TwoK_50F
        IResolution.FourK_50F -> Resolution.FourK_50F
        IResolution.ExtremelyHigh_60F -> Resolution.ExtremelyHigh_60F
        IResolution.TwoK_60F -> Resolution.TwoK_60F
        IResolution.FourK_60F -> Resolution.FourK_60F
        IResolution.ExtremelyHigh_120F -> Resolution.ExtremelyHigh_120F
        IResolution.TwoK_120F -> Resolution.TwoK_120F
        IResolution.FourK_120F -> Resolution.FourK_120F
        else -> Resolution.Undefine
    }
}
