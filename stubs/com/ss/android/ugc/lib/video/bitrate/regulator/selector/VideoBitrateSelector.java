// Stand-in for the bitrate regulator library (vendor code no registry serves): picks a rendition for the speed in the extra map (see SelectParams).
package com.ss.android.ugc.lib.video.bitrate.regulator.selector;

import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateSelectResult;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.IBitrate;

import java.util.List;
import java.util.Map;

public interface VideoBitrateSelector {
    BitrateSelectResult select(List<? extends IBitrate> bitrates, Map<String, Object> extra);
}
