// Stand-in for the player kit's captions model (vendor code no registry serves): a video's caption tracks.
package com.ss.android.ugc.playerkit.simapicommon.model;

import java.util.List;

public class ClaInfo {
    private List<CaptionInfo> captionInfos;

    public List<CaptionInfo> getCaptionInfos() {
        return captionInfos;
    }
}
