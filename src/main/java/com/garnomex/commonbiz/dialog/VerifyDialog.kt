package com.garnomex.commonbiz.dialog

import android.content.Context
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.cmc.CMC

/**
 * The request needs the user's real name verified first: the dialog says so, and its action opens the cert page.
 * [scene] is the flow that asks (2: switching the bound phone).
 */
class VerifyDialog(private val context: Context, scene: Int) {

    fun showDialog() {
        ConfirmDialog.Builder(context)
                .setTitleString(context.getString(R.string.verify_tips))
                .setDescString(context.getString(R.string.verify_desc))
                .setActionString(context.getString(R.string.verify_go))
                .setCancelString(context.getString(R.string.cancel))
                .setActionClickListener { CMC.getService(IUserService::class.java).goCert(context) }
                .create()
                .safeShow()
    }
}
