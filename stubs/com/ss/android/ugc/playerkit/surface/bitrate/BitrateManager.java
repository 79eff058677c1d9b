// Stand-in for the player kit's bitrate manager contract (vendor code no registry serves): picks the resolution
// to play from a video's catalog, and the bit-rate of a video's list.
package com.ss.android.ugc.playerkit.surface.bitrate;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

public interface BitrateManager {
    HitBitrate getProperBitrate(SimVideoUrlModel urlModel, boolean isWifi);

    IResolution getProperResolution(String videoModelString, ResolutionCatalog catalog);
}
