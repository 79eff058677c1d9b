// Stand-in for the bitrate regulator library (vendor code no registry serves): a bandwidth step of the rate settings.
package com.ss.android.ugc.lib.video.bitrate.regulator.model;

public interface IBandwidth {
    double getSpeed();
}
