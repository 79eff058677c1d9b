/*
 * Binds a ranking feed card showing at most three ranked works, each as an article-style entry or
 * a cover-image entry. bindFeed takes the Feed's rankBrief and collapses the card when its item
 * list is empty. Otherwise it fills three fixed slots from parallel view lists indexed by slot
 * position. The header and each filled slot get single-click listeners that call openWork, which
 * reads the bound data again to open the ranking page. Each method first consults PatchProxy with
 * its own index and returns early when the result reports isSupported.
 */
package com.garnomex.biz.feed.main.card.holder

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.ChannelRankBrief
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.listener.click.MultiClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 排行榜3列卡片（新版）
 */
class RankCardHolder2(itemView: View) : ListViewHolder<Any>(itemView) {
    private val rankNameView: TextView = itemView.findViewById(R.id.rank_name)
    private val rankTopLayout: RelativeLayout = itemView.findViewById(R.id.rank_top)
    /**
     * Every view list below holds exactly three views, and index i in each list belongs to the
     * same slot i, so bindFeed can address one slot across all lists with a single index.
     */
    private val subContainers: List<View> = listOf(
        itemView.findViewById(R.id.sub_container_1), itemView.findViewById(R.id.sub_container_2), itemView.findViewById(R.id.sub_container_3)
    )
    private val rankImages: List<View> = listOf(
        itemView.findViewById(R.id.rank_image_1), itemView.findViewById(R.id.rank_image_2), itemView.findViewById(R.id.rank_image_3)
    )

    private val rankArticles: List<View> = listOf(
        itemView.findViewById(R.id.rank_article_1), itemView.findViewById(R.id.rank_article_2), itemView.findViewById(R.id.rank_article_3)
    )
    private val rankTitles: List<TextView> = listOf(
        itemView.findViewById(R.id.rank_title_1), itemView.findViewById(R.id.rank_title_2), itemView.findViewById(R.id.rank_title_3)
    )
    private val rankTags: List<TextView> = listOf(
        itemView.findViewById(R.id.rank_tag_1), itemView.findViewById(R.id.rank_tag_2), itemView.findViewById(R.id.rank_tag_3)
    )
    private val rankAvatars: List<AvatarView> = listOf(
        itemView.findViewById(R.id.rank_avatar_1), itemView.findViewById(R.id.rank_avatar_2), itemView.findViewById(R.id.rank_avatar_3)
    )
    private val rankAuthorNames: List<TextView> = listOf(
        itemView.findViewById(R.id.rank_name_1), itemView.findViewById(R.id.rank_name_2), itemView.findViewById(R.id.rank_name_3)
    )
    private val rankCovers: List<BcyImageView> = listOf(
        itemView.findViewById(R.id.rank_cover_1), itemView.findViewById(R.id.rank_cover_2), itemView.findViewById(R.id.rank_cover_3)
    )
    private val rankNumbers: List<TextView> = listOf(
        itemView.findViewById(R.id.rank_number_1), itemView.findViewById(R.id.rank_number_2), itemView.findViewById(R.id.rank_number_3)
    )

    override fun bindData(data: Any?) {
        // A null or non-Feed item fails this cast, so this holder must only be given Feed data.
        bindFeed(data as Feed)
    }

    fun bindFeed(feed: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(feed), this, patchRedirect, false, 5455).isSupported) {
            return
        }
        super.bindData(feed)
        val rankBrief = feed.rankBrief
        //丢弃空列表
        if (com.bytedance.common.utility.collection.b.a(rankBrief?.rankItems)) {
            // A height of 0 hides the card while it keeps its place in the list.
            itemView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
            return
        }
        // The height is set back to WRAP_CONTENT on every non-empty bind, so a holder collapsed by
        // an earlier empty bind is shown again.
        itemView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        rankNameView.setText(feed.rankBrief.name)
        // setForbiddenMulti(true) and the empty multiClick mean only single clicks act; the header
        // opens the ranking with a null id, so no particular work is targeted.
        rankTopLayout.setOnClickListener(object : MultiClickListener() {
            override fun oneClick(v: View?) {
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 5452).isSupported) {
                    return
                }
                openWork(null)
            }

            override fun multiClick(v: View?) {}
        }.setForbiddenMulti(true))
        val items = feed.rankBrief.rankItems as List<ChannelRankBrief.RankItem>
        // Only the first three items are shown, and slots with no item are hidden; with two items,
        // slots 0 and 1 are filled and slot 2 is set to GONE.
        for (i in 0..2) {
            if (i < items.size) {
                val item = items[i]
                var type = item.type
                val feedInfo = item.feedInfo
                val item_detail = feedInfo?.item_detail
                val rankNumber = rankNumbers[i]
                // The shown rank comes from topListDetail.rank when present, otherwise from the
                // position, so a second item without a rank shows "2".
                rankNumber.setText((feedInfo?.topListDetail?.rank?:i+1).toString())
                subContainers[i]!!.visibility = View.VISIBLE
                // Visibility, text color and typeface are set again in both branches because a
                // reused slot may last have shown the other kind of item.
                if ("article" == type) {
                    //文章类型
                    rankImages[i]!!.visibility = View.GONE
                    rankArticles[i]!!.visibility = View.VISIBLE
                    // An empty title is written as "" rather than skipped, so text from an earlier
                    // bind does not stay in a reused view.
                    if (!TextUtils.isEmpty(item.title)) {
                        rankTitles[i].setText(item.title)
                    } else {
                        rankTitles[i].setText("")
                    }
                    if (!TextUtils.isEmpty(item.author)) {
                        rankAuthorNames[i].setText(item.author)
                    } else {
                        rankAuthorNames[i].setText("")
                    }
                    val post_tags: List<TagDetail>? = feedInfo?.item_detail?.post_tags
                    // Each non-meta tag name is followed by a tab, so two tags give
                    // "name1\tname2\t" with a trailing tab.
                    val stringBuffer = StringBuffer()
                    if (post_tags != null) {
                        for (tag in post_tags) {
                            if (!tag.isMetaTag()) {
                                stringBuffer.append(tag.getTag_name())
                                stringBuffer.append("\t")
                            }
                        }
                    }
                    // With no non-meta tags, the tag view's text is cleared.
                    if (stringBuffer.length > 0) {
                        // The joined names go through Html.fromHtml, so any HTML markup inside a
                        // tag name is rendered as markup, not as literal text.
                        rankTags[i]!!.setText(Html.fromHtml(stringBuffer.toString()))
                    } else {
                        rankTags[i]!!.setText("")
                    }
                    rankAvatars[i]!!.setAvatarUrl(item_detail?.authorInfo?.avatarUrl)
                    // Article entries show the author in normal gray, while cover entries below
                    // use bold white.
                    rankAuthorNames[i]!!.setTextColor(App.context().getResources().getColor(R.color.D_HardGray))
                    rankAuthorNames[i]!!.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL)
                } else {
                    // Non-article entries show the cover block and hide the article block; only
                    // this branch loads item.cover into the cover view.
                    rankArticles[i]!!.visibility = View.GONE
                    rankImages[i]!!.visibility = View.VISIBLE
                    rankAvatars[i]!!.setAvatarUrl(item_detail?.authorInfo?.avatarUrl)
                    if (!TextUtils.isEmpty(item.author)) {
                        rankAuthorNames[i]!!.setText(item.author)
                    } else {
                        rankAuthorNames[i]!!.setText("")
                    }
                    rankAuthorNames[i]!!.setTextColor(App.context().getResources().getColor(R.color.white))
                    rankAuthorNames[i]!!.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD)
                    XImageLoader.getInstance().displayImage(item.cover, rankCovers[i])
                }
                // The click handler reads items[finalI], using the list and slot index captured
                // during this bind.
                val finalI = i
                subContainers[i].setOnClickListener(object : MultiClickListener() {
                    override fun oneClick(v: View?) {
                        if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 5453).isSupported) {
                            return
                        }
                        openWork(items[finalI].id)
                    }

                    override fun multiClick(v: View?) {}
                }.setForbiddenMulti(true))
            } else {
                subContainers[i]!!.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the ranking page filtered by the bound Feed's rankBrief type sets, with id naming the
     * clicked work or null for the header.
     */
    fun openWork(id: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(id), this, patchRedirect, false, 5454).isSupported) {
            return
        }
        // Nothing happens when the holder has no context or no bound data, so a click cannot open
        // the page without a bound Feed.
        val context: Context = context ?: return
        if (data == null) {
            return
        }
        EntranceManager.getInstance().setEntrance(null, this as ITrackHandler)
        val service = CMC.getService(IItemService::class.java)
        // The rankBrief main, sub and duration type values are passed with the id to
        // goTopWorkActivity; any of them may be null when rankBrief or a type set is missing.
        val type: String? = (data as Feed).rankBrief?.tTypeSet?.type
        val key1: String? = (data as Feed).rankBrief?.subTypeSet?.type
        val key2: String? = (data as Feed).rankBrief?.durationTypeSet?.type
        service.goTopWorkActivity(context, type, null, key1, key2, id)
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): RankCardHolder2 {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, patchRedirect, false, 5451)
            if (result.isSupported) {
                return result.result as RankCardHolder2
            }
            val itemView: View = inflater.inflate(R.layout.biz_feed_rank_card_new, parent, false)
            return RankCardHolder2(itemView)
        }
    }
}
