/*
 * Fallback update dialog, passed as the second dialog to setCustomUpdateDialog by
 * UpdateRedDotChecker. It shows the same lazily built SharePlatformDisabledDialog through the i
 * interface. It always reports forceUpdate as false, and it ignores the scene argument.
 */
package com.garnomex.commonbiz.updater

import android.content.Context
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.dialog.SharePlatformDisabledDialog
import com.garnomex.commonbiz.dialog.SharePlatformDisabledDialog.ShareHeadConfig
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.news.common.service.manager.f
import com.ss.android.update.UpdateService
import com.ss.android.update.i

/**
 * 默认更新提示弹窗实现
 *
 * 该类实现了[i]接口，用于展示默认的更新提示弹窗，
 * 并处理用户点击“继续更新”或关闭弹窗的逻辑。
 *
 * @param context 用于初始化弹窗的上下文环境
 * @param callback 更新过程中的回调接口，用于通知用户操作结果
 */
internal class DefaultUpdateDialog(
    context: Context,
    private val callback: UpdateCallback2?
) : i {

    /**
     * When this is null, all service calls are skipped and the dialog shows with no whats-new
     * text.
     */
    private val updateService: UpdateService? = f.a(UpdateService::class.java)

    // 使用懒加载初始化对话框
    private val dialog by lazy {
        SharePlatformDisabledDialog(context, updateService?.getWhatsNew())
            .setContinueTextResId(R.string.update_now)
            .setDialogCancelable(updateService?.isForceUpdate() != true)
            .setHeadConfig(ShareHeadConfig(R.drawable.ic_updater_head, 184, 128))
            .setCallback(object : SharePlatformDisabledDialog.ShareActionCallback {
                /**
                 * 用户选择了“继续更新”时触发
                 */
                override fun onContinue() {
                    updateService?.clickUpdateButton(false)
                    updateService?.startDownload()
                }

                /**
                 * 弹窗关闭时触发
                 *
                 * @param b 是否是由“确认”按钮关闭（true 表示确认，false 表示取消）
                 */
                override fun onDismiss(b: Boolean) {
                    if (!b) {
                        callback?.onCancel()
                    } else {
                        callback?.onConfirm()
                    }
                    // Reported as false even when isForceUpdate is true, unlike
                    // CustomUpdateDialog, which passes its stored flag.
                    updateService?.clickCloseButton(false)
                }
            })
    }

    /**
     * 展示更新对话框
     *
     * @param scene 场景标识，此实现中未使用
     */
    override fun a(scene: Int) {
        dialog.safeShow()
        updateService?.showUpdateDialogScene(false)
        callback?.onDialogShown()
    }

    /**
     * 判断当前是否正在显示更新对话框
     *
     * @return 如果对话框正在显示则返回 true，否则返回 false
     */
    override fun a(): Boolean {
        return dialog.isShowing
    }
}
