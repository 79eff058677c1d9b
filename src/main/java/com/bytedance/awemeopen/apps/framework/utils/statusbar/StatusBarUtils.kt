package com.bytedance.awemeopen.apps.framework.utils.statusbar

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

object StatusBarUtils {

    /**
     * The platform's status_bar_height dimension, or 0 when the platform has none.
     */
    fun getStatusBarHeight(context: Context?): Int {
        val resources = (context ?: return 0).resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * True when the activity's content is laid out under the status bar (a translucent status bar
     * or a layout that asks for the full screen), so its pages pad their tops by the bar's height.
     */
    fun usesStatusBarPadding(activity: Activity?): Boolean {
        val window = activity?.window ?: return false
        val translucent = window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0
        val fullScreenLayout = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0
        return translucent || fullScreenLayout
    }

    /**
     * Light status bar: dark icons on a light bar.
     */
    fun setLightStatusBar(activity: Activity?, light: Boolean) {
        val decorView = activity?.window?.decorView ?: return
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
