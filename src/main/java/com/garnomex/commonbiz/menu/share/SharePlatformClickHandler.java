/*
 * Menu click listener that turns a clicked item's id into a share platform and passes it to
 * onPlatformClick. Any other item goes to onUnhandledItemClick, which returns false unless
 * overridden. onItemClick is final, so subclasses only decide what to do for each platform.
 */
package com.garnomex.commonbiz.menu.share;

import com.garnomex.commonbiz.menu.OnMenuItemClickListener;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.share.platforms.SharePlatforms.Plat;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SharePlatformClickHandler implements OnMenuItemClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final boolean onItemClick(MenuItem2 item) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 19730);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // For example, id 4 matches the wechat entry if the default list includes it. Id 5 misses
        // the defaults and matches copyItem in extraItems. Id 10, the repost entry, matches
        // nothing and goes to onUnhandledItemClick.
        Plat platform = findPlatform(item.getId());
        if (platform != null) {
            return onPlatformClick(platform);
        }

        return onUnhandledItemClick(item);
    }

    private Plat findPlatform(int itemId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(itemId)}, this, changeQuickRedirect, false, 19731);
        if (proxy.isSupported) {
            return (Plat) proxy.result;
        }
        Plat target = null;
        // The default list is read again on every click, so a platform missing from the current
        // FallbackPlatforms list is not recognized even if the menu showed it.
        for (SharePlatformItem item : ShareMenuBuilder.defaultItems()) {
            if (itemId == item.getId()) {
                target = item.getPlatform();
                break;
            }
        }

        if (target == null) {
            for (SharePlatformItem item : ShareMenuBuilder.extraItems.values()) {
                if (itemId == item.getId()) {
                    target = item.getPlatform();
                    break;
                }
            }
        }

        return target;
    }

    /**
     * 点击的item
     *
     * @param menuItem item
     * @return 返回true表示已经处理了当前事件
     */
    public boolean onUnhandledItemClick(MenuItem2 menuItem) {
        return false;
    }

    /**
     * 处理点击
     *
     * @param platform platform
     * @return 返回true表示已经处理了当前事件
     */
    public abstract boolean onPlatformClick(Plat platform);
}
