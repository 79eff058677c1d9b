/*
 * Lazily builds and caches the six circle-menu entries (edit, notice, cancel follow, manage
 * contents, manage members, abandon apply), each pairing an integer id with a string and a
 * drawable resource. Each getter first asks PatchProxy whether a hot-fix replacement is registered
 * under its own index and, if so, returns that result instead. Otherwise it creates its entry on
 * the first call and returns that same static instance to every later caller.
 */
package com.garnomex.biz.circle.home.circlemenu;

import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.menu.item.MenuEntry;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CircleMenuItems {
    /**
     * Passed to every PatchProxy.proxy call in this class; the index argument (2651 to 2656) tells
     * the getters apart, so no two getters may share an index.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * The ids 50 to 55 are passed as the first MenuEntry argument, so each entry carries a
     * distinct id; a new entry needs an id outside this range.
     */
    public final static int EDIT = 50;
    public final static int NOTICE = 51;
    public final static int CANCEL_FOLLOW = 52;
    public final static int MANAGE_CONTENTS = 53;
    public final static int MANAGE_MEMBERS = 54;

    public final static int ABANDON_APPLY = 55;

    /**
     * Each cache stays null until its getter first runs; after that, the getter returns this same
     * object for the rest of the process.
     */
    private static MenuEntry editItem;
    private static MenuEntry noticeItem;
    private static MenuEntry cancelFollowItem;
    private static MenuEntry manageContentsItem;
    private static MenuEntry manageMembersItem;
    private static MenuEntry abandonApplyItem;

    public static MenuEntry getEditItem() {
        // No arguments, a null target and true (static) are passed; when the patch reports
        // isSupported, its result is cast to MenuEntry and returned without touching the cache.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2654);
        if (patchProxyResult.isSupported) {
            return (MenuEntry) patchProxyResult.result;
        }
        // Only the first call constructs the entry, so any change a caller makes to the returned
        // object is seen by every later caller of this getter.
        if (editItem == null) {
            editItem = new MenuEntry(EDIT, R.string.circle_edit, R.drawable.d_ic_activities_edit);
        }
        return editItem;
    }

    public static MenuEntry getNoticeItem() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2655);
        if (patchProxyResult.isSupported) {
            return (MenuEntry) patchProxyResult.result;
        }
        if (noticeItem == null) {
            noticeItem = new MenuEntry(NOTICE, R.string.circle_notice, R.drawable.d_ic_activities_announcement);
        }
        return noticeItem;
    }

    public static MenuEntry getCancelFollowItem() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2656);
        if (patchProxyResult.isSupported) {
            return (MenuEntry) patchProxyResult.result;
        }
        if (cancelFollowItem == null) {
            cancelFollowItem = new MenuEntry(CANCEL_FOLLOW, R.string.circle_cancel_follow, R.drawable.d_ic_activities_unfollow);
        }
        return cancelFollowItem;
    }

    public static MenuEntry getManageContentsItem() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2653);
        if (patchProxyResult.isSupported) {
            return (MenuEntry) patchProxyResult.result;
        }
        if (manageContentsItem == null) {
            manageContentsItem = new MenuEntry(MANAGE_CONTENTS, R.string.circle_manage_contents, R.drawable.d_ic_activities_item_edit);
        }
        return manageContentsItem;
    }

    public static MenuEntry getManageMembersItem() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2652);
        if (patchProxyResult.isSupported) {
            return (MenuEntry) patchProxyResult.result;
        }
        if (manageMembersItem == null) {
            manageMembersItem = new MenuEntry(MANAGE_MEMBERS, R.string.circle_manage_members, R.drawable.d_ic_activities_user_edit);
        }
        return manageMembersItem;
    }

    public static MenuEntry getAbandonApplyItem() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 2651);
        if (patchProxyResult.isSupported) {
            return (MenuEntry) patchProxyResult.result;
        }
        if (abandonApplyItem == null) {
            abandonApplyItem = new MenuEntry(ABANDON_APPLY, R.string.circle_abandon_apply, R.drawable.d_ic_activities_empty);
        }
        return abandonApplyItem;
    }
}
