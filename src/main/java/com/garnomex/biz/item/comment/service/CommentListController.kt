/*
 * Binds a RecyclerView of DetailComment rows to a CommentListAdapter and receives list data
 * through the CommentListCallback methods. Init sets up a linear layout and a scroll listener that
 * calls onBottomCallback near the end of the list; loadingMore holds that call back until new data
 * arrives. A first load replaces the contents and rebinds everything. A later load diffs old
 * against new rows with CommentDiffCallback. Every method first offers its arguments to
 * PatchProxy.proxy and returns early, or returns the proxied result, when isSupported is true.
 */
package com.garnomex.biz.item.comment.service

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.comment.adapter.CommentListAdapter
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.service.detail.CommentListCallback
import com.garnomex.commonbiz.service.detail.State
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener
import com.garnomex.lib.base.track.ITrackHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommentListController(
        context: Context,
        trackHandler: ITrackHandler,
        private val recyclerView: RecyclerView,
        enableAsyncInflate: Boolean = true,
        private val onBottomCallback: (() -> Unit)?,
        private val enableEmptyFooter: Boolean = false
) : CommentListCallback {
    /**
     * Built in init with the async inflate and empty footer flags; the same instance is reused for
     * every load.
     */
    private val adapter : CommentListAdapter
    private val scrollListener: OnResultScrollListener
    // Set once the bottom callback has fired, cleared when the next data arrives
    private var loadingMore = false
    init {
        adapter = CommentListAdapter(context, trackHandler, enableAsyncInflate, enableEmptyFooter)
        recyclerView.layoutManager = LinearLayoutManager(context)
        scrollListener =object  : OnResultScrollListener() {
            override fun lastTwoShowDown() {
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5906).isSupported) {
                    return
                }
                super.lastTwoShowDown()
                // Further lastTwoShowDown events while a request is outstanding return here, so
                // onBottomCallback fires at most once per delivery of data.
                if (loadingMore) return
                loadingMore = true
                onBottomCallback?.invoke()
            }
        }
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * The initializer sets only the field, so the scroll listener keeps its own offset until this
     * property is assigned for the first time.
     */
    var bottomOffset: Int = 1
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 5913).isSupported) {
                return
            }
            field = value
            scrollListener.setBottomOffset(value)
        }

    override fun onCommentsLoaded(
            data: List<DetailComment>?,
            type: String,
            itemId: String,
            uid: String,
            totalComments: Int
    ) {
        if (PatchProxy.proxy(arrayOf(data, type, itemId, uid, totalComments), this, changeQuickRedirect, false, 5914).isSupported) {
            return
        }
        // Clearing loadingMore re-arms the bottom trigger for the next page.
        loadingMore = false
        adapter.itemId = type
        adapter.itemType = itemId
        adapter.sourceId = uid
        adapter.highlightIndex = totalComments
        // A fresh list is filled from data, so a null data gives an empty list rather than keeping
        // the old rows.
        adapter.comments = ArrayList()
        adapter.comments += data.orEmpty()
        // Attaching the adapter here and calling notifyDataSetChanged rebinds every visible row
        // instead of animating changes.
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun onMoreCommentsLoaded(
            data: List<DetailComment>?,
            type: String,
            itemId: String,
            uid: String,
            totalComments: Int
    ) {
        if (PatchProxy.proxy(arrayOf(data, type, itemId,
                        uid, totalComments), this, changeQuickRedirect, false, 5915).isSupported) {
            return
        }
        loadingMore = false
        adapter.itemId = type
        adapter.itemType = itemId
        adapter.sourceId = uid
        adapter.highlightIndex = totalComments
        // More data can arrive before any first load, so the adapter is attached here only if the
        // RecyclerView has none yet.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }
        // The previous list is read before comments is replaced, so the diff compares old rows
        // against data; a null data counts as empty, which the diff reports as removing every old
        // row.
        val oldList = adapter.comments
        val callback = CommentDiffCallback(oldList, data.orEmpty(), this)
        val diffResult = DiffUtil.calculateDiff(callback)
        diffResult.dispatchUpdatesTo(adapter)
        adapter.comments = ArrayList()
        adapter.comments += data.orEmpty()
        adapter.refreshEmptyView()
    }

    override fun onStateChange(state: State) {
        if (PatchProxy.proxy(arrayOf(state), this, changeQuickRedirect, false, 5916).isSupported) {
            return
        }
        adapter.setState(state)
    }

    // Compares only the content of the replies, position by position
    private fun areCommentsEqual(oldList: List<DetailComment>, newList: List<DetailComment>): Boolean {
        val result = PatchProxy.proxy(arrayOf(oldList, newList), this, changeQuickRedirect, false, 5912)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Lists of different sizes are unequal without checking any entry; TextUtils.equals treats
        // two null contents as equal, so [a, null] and [a, null] match while [a, b] and [a, c]
        // fail at index 1.
        if (oldList.size != newList.size) return false
        oldList.forEachIndexed { index, comment ->
            if (!TextUtils.equals(comment.content, newList[index].content)) {
                return false
            }
        }
        return true
    }

    private class CommentDiffCallback(
            private val oldList: List<DetailComment>,
            private val newList: List<DetailComment>,
            private val controller: CommentListController
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5909)
            if (result.isSupported) {
                return result.result as Int
            }
            return oldList.size
        }

        override fun getNewListSize(): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 5907)
            if (result.isSupported) {
                return result.result as Int
            }
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val result = PatchProxy.proxy(arrayOf(oldItemPosition, newItemPosition), this, changeQuickRedirect, false, 5908)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // Rows match by id alone, so DiffUtil can see an edited or moved comment as the same
            // row rather than a removal plus an insert.
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val result = PatchProxy.proxy(arrayOf(oldItemPosition, newItemPosition), this, changeQuickRedirect, false, 5910)
            if (result.isSupported) {
                return result.result as Boolean
            }
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Content also counts like_count and the nested replies; for example the same id with
            // like_count going from 3 to 4 is kept as the same row but reported as changed.
            return (oldItem.content == newItem.content
                    && oldItem.like_count == newItem.like_count) && controller.areCommentsEqual(oldItem.comments, newItem.comments)
        }
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
