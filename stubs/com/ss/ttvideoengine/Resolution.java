/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt and not served by any
 * registry): the resolution gears a video can be played at.
 */
package com.ss.ttvideoengine;

public enum Resolution {
    Undefine, L_Standard, Standard, High, H_High, SuperHigh, ExtremelyHigh, TwoK, FourK, HDR, Auto,
    ExtremelyHigh_50F, TwoK_50F, FourK_50F, ExtremelyHigh_60F, TwoK_60F, FourK_60F, ExtremelyHigh_120F, TwoK_120F, FourK_120F;

    /** The gear's place among the three older players label (0 standard, 1 high, 2 super), else -1. */
    public int getIndex() {
        switch (this) {
            case Standard:
                return 0;
            case High:
                return 1;
            case SuperHigh:
                return 2;
            default:
                return -1;
        }
    }
}
