/*
 * Menu entry that also carries the share platform it stands for, so click handling can map an item
 * back to its platform.
 */
package com.garnomex.commonbiz.menu.share;

import com.garnomex.commonbiz.menu.item.MenuEntry;
import com.garnomex.commonbiz.share.platforms.SharePlatforms.Plat;

/**
 * 分享平台菜单项
 */
public class SharePlatformItem extends MenuEntry {

    private Plat platform;

    public SharePlatformItem(int id, int titleResId, int iconResId, Plat platform) {
        super(id, titleResId, iconResId);
        this.platform = platform;
    }

    public Plat getPlatform() {
        return platform;
    }
}
