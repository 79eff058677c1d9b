/*
 * Binds a feed card that previews up to three entries of a ranking, each with a cover and a
 * one-line title, under the ranking's name, and opens the ranking when tapped. bindData casts its
 * argument to Feed and passes it to bindFeed. bindFeed stores the feed through the base class,
 * sizes and fills the row, and installs the click listener. openWorkList later reads that stored
 * data back. Instances come from create, which inflates the card layout without attaching it to
 * the parent.
 */
package com.garnomex.biz.feed.main.card.holder

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.lib.base.listener.click.MultiClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RankCardHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    private val rankName: TextView = itemView.findViewById<TextView>(R.id.rank_name)
    private val rankCovers: List<BcyImageView> = listOf(
        itemView.findViewById(R.id.rank_cover_1),
        itemView.findViewById(R.id.rank_cover_2),
        itemView.findViewById(R.id.rank_cover_3)
    )
    private val rankTitles: List<TextView> = listOf(
        itemView.findViewById(R.id.rank_title_1),
        itemView.findViewById(R.id.rank_title_2),
        itemView.findViewById(R.id.rank_title_3)
    )
    private val subContainers: List<View> = listOf(
        itemView.findViewById(R.id.sub_container_1),
        itemView.findViewById(R.id.sub_container_2),
        itemView.findViewById(R.id.sub_container_3)
    )

    /**
     * The caller must pass a non-null Feed, as this cast requires.
     */
    override fun bindData(data: Any?) {
        bindFeed(data as Feed)
    }

    fun bindFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(feed), this, changeQuickRedirect, false, 5449).isSupported) {
            return
        }
        // Stores the feed in the base holder so that openWorkList can read it back through data.
        super.bindData(feed)
        // When this call on rankItems returns true, the card collapses to zero height instead of
        // being hidden, and nothing else is bound, including the click listener.
        if (com.bytedance.common.utility.collection.b.a(feed.rankBrief?.rankItems)) {
            itemView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
            return
        }

        // The height is reset to wrap content because a reused holder may have been collapsed to
        // zero by an earlier bind.
        itemView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        rankName.text = feed.rankBrief.name
        val items = feed.rankBrief.rankItems
        // Walks all three slots. Slots that have an item are shown and filled, and the rest are
        // set to GONE. For example, two items show slots 0 and 1 and hide slot 2, and any item
        // past the third is ignored.
        for (i in 0..2) {
            if (i < items.size) {
                val item = items[i]
                subContainers[i].visibility = View.VISIBLE
                // The title comes first: its HTML is reduced to plain text and newlines are
                // removed so it fits on one line. Without a title, the author string is used. With
                // neither, the text is cleared so a recycled view shows no stale title.
                if (!TextUtils.isEmpty(item.title)) {
                    rankTitles[i].text =
                        (Html.fromHtml(item.title).toString().replace("\n", ""))
                } else if (!TextUtils.isEmpty(item.author)) {
                    rankTitles[i].text =
                        itemView.context.getString(R.string.rank_item_by_author, item.author)
                } else {
                    rankTitles[i].text = ""
                }
                rankCovers[i].setImageURI(items[i].cover)
            } else {
                subContainers[i].visibility = View.GONE
            }
        }

        // A new listener is installed on every bind. Only oneClick acts, because multiClick is
        // empty.
        itemView.setOnClickListener((
                object : MultiClickListener() {
                    override fun oneClick(v: View?) {
                        if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 5447).isSupported) {
                            return
                        }
                        openWorkList()
                    }

                    override fun multiClick(v: View?) {
                    }
                }
                ).setForbiddenMulti(true)
        )
    }

    fun openWorkList() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 5448).isSupported) {
            return
        }
        if (context == null || data == null) {
            return
        }
        // The entrance is recorded with this holder before navigating, and the cast requires this
        // holder to be an ITrackHandler.
        EntranceManager.getInstance().setEntrance(null, this as ITrackHandler)
        // Passes the type of the ranking's tTypeSet, subTypeSet and durationTypeSet. Each one is
        // null when the ranking or that set is missing.
        CMC.getService(IItemService::class.java)
            .goTopWorkActivity(
                context, (data as Feed).rankBrief?.tTypeSet?.type,
                null, (data as Feed).rankBrief?.subTypeSet?.type,
                (data as Feed).rankBrief?.durationTypeSet?.type, null
            )
    }

    companion object Companion {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): RankCardHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, changeQuickRedirect, false, 5446)
            if (result.isSupported) {
                return result.result as RankCardHolder
            }

            // attachToRoot is false, so the list adds the view itself, while parent still supplies
            // the layout params.
            val rankCardView = inflater.inflate(
                R.layout.biz_feed_rank_card,
                parent,
                false
            )

            return RankCardHolder(rankCardView)
        }
    }
}
