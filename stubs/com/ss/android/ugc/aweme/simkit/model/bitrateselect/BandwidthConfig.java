// Stand-in for the bitrate selector library (vendor code no registry serves): one bandwidth step of the rate settings.
package com.ss.android.ugc.aweme.simkit.model.bitrateselect;

import com.google.gson.annotations.SerializedName;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBandwidth;

public class BandwidthConfig implements IBandwidth {
    @SerializedName("speed")
    public double speed;

    @Override
    public double getSpeed() {
        return speed;
    }
}
