/*
 * Lists recommended InviteUser entries below a one-key invite header. The list therefore has
 * inviteUsers.size + 1 rows, and the header is always at position 0. The header uses
 * InviteOneKeyHolder, bound with the user count, the groupId (an empty string when null) and
 * showHeader. Every other row uses GaskInviteUserHolder and subtracts one from its position to
 * index inviteUsers. Events handled here are tagged "recommend". A user row that becomes visible
 * logs "user_impression" with its zero-based list index as rank.
 */
package com.garnomex.biz.item.groupask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.view.viewholder.GaskInviteUserHolder
import com.garnomex.biz.item.groupask.view.viewholder.InviteOneKeyHolder
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Description:发起后邀请回答列表adapter
 */
class GroupAskRecommendInviteAdapter(
        context: Context,
        trackHandler: ITrackHandler?,
        private val groupId: String?,
        private val impressionManager: SimpleImpressionManager
) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    var inviteUsers: List<InviteUser> = ArrayList()
    /**
     * Passed to the header holder at bind time. The header row exists whether this is true or
     * false.
     */
    var showHeader = false

    init {
        inflater = LayoutInflater.from(context)
        setNextHandler(trackHandler)
        impressionManager.bindAdapter(this)
    }

    override fun handleTrackEvent(event: Event?) {
        event?.addParams("invitation_tab", "recommend")
        event?.addParams("invitation_source", "recommend")

    }

    /**
     * Example with 3 users: there are positions 0 to 3. Position 0 is the header, and positions 1
     * to 3 map to list indices 0 to 2.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_USER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            InviteOneKeyHolder(inflater.inflate(R.layout.item_gask_invite_header_item, parent, false), this)
        } else {
            GaskInviteUserHolder(inflater.inflate(R.layout.item_gask_invite_recommend_item, parent, false), this)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is GaskInviteUserHolder) {
            // position 0 is the header, so users start at index position - 1
            val user = inviteUsers[position - 1]
            viewHolder.bind(user, groupId, position - 1)
            (viewHolder.itemView as? ImpressionView)?.also {
                impressionManager.bindEventImpression(SimpleImpressionItem(),
                        it,
                        OnVisibilityChangedListener { isVisible: Boolean -> reportUserImpression(this, position - 1, user, isVisible) })
            }
        } else if (viewHolder is InviteOneKeyHolder) {
            // Binds with a count of 0 when the list is empty, since the header row still exists.
            viewHolder.bindInviteState(inviteUsers.size, groupId ?: "", showHeader)
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still gives 1 row.
        return inviteUsers.size + 1
    }

    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
        /**
         * These values only tell the two row kinds apart in getItemViewType and
         * onCreateViewHolder.
         */
        const val TYPE_HEADER = 100
        const val TYPE_USER = 101

        /**
         * Logs only when the row becomes visible. The user object and index are the ones captured
         * at bind time.
         */
        private fun reportUserImpression(adapter: GroupAskRecommendInviteAdapter, position: Int, user: InviteUser, isVisible: Boolean) {
            if (isVisible) {
                Event.create("user_impression").apply {
                    addParams("rank", position)
                    addParams("author_id", user.uid)
                    addParams("request_id", user.requestID)
                    addParams("author_status", if (user.invited == 1) "invited" else "not_invited")
                }.also { EventLogger.log(adapter, it) }
            }
        }
    }


}
