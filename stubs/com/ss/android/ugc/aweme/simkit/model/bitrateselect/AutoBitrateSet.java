// Stand-in for the bitrate selector library (vendor code no registry serves): a bit-rate curve as the rate settings give it.
package com.ss.android.ugc.aweme.simkit.model.bitrateselect;

import com.google.gson.annotations.SerializedName;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IAutoBitrateSet;

public class AutoBitrateSet implements IAutoBitrateSet {
    @SerializedName("first_param")
    public double firstParam;
    @SerializedName("second_param")
    public double secondParam;
    @SerializedName("third_param")
    public double thirdParam;
    @SerializedName("fourth_param")
    public double fourthParam;
    @SerializedName("min_bitrate")
    public double minBitrate;

    @Override
    public double getFirstParam() {
        return firstParam;
    }

    @Override
    public double getSecondParam() {
        return secondParam;
    }

    @Override
    public double getThirdParam() {
        return thirdParam;
    }

    @Override
    public double getFourthParam() {
        return fourthParam;
    }

    @Override
    public double getMinBitrate() {
        return minBitrate;
    }

    @Override
    public String toString() {
        return "AutoBitrateSet{" + firstParam + ", " + secondParam + ", " + thirdParam + ", " + fourthParam + ", min "
            + minBitrate + "}";
    }
}
