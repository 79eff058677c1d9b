package com.ss.android.ugc.aweme.player.sdk.model;

import java.util.List;

/**
 * The resolution gears the kit names; each maps by name to the engine's own gear.
 */
public enum IResolution {
    Undefine, L_Standard, Standard, High, H_High, SuperHigh, ExtremelyHigh, TwoK, FourK, HDR, Auto,
    ExtremelyHigh_50F, TwoK_50F, FourK_50F, ExtremelyHigh_60F, TwoK_60F, FourK_60F, ExtremelyHigh_120F, TwoK_120F, FourK_120F;

    /** What the last selection of this resolution was made from: the offered bit-rates, the speed and the curve. */
    public List<Integer> allBitrates;
    public int bitrate;
    public int speed;
    public int bitrateQuality;
    public String changedReason;
    public double curveFirstParam;
    public double curveSecondParam;
    public double curveThirdParam;
    public double curveFourthParam;
    public double curveMinBitrate;
}
