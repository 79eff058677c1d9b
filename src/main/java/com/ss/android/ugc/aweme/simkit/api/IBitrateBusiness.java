/*
 * Business hook for choosing a bitrate for a URL model and a resolution from a video model's
 * catalog. The bitrate choice also takes a first-video flag.
 */
package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

public interface IBitrateBusiness {
  HitBitrate getProperBitrate(SimVideoUrlModel simVideoUrlModel, boolean isFirstVideo);

  IResolution getProperResolution(String videoModelString, ResolutionCatalog videoModel);
}
