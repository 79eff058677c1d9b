/*
 * Handles clicks in the share menu that UserShareUtil.showShareMenu builds for one user detail. A
 * platform click logs a share event, except for copy link. Weibo is then handed to the caller's
 * ShareCallback2, and any other platform is shared through ShareAssist with a Weibo-param
 * fallback. Other menu items are dispatched by id to UserShareUtil's block, unblock, message,
 * report and greeting actions, and then passed on to the base handler. Both overrides first let
 * PatchProxy substitute a patched result.
 */
package com.garnomex.biz.user.utils

import com.calvito.bcywebview.base.applog.logobject.action.ShareObject
import com.calvito.bcywebview.biz.share.content.ShareParamFactory
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ShareMenuListener(private val activity: BaseActivity, private val callback: UserShareUtil.ShareCallback2, private val detail: UserDetail) : SharePlatformClickHandler() {
    companion object {

        /**
         * Patch redirect slot that PatchProxy.proxy reads in both overrides of this class.
         */
        var quickRedirect: ChangeQuickRedirect? = null

    }
    override fun onPlatformClick(platform: SharePlatforms.Plat): Boolean {
        val patch = PatchProxy.proxy(arrayOf<Any>(platform), this, quickRedirect, false, 16466)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        // Copy-link clicks produce no share event, but they still reach the sharing branch below.
        if (SharePlatforms.COPY_LINK != platform) {
            val shareObject = ShareObject()
            shareObject.author_id = detail.uid
            shareObject.share_type = "user"
            shareObject.platform = platform.name
            EventLogger.log(activity, Event.create("share").addLogObj(shareObject))
        }

        // Weibo is left to the caller's callback; every other platform is shared here with params
        // built for that platform, and the fallback uses params built for Weibo.
        if (SharePlatforms.WEIBO == platform) {
            callback.onPlatformShare(platform)
        } else {
            ShareAssist.with(activity)
                .with(ShareParamFactory.UserShareFactory.createUserShareParam(detail, null, platform))
                .fallback(
                    ShareFallbackBuilder.build(activity, platform, ShareParamFactory.UserShareFactory.createUserShareParam(detail, null, SharePlatforms.WEIBO))
                ).platform(platform).share()
        }
        // The click is reported as consumed whichever branch ran.
        return true
    }

    override fun onUnhandledItemClick(item: MenuItem2): Boolean {
        val patch = PatchProxy.proxy(arrayOf<Any>(item), this, quickRedirect, false, 16465)
        if (patch.isSupported) {
            return patch.result as Boolean
        }
        when (item.id) {
            108 -> callback.onPlatformShare(null)
            104 -> {
                // A value of 0 opens the block dialog and any other value opens the unblock
                // dialog; showShareMenu applies the same test when it picks the block or unblock
                // item, so the label and the dialog agree.
                if (detail.isBlocked == 0) {
                    UserShareUtil.showBlockConfirm(activity, detail.uid)
                } else {
                    UserShareUtil.showUnblockConfirm(activity, detail.uid)

                }
            }
            106 -> {
                UserShareUtil.goPrivateMessage(activity, detail)
            }
            107 -> {
                UserShareUtil.goReport(activity, detail)
            }
            105 -> {
                UserShareUtil.goGreeting(activity, detail.uid)
            }

            else -> {
            }
        }
        // Matched and unmatched ids alike end here, so the base handler's answer is always
        // returned.
        return super.onUnhandledItemClick(item)
    }

}
