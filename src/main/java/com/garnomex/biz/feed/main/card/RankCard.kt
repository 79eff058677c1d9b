/*
 * Binds a ChannelRankBrief into a list row showing the brief's name and up to three ranked
 * entries, each with a cover and a title. bindData casts the untyped list data and passes it to
 * bindRank, which fills the three fixed slots and sets the click listeners. A tap on a slot goes
 * through the companion's onRankItemClicked to openDetail. A tap elsewhere on the card goes to
 * openTopWork, which reads the bound brief back through getData. Both open paths record this card
 * as the tracking entrance before calling IItemService.
 */
package com.garnomex.biz.feed.main.card

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.ChannelRankBrief
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.lib.base.listener.click.MultiClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

class RankCard(itemView: View) : ListViewHolder<Any>(itemView) {
    private val nameView: TextView = itemView.findViewById(R.id.rank_name)
    /**
     * The three slot lists run in parallel: index i of covers, titles and sub containers belongs
     * to the same ranked entry, so bindRank reaches all three with one index.
     */
    private val coverViews: List<BcyImageView> = listOf(itemView.findViewById(R.id.rank_cover_1),
            itemView.findViewById(R.id.rank_cover_2),
            itemView.findViewById(R.id.rank_cover_3))
    private val titleViews: List<TextView> = listOf(itemView.findViewById(R.id.rank_title_1),
            itemView.findViewById(R.id.rank_title_2),
            itemView.findViewById(R.id.rank_title_3))
    private val subContainers: List<View> = listOf(itemView.findViewById(R.id.sub_container_1),
            itemView.findViewById(R.id.sub_container_2),
            itemView.findViewById(R.id.sub_container_3))

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup?): RankCard {
            // attachToRoot is false, so the list adds the row rather than the parent group.
            return RankCard(inflater.inflate(R.layout.biz_feed_video_rank_card, group, false))
        }

        private fun onRankItemClicked(card: RankCard, item: ChannelRankBrief.RankItem, view: View) {
            card.openDetail(item)
        }

        private fun onCardClicked(card: RankCard) {
            card.openTopWork()
        }
    }

    override fun bindData(data: Any?) {
        // Any data that is not a ChannelRankBrief, null included, throws at this cast.
        bindRank(data as ChannelRankBrief)
    }

    fun bindRank(data: ChannelRankBrief) {
        // A brief equal to the one already bound is skipped, so the views and listeners from the
        // earlier bind stay as they are.
        if (getData() == data) return
        super.bindData(data)
        nameView.text = data.name
        val rankItems = data.rankItems
        // The card shows at most three ranked entries
        (0 until 3).forEach {
            if (it < rankItems.size) {
                val item = rankItems[it]
                // A title is parsed as HTML and flattened to plain text with newlines removed.
                // With no title the author fallback string is used, and with neither the slot
                // title is cleared.
                if (!TextUtils.isEmpty(item.title)) {
                    titleViews[it].text = Html.fromHtml(item.title).toString().replace("\n", "")
                } else if (!TextUtils.isEmpty(item.author)) {
                    titleViews[it].text = itemView.context.getString(R.string.rank_item_by_author,
                            item.author)
                } else {
                    titleViews[it].text = ""
                }
                coverViews[it].visibility = View.VISIBLE
                coverViews[it].setImageURI(rankItems[it].cover)
                // The lambda captures this slot's item, so a tap opens the entry bound at this
                // index.
                subContainers[it].setOnClickListener { view -> onRankItemClicked(this, item, view) }
            } else {
                titleViews[it].text = ""
                // Slots past the end of the list are blanked, for example index 2 when there are
                // two items. INVISIBLE keeps the slot's space in the layout, and its clicks are
                // removed.
                coverViews[it].visibility = View.INVISIBLE
                subContainers[it].setOnClickListener(null)
                subContainers[it].isClickable = false
            }
        }
        // The card listener is replaced on every new bind, and multiClick is left empty so that
        // only oneClick acts.
        itemView.setOnClickListener(object : MultiClickListener() {
            override fun oneClick(v: View) = onCardClicked(this@RankCard)
            override fun multiClick(v: View) {}
        }.setForbiddenMulti(true))
    }

    private fun openTopWork() {
        val context = context ?: return
        // Without a context or a bound brief it returns without navigating.
        val data = getData() as ChannelRankBrief? ?: return
        val trackHandler = this
        EntranceManager.getInstance().setEntrance(null, trackHandler)
        // The brief's type sets may be null, so each type value passed here may be null.
        CMC.getService(IItemService::class.java).goTopWorkActivity(context, data.tTypeSet?.type, null, data.subTypeSet?.type, data.durationTypeSet?.type, null)
    }

    private fun openDetail(item: ChannelRankBrief.RankItem) {
        val context = context ?: return
        val trackHandler = this
        EntranceManager.getInstance().setEntrance(null, trackHandler)
        CMC.getService(IItemService::class.java).goDetail(context, item.type, item.id, "click_rank", GoDetailOptionalParam(), false)
    }

    override fun onRecycled() {}
}
