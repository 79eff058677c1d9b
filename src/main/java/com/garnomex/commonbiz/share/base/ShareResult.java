package com.garnomex.commonbiz.share.base;

import com.garnomex.commonbiz.share.platforms.SharePlatforms;

/**
 * Carries only the platform, which callers compare with SharePlatforms constants.
 */
public class ShareResult {

    public ShareResult(SharePlatforms.Plat plat){
        this.plat = plat;
    }

    private SharePlatforms.Plat plat;

    public SharePlatforms.Plat getPlat() {
        return plat;
    }
}
