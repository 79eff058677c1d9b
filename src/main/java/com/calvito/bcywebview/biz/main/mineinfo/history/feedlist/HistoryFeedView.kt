/*
 * Shows history feeds in a three-column grid with a full-width footer block, a progress widget
 * that covers the loading and empty states, and a confirm dialog for clearing everything.
 * createView inflates the layout once and starts the first load. The presenter answers through
 * onSuccess, which wraps each Feed in a HistoryItem, diffs the result against the controller's
 * items and swaps them in. Clearing runs in a fixed order: confirmClearHistory first fills
 * selectedItems, the presenter then clears storage, and onItemsRemoved removes exactly those
 * selected items from the list before showing the empty state.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.feedlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calvito.bcywebview.biz.main.mineinfo.history.GridSpacingDecoration
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryContract
import com.calvito.bcywebview.biz.main.mainpage.selection.PageSelectListener
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryEmptyItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryFooterItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryRepostItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryTitleItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryVideoItem
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.FooterBlockCard
import com.garnomex.lib.list.FooterBlockDelegate
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController

class HistoryFeedView(
    private val context: Context,
    private val trackHandler: ITrackHandler,
    private val enableFooter: Boolean
) :
    PageSelectListener, HistoryContract.HistoryCallback<List<Feed>> {
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private var progress: BcyProgress? = null
    /**
     * Filled by setSelectAll and emptied by onItemsRemoved. Being a set, it never holds the same
     * item twice.
     */
    private val selectedItems = HashSet<HistoryItem>()
    private var adapter: ListAdapter? = null
    /**
     * Holds the most recently wrapped list and is replaced as a whole on each successful load.
     */
    private val historyItems = ArrayList<HistoryItem>()
    /**
     * Built with this view as its callback, so the presenter's results come back to onSuccess and
     * onItemsRemoved.
     */
    private val presenter: HistoryContract.HistoryLoader<List<Feed>> = HistoryFeedPresenter(this)
    private var controller: ListController? = null

    fun createView(parent: ViewGroup): View {
        // Inflates and starts the first load only once. Later calls return the same root view.
        if (rootView == null) {
            rootView = createContentView(parent)
            presenter.loadHistory()
        }
        return rootView!!
    }

    fun refresh() {
        // Scrolls back to the top before reloading, so the refreshed list is shown from its first
        // item.
        recyclerView?.layoutManager?.scrollToPosition(0)
        presenter.loadHistory()
    }

    fun confirmClearHistory(): Boolean {
        // An empty list returns false and shows no dialog. Before createView the controller is
        // null, null == 0 is false, and so the dialog still opens.
        if (controller?.itemCount == 0) {
            return false
        }
        // Every item is marked as selected before the dialog opens, because onItemsRemoved later
        // removes whatever is in selectedItems.
        setSelectAll(true)
        ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.tips_clear_history))
                .setActionString(context.getString(R.string.confirm_clear_history))
                .setCancelString(context.getString(R.string.cancel))
                .setActionClickListener(View.OnClickListener { presenter.removeItems(null) })
                .create()
                .safeShow()
        return true
    }

    private fun createContentView(parent: ViewGroup): View {
        val contentView: View =
                LayoutInflater.from(context).inflate(R.layout.layout_item_history_item_new, parent, false)
        val rvHistory: RecyclerView = contentView.findViewById(R.id.ranklist_recyclerview)
        // 保留分割线的位置
        val gridManager = SafeGridLayoutManager(context, 3)
        rvHistory.addItemDecoration(GridSpacingDecoration(context))
        // Footer block cards span all 3 columns and every other item takes 1. For example, 4 feeds
        // followed by a footer lay out as rows of 3 and 1, with the footer on its own full row.
        gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The controller is only assigned further down, so any lookup made before that
                // gets a span of 1.
                val mController: ListController? = controller
                return if (mController?.getItemByAdapterPosition(
                        position
                    ) is FooterBlockCard
                )
                    3
                else
                    1
            }
        }
        rvHistory.layoutManager = gridManager
        val itemAnimator = rvHistory.itemAnimator
        // Turning off change animations means an item updated in place is simply redrawn instead
        // of cross-fading.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        adapter = ListAdapter(
            ListContext(context, trackHandler), listOf(
                HistoryTitleItem(),
                HistoryRepostItem(),
                HistoryVideoItem(),
                HistoryFooterItem(),
                HistoryEmptyItem(),
                FooterBlockDelegate()
            )
        )
        controller = adapter?.controller
        rvHistory.adapter = adapter
        if (enableFooter) {
            // When enabled, a footer as tall as the bottom navigation bar is added at once.
            onPageSelected(context.resources.getDimensionPixelSize(R.dimen.default_bottom_nav_height))
        }
        recyclerView = rvHistory
        progress = contentView.findViewById(R.id.common_progress)
        progress?.setEmptyText(context.getString(R.string.cannot_find_history))
        // A retry switches the widget back to loading and reloads from the top.
        progress?.setRetryListener({
            progress?.state = ProgressState.ING
            refresh()
        }, false)
        return contentView
    }

    override fun onSuccess(feeds: List<Feed>?, start: Long) {
        // A null or empty result shows the empty state and leaves the current list items as they
        // are.
        if (feeds.isNullOrEmpty()) {
            progress?.state = ProgressState.EMPTY
            return
        }
        // Results that arrive before createView has built the list are dropped.
        controller ?: return
        historyItems.clear()
        historyItems.addAll(wrapFeeds(feeds))
        updateItems(historyItems)
        progress?.state = ProgressState.DONE
    }

    private fun wrapFeeds(feeds: List<Feed>): MutableList<HistoryItem> = feeds.map {
        HistoryItem().apply {
            feed = it
        }
    }.toMutableList()

    inner class FeedDiffCallback(
        private val oldItems: MutableList<Any>,
        private val newItems: List<HistoryItem>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldFeed = oldItems[oldItemPosition] as? HistoryItem
            val newFeed = newItems[newItemPosition]

            // Items match when their item_id is equal. Old entries that are not HistoryItems, such
            // as footer cards, count as having a null id.
            return oldFeed?.feed?.item_detail?.item_id == newFeed.feed?.item_detail?.item_id
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }


        // Contents are compared by the same id, so an item that keeps its id is never reported as
        // changed.
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldFeed = oldItems[oldItemPosition] as? HistoryItem
            val newFeed = newItems[newItemPosition]

            return oldFeed?.feed?.item_detail?.item_id == newFeed.feed?.item_detail?.item_id
        }
    }

    private fun updateItems(newFeeds: List<HistoryItem>) {
        // The diff is worked out against the controller's current items. The backing list is then
        // cleared and refilled with the new items.
        val oldItems = controller?.items ?: return
        val diffResult = DiffUtil.calculateDiff(FeedDiffCallback(oldItems, newFeeds))
        adapter?.let { diffResult.dispatchUpdatesTo(it) }
        controller?.items?.clear()
        controller?.items?.addAll(newFeeds)
        recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Only the true case does anything: each HistoryItem in the list is added to selectedItems,
     * and entries of other types are skipped.
     */
    private fun setSelectAll(selectAll: Boolean) {
        val mController = controller ?: return
        for (item in mController.items.orEmpty()) {
            if (item !is HistoryItem) {
                continue
            }
            if (selectAll) {
                selectedItems.add(item as HistoryItem)
            }
        }
    }

    override fun onFailure(error: String?) {
        // No op
    }

    override fun onItemRemoved(itemId: String?) {
    }

    override fun onPageSelected(tabBarHeight: Int) {
        // The footer card takes the tab bar height, which keeps the last rows clear of the bottom
        // navigation.
        val footerBlockCard = FooterBlockCard(tabBarHeight)
        controller?.addFooter(footerBlockCard)
    }

    /**
     * Removal is driven by selectedItems, and the ids argument is not consulted. Once nothing is
     * left, the empty state is shown.
     */
    override fun onItemsRemoved(ids: Collection<String>?) {
        for (item in selectedItems) {
            controller?.removeItem(item)
        }
        selectedItems.clear()
        if (controller?.itemCount == 0) {
            progress?.state = ProgressState.EMPTY
        }
    }
}
