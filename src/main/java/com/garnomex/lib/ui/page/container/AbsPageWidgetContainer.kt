/*
 * Keeps a stack of page widgets inside one view group, and the last entry in pageList is the
 * visible top page. showPage saves the container's state under the new page's id, pauses and stops
 * the old top page, creates and adds the new page's view, and then attaches the page at once or
 * after its in-animation. dismissPage runs the out-animation only for the top page. detachPage
 * then tears the page down, restores or hands over the saved bundle, and restarts whichever page
 * is now on top. The perform* methods pass host lifecycle events to the top page only.
 */
package com.garnomex.lib.ui.page.container

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import com.garnomex.lib.ui.page.PageWidget
import com.garnomex.lib.ui.page.lifecycle.IPageStateChangedListener
import com.bytedance.common.utility.Logger

abstract class AbsPageWidgetContainer : IPageWidgetContainer {

    companion object {
        private const val TAG = "PageWidgetContainerProxy"
    }

    var listener: IPageStateChangedListener? = null
    val pageList = mutableListOf<PageWidget>()
    /**
     * Bundles keyed by page id. Each holds the state captured by onSaveState just before that page
     * was shown, and detachPage reads it back.
     */
    private val savedState = SparseArray<Bundle>()

    abstract val container: ViewGroup

    /**
     * Hooks for subclasses. The base versions do nothing and return the given bundle unchanged.
     */
    open fun onRestoreState(bundle: Bundle) {}

    open fun onSaveState(bundle: Bundle): Bundle {
        return bundle
    }

    /**
     * The top of the stack, or null when no page is shown.
     */
    override val currentPage: PageWidget?
        get() {
            if (pageList.isEmpty()) return null
            return pageList.last()
        }

    override val pageCount: Int
        get() = pageList.size

    override fun getPages(): List<PageWidget> {
        return pageList
    }

    override fun showPage(page: PageWidget) {
        // This runs before the old top page is paused, so the bundle holds the state from under
        // the new page. Showing a page whose id is already stored replaces that entry.
        savedState.put(page.id, onSaveState(Bundle()))

        val pausedPage = currentPage
        Logger.i(TAG, "show page: $page, count: $pageCount, pausedPage: $pausedPage")
        pausedPage?.performPause()
        pausedPage?.performStop()

        page.isFinishing = false
        page.performCreate(this)

        val view = page.performCreateView(container)
        container.addView(view)
        // The page joins the list before it is attached, so currentPage already returns it while
        // the in-animation runs.
        pageList.add(page)

        val animation = page.animation
        if (animation == null) {
            attachPage(page)
        } else {
            Logger.i(TAG, "start in animation: $animation")
            animation.startAnimationIn(page) {
                // Posting moves the attach to a later main-thread pass instead of running it
                // inside the animation callback.
                container.post {
                    attachPage(page)
                }
            }
        }
    }

    override fun dismissPage(page: PageWidget) {
        Logger.i(TAG, "dismiss page: $page, count: $pageCount")
        page.isFinishing = true
        val animation = page.animation
        // Only the top page animates out. A page lower in the stack is detached at once.
        if (isPageAtTop(page) && animation != null) {
            Logger.i(TAG, "start out animation: $animation")
            animation.startAnimationOut(page) {
                container.post {
                    detachPage(page)
                }
            }
        } else {
            detachPage(page)
        }
    }

    override fun setPageListener(pageStateChangedListener: IPageStateChangedListener?) {
        listener = pageStateChangedListener
    }

    open fun performStart() {
        Logger.i(TAG, "perform start, count: $pageCount")
        val page = currentPage
        page?.performStart()
    }

    open fun performResume() {
        Logger.i(TAG, "perform resume, count: $pageCount")
        val page = currentPage
        page?.performResume()
    }

    open fun performPause() {
        Logger.i(TAG, "perform pause, count: $pageCount")
        val page = currentPage
        page?.performPause()
    }

    open fun performStop() {
        Logger.i(TAG, "perform stop, count: $pageCount")
        val page = currentPage
        page?.performStop()
    }

    /**
     * Destroys every page, not only the top one. If any step throws, it logs the error instead,
     * and the list is not cleared.
     */
    open fun performDestroy() {
        Logger.i(TAG, "perform destroy, count: $pageCount")
        try {
            container.removeAllViews()
            pageList.forEach { page ->
                page.performDestroy()
            }
            pageList.clear()
        } catch (e: Exception) {
            Logger.e(TAG, "error when perform destroy: $e")
        }
    }

    /**
     * Finishes the show sequence: the animation ends, the page is started and resumed, and then
     * the listener is told.
     */
    open fun attachPage(page: PageWidget) {
        page.onAnimationEnd()
        page.performStart()
        page.performResume()
        listener?.onPageAttached(page)
        Logger.i(TAG, "attach page $page")
    }

    open fun detachPage(page: PageWidget) {
        page.performPause()
        page.performStop()

        val view = page.rootView
        if (view != null) {
            container.removeView(view)
        }
        page.performDestroy()

        val index = pageList.indexOf(page)
        // a page below the top one is being removed
        val isBackground = index < pageList.size - 1
        // Example: with pages A, B and C, removing B gives index 1 against size 3, so B is in the
        // background. C's bundle is replaced with B's, because B's bundle holds the state from
        // before B, and C must restore that state when C is later dismissed.
        val bundle = savedState.get(page.id)
        if (isBackground) {
            // hand the saved state over to the page shown above it
            val nextPage = pageList[index + 1]
            val nextPageBundle = savedState[nextPage.id]
            nextPageBundle.clear()
            nextPageBundle.putAll(bundle)

            pageList.remove(page)
        } else {
            pageList.remove(page)
            // Removing the top page restores the state saved when it was shown, which returns the
            // container to how it was before that page.
            onRestoreState(bundle)
        }
        listener?.onPageDetached(page)

        var resumedPage: PageWidget? = null
        // Only removing the top page changes which page is visible, so only then is the new top
        // page started and resumed.
        if (!isBackground) {
            resumedPage = currentPage
            resumedPage?.performStart()
            resumedPage?.performResume()
        }
        Logger.i(TAG, "detach page $page, index: $index, isBackground: $isBackground, resumedPage: $resumedPage")
    }

    private fun isPageAtTop(page: PageWidget): Boolean {
        // True only when the list is non-empty and the page is its last entry. A page not in the
        // list gives index -1 and counts as not on top.
        return !(pageList.isEmpty() || pageList.indexOf(page) != pageList.size - 1)
    }

}
