/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt and not served by any
 * registry): the resolution gears a video can be played at.
 */
package com.ss.ttvideoengine;

public enum Resolution {
    Undefine, L_Standard, Standard, High, H_High, SuperHigh, ExtremelyHigh, ExtremelyHigh_, TwoK, TwoK_, FourK, FourK_,
    HDR, Auto
}
