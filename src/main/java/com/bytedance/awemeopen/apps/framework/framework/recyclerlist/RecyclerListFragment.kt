/*
 * Shows a paged grid list that is driven by the view model's dataList LiveData. The fragment
 * observes it and reacts to each ListState. NEW and INITIAL_LOAD start loading through the view
 * model, and the other states update the status view, the load-more footer and the adapter. The
 * inner adapter reads every item from vm.dataList.value and hands view types and holder creation
 * to the subclass's abstract methods. It records each bound holder so that unbindEvents can unbind
 * them all. initViews must run before bindEvents, because the observer uses the adapter and
 * initViews assigns it.
 */
package com.bytedance.awemeopen.apps.framework.framework.recyclerlist

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtStatusView
import com.bytedance.awemeopen.apps.framework.framework.AosBaseFragment
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState
import com.bytedance.awemeopen.apps.framework.framework.loadmoreadapter.LoadMoreAdapter
import com.bytedance.awemeopen.apps.framework.profile.GridSpaceItemDecoration
import kotlin.math.roundToInt

abstract class RecyclerListFragment<Model, VM : PagedListViewModel<Model>> :
    AosBaseFragment<VM>(), LoadMoreAdapter.LoadMoreListener {

    private val tag = "AosRecyclerListFragment"

    protected var statusView: DmtStatusView? = null

    protected var recyclerView: RecyclerView? = null

    /**
     * Assigned in initAdapter during initViews. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var adapter: RecyclerListAdapter<RecyclerItemViewHolder<Model>>

    /**
     * When false, the NEW state is ignored, so no initial load is started from the observer.
     */
    protected var refreshEnabled: Boolean = true

    /** The profile tabs' form of setting refreshEnabled. */
    @JvmName("enableRefresh")
    fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
    }

    abstract fun getItemViewType(
        position: Int,
        model: Model
    ): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerItemViewHolder<Model>

    abstract fun getSpanCount(): Int

    override fun getLayoutRes(): Int {
        return R.layout.aos_fragment_base_recycler_view
    }

    override fun initViews() {
        initStatusView()
        initRecyclerView()
    }

    override fun initData(bundle: Bundle?) {
    }

    private fun initStatusView() {
        statusView = findViewById(R.id.status_view) as DmtStatusView?
        statusView?.isClickable = true
    }

    private fun initRecyclerView() {
        // A span count of zero or less falls back to 1, so getSpanCount() returning 0 gives a
        // single column.
        recyclerView = findViewById(R.id.feed_content_recycler_view) as RecyclerView?
        val layoutManager = GridLayoutManager(
            requireActivity(),
            if (getSpanCount() > 0) getSpanCount() else 1
        )
        recyclerView?.layoutManager = layoutManager
        // The conversion uses the system display metrics and rounds the result, so at a density of
        // 2.75 one dp becomes 3 px.
        recyclerView?.let { decor ->
            // 1dp spacing between grid items
            val spacePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                Resources.getSystem().displayMetrics
            ).roundToInt()
            decor.addItemDecoration(GridSpaceItemDecoration(spacePx))
        }
        initAdapter()
    }

    private fun initAdapter() {
        adapter = RecyclerListAdapter<RecyclerItemViewHolder<Model>>()
        // Load-more stays off until a successful load reports that more data exists.
        adapter.disableLoadMore()
        adapter.setLoadMoreListener(this)
        recyclerView?.adapter = adapter
    }

    override fun bindEvents() {
        // The fragment is the lifecycle owner, so updates only arrive while it is active. Some
        // states feed the next one: NEW calls startInitialLoad, and INITIAL_LOAD then calls
        // loadData.
        vm.dataList.observe(this, Observer { state ->
            when (state.state) {
                ListState.State.NEW -> {
                    if (refreshEnabled) {
                        showLoading()
                        vm.startInitialLoad()
                    }
                }
                ListState.State.INITIAL_LOAD -> {
                    // The boolean and callback here mark a first-page load, while START_LOAD_MORE
                    // passes false and loadMoreCallback.
                    vm.loadData(true, vm.stateCallback)
                }
                ListState.State.INITIAL_SUCCESS -> {
                    showContent()
                }
                ListState.State.INITIAL_FAIL -> {
                    showError()
                }
                ListState.State.START_LOAD_MORE -> {
                    vm.loadData(false, vm.loadMoreCallback)
                }
                ListState.State.LOAD_MORE_SUCCESS -> {
                    appendItems()
                }
                ListState.State.LOAD_MORE_FAIL -> {
                    showLoadMoreError()
                }
                ListState.State.CLEAR_DATA -> {
                    clearContent()
                }
                else -> {}
            }
        })
    }

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    fun refresh() {
        // Only the view model's data is cleared here. The list UI is reset in clearContent when
        // the observer receives CLEAR_DATA.
        vm.clearData()
    }

    private fun clearContent() {
        showLoading()
        adapter.enableLoadMore()
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onLoadMore() {
        // The footer shows its loading state first. The result comes back through the dataList
        // observer.
        adapter.showLoadingMore()
        vm.loadMore()
    }

    private fun showLoading() {
        statusView?.showLoading()
    }

    private fun showContent() {
        statusView?.reset()
        // Reindexing runs before the notify so that the adapter's counts read the new data.
        vm.resetAndReindex()
        if (vm.itemCount > 0) {
            recyclerView?.adapter?.notifyDataSetChanged()
            if (vm.dataList.value?.hasMore == true) {
                adapter.enableLoadMore()
            } else {
                adapter.disableLoadMore()
            }
        } else {
            // With no items, the empty state shows and the load-more setting is left unchanged.
            statusView?.showEmpty()
        }
        val dataBatch = vm.dataList.value!!
        // The callback receives the whole current data list, including when it is empty.
        onDataLoaded(dataBatch.data, vm.dataList.value?.hasMore == true)
    }

    open fun onDataLoaded(data: List<Model>, hasMore: Boolean) {}

    private fun showError() {
        statusView?.showError(false)
        onShowError()
    }

    open fun onShowError() {}

    private fun appendItems() {
        vm.appendBatch()
        val dataBatch = vm.dataList.value!!
        val page = dataBatch.page
        // page is used as the start position and cursor as the number of inserted rows. For
        // example, page 20 and cursor 10 report positions 20 to 29 as inserted.
        val count = dataBatch.cursor
        recyclerView?.adapter?.notifyItemRangeInserted(page, count)
        recyclerView?.adapter?.notifyItemChanged(page, count)
        if (vm.dataList.value?.hasMore == true) {
            adapter.enableLoadMore()
        } else {
            adapter.disableLoadMore()
        }
        val dataBatch1 = vm.dataList.value!!
        // Subclasses receive the same start and count that were reported to the adapter.
        onItemsInserted(page, count, dataBatch1.data, vm.dataList.value?.hasMore == true)
    }

    open fun onItemsInserted(start: Int, count: Int, data: List<Model>, hasMore: Boolean) {}

    private fun showLoadMoreError() {
        adapter.showLoadMoreFailed()
        onLoadMoreError()
    }

    open fun onLoadMoreError() {}

    override fun unbindEvents() {
        // Unbinds every holder still tracked by the adapter.
        adapter.releaseAll()
    }

    /**
     * Item data always comes from vm.dataList.value, so the view model must hold a value before
     * the adapter is queried.
     */
    inner class RecyclerListAdapter<VH : RecyclerItemViewHolder<Model>> : LoadMoreAdapter<Model>() {
        // Holders currently bound, so they can all be unbound on release
        private val holders = HashSet<VH>()
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            // Because of type erasure, this cast only checks for RecyclerItemViewHolder at
            // runtime. Holders of other types are skipped.
            val listHolder = holder as? VH
            if (listHolder != null) {
                // unbind throws unless the holder is currently bound.
                listHolder.unbind()
                holders.remove(listHolder)
            }
        }

        override fun getBasicItemViewType(position: Int): Int {
            // Positions outside the view model's itemCount return type 0. For example, with an
            // itemCount of 10, position 10 gets type 0.
            if (position >= 0 && position < vm.itemCount) {
                val dataBatch = vm.dataList.value!!
                return this@RecyclerListFragment.getItemViewType(
                    position,
                    dataBatch.data[position]
                )
            }
            return 0
        }

        override fun onBindBasicItemView(holder: RecyclerView.ViewHolder, position: Int) {
            val dataHolder = holder as VH
            val dataBatch = vm.dataList.value!!
            // bind throws if the holder is still bound. The only paths that unbind it are
            // onViewRecycled and releaseAll.
            dataHolder.bind(dataBatch.data[position], position)
            holders.add(dataHolder)
        }

        override fun onCreateBasicItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return this@RecyclerListFragment.createViewHolder(parent, viewType)
        }

        override fun getBasicItemCount(): Int {
            val dataBatch = vm.dataList.value!!
            // The count comes from the data list's size, while the view-type range check uses
            // vm.itemCount.
            return dataBatch.data.size
        }

        fun releaseAll() {
            for (holder: VH in holders) {
                holder.unbind()
            }
            // The set is emptied so that a holder is not unbound a second time by a later
            // releaseAll.
            holders.clear()
        }
    }
}
