/*
 * Shows a guide dialog asking the viewer to follow the profile owner once the last page of the
 * user detail is reached. onIndexChanged checks the page index, slide state, self-view and follow
 * state, then builds the dialog, shows it, registers it with the activity and turns sliding off.
 * The dialog's follow click goes to handleFollowClick, which sends a follow request tracked by
 * FollowGuideTrackHandler and closes the dialog 300 ms later through dismissDialog.
 */
package com.garnomex.biz.user.detail.view

import android.view.View
import com.calvito.bcywebview.base.applog.logobject.follow.FollowGuideObject
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.GuideFollowDialog
import com.garnomex.biz.user.detail.IndexCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowGuideListener(private val activity: UserDetailActivity, private val fragment: UserDetailFragment2) : IndexCallback {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * With no uid the follow request is skipped, but the delayed dismissal below still runs.
         */
        private fun handleFollowClick(activity: UserDetailActivity, dialog: GuideFollowDialog, view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, dialog, view), null, changeQuickRedirect, true, 13772).isSupported) {
                return
            }
            val uid = UserDetailActivity.getUid(activity)
            if (uid != null) {
                val service = CMC.getService(IUserService::class.java) as IUserService
                service.followUser(uid, FollowGuideTrackHandler(activity))
            }
            // Posting on the decor view closes the dialog on the UI thread, 300 ms after the
            // click.
            activity.window.decorView.postDelayed({ dismissDialog(dialog) }, 300)
        }

        private fun dismissDialog(dialog: GuideFollowDialog) {
            if (PatchProxy.proxy(arrayOf<Any>(dialog), null, changeQuickRedirect, true, 13770).isSupported) {
                return
            }
            dialog.dismiss()
        }
    }

    override fun onIndexChanged(index: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(index), this, changeQuickRedirect, false, 13771).isSupported) {
            return
        }
        // Only "eachfollow" and "havefollow" count as followed; any other state, or a null detail,
        // lets the guide show.
        val followed = UserDetailActivity.getUserDetail(activity)?.followstate == "eachfollow"
                || UserDetailActivity.getUserDetail(activity)?.followstate == "havefollow"
        // The guide needs all four: index equal to the max page count, sliding enabled, a uid that
        // is not the logged-in user, and no follow. For example, with max pages 3, index 2 returns
        // here.
        if (index != UserDetailActivity.getMaxPages(activity)
                || !UserDetailActivity.isSlideEnabled(activity)
                || SessionManager.getInstance().isSelf(UserDetailActivity.getUid(activity))
                || followed) {
            return
        }
        val dialog = GuideFollowDialog(activity)
        dialog.setAvatarUrl(UserDetailActivity.getUserDetail(activity)?.avatar)
        dialog.setName(UserDetailActivity.getUserDetail(activity)?.uname)
        dialog.setTip(fragment.getString(R.string.user_follow_dialog_hint))
        dialog.setRights(UserDetailActivity.getUserDetail(activity)?.rights)
        dialog.setAvatarVerified(
                UserDetailActivity.getUserDetail(activity)?.isValue_user ?: false
        )
        dialog.setFollowClickListener { view -> handleFollowClick(activity, dialog, view) }
        dialog.show()
        UserDetailActivity.setFollowListener(activity, dialog)

        // A later call needs sliding enabled, so it returns early until sliding is turned back on.
        UserDetailActivity.setSlideEnabled(activity, false)
        EventLogger.log(activity, Event.create("follow_guide").addLogObj(FollowGuideObject().apply { setFollow_type("user") }))
    }

}
