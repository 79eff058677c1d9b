// Stand-in for the bitrate selector library (vendor code no registry serves): the rate settings (gear group, gears, bandwidths and the
// default, high and low-quality curves), as the host hands them or as the bundled asset holds them.
package com.ss.android.ugc.aweme.simkit.model.bitrateselect;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RateSettingsResponse {
    @SerializedName("adaptive_gear_group")
    public String adaptiveGearGroup;
    @SerializedName("gear_set")
    public List<GearConfig> gearSet;
    @SerializedName("bandwidth_set")
    public List<BandwidthConfig> bandwidthSet;
    @SerializedName("auto_bitrate_params")
    public AutoBitrateSet autoBitrateSet;
    @SerializedName("high_bitrate_curve")
    public AutoBitrateSet highBitrateCurve;
    @SerializedName("low_qlty_curv")
    public AutoBitrateSet lowQltyCurv;

    public String getAdaptiveGearGroup() {
        return adaptiveGearGroup;
    }

    public List<GearConfig> getGearSet() {
        return gearSet;
    }

    public List<BandwidthConfig> getBandwidthSet() {
        return bandwidthSet;
    }

    public AutoBitrateSet getAutoBitrateSet() {
        return autoBitrateSet;
    }

    public AutoBitrateSet getHighBitrateCurve() {
        return highBitrateCurve;
    }

    public AutoBitrateSet getLowQltyCurv() {
        return lowQltyCurv;
    }
}
