/*
 * Drives the content tab of the history screen: it builds a three-column grid of history entries
 * once, asks HistoryFeedPresenter to load feeds, and wraps each delivered Feed as a HistoryItem
 * for the list controller. Selection rests on two flags and one set: allSelected is true while the
 * checkbox editing UI is shown, selectMode is true while select-all is in effect, and
 * selectedItems holds the checked items. The right action bar button enters or leaves editing, and
 * item delegates add or drop single items through list actions. Delete goes through a confirm
 * dialog to the repository, whose onItemsRemoved callback removes the checked rows and leaves
 * editing. Every method first offers the call to PatchProxy and returns the proxy result when it
 * reports the call as supported.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.feedlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryActionBar
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryContract
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryGridItemDecoration
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryPage
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryEmptyItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryFooterItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryItemDelegate
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryRepostItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryTitleItem
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryVideoItem
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * context inflates the views and resolves dialog text, trackHandler is only handed to the
 * adapter's ListContext, and host is the action bar whose buttons switch when editing starts or
 * ends.
 */
class HistoryListPresenter(
    private val context: Context,
    private val trackHandler: ITrackHandler,
    private val host: HistoryActionBar
) : HistoryPage,
    HistoryContract.HistoryCallback<List<Feed>> {

    /**
     * Built with this presenter as its callback, so load and remove results come back through
     * onSuccess and onItemsRemoved.
     */
    private val repository: HistoryContract.HistoryLoader<List<Feed>> = HistoryFeedPresenter(this)

    /**
     * Cached root view; once it is set, createView neither inflates again nor repeats the load.
     */
    private var contentView: View? = null
    private var adapter: ListAdapter? = null
    /**
     * Taken from the adapter in createContentView and null before that; every item read or change
     * in this class goes through it.
     */
    private var controller: ListController? = null
    private var recyclerView: RecyclerView? = null
    private var progress: BcyProgress? = null
    /**
     * True while checkboxes and the bottom bar are shown; flipped by onRightActionClicked and
     * reset to false after a deletion.
     */
    private var allSelected = false
    /**
     * Holds the bottom border, divider, select-all and delete views, so one visibility change
     * shows or hides all four together.
     */
    private var bottomGroup: Group? = null
    private var selectAllView: TextView? = null
    private var deleteView: View? = null

    /**
     * True only after select-all has checked every item; a single deselect clears it, and
     * deleteSelected sends null instead of ids while it is set.
     */
    private var selectMode = false
    // Keep reference to selected items
    private val selectedItems = hashSetOf<HistoryItem>()

    override fun refresh() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1577).isSupported) {
            return
        }
        super.refresh()
    }

    override fun handleBackPressed(): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1583)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        return super.handleBackPressed()
    }

    override fun getActionBar(): HistoryActionBar {
        return host
    }

    /**
     * A null or empty list shows the empty state; otherwise the whole list is replaced rather than
     * appended, so each load is a full snapshot.
     */
    override fun onSuccess(data: List<Feed>?, errno: Long) {
        if (PatchProxy.proxy(arrayOf(data, errno), this, changeQuickRedirect, false, 1576).isSupported) {
            return
        }
        if (data == null || data.isEmpty()) {
            progress?.state = ProgressState.EMPTY
        } else {
            // If createView has not run yet there is no controller, so the data is dropped and the
            // progress state is left unchanged.
            val controller = controller ?: return
            controller.replaceItems(wrapItems(data))
            progress?.state = ProgressState.DONE
        }
    }

    override fun onFailure(message: String?) {
    }

    override fun onItemRemoved(itemId: String?) {
    }

    /**
     * itemIds is not read: the rows removed are the ones still in selectedItems. Example:
     * select-all over 5 items puts all 5 in the set, the repository receives null, and this
     * callback removes all 5, leaves editing and shows the empty state because itemCount becomes
     * 0.
     */
    override fun onItemsRemoved(itemIds: Collection<String>?) {
        if (PatchProxy.proxy(arrayOf(itemIds), this, changeQuickRedirect, false, 1584).isSupported) {
            return
        }
        selectedItems.forEach {
            controller?.removeItem(it)
        }
        selectedItems.clear()
        // Hides the bottom bar, restores the empty icon and unchecks the remaining items;
        // allSelected is reset next so the following right-action click enters editing again.
        updateSelectMode(false)
        allSelected = false
        if (controller?.itemCount == 0) {
            this.progress?.state = ProgressState.EMPTY
        }
    }

    override fun setSelectedState(selected: Boolean) {
    }

    /**
     * Inflates and starts the load only on the first call; later calls return the same view.
     */
    override fun createView(parent: ViewGroup): View {
        val patchProxyResult = PatchProxy.proxy(arrayOf(parent), this, changeQuickRedirect, false, 1587)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as View
        }
        if (contentView == null) {
            contentView = createContentView(parent)
            // Start to load data
            repository.loadHistory()
        }
        return contentView!!
    }

    override fun getTitle(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1586)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        return App.context().getString(R.string.content)
    }

    override fun onRightActionClicked(): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1581)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // An empty list leaves the click unhandled. With no controller yet, itemCount is null
        // rather than 0, so the toggle still runs.
        if (controller?.itemCount == 0) {
            return false
        }
        // updateSelectMode reads the new state from its argument, so it runs before the flag is
        // flipped. The first click enters editing, and the second leaves it and drops every check.
        updateSelectMode(!allSelected)
        allSelected = !allSelected
        return true
    }

    /**
     * Entering keeps any existing checks; leaving also ends select-all and empties selectedItems.
     * Each HistoryItem is updated with the UPDATE_SELECT_STATUS payload, so only its selection
     * state is rebound.
     */
    private fun updateSelectMode(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (enable) 1 else 0).toByte()), this, changeQuickRedirect, false, 1579).isSupported) {
            return
        }
        if (enable) {
            bottomGroup?.visibility = View.VISIBLE
            getActionBar().showCancelAction()
        } else {
            bottomGroup?.visibility = View.GONE
            getActionBar().showEmptyIcon()
            selectMode = false
            selectedItems.clear()
            updateSelectAllText()
        }

        controller?.let { controller ->
            controller.items.forEach {
                if (it is HistoryItem) {
                    // Initialize select components
                    it.isSelected = enable
                    if (!enable) {
                        it.isChecked = false
                    }
                    controller.updateItem(it, UPDATE_SELECT_STATUS)
                }
            }
        }

        // Entering with nothing checked leaves delete disabled until the first SELECT_ITEM action.
        deleteView?.isEnabled = getSelectedCount() > 0
    }

    /**
     * With select-all active the repository gets null instead of ids. Otherwise the item ids of
     * the checked entries are collected, and entries whose feed, detail or id is null are skipped,
     * so the set can be smaller than selectedItems.
     */
    private fun deleteSelected() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1580).isSupported) {
            return
        }
        if (selectMode) {
            repository.removeItems(null)
        } else {
            selectedItems.mapNotNullTo(HashSet()) {
                it.feed?.item_detail?.item_id
            }.apply {
                repository.removeItems(this)
            }
        }
    }

    private fun createContentView(container: ViewGroup): View {
        val patchProxyResult = PatchProxy.proxy(arrayOf(container), this, changeQuickRedirect, false, 1588)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as View
        }
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_item_history_item, container, false)
        bottomGroup = view.findViewById(R.id.bottom_group)
        // Set in code so the group covers exactly these four views.
        bottomGroup?.referencedIds = intArrayOf(R.id.bottom_border, R.id.divider, R.id.select_all, R.id.delete)
        deleteView = view.findViewById(R.id.delete)
        selectAllView = view.findViewById(R.id.select_all)
        selectAllView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this, it), null, changeQuickRedirect, true, 1589).isSupported) {
                return@setOnClickListener
            }
            // Toggles against select-all, not against the checked count: with a few items checked
            // and select-all off, one click checks them all.
            setAllSelected(!selectMode)
            updateSelectAllText()
        }
        deleteView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this, it), null, changeQuickRedirect, true, 1578).isSupported) {
                return@setOnClickListener
            }
            ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.confirm_delete_history))
                .setActionString(context.getString(R.string.confirm))
                .setCancelString(context.getString(R.string.cancel))
                .setActionClickListener {
                    if (PatchProxy.proxy(arrayOf(this, it), null, changeQuickRedirect, true, 1573).isSupported) {
                        return@setActionClickListener
                    }
                    // Deletion runs only from the confirm action of the dialog.
                    deleteSelected()
                }
                .create()
                .safeShow()
        }
        recyclerView = view.findViewById(R.id.ranklist_recyclerview)
        // Three cells per row.
        val layoutManager = SafeGridLayoutManager(context, 3)
        recyclerView!!.addItemDecoration(HistoryGridItemDecoration(context))
        recyclerView!!.layoutManager = layoutManager
        (recyclerView!!.itemAnimator as? SimpleItemAnimator)?.run {
            supportsChangeAnimations = false
        }
        adapter = ListAdapter(
            ListContext(context, trackHandler),
            listOf(
                HistoryTitleItem(),
                HistoryRepostItem(),
                HistoryVideoItem(),
                HistoryFooterItem(),
                HistoryEmptyItem()
            )
        )
        // Consumes the two selection action types sent from item views by returning true; any
        // other type returns false.
        adapter!!.setActionConsumer { holder: ListViewHolder<*>, action: Action ->
            val actionProxyResult = PatchProxy.proxy(arrayOf(this, holder, action), null, changeQuickRedirect, true, 1585)
            if (actionProxyResult.isSupported) {
                return@setActionConsumer actionProxyResult.result as Boolean
            }
            return@setActionConsumer when (action.type) {
                // 选中某一条
                SELECT_ITEM -> {
                    // A selection always leaves at least one item checked, so delete is enabled
                    // without counting; holder data that is not a HistoryItem is ignored.
                    deleteView?.isEnabled = true
                    val item = holder.data as? HistoryItem
                    item?.let {
                        selectedItems.add(it)
                    }
                    true
                }
                // 取消选择某一条
                DESELECT_ITEM -> {
                    // Unchecking one item breaks select-all, so the flag and the button text
                    // revert while the other checks stay.
                    if (selectMode) {
                        selectMode = false
                        updateSelectAllText()
                    }
                    val item = holder.data as? HistoryItem
                    item?.let {
                        selectedItems.remove(it)
                    }
                    deleteView?.isEnabled = getSelectedCount() > 0
                    true
                }
                else -> {
                    false
                }
            }
        }
        controller = adapter!!.controller
        recyclerView!!.adapter = adapter
        // The empty text is set here, so every later EMPTY state shows the history message.
        progress = view.findViewById<BcyProgress>(R.id.common_progress)?.apply {
            this.setEmptyText(context.getString(R.string.cannot_find_history))
        }
        return view
    }

    /**
     * One HistoryItem per Feed, in the same order; for example 3 feeds give 3 items, each holding
     * its feed.
     */
    private fun wrapItems(feeds: List<Feed>): List<HistoryItem> {
        val patchProxyResult = PatchProxy.proxy(arrayOf(feeds), this, changeQuickRedirect, false, 1582)
        if (patchProxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patchProxyResult.result as List<HistoryItem>
        }
        return ArrayList<HistoryItem>(feeds.size).apply {
            feeds.forEach {
                HistoryItem().also { item ->
                    item.feed = it
                    add(item)
                }
            }
        }
    }

    /**
     * Checks or unchecks every HistoryItem and records it. With no controller the elvis returns
     * early and selectMode stays unchanged, and unchecking clears the whole set, including items
     * that were checked one by one.
     */
    private fun setAllSelected(select: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>((if (select) 1 else 0).toByte()), this, changeQuickRedirect, false, 1572).isSupported) {
            return
        }
        controller?.items?.forEach {
            if (it is HistoryItem) {
                it.isChecked = select
                if (select) {
                    selectedItems.add(it)
                }
                controller?.updateItem(it, UPDATE_SELECT_STATUS)
            }
        } ?: return
        selectMode = select
        if (!select) {
            selectedItems.clear()
        }
    }

    private fun updateSelectAllText() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1575).isSupported) {
            return
        }
        // The button offers cancel-select-all while select-all is active; delete enablement is
        // refreshed here too because both depend on the selection.
        selectAllView?.setText(
            if (selectMode) {
                R.string.cancel_select_all
            } else {
                R.string.select_all
            }
        )
        deleteView?.isEnabled = getSelectedCount() > 0
    }

    private fun getSelectedCount(): Int {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 1574)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        return selectedItems.size
    }

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Action types matched against action.type in the adapter's action consumer.
         */
        private const val SELECT_ITEM = 10000
        private const val DESELECT_ITEM = 10001
        // Update payload for an item's selection state
        private const val UPDATE_SELECT_STATUS = 100002333
    }
}
