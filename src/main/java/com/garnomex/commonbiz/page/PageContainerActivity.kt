/*
 * An activity that hosts PageWidgets in its own container through ActivityPageHolderHelper. Each
 * perform method first offers its lifecycle event to the helper. Only if the helper declines does
 * the activity run its own lifecycle step, update state and call the matching onReal hook. Showing
 * the first page over a resumed activity pauses and stops the activity's own content. Detaching
 * the last page while the activity is created or stopped starts and resumes it again.
 */
package com.garnomex.commonbiz.page

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.stay.IStayPage
import com.garnomex.lib.base.track.stay.StaySessionManager
import com.garnomex.lib.ui.page.PageWidget
import com.garnomex.lib.ui.page.container.PageWidgetContainer
import com.garnomex.lib.ui.page.holder.ActivityPageHolderHelper
import com.garnomex.lib.ui.page.holder.IPageWidgetHolder
import com.garnomex.lib.ui.page.lifecycle.IPageStateChangedListener
import com.bytedance.common.utility.Logger

open class PageContainerActivity : BaseActivity(), IPageWidgetHolder, IPageStateChangedListener {

    companion object {
        private const val TAG = "PageContainerActivity"
    }

    /**
     * This is assigned at the start of onCreate, and isFinishing checks isInitialized because it
     * can be called before that.
     */
    lateinit var pageHolderHelper: ActivityPageHolderHelper

    // -1 before onCreate, 0 created, 1 started, 2 resumed, 3 paused, 4 stopped, 5 destroyed
    var state = -1

    override fun pageMode(): Int {
        return super.pageMode()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        pageHolderHelper.onConfigurationChanged(newConfig)

    }

    /**
     * Back goes first to the helper, which may close a page, then to the onBackEvent hook, and
     * only then to the default handling.
     */
    final override fun onBackPressed() {
        if (pageHolderHelper.onBackPressed()) {
            // 关闭PageWidget
            return
        }

        if (onBackEvent()) {
            return
        }
        super.onBackPressed()
    }

    open fun onBackEvent(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The helper is built before super.onCreate so that overrides reading it, such as
        // getContext, find it already initialized.
        pageHolderHelper = ActivityPageHolderHelper(this, {
            createPageContainer()
        })
        super.onCreate(savedInstanceState)
        state = 0
        val activity = this

        // obtain the page container after a short delay
        BcyHandlers.main().postDelayed({
            activity.pageHolderHelper.obtainContainer()
        }, 500)

    }

    override fun getContext(): Context {
        return pageHolderHelper.context
    }

    override fun getPageContainer(): ViewGroup {
        return pageHolderHelper.pageContainerView
    }

    override fun onSaveState(bundle: Bundle): Bundle {
        return pageHolderHelper.onSaveState(bundle)

    }

    override fun onRestoreState(bundle: Bundle) {
        pageHolderHelper.onRestoreState(bundle)
    }

    override fun terminate() {
        pageHolderHelper.terminate()

    }

    override fun isTerminating(): Boolean {
        return pageHolderHelper.isTerminating()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        state = 5
    }

    /**
     * The activity's own create work runs only when pageMode() is 0; here pageMode() just returns
     * the base value.
     */
    override fun performActivityCreate() {
        if (pageMode() == 0) {
            super.performActivityCreate()
        }
    }

    /**
     * When the helper returns true, the event is consumed and the base start, the state update and
     * onRealStart are all skipped. The other perform methods follow the same pattern.
     */
    final override fun performActivityStart() {
        if(pageHolderHelper.onStart()) {
            return
        }
        super.performActivityStart()
        state = 1
        onRealStart()
    }

    open fun onRealStart() {
    }

    final override fun performActivityResume() {
        if(pageHolderHelper.onResume()) {
            return
        }
        super.performActivityResume()
        state = 2
        // The activity reports itself to StaySessionManager on every resume, but on pause only if
        // it implements IStayPage.
        StaySessionManager.resumePage(this)
        onRealResume()
    }

    open fun onRealResume() {
    }

    final override fun performActivityPause() {
        if(pageHolderHelper.onPause()) {
            return
        }
        super.performActivityPause()
        state = 3
        if (this is IStayPage) {
            StaySessionManager.pauseStayPage(this)
        }
        onRealPause()
    }

    open fun onRealPause() {
    }

    final override fun performActivityStop() {
        if(pageHolderHelper.onStop()) {
            return
        }
        super.performActivityStop()
        state = 4
        onRealStop()
    }

    open fun onRealStop() {
    }

    /**
     * While a page is shown, this reports that page's finishing flag, and it falls back to the
     * activity's own flag when there is no container or current page.
     */
    override fun isFinishing(): Boolean {
        return if (::pageHolderHelper.isInitialized && pageHolderHelper.hasPageShown()) {
            pageHolderHelper.pageContainer?.currentPage?.isFinishing ?: super.isFinishing()
        } else {
            super.isFinishing()
        }
    }

    open fun createPageContainer(): PageWidgetContainer {
        var pageContainer = TrackablePageWidgetContainer(this, this)
        // Registering this activity as the page listener is what delivers onPageAttached and
        // onPageDetached.
        pageContainer.setPageListener(this)
        return pageContainer
    }

    override fun onPageAttached(pageWidget: PageWidget) {
    }

    override fun onPageDetached(pageWidget: PageWidget) {
        // For example, showPage stopped the activity (state 4), and the last page is now
        // dismissed, so the activity starts and resumes itself and state becomes 2.
        if (!pageHolderHelper.hasPageShown() && (state == 4 || state == 0)) {
            performActivityStart()
            performActivityResume()
        }
    }

    fun showPage(page: PageWidget) {
        Logger.i(TAG, "show page: " + page + ", state: " + state + ", hasPageShown: " + pageHolderHelper.hasPageShown())
        // For example, with state 2 and no page yet, the activity pauses and stops itself (state
        // 4) before the page covers it.
        if (!pageHolderHelper.hasPageShown() && state == 2) {
            performActivityPause()
            performActivityStop()
        }

        pageHolderHelper.showPage(page)
    }

    fun dismissPage(page: PageWidget) {
        pageHolderHelper.dismissPage(page)
    }

    /**
     * Returning true lets GlobalPageStateListener dismiss the page beneath the top one each time a
     * page resumes.
     */
    open fun needClosePreviousPage(): Boolean {
        return false
    }

    val currentPage: PageWidget?
        get() = pageHolderHelper.pageContainer?.currentPage

    val pageCount: Int
        get() = pageHolderHelper.pageContainer?.pageCount ?: 0

    val pages: List<PageWidget>?
        get() = pageHolderHelper.pageContainer?.getPages()
}
