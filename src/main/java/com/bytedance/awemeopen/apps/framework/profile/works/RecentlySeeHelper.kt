/*
 * The button's visibility is recomputed by refresh from fields that the setters and data callbacks
 * fill. Each of bindView, bindUser, setVisibleTab and the list callbacks ends by calling refresh.
 * Scrolls also call it, both of the grid (through attachTo's listener) and of the outer layout
 * (through scrollListener). A tap runs locate, which scrolls to the entered work if it is loaded.
 * Otherwise locate asks requestHandler for a longer list and calls itself again from the success
 * callback.
 */
package com.bytedance.awemeopen.apps.framework.profile.works

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.DampScrollableLayout
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.bizmodels.dto.User2

/**
 * The profile's "recently seen" button: while the works tab shows and the work the profile was
 * entered from lies below the screen (or is not loaded yet), the button shows; a tap loads pages
 * until that work is in the list, scrolls the grid to it and resets the profile's scroll.
 */
class RecentlySeeHelper {

    interface Callback {
        fun onSuccess(items: List<AwemeState>, hasMore: Boolean)
        fun onFail()
        fun onCancel()
    }

    private var button: View? = null
    private var recyclerView: RecyclerView? = null
    private var secUidProvider: (() -> String)? = null
    private var bottomYProvider: (() -> Int)? = null
    private var scrollResetAction: (() -> Unit)? = null
    private var requestHandler: ((Int, Callback) -> Unit)? = null
    /**
     * This is a copy of the grid's works, replaced whole by onDataLoaded and onItemsInserted.
     * locate and onScreen search only this copy, so a fetched page counts only once the caller
     * passes it in.
     */
    private val items = ArrayList<AwemeState>()
    /**
     * An empty value means there is no work to look for, which keeps the button hidden.
     */
    private var enterAid = ""
    private var isLive = false
    private var tabVisible = false
    /**
     * True while a request from locate is pending. A tap during that time is ignored, and every
     * callback clears the flag.
     */
    private var requesting = false

    private val scrollListener = object : DampScrollableLayout.ScrollListener {
        override fun onScrollChanged(currentY: Int, dy: Int) {
            refresh()
        }
    }

    fun bindView(view: View) {
        button = view
        view.setOnClickListener { locate() }
        refresh()
    }

    fun setSecUidProvider(provider: () -> String) {
        secUidProvider = provider
    }

    fun setBottomYProvider(provider: () -> Int) {
        bottomYProvider = provider
    }

    fun setScrollResetAction(action: () -> Unit) {
        scrollResetAction = action
    }

    fun setRequestHandler(handler: (Int, Callback) -> Unit) {
        requestHandler = handler
    }

    fun scrollListener(): DampScrollableLayout.ScrollListener = scrollListener

    fun attachTo(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                refresh()
            }
        })
    }

    fun bindUser(user: User2?, enterAid: String, isLive: Boolean) {
        // Without a user there are no works to look in.
        this.enterAid = if (user == null) "" else enterAid
        this.isLive = isLive
        refresh()
    }

    fun setVisibleTab(visible: Boolean) {
        tabVisible = visible
        refresh()
    }

    fun onDataLoaded(list: List<AwemeState>) {
        items.clear()
        items.addAll(list)
        refresh()
    }

    fun onShowError() {
        items.clear()
        refresh()
    }

    /**
     * Takes the full list passed in rather than inserting the given range into the copy.
     */
    fun onItemsInserted(position: Int, itemCount: Int, list: List<AwemeState>, hasMore: Boolean) {
        items.clear()
        items.addAll(list)
        refresh()
    }

    fun onLoadMoreError() {
        refresh()
    }

    /** Shows the button while the entered work is wanted and not on screen. */
    fun refresh() {
        val view = button ?: return
        view.visibility = if (wanted() && !onScreen()) View.VISIBLE else View.GONE
    }

    private fun wanted() = tabVisible && !isLive && enterAid.isNotEmpty()

    private fun indexOfEntered() = items.indexOfFirst { it.aweme.awemeId == enterAid }

    /**
     * Returns false, which shows the button, when there is no grid, the work is not loaded, or the
     * grid has no holder for it. Otherwise the item's top on screen is compared with bottomY. For
     * example, with bottomY at 1800, a top at 1900 is off screen.
     */
    private fun onScreen(): Boolean {
        val index = indexOfEntered()
        val list = recyclerView ?: return false
        if (index < 0) return false
        val holder = list.findViewHolderForAdapterPosition(index) ?: return false
        val location = IntArray(2)
        holder.itemView.getLocationOnScreen(location)
        // Without a provider, any item the grid has laid out counts as on screen.
        val bottomY = bottomYProvider?.invoke() ?: Int.MAX_VALUE
        return location[1] < bottomY
    }

    private fun locate() {
        if (!wanted() || requesting) return
        val index = indexOfEntered()
        if (index >= 0) {
            recyclerView?.scrollToPosition(index)
            // The grid is scrolled first, then the profile's outer scroll is reset through the
            // action given to setScrollResetAction.
            scrollResetAction?.invoke()
            refresh()
            return
        }
        val handler = requestHandler ?: return
        // For example, with 40 works loaded, the handler is asked for 60.
        requesting = true
        // Asks for enough items to cover what is loaded again plus one page.
        handler(items.size + PAGE_SIZE, object : Callback {
            override fun onSuccess(items: List<AwemeState>, hasMore: Boolean) {
                requesting = false
                // Retries while the work came back or more pages remain. Once neither holds, the
                // loop ends and refresh sets the button from the current state.
                if (items.any { it.aweme.awemeId == enterAid } || hasMore) locate() else refresh()
            }

            override fun onFail() {
                requesting = false
                refresh()
            }

            override fun onCancel() {
                requesting = false
                refresh()
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
