/*
 * Presents one feed item as a white list cell stacked from one, two or three child block stacks,
 * and adds item behaviour on top of the composite. It accepts only feeds whose tl_type is item and
 * that carry an item_detail. It logs impression and stay-time events as the cell shows and hides,
 * adds item, comment and request fields to track events, and sends click actions to navigation,
 * share, dislike and answer flows through FeedManager's secondaryStyle. Global like, follow,
 * circle, comment-like and repost events change the bound Feed in place and then ask the list
 * controller to rebind it with a payload. The like payload can start a double-like animation
 * during the partial bind.
 */
package com.garnomex.commonbiz.feedcore.stack

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.dialog.bottom.BottomBanDialog
import com.garnomex.commonbiz.doublelike.DoubleLikeAnimView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedActionTypes.FeedListActionTypes
import com.garnomex.commonbiz.feedcore.FeedMarker
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator
import com.garnomex.commonbiz.feedcore.util.addEditParams
import com.garnomex.commonbiz.feedcore.wrapper.FeedWrapper
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.Feed.FeedDetail
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.circle.model.CircleTabItem
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.feed.event.FeedPosition
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.service.model.NamedFlag
import com.garnomex.commonbiz.service.publish.event.PublishRepostEvent
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogComment
import com.garnomex.lib.base.track.entity.LogEntity
import com.garnomex.lib.base.track.entity.LogGask
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.JsonFormatter
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockViewHolder
import com.garnomex.lib.list.block.stack.BlockStack
import com.garnomex.lib.list.block.stack.CompositeBlockStack
import com.bytedance.article.common.impression.ImpressionItem
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.article.common.monitor.stack.b
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.collection.CollectionUtils
import com.bytedance.dataplatform.experiment.a_2
import org.greenrobot.eventbus.EventBus

/**
 * feed 流中的 item 内容展示
 */
class FeedStackDelegate : CompositeBlockStack<Feed> {

    /**
     * Three-part layout: the top, media and bottom stacks go to the composite in that order, and
     * multi-click is turned off for the cell.
     */
    constructor(
        top: BlockStack<Feed>,
        media: BlockStack<Feed>,
        bottom: BlockStack<Feed>
    ) : super(listOf(top, media, bottom)) {
        setBackgroundColor(Color.WHITE)
        setEnableMultiClick(false)
    }

    /**
     * Two-part variant with no media stack. No constructor calls another, so each one repeats the
     * background and click setup.
     */
    constructor(top: BlockStack<Feed>, bottom: BlockStack<Feed>) : super(
        listOf(top, bottom)
    ) {
        setBackgroundColor(Color.WHITE)
        setEnableMultiClick(false)
    }

    /**
     * Single-stack variant: the whole item comes from one child stack.
     */
    constructor(content: BlockStack<Feed>) : super(
        listOf(content)
    ) {
        setBackgroundColor(Color.WHITE)
        setEnableMultiClick(false)
    }

    /**
     * The public overrides only forward to the private helpers below, so the behaviour lives in
     * those helpers.
     */
    override fun accept(data: Feed, position: Long): Boolean {
        return acceptItem(data, position)
    }

    override fun createImpressionItem(holder: BlockViewHolder<Feed>, data: Feed): ImpressionItem {
        return buildImpressionItem(holder, data)
    }

    override fun bindBlock(holder: BlockViewHolder<Feed>, data: Feed) {
        bindFeedItem(holder, data)
    }

    override fun bindBlockWithPayloads(holder: BlockViewHolder<Feed>, data: Feed, payloads: MutableList<Any>) {
        bindFeedPayloads(holder, data, payloads)
    }

    override fun onViewAction(holder: BlockViewHolder<Feed>, action: Action): Boolean {
        return handleItemAction(holder, action)
    }

    override fun handleViewTrackEvent(holder: BlockViewHolder<Feed>, event: Event) {
        trackItemEvent(holder, event)
    }

    /**
     * Turns visibility changes into tracking. On show it marks the feed impressed, stamps
     * impressionStartTime and logs an impression. On hide it logs the stay time only if a start
     * time was recorded, then resets the start to 0 so a second hide logs nothing. Cached feeds
     * are skipped entirely and get no impression logs and no detail preload.
     */
    override fun onViewVisibilityChanged(holder: BlockViewHolder<Feed>, visible: Boolean, source: Boolean) {
        super.onViewVisibilityChanged(holder, visible, source)

        // A cell with no bound data has nothing to log.
        val data = holder.data ?: return
        // The source flag only changes the log text: 2nd when true, 1st when false.
        if (context?.isDebug == true) {
            Logger.i(TAG, "onViewVisibilityChanged ${if (source) "2nd" else "1st"} $visible ${data.tl_type} ${data.item_detail?.type} ${data.item_detail?.title} ${data.item_detail?.authorInfo?.name}")
        }
        if (data.isCacheData) {
            if (context?.isDebug == true) {
                Logger.i(TAG, "no imp log for cache data")
            }
            return
        }

        if (visible) {
            data.isImpressed = true
            // The hide branch reads this value. For example, shown at 10000 ms and hidden at 12500
            // ms gives a stay_time of 2500.
            data.impressionStartTime = System.currentTimeMillis()

            val event = Event.create("impression")
            // is_ad is 1 only when tl_type is exactly ad.
            event.addParams("is_ad", if ("ad" == holder.data.tl_type) 1 else 0)
            event.addEditParams(data.item_detail.multi)
            EventLogger.log(holder, event)

            // imc or show
            if ("imc_feed_insert" == data.itemSource) {
                val showEvent = Event.create("imc_or_show")
                showEvent.addLogObj(LogPb.create(data.item_detail.logParams))
                EventLogger.log(showEvent)
            }

            // Preloading is tied to the cell becoming visible and runs on each show.
            data.item_detail?.let {
                preloadDetail(it)
            }
        } else if (data.impressionStartTime > 0) {
            val event = Event.create("impression_staytime")
            event.addParams("is_ad", if ("ad" == holder.data.tl_type) 1 else 0)
            event.addParams("stay_time", System.currentTimeMillis() - data.impressionStartTime)
            event.addParams("request_id", data.requestID)
            EventLogger.log(holder, event)
            data.impressionStartTime = 0L
        }
    }

    /**
     * Warms caches for the item's detail page. It builds a DetailRequestParam that uses -1 values
     * when there is no collection. For notes, the new-user structure value picks between caching
     * the first image and preloading item data. Every other type preloads item data, and videos
     * also preload the video by vid.
     */
    private fun preloadDetail(detail: FeedDetail) {
        val type = detail.type ?: ""
        val authorInfo = detail.authorInfo.uid ?: ""
        // -1 and -1.0 mark a missing collection. The collection id is narrowed to Int with toInt.
        val collectionItemCtime: Int = detail.collection?.collectionItemCtime ?: -1
        val collectionItemOt: Double = detail.collection?.collectionItemOt ?: -1.0
        val collectionId = detail.collection?.id?.toInt() ?: -1
        val param = DetailRequestParam(type, authorInfo, collectionItemCtime, collectionItemOt, collectionId)
        if (detail.type == "note") {
            // Only structure value 1 skips the data preload and instead fetches the first image's
            // detailPath into the disk cache. Any other value preloads the same way as non-note
            // types.
            when (NewUserStructureHolder.getNewUserStructure()) {
                1 -> {
                    // The first image is cast to ClearMulti, so imageList entries are expected to
                    // be that type.
                    if (detail.imageList.size > 0) {
                        XImageLoader.getInstance()
                            .fetchToDiskCache((detail.imageList[0] as ClearMulti).detailPath)
                    }
                }
                else -> {
                    CMC.getService(IItemService::class.java).preloadItemData(detail.item_id, detail.type, param)
                }
            }
        } else {
            CMC.getService(IItemService::class.java).preloadItemData(detail.item_id, detail.type, param)
        }
        // This check sits outside the branch above, so a video gets both the item-data preload and
        // the video preload.
        if (detail.type == "video") {
            CMC.getService(IItemService::class.java).preloadVideo(detail.item_id, detail.video_info?.vid)
        }
    }

    /**
     * Claims a feed only when tl_type is item, item_detail exists and the composite's own accept
     * agrees. Because the checks short-circuit, the composite's check never runs for other feeds.
     */
    private fun acceptItem(data: Feed, position: Long): Boolean {
        return data.tl_type == "item" && data.item_detail != null && super.accept(data, position)
    }

    /**
     * Every cell uses the same visibility ratio from the primary style, whatever the holder or
     * data.
     */
    private fun buildImpressionItem(holder: BlockViewHolder<Feed>, data: Feed?): ImpressionItem {
        return SimpleImpressionItem(FeedManager.getInstance().primaryStyle.visibleRatio)
    }

    /**
     * Full bind: the composite binds its children first, then the debug text is shown or hidden.
     */
    private fun bindFeedItem(holder: BlockViewHolder<Feed>, data: Feed) {
        super.bindBlock(holder, data)
        // 调试
        showDebugInfo(holder, data)
    }

    /**
     * Partial bind. After the composite handles the payloads, a like change that leaves the item
     * liked plays a double-like animation centred over the FeedMarker blocks. This happens only
     * when a_2.p(true) equals ANIMATION_GROUP.
     */
    private fun bindFeedPayloads(holder: BlockViewHolder<Feed>, data: Feed, payloads: MutableList<Any>) {
        super.bindBlockWithPayloads(holder, data, payloads)

        if (data.item_detail == null) {
            return
        }
        when {
            // Only the first payload is checked. An unlike, or any other payload, falls through
            // with no extra work.
            FeedActionTypes.ItemActionTypes.LIKE_CHANGED == payloads[0] && data.item_detail.isUser_liked -> {
                if (a_2.p(true) == ANIMATION_GROUP) {
                    // Despite their names, map collects the smallest top and top collects the
                    // largest bottom across the FeedMarker content views. Together they give the
                    // vertical span of those blocks.
                    var top = 0
                    var map = Int.MAX_VALUE
                    holder.blocks.forEach { block ->
                        if (block is FeedMarker) {
                            val view = block.contentView
                            // requestLayout only schedules a new pass, so the top and bottom read
                            // next still hold the values from the last layout.
                            view?.requestLayout()
                            view?.let {
                                if (it.top < map) {
                                    map = it.top
                                }
                                if (it.bottom > top) {
                                    top = it.bottom
                                }
                            }
                        }
                    }

                    val width = UIUtils.getRealScreenWidth(App.context())
                    val halfWidth = width / 2
                    val quarterWidth = width / 4
                    // These offsets centre a box half the screen width wide on the span's
                    // midpoint. For example, width 1080 and a span of 200 to 800 give x = 540 -
                    // 270 = 270 and y = 500 - 270 = 230.
                    val h = ((map + top) / 2) - (quarterWidth)
                    val animView = DoubleLikeAnimView.create()
                    val view = animView.createView(holder.itemView.context, holder.itemView as ViewGroup)
                    view.x = (halfWidth - quarterWidth).toFloat()
                    view.y = h.toFloat()
                    if (holder.itemView is ViewGroup) {
                        (holder.itemView as ViewGroup).addView(view)
                        animView.dismiss()
                    }
                    return
                }
            }
        }
    }

    /**
     * Runs after the composite's own handling and adds item, author, repost-origin, group,
     * comment, note-picture, comic and request fields to every view track event. Cells without an
     * item detail get only the composite's handling.
     */
    private fun trackItemEvent(holder: BlockViewHolder<Feed>, event: Event) {
        super.handleViewTrackEvent(holder, event)
        val data = holder.data
        val item = data?.item_detail ?: return
        // Meta tags from the first metaInfos entry are added only when the primary style's
        // minVisibleWidth is positive.
        if (FeedManager.getInstance().primaryStyle.minVisibleWidth > 0) {
            item.metaInfos?.getOrNull(0)?.let {
                event.addParams("meta_tag_type", it.type)
                event.addParams("meta_tag", it.description)
            }
        }
        val logItem = LogItem.create()
            .setItemID(item.item_id).setItemAuthorID(item.authorInfo?.uid).setItemType(item.type)
        // Reposts add the original item's id, type and author. originalItemDetail is read without
        // a null check, so repost feeds need to carry it.
        if (item.type == "repost") {
            val itemDetail = data.originalItemDetail
            event.addParams("origin_item_id", itemDetail.item_id)
            event.addParams("origin_item_type", itemDetail.type)
            event.addParams("origin_author_id", itemDetail.authorInfo.uid)
        }
        item.video_info?.let {
            logItem.setShowDanmaku(it.isDanmakuShow)
        }
        event.addLogObj(logItem)
        // A LogGask with the group id and owner is attached only when the item has a group.
        if (item.group != null) {
            event.addLogObj(LogGask.create().setGaskID(item.group.id).setGaskAuthorID(item.group.uid))
        }
        event.addParams("recommend_type", data.recommend_type)
        // 添加评论参数，目前是关于评论图片的。
        if (!CollectionUtils.isEmpty(item.replies)) {
            // Only the first reply is inspected. comment_picture_status is 1 when that reply's
            // first multi entry has a non-empty path and type image, otherwise 0. For example, a
            // first multi of type video gives 0.
            val replies: DetailComment? = item.replies[0]
            val multi = if (!CollectionUtils.isEmpty(replies?.multi)) replies!!.multi[0] else null
            val add = if (!TextUtils.isEmpty(multi?.path) && "image" == multi?.type) "1" else "0"
            event.addParams("comment_picture_status", add)
            event.addLogObj(LogComment.create().setCommentID(replies?.id).setCommentAuthorID(replies?.uid))
        }
        event.addParams("card_type", "item")

        // Notes report the total and shown picture counts, plus the first multi entry's imgShape
        // when there is one.
        if (item.type == "note") {
            event.addParams("pic_item_cnt", item.pic_num)
            event.addParams("pic_show_cnt", item.showPicNum)
            item.multi?.safeGet(0)?.let {
                event.addParams("pic_show_type", it.imgShape)
            }
        }

        // Two LogPb objects are attached: this one carries only the request id, and the last one
        // is built from the item's logParams.
        event.addLogObj(LogPb.create().setRequestId(data.requestID))
        event.addParams(data.extLogParams)
        if (item.type == "comic_card") {
            event.addParams("comic_id", item.comicWorkId)
            event.addParams("comic_name", item.title)
            event.addParams("comic_chapter_id", item.comicChapterId)
        }
        event.addLogObj(LogPb.create(item.logParams))
    }

    /**
     * The composite gets the first chance to handle the action. After that, each recognised list
     * action type maps to a handler and returns true, even if that handler stops early for missing
     * data. Unknown types return false, so the caller sees them as unhandled.
     */
    private fun handleItemAction(holder: BlockViewHolder<Feed>, action: Action): Boolean {
        if (super.onViewAction(holder, action)) {
            return true
        }

        if (FeedListActionTypes.ITEM_MULTI_CLICK == action.type) {
            // Multi-click only calls b.a with a fixed key; no navigation happens.
            b.a("feed_core_multi_click")
        } else if (FeedListActionTypes.ITEM_DISLIKE == action.type) {
            forbidItem(holder)
        } else if (FeedListActionTypes.ITEM_CONTENT_CLICK == action.type) {
            // Content clicks on ganswer items take the ganswer route in openFeedTarget. The
            // payload also serves as the card type.
            openFeedTarget(holder, action.payload, fromGanswer = holder.data?.item_detail?.type == "ganswer")
        } else if (FeedListActionTypes.ITEM_CLICK == action.type || FeedListActionTypes.ITEM_MEDIA_CLICK == action.type
            || FeedListActionTypes.ITEM_TEXT_CLICK == action.type || FeedListActionTypes.ITEM_ORIGIN_CLICK == action.type
        ) {
            // Card, media, text and origin clicks all go through openFeedTarget with the payload.
            // A Block.Extras payload can mark the origin part of a repost.
            openFeedTarget(holder, action.payload)
        } else if (FeedListActionTypes.HOT_COMMENT_CLICK == action.type) {
            // Hot-comment clicks open the detail at its comments with a fixed source tag.
            openFeedTarget(holder, null, "card_hot_comment", true)
        } else if (FeedListActionTypes.RECOMMEND_WORDS_CLICK == action.type) {
            // Recommend-word clicks flag the detail as opened from a selected comment, without the
            // comment-page flags.
            openFeedTarget(holder, null, "recommend_words", isMultiClick = true)
        } else if (FeedListActionTypes.COMMENT_CLICK == action.type || FeedListActionTypes.COMMENT_ICON_CLICK == action.type) {
            // Comment text and comment icon clicks both open the detail at its comments.
            openFeedTarget(holder, null, "card_action", true)
        } else if (FeedListActionTypes.SHARE_CLICK == action.type || FeedListActionTypes.SHARE_ICON_CLICK == action.type
            || FeedListActionTypes.SHARE_PLATFORM_CLICK == action.type
        ) {
            // A payload that is a platform shares straight to that platform. Anything else leaves
            // plat null and takes the generic share path.
            var plat: SharePlatforms.Plat? = null
            val payload = action.payload
            if (payload is SharePlatforms.Plat) {
                plat = payload
            }
            shareItem("card_action", holder, plat)
        } else if (FeedListActionTypes.VIDEO_COVER_CLICK == action.type) {
            // This context extra flag sends video cover taps to showRepostDetail instead of the
            // normal detail. A missing flag counts as false.
            if (context.extra.getBoolean(VIDEO_COVER_TO_IMMERSED, false)) {
                showRepostDetail(holder, action.payload)
            } else {
                openFeedTarget(holder, action.payload)
            }
        } else if (FeedListActionTypes.WRITE_ANSWER_CLICK == action.type) {
            goWriteAnswer(holder)
        } else if (FeedListActionTypes.COMIC_CARD_CLICK == action.type) {
            showComicCard(holder, action.payload)
        } else if (FeedListActionTypes.COMIC_DISLIKE == action.type) {
            forbidComic(holder)
        } else if (FeedListActionTypes.COMMENT_IMAGE_CLICK == action.type) {
            showTrendCommentImage(holder)
        } else {
            return false
        }

        return true
    }

    /**
     * Opens the hot comment's trend image through the secondary style. It prefers origin when that
     * is non-empty and falls back to path. A feed with no hot comment image does nothing.
     */
    private fun showTrendCommentImage(holder: BlockViewHolder<Feed>) {
        val feed = holder.data ?: return
        val multi = feed.hotComment?.trendCommentImage ?: return
        val origin = if (multi.origin?.isNotEmpty() == true) {
            multi.origin
        } else {
            multi.path
        }
        FeedManager.getInstance().secondaryStyle.openPage(context, origin)
    }

    /**
     * Debug contexts only. Shows the feed's debug_info as formatted JSON under the item id, in a
     * TextView that is inflated into the cell on first use and reused after that. Any exception
     * while inflating or formatting is caught and ignored.
     */
    private fun showDebugInfo(holder: BlockViewHolder<Feed>, data: Feed?) {
        if (context?.isDebug != true) {
            return
        }
        val debugInfo = data?.debug_info
        val id = data?.item_detail?.item_id
        if (!TextUtils.isEmpty(debugInfo)) {
            try {
                // Inflation is skipped when the view already exists, so rebinding a recycled cell
                // does not add a second copy.
                if (holder.itemView.findViewById<View?>(R.id.debug_info) == null) {
                    LayoutInflater.from(context).inflate(R.layout.feedcore_feed_debug_text, holder.itemView as ViewGroup)
                }
                val view = holder.itemView.findViewById<TextView?>(R.id.debug_info)
                view?.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView?>(R.id.debug_info)?.text = "itemid: $id\n ${JsonFormatter.formatJson(debugInfo)}"
            } catch (e: Exception) {
                // no op
            }
        } else {
            // Without debug info, an existing view is hidden rather than removed, so a recycled
            // cell can show it again.
            holder.itemView.findViewById<TextView?>(R.id.debug_info)?.visibility = View.GONE
        }
    }

    /**
     * Navigates from a card to its target, then reports the click. Ganswer clicks open a user
     * page, comic cards open either a chapter or the work, and everything else fills a
     * GoDetailOptionalParam, dispatches GO_DETAIL and opens the post. Afterwards it logs
     * imc_or_click for inserted feeds and posts the item's list index as a FeedPosition on the
     * default EventBus.
     */
    private fun openFeedTarget(
        holder: BlockViewHolder<Feed>,
        cardType: Any? = null,
        sourceTag: String? = null,
        toCommentPage: Boolean = false,
        fromGanswer: Boolean = false,
        isMultiClick: Boolean = false
    ) {
        val data = holder.data ?: return
        // An origin-card payload selects the reposted original instead of the repost itself. A
        // null detail stops here, before any logging.
        val detail = (if (isOriginCard(cardType)) data.originalItemDetail else data.item_detail) ?: return
        // An explicit source tag wins. Otherwise the tag is card_content, or repost_card_content
        // or origin_card_content for reposts.
        val tag = sourceTag ?: buildSourceTag(data, cardType)
        if (fromGanswer) {
            FeedManager.getInstance().secondaryStyle?.openUserPageWithSource(context, tag, holder, detail.group?.gid, detail.item_id, detail.uid)
        } else if (detail.type == "comic_card") {
            // A null latestChapterNum, or any value except 0, opens the comic scrolled to the
            // chapter. Exactly 0 opens the work by id.
            if (detail.latestChapterNum == null || detail.latestChapterNum != 0L) {
                FeedManager.getInstance().secondaryStyle?.openPostScrolled(context, tag, holder, detail.comicWorkId, detail.comicChapterId, toCommentPage)
            } else {
                FeedManager.getInstance().secondaryStyle?.openPostByIdWithTrack(context, tag, holder, detail.comicWorkId)
            }
        } else {
            val detailOptionalParam = GoDetailOptionalParam()
            // The video size comes from data.item_detail even when detail is the original. Missing
            // sizes become 0.
            detailOptionalParam.setVideoInfo(data.item_detail?.video_info?.videoWidth ?: 0, data.item_detail?.video_info?.videoHeight ?: 0)
            detailOptionalParam.setCommentId(data.hotComment?.id)
            detailOptionalParam.setRecommendType(data.recommend_type)
            detailOptionalParam.setAuthorId(detail.authorInfo.uid)
            // The collection id is -1 when there is no collection, matching the preload
            // parameters.
            if (detail.collection != null) {
                detailOptionalParam.setCollectionId(detail.collection?.id?.toInt() ?: -1)
                detailOptionalParam.collectionItemCtime = detail.collection.collectionItemCtime
                detailOptionalParam.collectionItemOt = detail.collection.collectionItemOt
            } else {
                detailOptionalParam.setCollectionId(-1)
            }
            // Only notes copy the author, content, counters, images, tags and visibility state
            // into the parameters.
            if (detail.type == "note") {
                detailOptionalParam.setUname(detail.authorInfo.name)
                detailOptionalParam.setAvatar(detail.authorInfo.avatarUrl)
                detailOptionalParam.setContent(detail.detailPlain)
                detailOptionalParam.setValueUser(detail.authorInfo.isValued)
                detailOptionalParam.setRights(detail.rights)
                detailOptionalParam.setUserLiked(detail.isUser_liked)
                detailOptionalParam.setLikeCount(detail.like_count)
                detailOptionalParam.setReply_count(detail.reply_count)
                detailOptionalParam.setFavor_num(detail.favorNum)
                detailOptionalParam.setUserFavored(detail.isUserFavored)
                detailOptionalParam.setImageList(detail.imageList)
                detailOptionalParam.setPostTags(detail.post_tags)
                detailOptionalParam.setViewCount(detail.view_count)
                detailOptionalParam.setCtime(detail.ctime)
                detailOptionalParam.setVisibleLevel(detail.visibleLevel)
                detailOptionalParam.setVisibleStatus(detail.visibleStatus)
                detailOptionalParam.setAtUsers(detail.atUsers)
                detailOptionalParam.setFollowState(detail.followState)
                detailOptionalParam.setExtraProperties(detail.extraProperties)
            }
            // Entering at the comment page sets the history and from-comment flags.
            if (toCommentPage) {
                detailOptionalParam.setIsHistoryFromComment(true)
                detailOptionalParam.setIsFromComment(true)
            }
            if (isMultiClick) {
                detailOptionalParam.setFromSelectedComment(true)
            }
            // A feed with new replies sets the same two flags and also sets the reply type to
            // time. This overlaps harmlessly with toCommentPage.
            if (data.hasNewReply) {
                detailOptionalParam.setIsHistoryFromComment(true)
                detailOptionalParam.setIsFromComment(true)
                detailOptionalParam.setReplyType("time")
            }
            // GO_DETAIL goes through the holder's dispatcher before the page opens, carrying the
            // same parameter object.
            holder.actionDispatcher.proceed(Action.obtain(FeedActionTypes.HeaderActionTypes.GO_DETAIL, detailOptionalParam))
            FeedManager.getInstance().secondaryStyle?.openPostWithOptions(context, tag, holder, detail.item_id, detail.type, detailOptionalParam)
        }
        // Runs after every branch, including the ganswer and comic routes.
        if ("imc_feed_insert" == data.itemSource) {
            val event = Event.create("imc_or_click")
            event.addLogObj(LogPb.create(data.item_detail.logParams) as LogEntity)
            EventLogger.log(event)
        }

        val position = FeedPosition()
        // The index comes from the list controller's lookup of the holder's current data.
        position.position = controller.getItemIndex(holder.data)
        EventBus.getDefault().post(position)
    }

    /**
     * Carries a Checkpoint annotation for the dislike action. It logs dislike and shows a bottom
     * sheet with mute and report. Mute logs shield and calls openTopicFromList, and only on
     * success rebinds the same feed, wrapped in FeedWrapper, at its index. Report opens a page
     * with the card_header source. Missing data, detail, Activity or controller stops before
     * anything is logged.
     */
    @Checkpoint(action = "dislike", force = true, position = "card_header", value = "login")
    private fun forbidItem(holder: ListViewHolder<Feed>) {
        val data = holder.data ?: return
        val itemDetail = data.item_detail ?: return
        // The dialog needs the base context to be an Activity; any other context does nothing.
        val activity = context?.baseContext as? Activity ?: return
        // The controller is captured in a local so the callback later uses this non-null
        // reference.
        val controller = controller ?: return
        EventLogger.log(holder, Event.create("dislike"))
        BottomBanDialog.BottomBanBuilder(activity).addItem(BottomBanDialog.MUTE_ITEM)
            .addItem(BottomBanDialog.REPORT_ITEM)
            .setMuteListener {
                EventLogger.log(holder, Event.create("shield"))
                FeedManager.getInstance().secondaryStyle?.openTopicFromList(null, holder, itemDetail.item_id, data.tl_type,
                    object : FeedNavigator.NavigationCallback {
                        override fun onSuccess() {
                            // The index is looked up when success arrives, so it reflects any list
                            // changes made while the flow was open.
                            controller.updateItem(controller.getItemIndex(data), FeedWrapper(data))
                        }

                        override fun onFailure() {
                        }
                    })
            }
            .setReportListener {
                FeedManager.getInstance().secondaryStyle?.openTopicPageWithSource(activity, "card_header", holder, itemDetail.item_id,
                    itemDetail.type, itemDetail.authorInfo?.uid)
            }
            .build().show()
    }

    /**
     * Comic dislike. It logs dislike with item_type comic_card and opens the secondary style's
     * flow with the original detail's item, chapter and work ids. On success, the callback removes
     * the holder's feed from the list.
     */
    @Checkpoint(action = "dislike", force = true, position = "card_header", value = "login")
    private fun forbidComic(holder: ListViewHolder<Feed>) {
        val data = holder.data ?: return
        val detail = data.originalItemDetail ?: return
        val controller = controller ?: return
        EventLogger.log(holder, Event.create("dislike").addParams("item_type", "comic_card"))
        FeedManager.getInstance().secondaryStyle?.openPostFromListWithSourceCallback(null, holder, detail.item_id, detail.comicChapterId,
            detail.comicWorkId, FeedStackDelegate_RemoveItemCallback(controller, holder))
    }

    /**
     * Opens the answer page for the item's group. A feed without a group returns silently.
     */
    @Checkpoint(action = "publish", force = true, position = "card_content", value = "login")
    private fun goWriteAnswer(holder: BlockViewHolder<Feed>) {
        val data = holder.data ?: return
        val team = data.item_detail?.group ?: return
        // The return inside the argument list leaves before the call when gid is null.
        FeedManager.getInstance().secondaryStyle?.openPageWithTrack(context, team.gid ?: return, team.uid, team.name, holder)
    }

    /**
     * True only when the card type is Block.Extras with origin_card_content set to true. Null or
     * any other type gives false.
     */
    private fun isOriginCard(cardType: Any?): Boolean {
        return (cardType as? Block.Extras)?.getBoolean("origin_card_content") == true
    }

    /**
     * Non-repost items always get card_content. For example, a repost clicked on its origin part
     * gives origin_card_content, and anywhere else gives repost_card_content. item_detail is read
     * without a null check.
     */
    private fun buildSourceTag(data: Feed, cardType: Any?): String {
        var sourceTag = "card_content"
        if (data.item_detail.type == "repost") {
            sourceTag = if (isOriginCard(cardType)) "origin_card_content" else "repost_card_content"
        }
        return sourceTag
    }

    /**
     * Opens the comic work by id from the original detail. The source tag is built from the feed's
     * own detail type.
     */
    private fun showComicCard(holder: BlockViewHolder<Feed>, originType: Any?) {
        val data = holder.data ?: return
        val detail = data.originalItemDetail ?: return
        val sourceTag = buildSourceTag(data, originType)
        FeedManager.getInstance().secondaryStyle?.openPostByIdWithTrack(context, sourceTag, holder, detail.comicWorkId)
    }

    /**
     * For a repost, swaps the feed for one built from the original detail, so navigation and the
     * source tag both use the original. The same empty Bundle goes with the GO_DETAIL action and
     * to the detail page.
     */
    private fun showRepostDetail(holder: BlockViewHolder<Feed>, feedType: Any?) {
        var data = holder.data ?: return
        if (data.item_detail.type == "repost") {
            data = Feed.fromItemDetail(data.originalItemDetail)
        }
        val bundle = Bundle()
        holder.actionDispatcher.proceed(Action.obtain(FeedActionTypes.HeaderActionTypes.GO_DETAIL, bundle))
        // buildSourceTag sees the rebuilt feed, so the tag is card_content unless the original is
        // itself a repost.
        FeedManager.getInstance().secondaryStyle?.openFeedDetailWithBundle(context, buildSourceTag(data, feedType), holder, data, bundle)
    }

    /**
     * Items whose viewStatus is 3 get the feed_self_visible_not_support_share toast and no share.
     * Otherwise a chosen platform shares directly, and with no platform the secondary style's
     * callback flow opens. On success, ShareCallback2 bumps share_count and rebinds.
     */
    private fun shareItem(sourceTag: String, holder: BlockViewHolder<Feed>, plat: SharePlatforms.Plat? = null) {
        val data = holder.data ?: return
        val detail = data.item_detail ?: return

        if (detail.viewStatus == 3) {
            MyToast.show(context.getString(R.string.feed_self_visible_not_support_share))
            return
        }

        val callback = ShareCallback2(detail, this, data)
        val navigator = FeedManager.getInstance().secondaryStyle
        if (plat != null) {
            navigator?.shareFeed(
                context,
                sourceTag,
                holder,
                plat,
                data,
                callback
            )
        } else {
            navigator?.openFeedDetailWithCallback(
                context,
                sourceTag,
                holder,
                data,
                callback
            )
        }
    }

    /**
     * Routes global events by type to handlers that change the bound feed and rebind it. A null
     * feed or event is dropped without reaching the parent, and unmatched types go to the parent.
     */
    override fun onGlobalEvent(data: Feed?, event: Any?) {
        if (data != null && event != null) {
            when (event) {
                is LikeEvent -> onLikeEvent(data, event)
                is CircleTabItem -> onCircleFollowEvent(data, event)
                is NamedFlag -> onCommentLikeEvent(data, event)
                is FollowRequest -> onFollowEvent(data, event)
                is UnfollowRequest -> onFollowStateEvent(data, event)
                is PublishRepostEvent -> onRepostEvent(data, event)
                else -> super.onGlobalEvent(data, event)
            }
        }
    }

    /**
     * Applies a like change for the same item id only when it differs from the current state, so a
     * duplicate event cannot count twice. For example, like_count 10 with liked true becomes 11
     * and triggers a LIKE_CHANGED rebind, which can start the animation in bindFeedPayloads.
     */
    private fun onLikeEvent(feed: Feed, e: LikeEvent) {
        val itemDetail = feed.item_detail ?: return
        if (itemDetail.item_id != e.itemId || e.liked == itemDetail.isUser_liked) {
            return
        }
        itemDetail.isUser_liked = e.liked
        itemDetail.like_count += if (e.liked) 1 else -1
        notifyItemUpdated(feed, FeedActionTypes.ItemActionTypes.LIKE_CHANGED)
    }

    /**
     * Compares the event's url and label with the recommend detail's type and tag_id, and with the
     * first highlight circle's type and id. Either match updates follow state, and a single
     * CIRCLE_FOLLOW_CHANGED rebind covers both.
     */
    private fun onCircleFollowEvent(feed: Feed, event: CircleTabItem) {
        var needUpdate = false
        val recommendDetail = feed.recommend_detail
        val highlightCircles = feed.item_detail?.highlightCircles
        var status: CircleStatus? = null
        if (highlightCircles != null && highlightCircles.isNotEmpty()) {
            status = highlightCircles[0]
        }

        // The recommend detail is rewritten and rebound even when already in that state, while the
        // circle check below skips an unchanged status.
        if (recommendDetail != null && recommendDetail.type == event.url && recommendDetail.tag_id == event.label) {
            recommendDetail.follow_state = if (event.isSelected) "follow" else "unfollow"
            needUpdate = true
        }

        if (status != null && status.type == event.url && status.id == event.label && status.followStatus != event.isSelected) {
            status.followStatus = event.isSelected
            needUpdate = true
        }

        if (needUpdate) {
            notifyItemUpdated(feed, FeedActionTypes.ItemActionTypes.CIRCLE_FOLLOW_CHANGED)
        }
    }

    /**
     * Reads the NamedFlag as value = comment id, name = item id and enabled = liked. Only the
     * first reply is updated, and only when its like state changes, moving like_count by one.
     */
    private fun onCommentLikeEvent(feed: Feed, event: NamedFlag) {
        val replies = feed.item_detail?.replies
        val itemId = feed.item_detail?.item_id
        var detailComment: DetailComment? = null
        if (replies != null && replies.isNotEmpty()) {
            detailComment = replies[0]
        }
        if (detailComment == null || detailComment.id != event.value || itemId != event.name || detailComment.isUser_liked == event.enabled) {
            return
        }
        detailComment.isUser_liked = event.enabled
        detailComment.like_count += if (event.enabled) 1 else -1
        notifyItemUpdated(feed, FeedActionTypes.ItemActionTypes.COMMENT_LIKE_CHANGED)
    }

    /**
     * Sets the follow state text for the author whose uid matches, and rebinds even if the text is
     * unchanged.
     */
    private fun onFollowEvent(feed: Feed, e: FollowRequest) {
        if (feed.item_detail?.authorInfo?.uid == e.userId) {
            feed.item_detail.followState = FollowStateMapper.toFollowStateText(e.followState)
            notifyItemUpdated(feed, FeedActionTypes.ItemActionTypes.FOLLOW_CHANGED)
        }
    }

    /**
     * Same as onFollowEvent, but maps an UnfollowRequest's unfollowState.
     */
    private fun onFollowStateEvent(feed: Feed, e: UnfollowRequest) {
        if (feed.item_detail?.authorInfo?.uid == e.userId) {
            feed.item_detail.followState = FollowStateMapper.toUnfollowStateText(e.unfollowState)
            notifyItemUpdated(feed, FeedActionTypes.ItemActionTypes.FOLLOW_CHANGED)
        }
    }

    /**
     * Each repost event whose originItemId equals this item's id adds one to share_count and
     * rebinds with SHARE_COUNT_CHANGED.
     */
    private fun onRepostEvent(feed: Feed, e: PublishRepostEvent) {
        val itemId = feed.item_detail?.item_id
        if (itemId == e.originItemId) {
            feed.item_detail?.let { it.share_count = it.share_count + 1 }
            notifyItemUpdated(feed, FeedActionTypes.ItemActionTypes.SHARE_COUNT_CHANGED)
        }
    }

    /**
     * The single path for payload rebinds. When controller is null, the data is still changed but
     * no rebind happens.
     */
    private fun notifyItemUpdated(feed: Feed, payload: Any) {
        if (Logger.debug()) {
            Logger.d(TAG, "updateItem ${feed.item_detail?.authorInfo?.name} $payload")
        }
        controller?.updateItem(feed, payload)
    }

    companion object {

        const val TAG = "FeedStackDelegate"
        /**
         * Key read from the context extra in handleItemAction.
         */
        const val VIDEO_COVER_TO_IMMERSED = "video_cover_to_immersed"

        /**
         * The value a_2.p(true) must return for the like animation to play.
         */
        private const val ANIMATION_GROUP = 1

        /**
         * Entry point for ShareCallback2, which lives outside the class and cannot call the
         * private notifyItemUpdated.
         */
        @JvmStatic
        fun refreshItem(delegate: FeedStackDelegate, feed: Feed, payload: Any) {
            delegate.notifyItemUpdated(feed, payload)
        }
    }
}
