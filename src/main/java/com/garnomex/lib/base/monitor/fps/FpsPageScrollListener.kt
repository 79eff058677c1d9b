/*
 * Ties FPS monitoring to list scrolling. Any non-idle scroll state calls the page's
 * startFPSMonitor, and returning to idle calls stopFPSMonitor.
 */
package com.garnomex.lib.base.monitor.fps

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Starts FPS monitoring of a page while its list scrolls and stops it when idle.
 */
class FpsPageScrollListener(val page: IFpsMonitorPage) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (PatchProxy.proxy(arrayOf(recyclerView, newState), this, changeQuickRedirect, false, 23036).isSupported) return
        super.onScrollStateChanged(recyclerView, newState)
        // One fling passes through both dragging and settling, so startFPSMonitor can run twice
        // before a single stop, and pages must tolerate repeated starts.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            page.startFPSMonitor()
        } else {
            page.stopFPSMonitor()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
