/*
 * Lists user search results, one row per user, and logs a user_impression event when a row becomes
 * visible. onCreateViewHolder and onBindViewHolder pass straight through to createHolder and
 * bindHolder. Events passing through this adapter are tagged with the search source before they
 * reach the handler given at construction.
 */
package com.garnomex.biz.item.groupask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.view.viewholder.GaskSearchUserHolder
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem

class SearchInviteUserAdapter(
        context: Context,
        private val groupId: String?,
        trackHandler: ITrackHandler,
        private val impressionManager: SimpleImpressionManager) : AbsTrackAdapter<RecyclerView.ViewHolder>() {
    /**
     * A null list counts as empty, so getItemCount returns 0.
     */
    var users: List<InviteUser>? = null
    private val inflater = LayoutInflater.from(context)

    init {
        setNextHandler(trackHandler)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because createHolder builds the only kind of holder this adapter makes.
        bindHolder(holder as GaskSearchUserHolder, i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createHolder(group, i)
    }

    /**
     * The view type i is ignored, so every row uses the same search-item layout.
     */
    fun createHolder(group: ViewGroup, i: Int): GaskSearchUserHolder{
        return GaskSearchUserHolder(inflater.inflate(R.layout.item_gask_invite_search_item, group, false), this)
    }

    fun bindHolder(holder: GaskSearchUserHolder, i: Int){
        // When users is null or safeGet gives nothing, binding is skipped and the holder keeps its
        // earlier content.
        val user = users?.safeGet(i) ?: return
        holder.bind(user, groupId, i)
        (holder.itemView as? ImpressionView)?.let {
            impressionManager.bindEventImpression(SimpleImpressionItem(), it, OnVisibilityChangedListener { isVisible ->
                if (isVisible) {
                    EventLogger.log(this,
                        Event.create("user_impression").apply {
                            // Here the rank is the adapter position, since this list has no header
                            // rows.
                            addParams("rank", i)
                            addParams("author_id", user.uid)
                            addParams("request_id", user.requestID)
                            addParams("author_status", if (user.invited == 1) "invited" else "not_invited")
                        })
                }
            })
        }
    }

    override fun getItemCount() = users?.size ?: 0


    override fun handleTrackEvent(event: Event?) {
        // Only the source is added, with no invitation_tab, unlike the friend list adapter.
        event?.addParams("invitation_source", "search")
    }

}
