/*
 * Adapts SharePlatformDisabledDialog to the l interface so that it can be registered as the custom
 * update dialog. The dialog is built lazily on the first call to a() or N_(). The whats-new text
 * and cancelability are read from UpdateService at that moment. forceUpdate, set through
 * a(Boolean), is passed to every click and show report, so it must be set before the dialog is
 * shown.
 */
package com.garnomex.commonbiz.updater

import android.content.Context
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.dialog.SharePlatformDisabledDialog
import com.garnomex.commonbiz.dialog.SharePlatformDisabledDialog.ShareHeadConfig
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.news.common.service.manager.f
import com.ss.android.update.UpdateService
import com.ss.android.update.l

/**
 * 升级弹窗，通过 UpdateService.setCustomUpdateDialog 注册使用。
 */
class CustomUpdateDialog(context: Context, private val callback: UpdateCallback2?) : l {

    /**
     * When this is null, every call through it is skipped. The dialog then shows without whats-new
     * text and stays cancelable.
     */
    private val updateService: UpdateService? = f.a(UpdateService::class.java)
    private var forceUpdate = false


    private val dialog by lazy {
        SharePlatformDisabledDialog(context, updateService?.getWhatsNew())
            .setContinueTextResId(R.string.update_now)
            .setDialogCancelable(updateService?.isForceUpdate() != true)
            .setHeadConfig(ShareHeadConfig(R.drawable.ic_updater_head, 184, 128))
            .setCallback(object : SharePlatformDisabledDialog.ShareActionCallback {

                override fun onContinue() {
                    updateService?.clickUpdateButton(forceUpdate)
                    updateService?.startDownload()
                }

                // The close click is reported for both outcomes, after the confirm or cancel
                // callback.
                override fun onDismiss(b: Boolean) {

                    if (!b) {
                        callback?.onCancel()
                    } else {
                        callback?.onConfirm()
                    }
                    updateService?.clickCloseButton(forceUpdate)
                }
            })
    }


    override fun a(): Boolean {
        return dialog.isShowing
    }

    override fun N_() {
        dialog.safeShow()
        updateService?.showUpdateDialogScene(forceUpdate)
        callback?.onDialogShown()
    }

    override fun a(forceUpdate: Boolean) {
        this.forceUpdate = forceUpdate
    }


}
