/*
 * Pairs one bitrate gear value with a flag that marks the gear as adaptive.
 */
package com.ss.android.ugc.lib.video.bitrate.regulator;

public class GearEntry {

    public double gearValue;
    public boolean isAdaptive;

    public GearEntry(double gearValue, boolean isAdaptive) {
        this.gearValue = gearValue;
        this.isAdaptive = isAdaptive;
    }
}
