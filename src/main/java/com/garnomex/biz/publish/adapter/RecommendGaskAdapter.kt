/*
 * Feeds a RecyclerView with a list of Team cards. It inflates one layout per row and binds each
 * Team through RecommendGaskViewHolder. On bind it sets a click that opens the team's detail page.
 * If the row view is an ImpressionView, it also registers the row with the shared
 * SimpleImpressionManager, which logs an "impression" event each time the row becomes visible.
 * Before navigating, the click handler sets a tracking entrance so that later events carry the
 * card's parameters. The teams list is read directly, so after replacing it the caller must notify
 * the adapter itself.
 */
package com.garnomex.biz.publish.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.view.recommend.RecommendGaskViewHolder
import com.garnomex.commonbiz.model.Team
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem

class RecommendGaskAdapter(context: Context, private val impressionManager: SimpleImpressionManager, trackHandler: ITrackHandler) : AbsTrackAdapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A null list means zero rows. Assigning a new list does not refresh the view by itself.
     */
    var teams: List<Team>? = null

    init {
        // Track events raised by this adapter are passed on to the handler given in the
        // constructor.
        nextHandler = trackHandler
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // viewType is ignored, so every holder comes from createItemViewHolder and the cast always
        // holds.
        bindItemViewHolder(holder as RecommendGaskViewHolder, position)
    }

    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): RecommendGaskViewHolder {
        val view = inflater.inflate(R.layout.publish_layout_recommend_gask_item, viewGroup, false)
        return RecommendGaskViewHolder(view)
    }

    fun bindItemViewHolder(holder: RecommendGaskViewHolder, position: Int) {
        // Binding is skipped while teams is null. A position past the end of a non-null list
        // throws.
        val team = teams?.get(position) ?: return
        holder.bindTeam(team)
        // The team and position are captured at bind time. Each rebind replaces the previous
        // listener.
        holder.itemView.setOnClickListener { openGaskDetail(holder.itemView.context, team, position) }

        if (holder.itemView is ImpressionView) {
            // A new impression item is created on every bind.
            val impressionItem = SimpleImpressionItem()
            impressionManager.bindEventImpression(impressionItem, holder.itemView as ImpressionView, OnVisibilityChangedListener { visible ->
                if (visible) {
                    val impression = Event.create("impression")
                    impression.addParams("group_ask_id", team.gid)
                    impression.addParams("item_type", "gask")
                    impression.addParams("request_id", team.requestID)
                    impression.addParams("author_id", team.uid)
                    // Inside the lambda, this is the adapter, so the event goes through the
                    // adapter's track chain.
                    EventLogger.log(this, impression)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return teams?.size ?: 0
    }

    private fun openGaskDetail(context: Context, team: Team, positon: Int) {
        var itemId = ""
        var itemUid = ""
        val posts = team.posts
        // Only the first post's item id and author are used. With no posts, both are passed as
        // empty strings.
        if (CollectionUtils.notEmpty(posts)) {
            itemId = posts[0]?.itemId ?: ""
            itemUid = posts[0]?.uid ?: ""
        }
        // The entrance is set before goGaskDetail, so it is in place when the detail page starts.
        // rank is the position captured at bind time.
        EntranceManager.getInstance().setEntrance("card_content", object : TrackHandlerWrapper() {
            override fun handleTrackEvent(event: Event?) {
                event?.addParams("request_id", team.requestID)
                event?.addParams("gask_author_id", team.uid)
                event?.addParams("card_type", "gask")
                event?.addParams("group_ask_id", team.gid)
                event?.addParams("item_type", "gask")
                event?.addParams("rank", positon)
            }
        })
        (CMC.getService(IItemService::class.java)).goGaskDetail(context, team.gid, "1", itemId, itemUid)
    }

    /**
     * This adapter adds no parameters of its own to events that pass through it.
     */
    override fun handleTrackEvent(event: Event?) {

    }
}
