/*
 * Builds and shows a one-button alert for a muted or banned user, whose button leads to the user
 * service's feedback page. The caller passes TYPE_MUTE or TYPE_BANNED and calls show(); the type
 * only chooses which title and message strings are used.
 */
package com.garnomex.commonbiz.dialog

import android.app.AlertDialog
import android.content.Context
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AppealDialog constructor(
    private val context: Context,
    private val appealType: Int
) {
    fun show() {
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18178).isSupported) {
            return
        }
        val builder = AlertDialog.Builder(context)
        // Any other appealType sets neither title nor message, so the alert shows only the button.
        if (appealType == TYPE_MUTE) {
            builder.setTitle(context.getString(R.string.widget_appeal_dialog_mute_title))
            builder.setMessage(context.getString(R.string.widget_appeal_dialog_mute_reminder))
        } else if (appealType == TYPE_BANNED) {
            builder.setTitle(context.getString(R.string.widget_appeal_dialog_banned_title))
            builder.setMessage(context.getString(R.string.widget_appeal_dialog_banned_reminder))
        }
        // The button first asks the user service from CMC to open feedback, then closes the alert.
        builder.setPositiveButton(context.getString(R.string.widget_appeal_dialog_button)) { dialogInterface, _ ->
            CMC.getService(IUserService::class.java).goFeedback(context)
            dialogInterface.dismiss()
        }
        builder.create().safeShow()
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        const val TYPE_MUTE = 1

        const val TYPE_BANNED = 2
    }
}
