/*
 * Holds a paged list's items, its load state and the selected position, and runs loading as a
 * state machine published on dataList. A subclass does the fetching: it receives the three
 * callback objects through the abstract setters. Their onSuccess/onError route results into the
 * on*Success/on*Fail methods, which stage new items in tempData and publish the new state. An
 * observer of dataList then calls one of the rebuild methods to move tempData into data. Changing
 * the selection through updateCurrentIndex can itself request the next or the earlier page.
 */
package com.bytedance.awemeopen.apps.framework.framework.viewpager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.framework.AosViewModel
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState
import com.bytedance.awemeopen.apps.framework.framework.livedata.ObservableSelection
import com.bytedance.awemeopen.apps.framework.framework.livedata.VersionedLiveData
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ExtendedLoadCallback
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.PageLoadCallback
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ResultCallback

abstract class PagedListViewModel<Model> : AosViewModel() {
    /**
     * Guards against duplicate requests: set in requestLoadMore/requestLoadForward and cleared
     * only when the matching callback fires, so a callback that never fires blocks any further
     * request of that kind.
     */
    private var loadingMore = false
    private var loadingForward = false

    abstract fun setRefreshCallback(callback: ExtendedLoadCallback<Model>)

    abstract fun setLoadMoreCallback(callback: PageLoadCallback<Model>)

    abstract fun setLoadForwardCallback(callback: ResultCallback<Model>)

    abstract val pageName: String?

    abstract fun removeItem(removeData: Model)

    /**
     * When false, updateCurrentIndex skips the automatic load checks; dislikeCurrent still runs
     * shouldLoadMore.
     */
    open val isPreloadEnabled: Boolean
        get() = true

    /**
     * Called by rebuildDataList with start index 0 and the current data.
     */
    abstract fun reindexForwardData(
        data: List<Model>,
        oldData: List<Model>,
        index: Int
    ): MutableList<Model>

    abstract fun reindexData(data: List<Model>, index: Int): MutableList<Model>

    /**
     * Returning null makes rebuildDataListIfNotNull leave data unchanged.
     */
    abstract fun mergeForwardData(
        forwardData: List<Model>,
        oldData: List<Model>
    ):MutableList<Model>?

    val pageIndex = VersionedLiveData<Int>()

    private val mutableDataList =
        MutableLiveData<ListState<MutableList<Model>>>()
    val dataList: LiveData<ListState<MutableList<Model>>> = mutableDataList

    /**
     * Seeding a state with two empty lists keeps dataList.value non-null, which state,
     * shouldLoadMore and dislikeCurrent assert with !!.
     */
    init {
        pageIndex.value = 0

        mutableDataList.value = ListState(
            mutableListOf(),
            mutableListOf()
        )
    }


    val refreshCallback: ExtendedLoadCallback<Model> =
        object : ExtendedLoadCallback<Model> {
            override fun onSuccess(
                data: List<Model>,
                hasMoreForward: Boolean,
                hasMore: Boolean
            ) {
                // Both hasMore flags are stored whatever the state; only INITIAL_LOAD counts as
                // the first load, and any other state is treated as a refresh.
                val state = dataList.value?.state
                dataList.value?.hasMore = hasMore
                dataList.value?.hasMoreForward = hasMoreForward
                if (state == ListState.State.INITIAL_LOAD) {
                    onInitialLoadSuccess(data)
                } else {
                    onRefreshSuccess(data)
                }
            }

            // Errors arriving in any state other than INITIAL_LOAD or START_REFRESH are dropped
            // and the state stays as it is.
            override fun onError(exception: Exception) {
                val state = dataList.value?.state
                if (state == ListState.State.INITIAL_LOAD) {
                    onInitialLoadFail()
                } else if (state == ListState.State.START_REFRESH) {
                    onRefreshFail()
                }
            }
        }

    val loadMoreCallback: PageLoadCallback<Model> =
        object : PageLoadCallback<Model> {
            override fun onSuccess(data: List<Model>, hasMore: Boolean) {
                // The flag is cleared before the success handler publishes, so an observer
                // reacting to LOAD_MORE_SUCCESS can already request the next page.
                loadingMore = false
                onLoadMoreSuccess(data, hasMore)
            }

            override fun onError(exception: Exception) {
                loadingMore = false
                onLoadMoreFail()
            }
        }

    val loadForwardCallback: ResultCallback<Model> =
        object : ResultCallback<Model> {
            override fun onSuccess(data: List<Model>, hasMoreForward: Boolean) {
                loadingForward = false
                onLoadForwardSuccess(data, hasMoreForward)
            }

            override fun onError(exception: Exception) {
                loadingForward = false
                onLoadForwardFail()
            }
        }

    /**
     * Starts at NO_INDEX (-1); currentIndex and selectedIndexValue assert its value is non-null.
     */
    private val selectedIndexSource = ObservableSelection<Int>(NO_INDEX)
    val selectedIndex: LiveData<Int> = selectedIndexSource
    val currentIndex: Int
        get() = selectedIndexSource.value!!

    /**
     * The selection as it was just before the latest updateCurrentIndex call.
     */
    var lastIndex: Int = NO_INDEX
        private set

    fun selectedIndexValue(): Int = selectedIndexSource.value!!

    val state get() = dataList.value!!.state

    /**
     * Used after an initial load or refresh: data is replaced by the staged items, reindexed
     * through reindexForwardData from 0.
     */
    fun rebuildDataList() {
        val state = mutableDataList.value ?: return
        val cur = mutableListOf<Model>()
        cur.addAll(state.tempData)
        state.tempData.clear()

        val packedData = reindexForwardData(cur, state.data, 0)
        state.data.clear()
        state.data.addAll(packedData)
    }

    /**
     * Used after a load-more: staged items are appended after data, with data.size as the start
     * index; for example, 10 existing items give the new ones a start of 10.
     */
    fun rebuildDataListBySize() {
        val state = mutableDataList.value ?: return
        val cur = mutableListOf<Model>()
        cur.addAll(state.tempData)
        state.tempData.clear()

        state.data.addAll(reindexData(cur, state.data.size))
    }

    /**
     * Used after a forward load: staged items are merged ahead of data through mergeForwardData.
     */
    fun rebuildDataListIfNotNull() {
        val state = mutableDataList.value ?: return
        val cur = mutableListOf<Model>()
        cur.addAll(state.tempData)
        state.tempData.clear()

        mergeForwardData(cur, state.data)?.let {
            state.data.clear()
            state.data.addAll(it)
        }
    }

    /**
     * Every state change mutates the same ListState and assigns it back, because setValue is what
     * notifies dataList observers.
     */
    fun markStateNew() {
        dataList.value?.also {
            it.state= ListState.State.NEW
            mutableDataList.value = it
        }
    }

    fun markInitialLoad() {
        dataList.value?.also {
            it.state= ListState.State.INITIAL_LOAD
            mutableDataList.value = it
        }
    }

    /**
     * Initial-load and refresh results replace whatever is staged, while load-more and
     * load-forward add to tempData.
     */
    fun onInitialLoadSuccess(list: List<Model>) {
        dataList.value?.also {
            it.state= ListState.State.INITIAL_SUCCESS
            it.tempData.clear()
            it.tempData.addAll(list)
            mutableDataList.value = it
        }
    }

    fun onInitialLoadFail() {
        dataList.value?.also {
            it.state= ListState.State.INITIAL_FAIL
            mutableDataList.value = it
        }
    }

    fun startRefresh() {
        dataList.value?.also {
            it.state= ListState.State.START_REFRESH
            mutableDataList.value = it
        }
    }

    fun onRefreshSuccess(list: List<Model>) {
        dataList.value?.also {
            it.state= ListState.State.REFRESH_SUCCESS
            it.tempData.clear()
            it.tempData.addAll(list)
            mutableDataList.value = it
        }
    }

    fun onRefreshFail() {
        dataList.value?.also {
            it.state= ListState.State.REFRESH_FAIL
            mutableDataList.value = it
        }
    }

    /**
     * The return leaves the whole method from inside the inline also block; nothing is published
     * when hasMoreForward is not true or a forward load is pending.
     */
    fun requestLoadForward() {
        dataList.value?.also {
            if (!canLoadForward()) {
                return
            }
            if (loadingForward) {
                return
            }

            loadingForward = true
            it.state= ListState.State.START_LOAD_FORWARD
            mutableDataList.value = it
        }
    }

    fun onLoadForwardSuccess(list: List<Model>, hasMoreForward: Boolean) {
        dataList.value?.also {
            it.state= ListState.State.LOAD_FORWARD_SUCCESS
            it.hasMoreForward = hasMoreForward
            it.tempData.addAll(list)
            mutableDataList.value = it
        }
    }

    fun onLoadForwardFail() {
        dataList.value?.also {
            it.state= ListState.State.LOAD_FORWARD_FAIL
            mutableDataList.value = it
        }
    }

    fun requestLoadMore() {
        dataList.value?.also {
            if (!canLoadMore()) {
                return
            }
            if (loadingMore) {
                return
            }

            loadingMore = true
            it.state= ListState.State.START_LOAD_MORE
            mutableDataList.value = it
        }
    }

    fun onLoadMoreSuccess(list: List<Model>, hasMore: Boolean) {
        dataList.value?.also {
            it.state= ListState.State.LOAD_MORE_SUCCESS
            it.hasMore = hasMore
            it.tempData.addAll(list)
            mutableDataList.value = it
        }
    }

    fun onLoadMoreFail() {
        dataList.value?.also {
            it.state= ListState.State.LOAD_MORE_FAIL
            mutableDataList.value = it
        }
    }

    /**
     * The selected index must lie within data. The item there is removed, passed to removeItem,
     * and data is reindexed from 0. The selection keeps its number, so it now points at the
     * following item, which is then checked for load-more.
     */
    fun dislikeCurrent() {
        dataList.value?.also {
            it.state= ListState.State.DISLIKE_CURRENT
            val currentIndex = selectedIndex.value!!
            removeItem(it.data.removeAt(currentIndex))
            it.data = reindexData(it.data, 0)
            mutableDataList.value = it

            val index = selectedIndex.value!!
            shouldLoadMore(index)
        }
    }

    /**
     * When force is set, the update goes through ObservableSelection's setIndex instead of the
     * plain value setter. The forward check runs only when no load-more was triggered.
     */
    fun updateCurrentIndex(idx: Int, force: Boolean = false) {
        lastIndex = selectedIndexSource.value!!

        if (force) {
            selectedIndexSource.setIndex(idx)
        } else {
            selectedIndexSource.value = idx
        }

        if (isPreloadEnabled && !shouldLoadMore(idx)) {
            checkLoadForward(idx)
        }
    }

    // Requests the next page once fewer items than the configured threshold remain after idx.
    private fun shouldLoadMore(idx: Int): Boolean {
        val dataListState = dataList.value!!
        // With 20 items and idx 17, 20 - 18 = 2 items remain; a configured threshold of 3 triggers
        // a request. It returns true even when requestLoadMore ignores the call, and that still
        // skips the forward check.
        return if (dataListState.data.size - (idx + 1) < AosExtConfig.getPreloadConfig().getAutoLoadMoreLessThenBottomCount()) {
            requestLoadMore()

            true
        } else {
            false
        }
    }

    private fun checkLoadForward(idx: Int): Boolean {
        // A forward load starts only when the selection lands on index 1, the second item.
        return if (canLoadForward() && idx == 1) {
            requestLoadForward()

            true
        } else {
            false
        }
    }

    /**
     * Only an explicit true counts; a missing list state or a false flag blocks loading.
     */
    private fun canLoadMore(): Boolean {
        return dataList.value?.hasMore == true
    }

    private fun canLoadForward(): Boolean {
        return dataList.value?.hasMoreForward == true
    }

    companion object {
        const val NO_INDEX = -1
    }
}
