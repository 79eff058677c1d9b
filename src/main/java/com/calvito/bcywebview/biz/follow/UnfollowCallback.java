/*
 * Listener for a user info card's follow buttons, bound to one user's MineInfo and to the
 * FollowController it was given. Following calls the user service at once, with the controller as
 * its callback. Unfollowing first shows a confirmation dialog and calls the service only when the
 * dialog's action button is pressed.
 */
package com.calvito.bcywebview.biz.follow;

import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.infocard.UserInfoCard;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UnfollowCallback implements UserInfoCard.OnFollowActionListener {

    public static ChangeQuickRedirect redirect;

    final MineInfo info;

    final FollowController outer;

    UnfollowCallback(FollowController outer, MineInfo info) {
        this.outer = outer;
        this.info = info;
    }

    /**
     * The clicked view is ignored; only the uid from info goes to unfollowUser.
     */
    private static void onUnfollowConfirmed(MineInfo info, View view) {
        if (PatchProxy.proxy(new Object[]{info, view}, null, redirect, true, 589).isSupported) {
            return;
        }
        CMC.getService(IUserService.class).unfollowUser(info.getUid());
    }

    @Override // com.garnomex.commonbiz.widget.infocard.UserInfoCard.OnFollowActionListener
    public void onFollowClick() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 587).isSupported) {
            return;
        }
        // outer is passed as the follow callback, and the last argument is null.
        CMC.getService(IUserService.class).followUser(info.getUid(), outer, null);
    }

    @Override // com.garnomex.commonbiz.widget.infocard.UserInfoCard.OnFollowActionListener
    public void onUnfollowClick() {
        if (PatchProxy.proxy(new Object[0], this, redirect, false, 588).isSupported) {
            return;
        }
        // All dialog strings are read through outer.context. Only an action listener is set, so
        // cancelling the dialog makes no service call.
        ConfirmDialog dialog = new ConfirmDialog.Builder(outer.context).setDescString(outer.context.getString(R.string.confirm_unfollow_people))
                .setActionString(outer.context.getString(R.string.confirm))
                .setCancelString(outer.context.getString(R.string.cancel))
                .setActionClickListener(view -> onUnfollowConfirmed(info, view)).create();
        DialogUtils.safeShow(dialog);
    }

}
