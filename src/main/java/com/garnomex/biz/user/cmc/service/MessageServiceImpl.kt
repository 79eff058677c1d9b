/*
 * Implements IMessageService by starting one messaging activity for each navigation call. Every
 * method first passes its arguments, the shared changeQuickRedirect and a fixed integer to
 * PatchProxy.proxy. When the result reports isSupported, the method returns and no activity
 * starts. Otherwise it forwards its parameters unchanged to a static launcher.
 */
package com.garnomex.biz.user.cmc.service

import android.content.Context
import com.garnomex.biz.user.message.MessageActivity
import com.garnomex.biz.user.privatemessage.PrivateMessageListActivity
import com.garnomex.biz.user.privatemessage.PrivateMessageSettingActivity
import com.garnomex.biz.user.report.ReportPrivateMessageActivity
import com.garnomex.commonbiz.service.user.service.IMessageService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MessageServiceImpl : IMessageService {

    companion object {
        /**
         * Shared by every instance and checked on every call; it starts as null, and JvmField
         * exposes it to Java as a plain static field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun goMessage(context: Context?) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 13580).isSupported) {
            return
        }
        // Only this method accepts a nullable context; run skips the launch silently when it is
        // null.
        context?.run { MessageActivity.start(this) }

    }

    override fun goPrivateMessageSetting(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 13581).isSupported) {
            return
        }
        PrivateMessageSettingActivity.start(context, null)
    }

    override fun goPrivateMessageReport(context: Context, uid: String?, uname: String?) {
        if (PatchProxy.proxy(arrayOf(context, uid, uname), this, changeQuickRedirect, false, 13582).isSupported) {
            return
        }
        ReportPrivateMessageActivity.launchForUser(context, uid, uname)
    }

    override fun goPrivateMessageReport(context: Context, uid: String?, uname: String?, messageId: String?) {
        if (PatchProxy.proxy(arrayOf(context, uid, uname, messageId), this, changeQuickRedirect, false, 13579).isSupported) {
            return
        }
        ReportPrivateMessageActivity.launchForMessage(context, uid, uname, messageId)
    }

    override fun goPrivateMessageList(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 13583).isSupported) {
            return
        }
        // Only this launch uses startForResult, passing the constant 21, so whatever handles the
        // result must expect that same value.
        PrivateMessageListActivity.startForResult(context, 21)
    }
}
