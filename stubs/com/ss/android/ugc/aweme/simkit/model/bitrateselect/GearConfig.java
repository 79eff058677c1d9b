// Stand-in for the bitrate selector library (vendor code no registry serves): one gear of the rate settings.
package com.ss.android.ugc.aweme.simkit.model.bitrateselect;

import com.google.gson.annotations.SerializedName;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IGear;

public class GearConfig implements IGear {
    @SerializedName("gear_name")
    public String name;

    @Override
    public String getName() {
        return name;
    }
}
