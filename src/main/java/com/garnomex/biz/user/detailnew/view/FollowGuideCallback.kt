/*
 * Shows a follow prompt dialog when the user detail page's index reaches the tab limit, and
 * follows that user if the dialog's button is clicked. onIndexChanged reads the owner activity's
 * user detail through static accessors on NewUserDetailActivity. It builds and shows a
 * GuideFollowDialog, stores the dialog with setUserDetailCallback, clears the slideable flag and
 * logs a follow_guide event. A button click asks IUserService to follow the activity's uid with a
 * FollowGuideTrackHandler, then dismisses the dialog 300 ms later. Each method returns at once
 * when PatchProxy.proxy reports the call as supported.
 */
package com.garnomex.biz.user.detailnew.view

import android.view.View
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.GuideFollowDialog
import com.garnomex.biz.user.detail.IndexCallback
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FollowGuideCallback constructor(private val owner: NewUserDetailActivity, private val fragment: UserFeedFragment) : IndexCallback {
    override fun onIndexChanged(i: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(i), this, changeQuickRedirect, false, 14081).isSupported) {
            return
        }
        // A follow state of eachfollow or havefollow counts as already followed. A null user
        // detail yields false here, so the dialog can still appear.
        val isEachFollow: Boolean = NewUserDetailActivity.getUserDetail(owner)?.followstate == "eachfollow" || NewUserDetailActivity.getUserDetail(owner)?.followstate == "havefollow"
        // The dialog appears only when the new index equals the tab limit, isSlideable2 is true
        // and the user is not yet followed.
        if (i == NewUserDetailActivity.getTabLimit(owner) && NewUserDetailActivity.isSlideable2(owner) && !isEachFollow) {
            owner.apply {
                val followObject = com.calvito.bcywebview.base.applog.logobject.follow.FollowGuideObject()
                GuideFollowDialog(owner).let { dialog ->
                    dialog.setAvatarUrl(NewUserDetailActivity.getUserDetail(owner)?.avatar)
                    dialog.setName(NewUserDetailActivity.getUserDetail(owner)?.uname)
                    dialog.setTip(fragment.getString(R.string.user_follow_dialog_hint))
                    dialog.setRights(NewUserDetailActivity.getUserDetail(owner)?.rights)
                    dialog.setAvatarVerified(NewUserDetailActivity.getUserDetail(owner)?.isValue_user ?: false)
                    dialog.setFollowClickListener { view: View? ->
                        onFollowButtonClick(owner, dialog, view)
                    }
                    dialog.show()
                    NewUserDetailActivity.setUserDetailCallback(owner, dialog)
                    NewUserDetailActivity.setSlideableFlag(owner, false)
                }
                // One follow_guide event is logged for each dialog shown, with its follow type set
                // to user.
                EventLogger.log(this,Event.create("follow_guide").addLogObj(followObject.apply { setFollow_type("user") }))
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private fun onFollowButtonClick(activity: NewUserDetailActivity, dialog: GuideFollowDialog, view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, dialog, view), null, changeQuickRedirect, true, 14079).isSupported) {
                return
            }
            val userService: IUserService = CMC.getService(IUserService::class.java)
            userService.followUser(NewUserDetailActivity.getUid(activity), FollowGuideTrackHandler(activity))
            // The dismissal is posted with a 300 ms delay on the window's decor view, so the
            // dialog stays visible briefly after the follow request starts.
            activity.window.decorView.postDelayed({ dismissDialogLater(dialog) }, 300)
        }

        private fun dismissDialogLater(dialog: GuideFollowDialog) {
            if (PatchProxy.proxy(arrayOf<Any?>(dialog), null, changeQuickRedirect, true, 14080).isSupported) {
                return
            }
            dialog.dismiss()
        }
    }
}
