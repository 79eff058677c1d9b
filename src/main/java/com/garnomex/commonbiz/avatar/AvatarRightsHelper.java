/*
 * Applies a user's list of rights to an avatar pendant and to a row of badges. showPendant and
 * showBadges both call bindRights with the other view null, so only the view passed in changes. In
 * debug builds a stored preference flag forces a fixed pendant drawable. Otherwise active type-10
 * rights supply the pendant URL and active type-20 rights supply badge URLs in list order, while
 * missing or empty data hides the views.
 */
package com.garnomex.commonbiz.avatar;

import android.text.TextUtils;
import android.view.View;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.badge.BadgeView;
import com.garnomex.commonbiz.model.CyxRight;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class AvatarRightsHelper {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * Type codes compared with CyxRight.getType; each right's extra holds the image URL for that
     * type.
     */
    public static final int RIGHT_TYPE_PENDANT = 10;
    public static final int RIGHT_TYPE_BADGE = 20;
    /**
     * Preference key for the debug-only switch that bindRights reads.
     */
    public static final String PENDANT_CHECKER_KEY = "avatar_pendant_checker";

    public static void showPendant(AvatarView view, List<CyxRight> rights) {
        if (PatchProxy.proxy(new Object[]{view, rights}, null, quickRedirect, true, 17470).isSupported) {
            return;
        }
        bindRights(view, null, rights);
    }

    public static void showBadges(BadgeView view, List<CyxRight> rights) {
        if (PatchProxy.proxy(new Object[]{view, rights}, null, quickRedirect, true, 17469).isSupported) {
            return;
        }
        bindRights(null, view, rights);
    }

    public static void bindRights(AvatarView avatarView, BadgeView badgeView, List<CyxRight> rights) {
        if (PatchProxy.proxy(new Object[]{avatarView, badgeView, rights}, null, quickRedirect, true, 17471).isSupported) {
            return;
        }

        // Debug override: the fixed drawable is shown and the method returns before the rights are
        // read, so a badge view passed in stays untouched.
        if (avatarView != null && App.debug()
                && SPHelper.getBoolean(App.context(), PENDANT_CHECKER_KEY, false)) {
            avatarView.setCyxResource(R.drawable.cyx_third_level);
            return;
        }

        // A null or empty list hides the pendant and removes the badge row from layout.
        if (rights == null || rights.size() == 0) {
            if (avatarView != null) {
                avatarView.hideLevel();
            }
            if (badgeView != null) {
                badgeView.setVisibility(View.GONE);
            }
            return;
        }

        String pendantUrl = null;
        List<String> badgeUrls = new ArrayList<>();
        // Rights that are not active, or of any other type, are skipped. If several active
        // pendants appear, the last one wins: [pendant A, pendant B] shows B.
        for (CyxRight right : rights) {
            if (right.getType() == AvatarRightsHelper.RIGHT_TYPE_PENDANT && right.isActive()) {
                pendantUrl = right.getExtra();
            } else if (right.getType() == AvatarRightsHelper.RIGHT_TYPE_BADGE && right.isActive()) {
                badgeUrls.add(right.getExtra());
            }
        }
        if (badgeView != null) {
            if (!badgeUrls.isEmpty()) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBadges(badgeUrls);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
        if (avatarView != null) {
            // An empty pendant URL also hides the level view, for example when an active pendant
            // has an empty extra.
            if (!TextUtils.isEmpty(pendantUrl)) {
                avatarView.setCyxUrl(pendantUrl);
            } else {
                avatarView.hideLevel();
            }
        }
    }
}
