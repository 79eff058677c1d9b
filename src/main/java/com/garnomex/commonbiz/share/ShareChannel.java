/*
 * Contract for a share channel that checks whether it accepts given share parameters and names
 * itself for a platform.
 */
package com.garnomex.commonbiz.share;

import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;

public interface ShareChannel {
    boolean isParamSupported(IShareParam iShareParam);

    String getChannelName(SharePlatforms.Plat plat);
}
