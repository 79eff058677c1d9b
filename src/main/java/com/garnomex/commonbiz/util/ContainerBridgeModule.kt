package com.garnomex.commonbiz.util

import android.app.Activity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

/**
 * What the page around a video player does when the player changes orientation (written from its
 * caller, the video controller component).
 */
object ContainerBridgeModule {

    /** Back in portrait, the page shows its system bars again. */
    @JvmStatic
    fun onPortrait(activity: Activity) {
        ImmersionBar.with(activity).hideBar(BarHide.FLAG_SHOW_BAR).init()
    }
}
