/*
 * Checks whether the app may post notifications and logs the result as push_permission_check. If
 * permission is denied, it may open the push promo dialog. Callers set strategy, promoData and
 * trackHandler before calling showPromoIfDenied. The strategy is wrapped in ShowOncePushStrategy
 * so only one dialog is up per process. That wrapper becomes the dialog's listener, so show and
 * click events reach the strategy. When PatchProxy.proxy reports isSupported, each method returns
 * that result instead of running its body.
 */
package com.garnomex.commonbiz.dialog.push

import android.content.Context
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.DeviceIdUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class PushPermissionChecker(private val context: Context) {
    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }

    /**
     * With null, the wrapper's shouldShow is always false, so no dialog appears.
     */
    var strategy: PushStrategy? = null

    var promoData: PushPromoData? = null

    var trackHandler: ITrackHandler? = null

    /**
     * 检查是否开启了推送权限
     * 如果没有开启权限，则显示推广弹窗
     *
     * @return true 表示已开启权限，false 表示未开启权限
     */
    fun showPromoIfDenied(): Boolean {
        val proxy =
            PatchProxy.proxy(emptyArray(), this, redirect, false, 18330)
        val res: Boolean
        if (proxy.isSupported) {
            res = (proxy.result as Boolean?)!!
            return res
        } else {
            res = DeviceIdUtils.areNotificationsEnabled2(context)
            EventLogger.log(
                Event.create("push_permission_check")
                    .addParams("push_permission", if (res) "1" else "0")
            )

            if (!res) {
                val strategyWrapped = ShowOncePushStrategy(strategy)
                if (strategyWrapped.shouldShow()) {
                    val dialog = PushPromoDialog(context)
                    dialog.bindPromoData(promoData)
                    // The wrapper, not the bare strategy, is the listener, so clicks clear the
                    // in-process flag before reaching strategy.
                    dialog.setListener(strategyWrapped)
                    dialog.show(trackHandler)
                }
            }

            // The result reports the permission only, not whether a dialog was shown.
            return res
        }
    }

    /**
     * 检查是否开启了推送权限
     *
     * @return true 表示已开启权限，false 表示未开启权限
     */
    fun isPushPermissionGranted(): Boolean {
        val proxy =
            PatchProxy.proxy(emptyArray(), this, redirect, false, 18329)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            val res = DeviceIdUtils.areNotificationsEnabled2(context)
            EventLogger.log(
                Event.create("push_permission_check")
                    .addParams("push_permission", if (res) "1" else "0")
            )
            res
        }
    }
}
