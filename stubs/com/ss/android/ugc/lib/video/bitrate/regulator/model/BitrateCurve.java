// Stand-in for the bitrate regulator library (vendor code no registry serves): the curve that maps a measured speed to a target bit-rate.
package com.ss.android.ugc.lib.video.bitrate.regulator.model;

public interface BitrateCurve {
    double getFirstParam();

    double getSecondParam();

    double getThirdParam();

    double getFourthParam();

    double getMinBitrate();
}
