/*
 * Fills a feed card with up to three ranked entries from a channel ranking, plus each entry's
 * author. bindFeed hides the whole card when there is nothing to rank. Otherwise it works out a
 * fixed height for article slots, sets the ranking name and the see-all click, and calls
 * bindRankItems. bindRankItems sends each entry, by its type, to bindArticleItem or bindImageItem
 * and then to bindAuthor. The wide-cover flag is set from outside through setWideCover and is read
 * only while image slots are bound, so it must be set before bindFeed. The see-all link and every
 * entry click both lead to openTopWorkList.
 */
package com.garnomex.biz.feed.main.card.holder

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.ChannelRankBrief
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import kotlin.jvm.JvmStatic

/**
 * Views are looked up once, when the holder is built. Every list below holds three views, and they
 * are indexed in parallel, so position i is rank i + 1.
 */
class ChannelRankHolder(itemView: View) : ListViewHolder<Any>(itemView) {
    /**
     * False by default, which gives square covers; only bindImageItem reads it.
     */
    private var isWideCover = false
    /**
     * Worked out again on each bindFeed, before any slot is bound, and then used as the fixed
     * height of every article slot.
     */
    private var itemHeight = 0

    private val container = itemView.findViewById<ConstraintLayout>(R.id.cl_rank_container)
    private val seeAllView = container.findViewById<TextView>(R.id.tv_see_all_ranks)
    private val rankNameView = container.findViewById<TextView>(R.id.tv_rank_name)

    /**
     * Each list has exactly three entries, which is why bindRankItems caps the entries with
     * take(3).
     */
    private val rankItemContainers: List<LinearLayout> = listOf(
        container.findViewById(R.id.no1_container),
        container.findViewById(R.id.no2_container),
        container.findViewById(R.id.no3_container)
    )
    private val rankCoverImages: List<BcyImageView> = listOf(
        rankItemContainers[0].findViewById(R.id.iv_no1_image),
        rankItemContainers[1].findViewById(R.id.iv_no2_image),
        rankItemContainers[2].findViewById(R.id.iv_no3_image)
    )
    private val rankTitleViews: List<TextView> = listOf<TextView>(
        rankItemContainers[0].findViewById(R.id.tv_no1_article_title),
        rankItemContainers[1].findViewById(R.id.tv_no2_article_title),
        rankItemContainers[2].findViewById(R.id.tv_no3_article_title),
    ).onEach {
        // Stroking the glyph outline as well as filling it makes titles look slightly heavier
        // without a bold typeface.
        it.paint.style = Paint.Style.FILL_AND_STROKE
        it.paint.strokeWidth = 0.5F
    }
    private val rankContentViews: List<TextView> = listOf(
        rankItemContainers[0].findViewById(R.id.tv_no1_article_content),
        rankItemContainers[1].findViewById(R.id.tv_no2_article_content),
        rankItemContainers[2].findViewById(R.id.tv_no3_article_content),
    )

    private val authorContainers: List<LinearLayout> = listOf(
        container.findViewById(R.id.ll_top_author_container_1),
        container.findViewById(R.id.ll_top_author_container_2),
        container.findViewById(R.id.ll_top_author_container_3)
    )
    private val authorAvatars: List<BcyImageView> = listOf(
        authorContainers[0].findViewById(R.id.iv_no1_author_avatar),
        authorContainers[1].findViewById(R.id.iv_no2_author_avatar),
        authorContainers[2].findViewById(R.id.iv_no3_author_avatar)
    )
    private val authorNameViews: List<TextView> = listOf(
        authorContainers[0].findViewById(R.id.tv_no1_author_name),
        authorContainers[1].findViewById(R.id.tv_no2_author_name),
        authorContainers[2].findViewById(R.id.tv_no3_author_name)
    )

    /**
     * One background per rank, used only by article slots; image slots get a shared white drawable
     * instead.
     */
    private val rankBackgrounds: List<Drawable?> = listOf(
        WidgetUtil.getDrawable(R.drawable.channel_rank_article_bg_no_1),
        WidgetUtil.getDrawable(R.drawable.channel_rank_article_bg_no_2),
        WidgetUtil.getDrawable(R.drawable.channel_rank_article_bg_no_3)
    )

    override fun bindData(data: Any?) {
        // Anything other than a Feed or null fails this cast.
        bindFeed(data as Feed?)
    }

    fun bindFeed(feed: Feed?) {
        // Runs before bindRankItems and openTopWorkList, which read the feed back through data.
        super.bindData(feed)

        // A null feed, a null rankBrief, a null list or an empty list all hide the card, and
        // nothing else is bound.
        if (feed?.rankBrief?.rankItems.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        }

        // With density 2, a 40 px title line and a 36 px content line, itemHeight = 80 + 72 + (132
        // + 0.5).toInt() = 284 px; the + 0.5 rounds dp to the nearest pixel.
        itemView.visibility = View.VISIBLE
        // two title lines, two content lines and 66dp of fixed spacing
        itemHeight = rankTitleViews[0].lineHeight * 2 + rankContentViews[0].lineHeight * 2 +
                (App.context().resources.displayMetrics.density * 66 + 0.5f).toInt()

        rankNameView.text = feed?.rankBrief?.name

        // Set again on every bind; the lambda captures this holder, so the click reads whatever
        // feed is bound at click time.
        seeAllView.setOnClickListener { onSeeAllClicked(this, it) }
        bindRankItems()
    }

    fun isWideCover(): Boolean {
        return isWideCover
    }

    /**
     * Affects only image slots bound after this call.
     */
    fun setWideCover(wideCover: Boolean) {
        isWideCover = wideCover
    }

    /**
     * Created on first use; gray is shown both while an avatar loads and when it fails. Cover
     * images load without these options.
     */
    private val imageOptions: CommonImageOptions by lazy {
        CommonImageOptions().apply {
            setImageOnFail(R.color.D_CustomGray)
            setImageOnLoading(R.color.D_CustomGray)
        }
    }

    private fun bindRankItems() {
        // The non-null cast relies on bindFeed having returned early for a missing feed or an
        // empty list.
        val rankItems = (data as Feed).rankBrief.rankItems

        // Entries past the third are ignored.
        for ((index, rankItem) in rankItems.take(3).withIndex()) {

            // The slot is made visible first because a recycled holder may have hidden it; an
            // unknown type hides it again, but its author is still bound.
            rankItemContainers[index].visibility = View.VISIBLE
            rankItemContainers[index].setOnClickListener { onRankItemClicked(this, rankItem, it) }

            when (rankItem.type) {
                "article" -> bindArticleItem(index, rankItem)
                "note", "video" -> bindImageItem(index, rankItem)
                else -> rankItemContainers[index].visibility = View.GONE
            }

            bindAuthor(index, rankItem)
        }
        // With 2 entries, drop(2) hides only slot 3; with 5 entries, drop(5) is empty and nothing
        // is hidden.
        rankItemContainers.drop(rankItems.size).forEach {
            it.visibility = View.GONE
        }
    }

    private fun bindImageItem(index: Int, rankItem: ChannelRankBrief.RankItem) {
        rankItemContainers[index].apply {
            // Undoes the fixed height and zero padding an earlier article bind may have left on
            // this recycled slot.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val bottom = (App.context().resources.displayMetrics.density * 32 + 0.5f).toInt()
            setPadding(0, 0, 0, bottom)
        }

        rankCoverImages[index].visibility = View.VISIBLE
        rankTitleViews[index].visibility = View.GONE
        rankContentViews[index].visibility = View.GONE
        rankItemContainers[index].background =
            WidgetUtil.getDrawable(R.drawable.feedcore_bg_solid_white_corner_6_stroke)

        ((authorContainers[index].layoutParams) as? ViewGroup.MarginLayoutParams)?.also {
            // Image slots use 10/10/8 dp author margins, while article slots use 12 dp on each
            // side.
            val left =
                (App.context().resources.displayMetrics.density * 10 + 0.5f).toInt()
            val right =
                (App.context().resources.displayMetrics.density * 10 + 0.5f).toInt()
            val bottom =
                (App.context().resources.displayMetrics.density * 8 + 0.5f).toInt()
            it.setMargins(left, 0, right, bottom)
        }

        // Covers use ratio 1.5 when the wide flag is set, and 1 otherwise.
        if (isWideCover) {
            rankCoverImages[index].setAspectRatio(1.5f)
        } else {
            rankCoverImages[index].setAspectRatio(1f)
        }
        XImageLoader.getInstance().displayImage(rankItem.cover, rankCoverImages[index])
    }

    private fun bindArticleItem(index: Int, rankItem: ChannelRankBrief.RankItem) {
        // All article slots share one height, so their rows line up whatever their text.
        rankItemContainers[index].layoutParams.height = itemHeight
        rankItemContainers[index].setPadding(0, 0, 0, 0)
        rankCoverImages[index].visibility = View.GONE
        rankTitleViews[index].visibility = View.VISIBLE
        rankContentViews[index].visibility = View.VISIBLE
        // Article slots take the background of their rank position.
        rankItemContainers[index].background = rankBackgrounds[index]
        ((authorContainers[index].layoutParams) as? ViewGroup.MarginLayoutParams)?.also {
            val left =
                (App.context().resources.displayMetrics.density * 12 + 0.5f).toInt()
            val right =
                (App.context().resources.displayMetrics.density * 12 + 0.5f).toInt()
            val bottom =
                (App.context().resources.displayMetrics.density * 12 + 0.5f).toInt()
            it.setMargins(left, 0, right, bottom)
        }

        rankTitleViews[index].text = rankItem.title
        // The HTML is parsed to text first, so markup is dropped before every whitespace character
        // is removed.
        rankContentViews[index].text = stripWhitespace(rankItem.feedInfo.item_detail.content)
        // Posted so that it runs after layout, when the title's lineCount is known.
        rankTitleViews[index].post { adjustContentLines(this, index) }
    }

    private fun bindAuthor(index: Int, rankItem: ChannelRankBrief.RankItem) {
        val authorInfo = rankItem.feedInfo.item_detail.authorInfo
        // Only avatars use the gray placeholder options.
        XImageLoader.getInstance().displayImage(authorInfo.avatarUrl, authorAvatars[index], imageOptions)
        authorNameViews[index].text = authorInfo.name
    }

    private fun stripWhitespace(source: String): String {
        // The regex removes all whitespace, including spaces between words, so "<p>a b\nc</p>"
        // becomes "abc".
        return Html.fromHtml(source).replace("[\\s]".toRegex(), "")
    }

    private fun openTopWorkList(id: String?) {
        // Does nothing if the holder has no context or no bound data.
        if (context != null && data != null) {
            // The entrance is recorded with this holder as the track handler before the item
            // service is called.
            EntranceManager.getInstance().setEntrance(null, this as ITrackHandler)
            val iTopWorkForward = CMC.getService(IItemService::class.java)

            // The ranking's type, subtype and duration type are passed through; the id is null for
            // see-all, or else the id of the clicked entry.
            iTopWorkForward.goTopWorkActivity(
                context,
                (data as Feed).rankBrief?.tTypeSet?.type,
                null,
                (data as Feed).rankBrief?.subTypeSet?.type,
                (data as Feed).rankBrief?.durationTypeSet?.type,
                id
            )
        }
    }

    companion object {
        /**
         * See-all passes no entry id.
         */
        private fun onSeeAllClicked(holder: ChannelRankHolder, view: View) {
            holder.openTopWorkList(null)
        }

        /**
         * The view is inflated with attachToRoot false, so the parent's layout params are used but
         * the view is not added to the parent.
         */
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): ChannelRankHolder {
            val itemView = inflater.inflate(
                R.layout.biz_feed_rank_card_v3, parent,
                false
            )
            return ChannelRankHolder(itemView)
        }

        /**
         * Passes the clicked entry's id, so the list opens on that entry.
         */
        private fun onRankItemClicked(holder: ChannelRankHolder, rankItem: ChannelRankBrief.RankItem, view: View) {
            holder.openTopWorkList(rankItem.id)
        }

        // a single-line title leaves room for a third line of content
        private fun adjustContentLines(holder: ChannelRankHolder, index: Int) {
            // itemHeight budgets four text lines in total, so a one-line title lets content use
            // three. Two title lines leave two, and lineCount of 0 or 3 or more also falls back to
            // two.
            if (holder.rankTitleViews[index].lineCount == 1) {
                holder.rankContentViews[index].maxLines = 3
            } else {
                holder.rankContentViews[index].maxLines = 2
            }
        }
    }
}
