// Stand-in for the player kit's bitrate manager contract (vendor code no registry serves): picks the resolution
// to play from a video's catalog.
package com.ss.android.ugc.playerkit.surface.bitrate;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;

public interface BitrateManager {
    IResolution getProperResolution(String videoModelString, ResolutionCatalog catalog);
}
