/*
 * Sets a window's status bar icon style from a color name by turning the light status bar system
 * UI flag on or off through SystemUiFlagHelper. It does nothing below API 23, for a null window or
 * decor view, or for names other than the two matched.
 */
package com.garnomex.biz.web.utils

import android.os.Build
import android.view.View
import android.view.Window
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object StatusBarColorHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    fun setStatusBarColor(window: Window?, color: String) {
        // If PatchProxy reports the call as supported, the rest of the body is skipped.
        if (PatchProxy.proxy(
                arrayOf(window, color),
                this,
                changeQuickRedirect,
                false,
                16928
            ).isSupported
        ) {
            return
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from Android M, so older versions leave the
        // status bar alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (window != null && window.getDecorView() != null) {
                // "white" clears the light status bar flag so the icons turn white; "black" sets it
                if ("white" == color) {
                    SystemUiFlagHelper.removeFlag(
                        window,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
                } else if ("black" == color) {
                    SystemUiFlagHelper.addFlag(
                        window,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
                }
            }
        }
    }
}
