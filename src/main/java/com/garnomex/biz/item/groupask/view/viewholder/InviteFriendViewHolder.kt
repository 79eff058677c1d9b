/*
 * Shows the friend half of the group-ask invite search screen: a RecyclerView fed by an
 * InviteUserListAdapter whose header rows sit above the user rows. Outside code calls updateData
 * with the invite count and user list. updateData sets the adapter's header state, then diffs the
 * new list against the adapter's current users, or shows a custom empty view when the list is
 * empty. When the user loads more, the refresh layout's callback sends "gask_load_more_friend"
 * with the gid through EventCenter, so the next page can be fetched and passed back with loadMore
 * true. As an ITrackHandler, it tags track events with the friend tab and source and hands them on
 * to nextHandler.
 */
package com.garnomex.biz.item.groupask.view.viewholder

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.groupask.adapter.InviteUserListAdapter
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.smartrefresh.BcyRefreshLayout
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.SimpleImpressionManager

/**
 * @Description 这个ViewHolder用于搜索朋友的界面
 */
class InviteFriendViewHolder(val itemView: View,
                             private val gid: String?,
                             private val nextHandler: ITrackHandler?,
                             impressionManager: SimpleImpressionManager) : ITrackHandler {

    /**
     * Nullable: if the view is missing, init skips all list setup and updateList returns early.
     */
    private val recyclerView: RecyclerView? = itemView.findViewById(R.id.rv_gask_search_invite_friend)

    /**
     * The empty layout is installed once here; updateList only switches the state to CUSTOM to
     * reveal it.
     */
    private val progress = itemView.findViewById<BcyProgress>(R.id.gask_invite_search_friend_progress).apply {
        setCustomView(R.layout.item_layout_gask_friend_empty)
    }

    private val refreshLayout: BcyRefreshLayout = itemView.findViewById<BcyRefreshLayout>(R.id.gask_search_recommend_refresh_layout).apply {
        // 加载更多时通知外部拉取下一页朋友列表
        a(com.scwang.smartrefresh.layout.f.b {
            // With a null gid no event is sent, so no further page is requested.
            refreshLayout.c()
            gid?.let {
                EventCenter.dispatch("gask_load_more_friend", it)
            }
        })
    }

    /**
     * Passing this as the track handler lets row events pick up the friend parameters added in
     * handleTrackEvent.
     */
    private val adapter = InviteUserListAdapter(itemView.context, this, gid, impressionManager)

    init {
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(itemView.context)
        }
        recyclerView?.adapter = adapter
    }

    fun updateData(
            inviteCount: Int?,
            inviteUsers: List<InviteUser>?,
            loadMore: Boolean
    ) {
        // A null count is stored as 0.
        adapter.headerState = inviteCount ?: 0
        // A null list leaves the list and progress view as they are; an empty non-null list takes
        // the empty branch in updateList.
        inviteUsers?.let {
            updateList(it, loadMore)
        }
    }

    /**
     * The diff compares against every user now shown, so inviteUsers must be the whole list to
     * display; a bare next page would remove the earlier rows.
     */
    private fun updateList(inviteUsers: List<InviteUser>, loadMore: Boolean) {
        if (CollectionUtils.notEmpty(inviteUsers)) {
            // Returns before any refresh-layout call when the list view or adapter is missing.
            val adapter = recyclerView?.adapter as? InviteUserListAdapter ?: return

            val oldUsers = adapter.users
            if(loadMore) {
                refreshLayout.d()
            } else {
                refreshLayout.l()
            }

            // Both sizes include header rows so diff positions match adapter positions: with
            // headerCount 1, 3 old users and 5 new, sizes are 4 and 6.
            val diffResult = DiffUtil.calculateDiff(
                    InviteFriendDiffCallback(
                            oldUsers,
                            adapter,
                            inviteUsers
                    )
            )
            diffResult.dispatchUpdatesTo(adapter)

            // Jumps to the top when the list is first filled.
            if (oldUsers.isEmpty()) {
                recyclerView!!.scrollToPosition(0)
            }

            // Stored after dispatching so it becomes the old side of the next diff.
            adapter.users = inviteUsers
            progress?.apply {
                visibility = View.GONE
            }
        } else {
            progress?.apply {
                visibility = View.VISIBLE
                state = ProgressState.CUSTOM
            }
            refreshLayout.d()
        }
    }

    override fun handleTrackEvent(event: Event?) {
        event?.addParams("invitation_tab", "friend")
        event?.addParams("invitation_source", "friend")
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    override fun setNextHandler(iTrackHandler: ITrackHandler?) {

    }

    /**
     * 差异化处理RecyclerView更新时的逻辑
     */
    private class InviteFriendDiffCallback(
            private val oldUsers: List<InviteUser>,
            private val adapter: InviteUserListAdapter,
            private val newUsers: List<InviteUser>): DiffUtil.Callback() {

        /**
         * Header rows counted so positions line up with the adapter's rows.
         */
        override fun getOldListSize(): Int {
            return oldUsers.size + adapter.headerCount
        }

        override fun getNewListSize(): Int {
            return newUsers.size + adapter.headerCount
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Position 0 on both sides is the header row, kept as the same item so it is never
            // removed and reinserted.
            if(oldItemPosition == 0 && newItemPosition == 0) {
                return true
            }

            // A header never matches a user row.
            if(oldItemPosition == 0 || newItemPosition == 0) {
                return false
            }

            // User rows match by uid after removing the header offset; with headerCount 1,
            // position 3 maps to users[2].
            return oldUsers[oldItemPosition - adapter.headerCount].uid == newUsers[newItemPosition - adapter.headerCount].uid
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Returning false for the header makes every update report it as changed, so it is
            // rebound with the new headerState.
            if(oldItemPosition == 0 || newItemPosition == 0) {
                return false
            }

            val oldUser = oldUsers[oldItemPosition - adapter.headerCount]
            val newUser = newUsers[newItemPosition - adapter.headerCount]
            // Only name, recommend reason and invited status are compared; other field changes do
            // not trigger a rebind.
            val sameName = oldUser.userName == newUser.userName
            val sameDesc = oldUser.recommendReason == newUser.recommendReason
            val sameStatus = oldUser.invited == newUser.invited
            return sameName && sameDesc && sameStatus
        }
    }
}
