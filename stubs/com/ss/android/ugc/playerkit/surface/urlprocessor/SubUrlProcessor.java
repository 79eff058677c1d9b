// Stand-in for the player kit (vendor code no registry serves): the subtitle URL processor type; the caption model
// carries no address here, so there is nothing to process (null).
package com.ss.android.ugc.playerkit.surface.urlprocessor;

import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.model.ProcessCaptionUrlData;
import com.ss.android.ugc.playerkit.simapicommon.model.CaptionInfo;

public interface SubUrlProcessor {
    default ProcessCaptionUrlData process(CaptionInfo caption, PlayerConfig.Type type) {
        return null;
    }

    default ProcessCaptionUrlData processWithPrefetch(CaptionInfo caption, PlayerConfig.Type type) {
        return process(caption, type);
    }
}
