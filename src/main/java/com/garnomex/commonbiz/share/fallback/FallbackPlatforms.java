/*
 * Checks which share platforms the remote third-party configuration allows. It reads the entries
 * listed under "share" from ThirdPartyManager and matches each one to a platform by comparing the
 * entry's type with the platform's name. isPlatformAvailable and getSharePlatforms both build on
 * that matching, the first for a single platform and the second for the whole configured list.
 */
package com.garnomex.commonbiz.share.fallback;

import android.text.TextUtils;

import com.garnomex.commonbiz.auth.settings.ThirdPartyEntry;
import com.garnomex.commonbiz.auth.settings.ThirdPartyManager;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FallbackPlatforms {


    /**
     * Permissive by default: a null or nameless platform, or one with no matching entry, counts as
     * available; only an entry that is present and marked disabled returns false.
     */
    public static boolean isPlatformAvailable(SharePlatforms.Plat plat) {
        if (plat == null || TextUtils.isEmpty(plat.getName())) {
            return true;
        }
        ThirdPartyEntry entry = findAuthPlatform(plat);
        if (entry != null && !entry.isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Find the correlating share platform data
     *
     * @param plat share platform
     * @return {@link ThirdPartyEntry}
     */
    public static ThirdPartyEntry findAuthPlatform(SharePlatforms.Plat plat) {
        List<ThirdPartyEntry> shareEntries = ThirdPartyManager.getInstance().getEntriesOf("share");
        if (shareEntries == null || shareEntries.isEmpty()) {
            return null;
        }
        // The first entry whose type equals the platform name wins, so later duplicates are
        // ignored.
        for (ThirdPartyEntry entry : shareEntries) {
            String type = entry.getType();
            // plat must be non-null here; entries without a type are skipped.
            if (type != null && type.equals(plat.getName())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Maps an entry type to one of five platforms; any other type yields null.
     */
    public static SharePlatforms.Plat toSharePlatform(ThirdPartyEntry entity) {
        String type = entity.getType();
        if (SharePlatforms.QQ.getName().equals(type)) {
            return SharePlatforms.QQ;
        } else if (SharePlatforms.QZONE.getName().equals(type)) {
            return SharePlatforms.QZONE;
        } else if (SharePlatforms.WEIBO.getName().equals(type)) {
            return SharePlatforms.WEIBO;
        } else if (SharePlatforms.MOMENT.getName().equals(type)) {
            return SharePlatforms.MOMENT;
        } else if (SharePlatforms.WECHAT.getName().equals(type)) {
            return SharePlatforms.WECHAT;
        } else {
            return null;
        }
    }

    public static Collection<SharePlatforms.Plat> getSharePlatforms() {
        List<ThirdPartyEntry> entries = ThirdPartyManager.getInstance().getEntriesOf("share");
        // Returns null rather than an empty list when nothing is configured; entries of unknown
        // type are dropped, so the list can still end up empty.
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        List<SharePlatforms.Plat> shareEntities = new ArrayList<>();
        for (ThirdPartyEntry entry : entries) {
            SharePlatforms.Plat plat = toSharePlatform(entry);
            if (plat != null) {
                shareEntities.add(plat);
            }
        }
        return shareEntities;
    }

}
