/*
 * Shows the user's comic reading history as a date-grouped, paged list with refresh, load-more and
 * an edit mode for deleting entries. The view hands loading and deletion to a HistoryPresenterImpl
 * and gets results back through the HistoryCallback methods, which then update the adapter,
 * progress view and refresh layout. The first successful load creates the HistoryAdapter and wires
 * the list. Later loads either replace the list or append to it, depending on the time cursor.
 * Edit mode, the select-all flag and any deletion in flight are kept in fields that the click
 * handlers and the callbacks both read and reset.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo
import com.garnomex.commonbiz.service.comic.b.ComicEmptyMarker
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.recyclerview.pinned.PinnedHeaderRecyclerView
import com.garnomex.commonbiz.widget.smartrefresh.BcyRefreshLayout
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter
import com.garnomex.commonbiz.widget.smartrefresh.header.LoadingHeader
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.isToday
import com.garnomex.lib.base.utils.isYesterday
import com.garnomex.lib.base.utils.toReadableDate
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryActionBar
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryContract
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryPage
import com.scwang.smartrefresh.layout.a.j as RefreshLayout
import com.scwang.smartrefresh.layout.f.b as OnLoadMoreListener
import com.scwang.smartrefresh.layout.f.d as OnRefreshListener
import org.greenrobot.eventbus.EventBus

/**
 * One history tab in a host page. It supplies its own view and title, and it reacts to back
 * presses and the host's right-hand action through the HistoryActionBar it was given.
 */
class ComicHistoryView(
    private val context: Context,
    private val trackHandler: ITrackHandler,
    private val host: HistoryActionBar
) : View.OnClickListener, HistoryContract.HistoryCallback<ComicHistoryInfo>, HistoryPage, OnLoadMoreListener {

    /**
     * Created once by createView and reused afterwards, so the list and its state survive repeated
     * createView calls.
     */
    private var contentView: View? = null
    private var recyclerView: PinnedHeaderRecyclerView? = null
    private var bottomGroup: Group? = null
    private var selectAllText: TextView? = null
    private var deleteButton: View? = null
    private var waitDialog: WaitDialog? = null
    private var refreshLayout: BcyRefreshLayout? = null
    private var progressView: BcyProgress? = null
    private var adapter: HistoryAdapter? = null

    private val presenter: HistoryContract.HistoryLoader<ComicHistoryInfo> =
        HistoryPresenterImpl(this)
    /**
     * The items chosen for a partial delete, kept so that onItemsRemoved can drop the same objects
     * from the local list. It stays null when select-all is used.
     */
    private var pendingDeletes: Collection<ComicDetail>? = null
    /**
     * When true, a delete clears the whole history instead of sending ids, and newly appended
     * pages are selected as well.
     */
    private var selectAll = false

    override fun getActionBar(): HistoryActionBar {
        return host
    }

    /**
     * Load-more: the lastReadTime of the last loaded item is used as the cursor for the next page.
     * With no adapter or an empty list, nothing is requested.
     */
    override fun a(refreshLayout: RefreshLayout) {
        val flatItems = adapter?.comicList ?: return
        if (flatItems.isEmpty()) return
        val lastReadTime = flatItems.last().lastReadTime
        presenter.loadHistory(lastReadTime)
        recyclerView?.stopScroll()
    }

    override fun refresh() {
        refreshLayout?.x_()
    }

    /**
     * A lastTime of zero or less marks a fresh load, which replaces the list or shows the empty
     * state. A positive lastTime marks a page to be appended.
     */
    override fun onSuccess(comicHistoryInfo: ComicHistoryInfo?, lastTime: Long) {
        refreshLayout?.k()
        if (comicHistoryInfo?.comicList?.isNotEmpty() == true) {
            if (lastTime <= 0) {
                progressView?.state = ProgressState.DONE
                bindAdapter(comicHistoryInfo.comicList)
                refreshLayout?.l()
            } else {
                progressView?.state = ProgressState.DONE
                adapter?.comicList?.addAll(comicHistoryInfo.comicList)
                // Passing the adapter's own list makes the equality check in bindAdapter skip the
                // clear-and-copy, which would otherwise empty the list before copying it.
                bindAdapter(adapter?.comicList ?: return)
                refreshLayout?.l()
                // New rows arrive unselected, so select-all is applied again to keep the whole
                // list selected.
                if (selectAll) adapter?.selectAll(true)
            }
        } else {
            if (lastTime <= 0) {
                progressView?.state = ProgressState.EMPTY
            } else {
                // An empty page after a cursor means there is nothing more to load. The content is
                // kept and only the footer is changed.
                progressView?.state = ProgressState.DONE
                refreshLayout?.d()
            }
        }
    }

    // itemIds == null means the whole history was cleared
    override fun onItemsRemoved(itemIds: Collection<String>?) {
        // A full clear empties the local list. Otherwise the stored pendingDeletes objects are
        // removed, so the result depends on that field being set by onDeleteClick.
        if (itemIds == null) {
            adapter?.comicList?.clear()
            bindAdapter(adapter?.comicList ?: return)
            setEditMode(false)
        } else if (pendingDeletes != null) {
            adapter?.comicList?.removeAll(pendingDeletes!!)
            bindAdapter(adapter?.comicList ?: return)
            setEditMode(false)
        }
        if (adapter?.comicList.isNullOrEmpty()) {
            progressView?.state = ProgressState.EMPTY
        }
        // This cleanup runs after every removal result: the button is enabled again, the pending
        // set is dropped and the dialog is closed.
        deleteButton?.isEnabled = true
        pendingDeletes = null
        dismissWaitDialog()
        // An event is posted on the default EventBus after every successful removal, whether all
        // items or only some were removed.
        EventBus.getDefault().post(ComicEmptyMarker())
    }

    /**
     * The removal failed. The message is shown and the delete state is reset, but the list is left
     * as it was.
     */
    override fun onItemRemoved(message: String?) {
        MyToast.show(message)
        deleteButton?.isEnabled = true
        pendingDeletes = null
        dismissWaitDialog()
    }

    override fun onFailure(msg: String?) {
        // The full-page failure state is used only when nothing is shown yet. Otherwise only the
        // refresh layout is told about the failure.
        if (adapter?.comicList.isNullOrEmpty()) {
            progressView?.state = ProgressState.FAIL
        } else {
            refreshLayout?.u(false)
        }
        MyToast.show(msg)
    }

    override fun createView(parent: ViewGroup): View {
        if (contentView == null) {
            contentView = createContentView(parent)
            // The first load starts only when the view is first built, not on later createView
            // calls.
            refresh()
        }
        return contentView!!
    }

    override fun getTitle(): String {
        return App.context().getString(R.string.history_comic_name)
    }

    override fun onRightActionClicked(): Boolean {
        // Returns false, so the host action is not handled, until the first successful load has
        // created the adapter.
        return setEditMode(!(adapter?.isSelectionMode() ?: return false))
    }

    override fun handleBackPressed(): Boolean {
        if (adapter?.isSelectionMode() == true) {
            setEditMode(false)
            return true
        }
        return false
    }

    /**
     * When the tab loses selection, edit mode is left so that no selection stays open in the
     * background.
     */
    override fun setSelectedState(isSelected: Boolean) {
        if (!isSelected) {
            setEditMode(false)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id ?: return
        when (id) {
            R.id.select_all -> {
                // Toggles the flag and pushes the new value to every loaded row.
                selectAll = !selectAll
                adapter?.selectAll(selectAll)
                updateBottomBar()
            }
            R.id.delete -> onDeleteClick()
        }
    }


    private fun updateBottomBar() {
        selectAllText?.setText(if (selectAll) R.string.cancel_select_all else R.string.select_all)
        deleteButton?.let {
            // With no adapter, the button's enabled state is left unchanged.
            val count = adapter?.getSelectedItems()?.size ?: return@let
            it.isEnabled = count > 0
        }
    }

    private fun setEditMode(editMode: Boolean): Boolean {
        // Without an adapter there is nothing to select, so the mode is not changed.
        if (adapter == null) return false
        if (editMode) {
            getActionBar().showCancelAction()
            bottomGroup?.visibility = View.VISIBLE
        } else {
            getActionBar().showEmptyIcon()
            bottomGroup?.visibility = View.GONE
            // Leaving edit mode always clears select-all and resets the bottom-bar label, so the
            // next edit session starts with nothing selected.
            selectAll = false
            updateBottomBar()
        }
        adapter?.setSelectionMode(editMode)
        return true
    }

    private fun createContentView(parent: ViewGroup): View {
        val contentView = LayoutInflater
            .from(context)
            .inflate(R.layout.layout_comic_history, parent, false)
        bottomGroup = contentView.findViewById<Group>(R.id.bottom_group)
        // The Group lets one visibility change show or hide the border, divider, select-all text
        // and delete button together.
        bottomGroup?.setReferencedIds(
            intArrayOf(
                R.id.bottom_border,
                R.id.divider,
                R.id.select_all,
                R.id.delete
            )
        )

        deleteButton = contentView.findViewById(R.id.delete)
        selectAllText = contentView.findViewById(R.id.select_all)
        deleteButton?.setOnClickListener(this)
        selectAllText?.setOnClickListener(this)

        recyclerView = contentView.findViewById<PinnedHeaderRecyclerView>(R.id.comic_history_recycler).also {
            val linearLayoutManager = SafeLinearLayoutManager(context)
            it.setHasFixedSize(true)
            it.layoutManager = linearLayoutManager
        }
        progressView = contentView.findViewById(R.id.common_progress)
        progressView?.setEmptyText(context.getString(R.string.cannot_find_history))
        // The retry action shows the loading state and then starts the same load as a manual
        // refresh.
        progressView?.setRetryListener({ _ ->
            progressView?.state = ProgressState.ING
            refresh()
        })
        refreshLayout = contentView.findViewById(R.id.comic_history_refresh)
        refreshLayout?.a(LoadingHeader(context))
        refreshLayout?.a(LoadFooter(context))

        refreshLayout?.a(OnRefreshListener { presenter.loadHistory() })
        return contentView
    }

    private fun bindAdapter(history: List<ComicDetail>) {
        // The first call builds the adapter and attaches it. Later calls reuse it and only replace
        // its data and sections.
        if (recyclerView?.adapter == null) {
            recyclerView ?: return
            adapter = HistoryAdapter(history.toMutableList()).also {
                it.listener = (object : HistoryAdapter.OnItemActionListener {
                    override fun onItemClicked(position: Int, data: ComicDetail) {
                        CMC.getService(IComicService::class.java).startReader(
                            context,
                            data.lastReadChapter?.itemId ?: return,
                            null
                        )
                    }

                    override fun onSelectionChanged(position: Int, isChecked: Boolean) {
                        deleteButton?.let { post ->
                            val count = adapter?.getSelectedItems()?.size ?: return
                            post.isEnabled = count > 0
                        }
                        // Unchecking any row means not everything is selected, so the select-all
                        // flag and label are reset.
                        if (!isChecked) {
                            this@ComicHistoryView.selectAll = false
                            updateBottomBar()
                        }
                    }
                })
            }
            // Sections are computed before the adapter is attached, so the pinned headers are
            // ready for the first layout.
            groupByDate(history)
            recyclerView?.pinnedAdapter = adapter
            recyclerView!!.adapter = adapter
            // The load-more listener is registered only here, once data exists, so load-more never
            // runs before the first page.
            refreshLayout?.a(this)
            adapter?.notifyDataSetChanged()
        } else {
            if (adapter?.comicList != history) {
                adapter?.comicList?.let { list ->
                    list.clear()
                    list.addAll(history)
                }
            }
            groupByDate(history)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun groupByDate(history: List<ComicDetail>) {
        // A LinkedHashMap keeps the section order the same as the order of the input list.
        val map = LinkedHashMap<String, ArrayList<ComicDetail>>()
        var item: ArrayList<ComicDetail>? = null

        for (it in history) {
            // lastReadTime is divided by 1000000 before it is compared as a day.
            val readTimeSeconds = it.lastReadTime / 1000000
            val readableDate = when {
                readTimeSeconds.isToday() -> context.getString(R.string.today)
                readTimeSeconds.isYesterday() -> context.getString(R.string.yesterday)
                else -> readTimeSeconds.toReadableDate()
            }
            // A new section list is created only the first time a label is seen. Each item is then
            // added to the most recently created list.
            if (!map.containsKey(readableDate)) {
                item = ArrayList<ComicDetail>().also {
                    map[readableDate] = it
                }
            }
            item?.add(it)
        }
        adapter?.sections = map
    }


    private fun onDeleteClick() {
        deleteButton?.let { d ->
            if (!d.isEnabled) return
            val deletes: Collection<String>?
            if (!selectAll) {
                // The selected ids are collected into a HashSet, so duplicates are sent only once.
                // An empty selection sends no request.
                val selected = adapter?.getSelectedItems() ?: return
                val itemIds = selected.mapTo(HashSet<String>()) { it.itemId }
                if (itemIds.isEmpty()) return
                pendingDeletes = selected
                deletes = itemIds
            } else {
                // A null id set asks the presenter to clear the entire history, including pages
                // that were never loaded.
                deletes = null
            }
            showWaitDialog()
            // The button stays disabled until onItemsRemoved or onItemRemoved enables it again,
            // which stops a second delete being sent.
            deleteButton?.setEnabled(false)
            presenter.removeItems(deletes)
        }
    }


    private fun showWaitDialog() {
        // The dialog is created once and reused on later deletes.
        val k = waitDialog ?: WaitDialog(context, R.style.Dialog)
        this.waitDialog = k
        k.safeShow()
    }


    private fun dismissWaitDialog() {
        waitDialog?.dismiss()
    }
}
