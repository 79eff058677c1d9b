package com.bytedance.awemeopen.apps.framework.utils.immersive

import android.app.Activity
import com.bytedance.awemeopen.apps.framework.utils.statusbar.StatusBarUtils

object ImmersiveUtils {

    /**
     * In light mode the status bar shows dark icons; otherwise light ones.
     */
    fun setStatusBarLightMode(activity: Activity?, lightMode: Boolean) {
        StatusBarUtils.setLightStatusBar(activity, lightMode)
    }
}
