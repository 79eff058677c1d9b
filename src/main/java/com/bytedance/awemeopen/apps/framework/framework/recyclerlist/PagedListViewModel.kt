/*
 * Drives a paged list through the states of one ListState held in LiveData: public methods mark
 * the start of loads, and the two callbacks record the results. Results land in tempData first,
 * not in data; resetAndReindex or appendBatch later moves them into data with fresh indexes.
 * Subclasses fetch in loadData, number items in assignIndexes and react to removals in removeItem.
 * Every change mutates the same ListState instance and reassigns it, so observers always receive
 * that one object.
 */
package com.bytedance.awemeopen.apps.framework.framework.recyclerlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bytedance.awemeopen.apps.framework.framework.AosViewModel
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState

/**
 * 分页 ViewModel
 *
 * I own:
 *   - State machine (see [ListState])
 *   - Related ops:
 *       1. initial
 *       2. refresh
 *       3. load more
 */
abstract class PagedListViewModel<Model> : AosViewModel() {
    /**
     * Starts with an empty ListState so the value is never null. Mutators reassign it through the
     * value setter, which LiveData requires to run on the main thread.
     */
    private val mutableDataList =
        MutableLiveData<ListState<MutableList<Model>>>().apply { value = ListState(ArrayList(), ArrayList()) }

    val dataList: LiveData<ListState<MutableList<Model>>> = mutableDataList

    // 存取 tempData，持有最新的 dataList
    val stateCallback: PageLoadCallback<Model> = object : PageLoadCallback<Model> {
        // One callback serves both initial load and refresh; the current state picks the branch,
        // and any state other than INITIAL_LOAD counts as a refresh. hasMore is set on the shared
        // object before the reassignment, so observers see it with the new state.
        override fun onSuccess(data: List<Model>, hasMore: Boolean) {
            val curState = dataList.value?.state
            dataList.value?.hasMore = hasMore
            if (curState == ListState.State.INITIAL_LOAD) setInitialData( data)
            else setRefreshedData(data)
        }

        // An error arriving in any state other than INITIAL_LOAD or START_REFRESH is dropped
        // without a state change.
        override fun onError(e: Exception) {
            val curState = dataList.value?.state
            if (curState == ListState.State.INITIAL_LOAD) setInitialFailed()
            else if (curState == ListState.State.START_REFRESH) setRefreshFailed()
        }
    }

    // 存取 tempData，持有最新的 dataList
    val loadMoreCallback: PageLoadCallback<Model> = object : PageLoadCallback<Model> {
        override fun onSuccess(data: List<Model>, hasMore: Boolean) {
            appendData(data, hasMore)
        }
        override fun onError(e: Exception) {
            setLoadMoreFailed()
        }
    }

    abstract fun loadData(isInitial: Boolean, callback: PageLoadCallback<Model>)

    abstract fun assignIndexes(data: List<Model>, startIndex: Int): MutableList<Model>

    abstract fun removeItem(removeData: Model)

    /**
     * Replaces data with tempData, renumbered from 0, and empties tempData. It never reassigns the
     * LiveData value, so observers get no notification from this call.
     */
    fun resetAndReindex() {
        val currentData = mutableDataList.value ?: return
        currentData.data.clear()
        // Copies tempData first because it is cleared next, and assignIndexes may return the very
        // list it receives.
        val list = arrayListOf<Model>().apply { addAll(currentData.tempData) }
        currentData.tempData.clear()
        currentData.data.addAll(assignIndexes(data = list, startIndex = 0))
    }

    /**
     * Appends pending items after the existing ones. For example, with 20 existing items and 10
     * new ones, the new items get indexes 20 to 29, page becomes 20 and cursor becomes 10.
     */
    fun appendBatch() {
        val currentData = mutableDataList.value ?: return
        val list = arrayListOf<Model>().apply { addAll(currentData.tempData) }
        currentData.tempData.clear()
        val assignList = assignIndexes(data = list, startIndex = currentData.data.size)
        currentData.page = currentData.data.size
        currentData.cursor = assignList.size
        currentData.data.addAll(assignList)
    }

    /**
     * 重置 State
     */
    fun resetState() {
        val state = mutableDataList.value ?: return
        state.state = ListState.State.NEW
        mutableDataList.value = state
    }

    /**
     * 清空 State
     */
    fun clearData() {
        val state = mutableDataList.value ?: return
        // A repeat call while already in CLEAR_DATA returns early and skips a redundant
        // notification. tempData is not cleared here.
        if (state.state == ListState.State.CLEAR_DATA) return
        state.state = ListState.State.CLEAR_DATA
        state.data.clear()
        state.cursor = 0
        state.page = 0
        state.hasMore = false
        mutableDataList.value = state
    }

    /**
     * dataList -> 转为 NEW 状态
     */
    fun resetToNewState() {
        val state =
            mutableDataList.value ?: return
        state.state = ListState.State.NEW
        mutableDataList.value = state
    }

    /**
     * 标记开始初始化加载
     *   dataList -> INITIAL_LOAD
     */
    fun startInitialLoad() {
        val state =
            mutableDataList.value ?: return
        state.state = ListState.State.INITIAL_LOAD
        mutableDataList.value = state
    }

    // dataList -> INITIAL_SUCCESS
    private fun setInitialData(data: List<Model>) {
        val state = mutableDataList.value ?: return
        state.state = ListState.State.INITIAL_SUCCESS
        state.tempData.clear()
        state.tempData.addAll(data)
        mutableDataList.value = state
    }

    // dataList -> INITIAL_FAIL
    private fun setInitialFailed() {
        val state = mutableDataList.value ?: return
        state.state = ListState.State.INITIAL_FAIL
        mutableDataList.value = state
    }

    // dataList -> START_REFRESH
    private fun startRefresh() {
        val state = mutableDataList.value ?: return
        state.state = ListState.State.START_REFRESH
        mutableDataList.value = state
    }

    // dataList -> REFRESH_SUCCESS
    private fun setRefreshedData(data: List<Model>) {
        val state = mutableDataList.value ?: return
        state.state = ListState.State.REFRESH_SUCCESS
        state.tempData.clear()
        state.tempData.addAll(data)
        mutableDataList.value = state
    }

    // dataList -> REFRESH_FAIL
    private fun setRefreshFailed() {
        val state = mutableDataList.value ?: return
        state.state = ListState.State.REFRESH_FAIL
        mutableDataList.value = state
    }


    // dataList -> START_LOAD_MORE
    fun loadMore() {
        // Only marks START_LOAD_MORE and does not fetch. It does nothing when hasMore is false or
        // a load-more is already pending, so repeated triggers don't stack.
        val list = mutableDataList.value ?: return
        if (!hasMore()) return
        if (list.state == ListState.State.START_LOAD_MORE) return
        list.state = ListState.State.START_LOAD_MORE
        mutableDataList.value = list
    }

    // 成功加载更多 dataList -> LOAD_MORE_SUCCESS
    protected fun appendData(data: List<Model>, hasMore: Boolean) {
        // Adds to tempData without clearing it, so batches not yet moved by appendBatch
        // accumulate.
        val state = mutableDataList.value ?: return
        state.state = ListState.State.LOAD_MORE_SUCCESS
        state.hasMore = hasMore
        state.tempData.addAll(data)
        mutableDataList.value = state
    }

    // dataList -> LOAD_MORE_FAIL
    private fun setLoadMoreFailed() {
        val state = mutableDataList.value ?: return
        state.state = ListState.State.LOAD_MORE_FAIL
        mutableDataList.value = state
    }

    /**
     * Removes the item at deleteIndex, which throws if the index is out of range, and passes it to
     * removeItem. It then renumbers the rest from 0, so removing index 2 of 5 items leaves indexes
     * 0 to 3.
     */
    fun dislikeAt(deleteIndex: Int) {
        // Dislike
        val state = mutableDataList.value ?: return
        state.state = ListState.State.DISLIKE_CURRENT
        removeItem(state.data.removeAt(deleteIndex))
        state.data = assignIndexes(data = state.data, startIndex = 0)
        mutableDataList.value = state
    }

    private fun hasMore(): Boolean {
        // Reports false when there is no value yet.
        val list = dataList.value ?: return false
        return list.hasMore
    }

    val itemCount: Int
        get() {
            // The value is set at construction, and every write reassigns a non-null state.
            return mutableDataList.value!!.data.size
        }

}
