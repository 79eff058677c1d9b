/*
 * Shows the recommendation half of the invite search screen: an intro line with the invite count,
 * a header with the number of suggested users, a list backed by InviteUserAdapter and a one-key
 * invite button. A progress view shows a loading state from construction until bindData arrives.
 * bindData fills the texts, diffs the users into the adapter or shows an empty layout, and
 * refreshes the button. setInvited records whether everyone has been invited and restyles the
 * button. A click sends "gask_invite_all_search" with the gid and this holder's frozen track
 * params, unless there is no gid or the invite was already sent.
 */
package com.garnomex.biz.item.groupask.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.groupask.adapter.InviteUserAdapter
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.SimpleImpressionManager

/**
 * @Description 这个ViewHolder用于搜索推荐的界面
 */
class RecommendViewHolder(val itemView: View,
                          private val gid: String?,
                          private val nextHandler: ITrackHandler?,
                          private val impressionManager: SimpleImpressionManager) : ITrackHandler {

    private val introText: TextView? = itemView.findViewById<TextView>(R.id.tv_gask_search_intro)
    private val inviteHeaderText: TextView? = itemView.findViewById<TextView>(R.id.tv_gask_search_invite_header)
    private val recyclerView: RecyclerView? = itemView.findViewById<RecyclerView>(R.id.rv_gask_search_invite_recommend)
    private val oneKeyButton: TextView? = itemView.findViewById<TextView>(R.id.tv_gask_invite_one_key)
    private val progress: BcyProgress? = itemView.findViewById<BcyProgress>(R.id.gask_invite_search_recommend_progress)

    /**
     * Read by updateButton and the click handler; stays false until setInvited is called.
     */
    private var invited: Boolean = false

    init {
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(itemView.context)
            adapter = InviteUserAdapter(itemView.context, this@RecommendViewHolder, gid, impressionManager)
        }
        // Loading stays visible until bindData replaces it with the list or the empty layout.
        progress?.apply {
            visibility = View.VISIBLE
            state = ProgressState.ING
        }
    }

    fun bindData(inviteCount: Int?, inviteUsers: List<InviteUser>?) {
        introText?.text = itemView.context.getString(R.string.item_invited_count, inviteCount)
        // A null list is shown as a count of 0.
        inviteHeaderText?.text = itemView.context.getString(R.string.item_invite_friends_for_you, inviteUsers?.size ?: 0)

        // A non-empty list is diffed in and the progress view is hidden; a null or empty list
        // shows the custom empty layout instead.
        if (CollectionUtils.notEmpty(inviteUsers)) {
            updateList(inviteUsers)
            progress?.apply {
                visibility = View.GONE
                state = ProgressState.DONE
            }
        } else {
            progress?.apply {
                setCustomView(R.layout.item_layout_gask_recommend_empty)
                visibility = View.VISIBLE
                state = ProgressState.CUSTOM
            }
        }

        // Restyles the button even if setInvited was never called, using the default false.
        updateButton()

        // Each bindData replaces the previous listener; the holder is passed to the static handler
        // so it can read gid and invited at click time.
        oneKeyButton?.setOnClickListener {
            onOneKeyClick(this, it)
        }
    }

    fun setInvited(invited: Boolean?) {
        // Null is treated as not invited.
        this.invited = invited ?: false
        updateButton()
    }

    private fun updateButton() {
        if (invited) {
            oneKeyButton?.text = itemView.context.getText(R.string.item_invited)
            oneKeyButton?.setTextColor(ContextCompat.getColor(itemView.context, R.color.D_MidGray))
        } else {
            oneKeyButton?.text = itemView.context.getText(R.string.item_one_key_invite)
            oneKeyButton?.setTextColor(ContextCompat.getColor(itemView.context, R.color.D_P50))
        }
    }

    private fun updateList(inviteUsers: List<InviteUser>?) {
        if (inviteUsers == null) {
            return
        }

        // Returns when the list view is missing or holds another adapter type.
        val adapter = recyclerView?.adapter as? InviteUserAdapter ?: return

        val oldUsers = adapter.users

        val diffResult = DiffUtil.calculateDiff(
                RecommendDiffCallback(
                        oldUsers,
                        inviteUsers
                )
        )
        // Assigned before dispatch, so the adapter already holds the new list when the change
        // notifications arrive.
        adapter.users = inviteUsers
        diffResult.dispatchUpdatesTo(adapter)
    }

    /**
     * Marks every event passing through this holder as coming from the recommend tab.
     */
    override fun handleTrackEvent(event: Event?) {
        event?.addParams("invitation_tab", "recommend")
        event?.addParams("invitation_source", "recommend")
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    override fun setNextHandler(iTrackHandler: ITrackHandler?) {

    }

    companion object {
        @JvmStatic
        private fun onOneKeyClick(holder: RecommendViewHolder, v: View) {
            // With no gid, or once invited, taps do nothing, so repeated taps after inviting send
            // no further events.
            if(holder.gid == null || holder.invited) {
                return
            }
            EventCenter.dispatch("gask_invite_all_search", holder.gid, ITrackHandler.freezeTrackParams(holder))
        }
    }

    /**
     * Unlike the friend list, there are no header rows here, so positions index the user lists
     * directly.
     */
    private class RecommendDiffCallback(
            private val oldUsers: List<InviteUser>,
            private val newUsers: List<InviteUser>): DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldUsers.size
        }

        override fun getNewListSize(): Int {
            return newUsers.size
        }

        /**
         * Rows are the same user when uids match, even if the other fields changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldUsers[oldItemPosition].uid == newUsers[newItemPosition].uid
        }

        /**
         * Only name, recommend reason and invited status decide whether a matched row is rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldUser = oldUsers[oldItemPosition]
            val newUser = newUsers[newItemPosition]

            val sameName = oldUser.userName == newUser.userName
            val sameDesc = oldUser.recommendReason == newUser.recommendReason
            val sameStatus = oldUser.invited == newUser.invited

            return sameName && sameDesc && sameStatus
        }
    }
}
