/*
 * Relays page widget lifecycle events to PageStack on create and destroy, and to
 * StaySessionManager on resume and pause. On every resume it may also dismiss the page beneath the
 * top one in the top PageContainerActivity.
 */
package com.garnomex.commonbiz.page

import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.base.track.PageStack
import com.garnomex.lib.base.track.stay.IStayPage
import com.garnomex.lib.base.track.stay.StaySessionManager
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.ui.page.PageWidget
import com.garnomex.lib.ui.page.lifecycle.IPageLifecycleMonitor

object GlobalPageStateListener : IPageLifecycleMonitor{
    override fun onCreate(pageWidget: PageWidget) {
        if (pageWidget is IPage) {
            PageStack.onCreate(pageWidget)
        }
    }

    override fun onStart(pageWidget: PageWidget) {
    }

    override fun onResume(pageWidget: PageWidget) {
        if (pageWidget is IPage) {
            StaySessionManager.resumePage(pageWidget)
        }
        closePreviousPage()
    }

    private fun closePreviousPage() {
        var activity = ActivityStack.getTopActivity()
        if (activity !is PageContainerActivity) {
            return
        }
        // Only activities that override needClosePreviousPage opt in. With pages [A, B, C], the
        // size of 3 gives index 1, so B is dismissed and the newly resumed C stays. The count
        // check keeps the index at zero or above.
        if (activity.needClosePreviousPage() && activity.pageCount >= 2) {
            var pages = activity.pages
            if (pages != null) {
                var previousPage = pages.safeGet(pages.size - 2)
                previousPage?.let {
                    activity.dismissPage(previousPage)
                }
            }
        }
    }

    override fun onPause(pageWidget: PageWidget) {
        // Pause requires IStayPage, while resume accepts any IPage.
        if (pageWidget is IStayPage) {
            StaySessionManager.pauseStayPage(pageWidget)
        }
    }

    override fun onStop(pageWidget: PageWidget) {
    }

    override fun onDestroy(pageWidget: PageWidget) {
        if (pageWidget is IPage) {
            PageStack.onDestroy(pageWidget)
        }
    }
}
