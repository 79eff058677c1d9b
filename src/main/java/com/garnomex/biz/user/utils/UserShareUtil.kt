/*
 * Builds and shows the share menu for a user detail and holds the actions its items trigger.
 * showShareMenu adds the share platforms and an item group wired to a ShareMenuListener, which
 * calls back into the confirm dialogs and the message, report and greeting helpers here.
 * ShareCallback2 gets the shares the listener leaves to the caller. Every method first lets
 * PatchProxy run a patched body and return early.
 */
package com.garnomex.biz.user.utils

import android.content.Intent
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.UserDetailMenuItems
import com.garnomex.biz.user.privatemessage.EditPrivateMessageActivity
import com.garnomex.biz.user.report.ReportRedirectActivity
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder as ShareBuilder
import com.garnomex.commonbiz.model.PrivateMessage
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserShareUtil {
    /**
     * Called with the Weibo platform on a Weibo click, or with null for menu item 108.
     */
    interface ShareCallback2 {
        fun onPlatformShare(plat: SharePlatforms.Plat?)
    }

    companion object {

        /**
         * Single redirect slot that PatchProxy reads in every companion method and dialog
         * listener.
         */
        var quickRedirect: ChangeQuickRedirect? = null

        fun showShareMenu(
            activity: BaseActivity,
            detail: UserDetail?,
            onIdCardShareLister: ShareCallback2
        ) {
            if (PatchProxy.proxy(arrayOf(activity, detail, onIdCardShareLister), this, quickRedirect, false, 16471).isSupported) return
            // A null detail shows nothing, since both the listener and the self check need it.
            detail ?: return

            val listener = ShareMenuListener(activity, onIdCardShareLister, detail)
            // The share and copy items appear for every user, including the signed-in user.
            val builder = MenuItemGroupBuilder(activity).addItemSpec(UserDetailMenuItems.shareMenuItem).addItemSpec(ShareBuilder.copyItem)

            // other actions when not self
            if (!SessionManager.getInstance().isSelf(detail.uid)) {
                // Blocking actions are offered only for other users, with the block item when
                // isBlocked is 0 and the unblock item otherwise.
                builder.addItemSpec(if (detail.isBlocked == 0) UserDetailMenuItems.blockMenuItem else UserDetailMenuItems.unblockMenuItem)
                // isBlockedState is a separate flag; when it is true, the message and hang-up
                // items are left out, but report is still added.
                if (!detail.isBlockedState) {
                    builder.addItemSpec(UserDetailMenuItems.privateMessageMenuItem)
                    builder.addItemSpec(UserDetailMenuItems.hangUpMenuItem)
                }
                builder.addItemSpec(UserDetailMenuItems.reportMenuItem)
            }
            // Items go in this order: the listener, then the platform items, then the action
            // group. ShareTrackHandler tags the menu's events.
            ShareMenuBuilder.create(activity).addItem(listener).addItems(ShareBuilder.create(activity).build()).addItems(builder.build()).show(ShareTrackHandler(activity))
        }


        /**
         * s is the target uid, so a null uid still shows the dialog, but confirming it does
         * nothing.
         */
        fun showBlockConfirm(activity: BaseActivity, s: String?) {
            if (PatchProxy.proxy(arrayOf(activity, s), this, quickRedirect, false, 16478).isSupported) return
            ConfirmDialog.Builder(activity)
                .setDescString(activity.getString(R.string.widget_enter_block_list))
                .setActionString(activity.getString(R.string.confirm))
                .setCancelString(activity.getString(R.string.cancel))
                .setTitleString(activity.getString(R.string.widget_confirm_block))
                .setActionClickListener { view ->
                    if (PatchProxy.proxy(arrayOf(s, activity, view), null, quickRedirect, true, 16475).isSupported) return@setActionClickListener
                    // If s is null, this returns from the click lambda before any block call.
                    CMC.getService(IUserService::class.java).blockUser(s ?: return@setActionClickListener, activity)
                }.create().safeShow()
        }


        /**
         * Unlike the block dialog, this one sets no title, and unblockUser gets no activity.
         */
        fun showUnblockConfirm(activity: BaseActivity, s: String?) {
            if (PatchProxy.proxy(arrayOf(activity, s), this, quickRedirect, false, 16467).isSupported) return
            ConfirmDialog.Builder(activity)
                .setDescString(activity.getString(R.string.unblock_user_description))
                .setActionString(activity.getString(R.string.move_out_block_list))
                .setCancelString(activity.getString(R.string.cancel))
                .setActionClickListener { view ->
                    if (PatchProxy.proxy(arrayOf(s, view), null, quickRedirect, true, 16477).isSupported) return@setActionClickListener
                    CMC.getService(IUserService::class.java).unblockUser(s ?: return@setActionClickListener)
                }.create().safeShow()
        }


        fun goGreeting(activity: BaseActivity, s: String?) {
            if (PatchProxy.proxy(arrayOf(activity, s), this, quickRedirect, false, 16481).isSupported) return
            // A null uid stops here before the service lookup; "my_hookup" is passed to goGreeting
            // as a fixed string.
            if (s == null) return
            CMC.getService(IUserService::class.java).goGreeting(activity, s, "my_hookup")
        }

        @Checkpoint(
            force = true, value = "login"
        )
        fun goPrivateMessage(activity: BaseActivity, user: UserDetail?) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, user), this, quickRedirect, false, 16474).isSupported) return
            // Delegates to sendPrivateMessage, so the annotated public entry is what callers
            // invoke.
            sendPrivateMessage(activity, user)
        }

        private fun sendPrivateMessage(activity: BaseActivity, detail: UserDetail?) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, detail), this, quickRedirect, false, 16473).isSupported) return
            // The new IM path opens a conversation from the converted detail and logs send_letter.
            // The other path opens the editor in "new" mode with uid and uname copied from detail,
            // both null when detail is null.
            if (CMC.getService(IMessageService::class.java).isNewIMEnable()) {
                CMC.getService(IMessageService::class.java).goConversationDetail(activity, MessageUserInfo.covertToMsgModel(detail))
                EventLogger.log(activity, Event.create("send_letter"))
            } else {
                val message = PrivateMessage().apply {
                    uid = detail?.uid
                    uname = detail?.uname
                }
                EditPrivateMessageActivity.start(activity, message, "new")
                // This must follow the start call so the fade pair applies to that activity
                // switch.
                activity.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out)
            }
        }


        @Checkpoint(
            force = true, async = true, value = "login"
        )
        fun goReport(activity: BaseActivity, user: UserDetail?) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, user), this, quickRedirect, false, 16468).isSupported) return
            startReport(activity, user)
        }

        private fun startReport(
            activity: BaseActivity,
            detail: UserDetail?
        ) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, detail), this, quickRedirect, false, 16480).isSupported) return
            // The detail goes under the "user" extra exactly as passed, so a null detail gives the
            // report screen a null value.
            activity.startActivity(Intent(activity, ReportRedirectActivity::class.java).apply {
                putExtra("user", detail)
            })
        }
    }


}
