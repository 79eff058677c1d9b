/*
 * Handles follow and unfollow taps on one user card in the search list. Selecting follows the user
 * at once through the user service and passes the adapter's follow callback. Deselecting first
 * shows a confirmation dialog built with the adapter's context, and only the dialog's action
 * button sends the unfollow. Each instance is bound to a single UserDetail.
 */
package com.garnomex.biz.search.ui.user;

import android.view.View;

import com.garnomex.biz.search.R;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.infocard.UserInfoNoRightCard;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UserCardActionListener implements UserInfoNoRightCard.OnActionClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final UserListAdapter userListAdapter;
    final UserDetail detail;
    final UserListAdapter.FollowCallback followCallback;

    UserCardActionListener(UserListAdapter adapter, UserDetail detail, UserListAdapter.FollowCallback followCallback) {
        this.userListAdapter = adapter;
        this.detail = detail;
        this.followCallback = followCallback;
    }

    @Override
    public void onSelect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12419).isSupported) {
            return;
        }
        CMC.getService(IUserService.class).followUser(detail.getUid(), followCallback, null);
    }

    @Override
    public void onDeselect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12421).isSupported) {
            return;
        }
        // Cancelling the dialog sends nothing; the unfollow request runs only from the action
        // button.
        ConfirmDialog dialog = new ConfirmDialog.Builder(userListAdapter.context)
                .setDescString(userListAdapter.context.getString(R.string.confirm_unfollow_this_user))
                .setActionString(userListAdapter.context.getString(R.string.confirm))
                .setCancelString(userListAdapter.context.getString(R.string.cancel))
                .setActionClickListener((View v) -> unfollowUser(detail, v)).create();
        DialogUtils.safeShow(dialog);
    }

    /**
     * Static, so the user comes in as an argument; the clicked view is ignored, and no callback is
     * passed to unfollowUser, unlike the follow path.
     */
    private static void unfollowUser(UserDetail detail, View view) {
        if (PatchProxy.proxy(new Object[]{detail, view}, null, changeQuickRedirect, true, 12420).isSupported) {
            return;
        }
        CMC.getService(IUserService.class).unfollowUser(detail.getUid());
    }
}
