// Stand-in for the bitrate regulator library (vendor code no registry serves): the dimension selectors, which take the gear, bandwidth and curve sets.
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.IAutoBitrateSet;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBandwidth;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrate;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrateResult;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IGear;

import java.util.List;
import java.util.Map;

public interface IVideoBitrateSelector extends BitrateSelector {
    @Override
    IBitrateResult select(List<? extends IBitrate> bitrates, Map<String, Object> extra);

    void setGearSet(List<? extends IGear> gearSet);

    void setBandwidthSet(List<? extends IBandwidth> bandwidthSet);

    void setAutoBitrateSet(IAutoBitrateSet autoBitrateSet);
}
