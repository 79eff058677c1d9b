/*
 * Runs a search-results panel inside the given view. It shows or hides the panel, fills a list of
 * invite candidates and reflects page and load-more states. The constructor sets up a linear list
 * backed by a SearchInviteUserAdapter, plus a listener that dispatches
 * "gask_load_more_search_user" with gid. Callers push results through setInviteUsers, which diffs
 * them against the adapter's current users by uid, name and invited flag, then replaces them.
 * Callers push states through updateState. For tracking, it handles nothing itself and reports the
 * supplied trackHandler as its next handler.
 */
package com.garnomex.biz.item.groupask.view

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.groupask.adapter.SearchInviteUserAdapter
import com.garnomex.biz.item.groupask.state.SearchResultLoadingState
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.SimpleImpressionManager
import com.scwang.smartrefresh.layout.f.b

class GaskSearchResultView(
        itemView: View,
        private val gid: String?,
        private val trackHandler: ITrackHandler,
        private val impressionManager: SimpleImpressionManager
) : ITrackHandler {


    private val refreshLayout = itemView.findViewById<SmartRefreshRecycleView>(R.id.refresh_gask_search_result).apply { c(false) }
    private val recyclerView = refreshLayout.recycleView
    private val progress = itemView.findViewById<BcyProgress>(R.id.progress_gask_search_result)
    /**
     * The container is the whole itemView, so one visibility change hides or shows the list and
     * the progress view together.
     */
    private val container = itemView

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
        recyclerView.adapter = SearchInviteUserAdapter(itemView.context, gid, trackHandler, impressionManager)
        refreshLayout.a(b {
            // A null gid is sent as an empty string, so listeners of this event never receive
            // null.
            EventCenter.dispatch("gask_load_more_search_user", gid ?: "")
        })
    }

    fun showSearching(keyWords: String?) {
        container.visibility = View.VISIBLE
        val event = Event.create("enter_search")
        event.addParams("key_words", keyWords)
        // The event is logged with this view as handler, so it reaches trackHandler through
        // getNextHandler; a null keyword is passed through unchanged.
        EventLogger.log(this, event)
    }

    fun hide() {
        container.visibility = View.GONE
    }

    fun isVisible(): Boolean {
        return container.visibility == View.VISIBLE
    }

    fun setInviteUsers(list: List<InviteUser>?) {
        // A null or empty result returns early, so the adapter keeps showing whatever rows it
        // already had.
        if (!CollectionUtils.notEmpty(list)) return
        dispatchDiff(list!!)
    }


    /**
     * Compares the adapter's current users with the incoming list; a null old list counts as size
     * 0, so every new row is reported as inserted.
     */
    private class InviteUserDiffCallback(private val oldUsers: List<InviteUser>?, private val newUsers: List<InviteUser>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldUsers?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newUsers.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldUsers?.get(oldItemPosition)?.uid == newUsers[newItemPosition].uid
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldUsers?.get(oldItemPosition)
            val new = newUsers[newItemPosition]
            val nameSame = old?.userName == new.userName
            val invitedSame = old?.invited == new.invited
            // Example: same uid, name unchanged, invited going from 0 to 1 gives false, so the row
            // keeps its place but is rebound to show the new state.
            return nameSame && invitedSame
        }
    }


    private fun dispatchDiff(list: List<InviteUser>) {
        // The empty check is repeated so this method also returns on empty input if it is reached
        // from another caller.
        if (!CollectionUtils.notEmpty(list)) return
        // If the adapter is not a SearchInviteUserAdapter, nothing is diffed or replaced.
        val adapter = recyclerView.adapter as? SearchInviteUserAdapter ?: return
        val old = adapter.users
        val callback = InviteUserDiffCallback(old, list)
        // The diff must be computed before adapter.users is reassigned below; reassigning first
        // would compare the new list with itself and report no changes.
        val rs = DiffUtil.calculateDiff(callback)
        rs.dispatchUpdatesTo(adapter)
        adapter.users = list
    }


    /**
     * A null state leaves both the progress view and the refresh layout untouched.
     */
    fun updateState(state: SearchResultLoadingState?) {
        if (state == null) return
        //页面状态
        when (state.loadingPageState) {
            10 -> progress.state = ProgressState.DONE
            11 -> {
                progress.state = ProgressState.ING
                refreshLayout.s(false)
            }
            12 -> progress.state = ProgressState.EMPTY
            else -> progress.state = ProgressState.DONE
        }
        //加载更多状态
        when (state.loadMoreState) {
            0 -> refreshLayout.l()
            1 -> refreshLayout.c()
            2 -> refreshLayout.d()
            else -> refreshLayout.l()
        }
    }

    override fun handleTrackEvent(event: Event?) {
    }

    override fun setNextHandler(handler: ITrackHandler?) {
    }

    override fun getNextHandler(): ITrackHandler {
        return trackHandler
    }

}
