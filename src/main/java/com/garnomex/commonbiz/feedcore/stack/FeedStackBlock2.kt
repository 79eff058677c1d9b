/*
 * Renders one feed card of timeline type "item" as a vertical composite of one, two or three child
 * block stacks, and wires up its click, long-press, tracking and like-update behaviour. Binding
 * runs through bindFeedItem: the children bind first, then the card is set to a single grid
 * column, gets its background and receives fresh click listeners for the current data. A tap opens
 * a detail page; a long press opens a not-interested popup whose choices send block requests and
 * remove the card. Impression logging uses the Feed's impressionStartTime as shared state, where
 * zero means no impression is open.
 */
package com.garnomex.commonbiz.feedcore.stack

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator
import com.garnomex.commonbiz.feedcore.mapper.FeedItemBinder
import com.garnomex.commonbiz.feedcore.util.addEditParams
import com.garnomex.commonbiz.feedcore.view.NotInterestPopup
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.BlockViewHolder
import com.garnomex.lib.list.block.stack.BlockStack
import com.garnomex.lib.list.block.stack.CompositeBlockStack
import com.garnomex.lib.list.view.LongClickDelegateView
import com.bytedance.article.common.impression.ImpressionItem
import com.bytedance.article.common.impression.SimpleImpressionItem

open class FeedStackBlock2 : CompositeBlockStack<Feed> {

    companion object {
        /**
         * Passed as the change payload in removeFeed, so a bind that checks payloads can tell this
         * refresh apart from a full content change.
         */
        const val justUpdateDecorationPayload = "just_update_decoration"
    }

    /**
     * Children go to CompositeBlockStack in this order, top, then media, then bottom.
     */
    constructor(top: BlockStack<Feed>, media: BlockStack<Feed>, bottom: BlockStack<Feed>) : super(
        listOf(
            top,
            media,
            bottom
        )
    )

    constructor(top: BlockStack<Feed>, bottom: BlockStack<Feed>) : super(
        listOf(
            top,
            bottom
        )
    )

    constructor(content: BlockStack<Feed>) : super(listOf(content))

    override fun bindBlock(holder: BlockViewHolder<Feed>, data: Feed) {
        bindFeedItem(holder, data)
    }

    override fun accept(data: Feed, dataIndex: Long): Boolean {
        return acceptFeed(data, dataIndex)
    }

    /**
     * Only entries with tl_type "item" and a non-null item_detail reach super.accept; for example
     * an "ad" entry returns false without asking the children.
     */
    open fun acceptFeed(feed: Feed, dataIndex: Long): Boolean {
        return if ("item" == feed.tl_type && feed.item_detail != null) {
            super.accept(feed, dataIndex)
        } else {
            false
        }
    }

    override fun createImpressionItem(
        holder: BlockViewHolder<Feed>,
        data: Feed
    ): ImpressionItem {
        return buildImpressionItem(holder, data)
    }

    open fun buildImpressionItem(holder: BlockViewHolder<Feed>, data: Feed): ImpressionItem {
        // Holder and data are ignored; every card gets the visible ratio of the primary style.
        return SimpleImpressionItem(FeedManager.getInstance().getPrimaryStyle().visibleRatio)
    }

    override fun handleViewTrackEvent(holder: BlockViewHolder<Feed>, event: Event) {
        addViewTrackParams(holder, event)
    }

    override fun onBindViewHolder(holder: BlockViewHolder<Feed>, data: Feed) {
        bindFeedItem(holder, data)
    }

    /**
     * The children bind first, so the layout and background set below are applied on top of
     * whatever they set. The safe cast leaves the layout untouched when the list does not use
     * StaggeredGridLayoutManager.
     */
    open fun bindFeedItem(holder: BlockViewHolder<Feed>, data: Feed) {
        super.bindBlock(holder, data)
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan =
            false
        updateItemBackground(holder, data)
        bindInteractions(holder, data)
    }

    /**
     * Visual posts get the white rounded shape and other items get the pink blurred shape. A
     * non-item type sets a white color on the stack itself rather than a drawable on itemView.
     */
    private fun updateItemBackground(holder: BlockViewHolder<Feed>, data: Feed) {
        if (data.tl_type == "item") {
            if (FeedItemBinder.isVisualPost(data.item_detail)) {
                holder.itemView.background = WidgetUtil.getDrawable(R.drawable.shape_solid_white_radius_6)
            } else {
                holder.itemView.background = WidgetUtil.getDrawable(R.drawable.feedcore_bg_radial_blur_pink_corner_6)
            }
        } else {
            setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Listeners are replaced on every bind, so they always capture the holder and data of the
     * latest bind. Nothing is wired when the long-click container is not a LongClickDelegateView.
     * The long-press timeout is set to 600.
     */
    open fun bindInteractions(holder: BlockViewHolder<Feed>, data: Feed) {
        (holder.longClickContainer as? LongClickDelegateView)?.let { itemClickView ->
            itemClickView.setOnLongClickListener {
                handleLongClick(holder, data, it)
            }
            itemClickView.setLongPressTimeout(600)
            itemClickView.setOnClickListener(
                FeedItemClickListener(
                    data,
                    this,
                    holder
                )
            )
        }
    }

    /**
     * Keeps the feed captured at bind time, so a click acts on the data bound last, not on
     * whatever the holder holds later.
     */
    private class FeedItemClickListener(
        private val feed: Feed,
        private val stack: FeedStackBlock2,
        private val holder: BlockViewHolder<Feed>
    ) : DefCriticalClickListener() {

        override fun onSafeClick(v: View) {
            // A video opens through openRepostDetail only when the context extras set
            // "video_cover_to_immersed" to true; every other case, including a missing flag, opens
            // the standard detail. A null context throws here.
            if (feed.item_detail.type == "video" && stack.context!!.extra.getBoolean(
                    "video_cover_to_immersed",
                    false
                )
            ) {
                stack.openRepostDetail(holder)
            } else {
                stack.openFeedDetail(holder)
            }
        }

    }

    private fun handleLongClick(holder: BlockViewHolder<Feed>, data: Feed, v: View): Boolean {
        return showDislikePanel(holder, data)
    }

    /**
     * Returns false, leaving the long press unconsumed, when the user is not logged in or at most
     * half the card is visible. Example: height 400 with a visible rect from 250 to 400 gives 150,
     * which is not above 200, so no popup. With a visible rect of left 0, top 100, right 300,
     * bottom 400 and a screen position of (20, 500), the anchor is (20+150, 500+250) = (170, 750),
     * the screen center of the visible part.
     */
    private fun showDislikePanel(holder: BlockViewHolder<Feed>, data: Feed): Boolean {
        if (!SessionManager.getInstance().isLogin()) {
            return false
        }
        val localRect = Rect()
        val itemView = holder.itemView
        val centerX: Int
        val centerY: Int
        itemView.getLocalVisibleRect(localRect)
        if (localRect.bottom - localRect.top <= itemView.height / 2) {
            return false
        } else {
            val locationArray = IntArray(2)
            itemView.getLocationOnScreen(locationArray)
            centerX = locationArray[0] + (localRect.right+localRect.left)/2
            centerY = locationArray[1] + (localRect.bottom+localRect.top)/2
        }

        // The four confirm flags are independent, so one confirm can block the author, topic,
        // group and tags together. The card is removed after any confirm, whatever was chosen.
        NotInterestPopup(this.context)
            .setAnchor(centerX, centerY)
            .setTagList(
                data.item_detail.post_tags,
                "ganswer" == data.item_detail.type
            ).setOnConfirmListener { blockedTopic, isBlockAuthor, blockAsk, blockedTags ->
                if (isBlockAuthor) {
                    // Blocking the author only opens a confirm dialog; the card removal below does
                    // not wait for its answer.
                    showBlockUserConfirm(holder, data)
                }
                if (blockedTopic) {
                    EventLogger.log(holder, Event.create("shield"))
                    FeedManager.getInstance().getSecondaryStyle()?.openTopicFromList(
                        null,
                        holder,
                        data.item_detail.item_id,
                        data.tl_type,
                        null
                    )
                }
                if (blockAsk) {
                    EventLogger.log(holder, Event.create("block_ask"))
                    // The non-null assertion on group throws if an ask block is confirmed for an
                    // item without a group.
                    FeedManager.getInstance().secondaryStyle?.openPostFromListWithCallback(
                        null, holder, data.item_detail.group!!.gid,
                        "group", null
                    )
                }
                // Each blocked tag gets its own log event and its own request, keyed by that tag's
                // id and type.
                if (blockedTags.isNotEmpty()) {
                    blockedTags.forEach {
                        EventLogger.log(
                            holder, Event.create("block_hashtag")
                                .addParams("hashtag_id", it.tag_id)
                                .addParams("hashtag_type", it.type)
                        )
                        FeedManager.getInstance().secondaryStyle?.openPostFromListWithCallback(
                            null, holder, it.tag_id, it.type, null
                        )
                    }
                }
                removeFeed(data)
            }
            .showAt(itemView)
        // "dislike" is logged when the popup opens, before and regardless of any confirm;
        // returning true consumes the long press.
        EventLogger.log(holder, Event.create("dislike"))

        return true
    }

    private fun showBlockUserConfirm(holder: BlockViewHolder<Feed>, data: Feed) {

        // The negative button carries the confirm label and performs the block; the positive
        // button carries the cancel label and only dismisses.
        AlertDialog.Builder(this.context!!)
            .setTitle(R.string.widget_confirm_block)
            .setMessage(R.string.feed_core_block_auser)
            .setNegativeButton(R.string.confirm) { di, i -> onBlockUserConfirmed(holder, data, di, i) }
            .setPositiveButton(R.string.cancel, ::dismissDialog)
            .create()
            .safeShow()
    }

    private fun onBlockUserConfirmed(
        holder: BlockViewHolder<Feed>,
        data: Feed,
        di: DialogInterface,
        i: Int
    ) {
        // The dialog is closed before the event is logged and the block request is sent.
        di.dismiss()
        EventLogger.log(holder, Event.create("block_user"))

        FeedManager.getInstance().secondaryStyle?.openPostFromList(
            null, holder, data.item_detail.uid,
            null
        )
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Any exception from the controller or adapter is swallowed by runCatching. The index is read
     * before removal because it cannot be looked up afterwards. Example: with 10 items, removing
     * index 3 leaves 9, so positions 3 to 8, six items, are notified with the decoration payload.
     */
    private fun removeFeed(data: Feed) {
        val controller = controller
        runCatching {
            val index = controller.getItemIndex(data)
            controller.removeItem(data)
            // Items after the removed one shift up, so their decorations are refreshed
            val removeItemCount = controller.getItemCount()-index
            adapter.notifyItemRangeChanged(index, removeItemCount, justUpdateDecorationPayload)
        }
    }

    override fun onViewVisibilityChanged(holder: BlockViewHolder<Feed>, visibility: Boolean, immediate: Boolean) {
        trackImpression(holder, visibility, immediate)
    }

    /**
     * Null data and cache data are skipped after super runs. Showing sends a SHOW action, marks
     * the feed impressed and stamps the start time. Hiding logs a stay time only while a start
     * time is open, then resets it to 0, so a hide without an earlier show, or a repeated hide,
     * logs nothing. Example: a start of 1000 and a hide at 4500 give a stay_time of 3500 ms.
     */
    open fun trackImpression(holder: BlockViewHolder<Feed>, visibility: Boolean, immediate: Boolean) {
        super.onViewVisibilityChanged(holder, visibility, immediate)
        val data = holder.data ?: return
        if (data.isCacheData) {
            return
        }
        if (visibility) {
            adapter.actionConsumer.consume(
                holder,
                Action.obtain(FeedActionTypes.ItemActionTypes.SHOW)
            )
            data.isImpressed = true
            data.impressionStartTime = System.currentTimeMillis()
            val event = Event.create("impression")
                .addParams("is_ad", if ("ad" == holder.getData().tl_type) 1 else 0)
            event.addEditParams(data.item_detail.multi)
            EventLogger.log(holder, event)
            // Inserted entries with this source also log a separate show event carrying the item's
            // own log parameters.
            if (data.itemSource == "imc_feed_insert") {
                EventLogger.log(
                    Event.create("imc_or_show").addLogObj(LogPb.create(data.item_detail.logParams))
                )
            }
        } else if (data.impressionStartTime > 0) {
            adapter.actionConsumer.consume(
                holder,
                Action.obtain(FeedActionTypes.ItemActionTypes.HIDE)
            )
            EventLogger.log(
                holder, Event.create("impression_staytime")
                    .addParams("is_ad", if ("ad" == holder.getData().tl_type) 1 else 0)
                    .addParams("stay_time", System.currentTimeMillis() - data.impressionStartTime)
                    .addParams("request_id", data.requestID)
            )
            data.impressionStartTime = 0
        }

    }

    /**
     * Item parameters are added after super, and only when both data and item_detail exist. For
     * "note" items the picture count, a fixed shown count of 1 and the shape of the first multi
     * entry are added; safeGet(0) yields nothing for an empty list, so the shape is then left out.
     * The rank is the current controller index.
     */
    open fun addViewTrackParams(holder: BlockViewHolder<Feed>, event: Event) {
        super.handleViewTrackEvent(holder, event)
        val data = holder.data ?: return
        val itemDetail = data.item_detail ?: return

        event.addLogObj(
            LogItem.create()
                .setItemID(itemDetail.item_id)
                .setItemAuthorID(itemDetail.authorInfo?.uid)
                .setItemType(itemDetail.type)
        )
        itemDetail.group?.let {
            event.addParams("group_ask_id", it.gid)
        }
        event.addParams("recommend_type", data.recommend_type)
        event.addParams("card_type", "item")
        if ("note" == itemDetail.type) {
            event.addParams("pic_item_cnt", itemDetail.pic_num)
            event.addParams("pic_show_cnt", 1)
            itemDetail.multi?.let {
                val clearMulti = it.safeGet(0)
                clearMulti?.let {
                    event.addParams("pic_show_type", clearMulti.imgShape)
                }
            }
        }
        event.addParams("rank", controller.getItemIndex(data))
        event.addLogObj(
            LogPb.create()
                .setRequestId(data.requestID)
        )
        event.addParams(data.extLogParams)
        event.addLogObj(LogPb.create(itemDetail.logParams))

    }

    /**
     * The video size falls back to 0 when absent. The collection id is -1 both without a
     * collection and when the collection id is null. Only "note" items copy author, content,
     * counters, tags and visibility fields into the option. The click log for inserted entries is
     * written even if no secondary style exists to open the page.
     */
    fun openFeedDetail(holder: BlockViewHolder<Feed>) {
        val data = holder.data ?: return
        val itemDetail = data.item_detail ?: return
        val option = GoDetailOptionalParam()
        option.setVideoInfo(
            data.item_detail?.video_info?.videoWidth ?: 0,
            data.item_detail?.video_info?.videoHeight ?: 0
        )
        option.setRecommendType(data.recommend_type)
        option.setAuthorId(itemDetail.authorInfo.uid)
        if (itemDetail.collection != null) {
            option.setCollectionId(itemDetail.collection?.id?.toInt() ?: -1)
            option.collectionItemCtime = itemDetail.collection.collectionItemCtime
            option.collectionItemOt = itemDetail.collection.collectionItemOt
        } else {
            option.setCollectionId(-1)
        }
        if ("note" == itemDetail.type) {
            option.setUname(itemDetail.authorInfo.name)
            option.setAvatar(itemDetail.authorInfo.avatarUrl)
            option.setContent(itemDetail.detailPlain)
            option.setValueUser(itemDetail.authorInfo.isValued)
            option.setRights(itemDetail.rights)
            option.setUserLiked(itemDetail.isUser_liked)
            option.setLikeCount(itemDetail.like_count)
            option.setReply_count(itemDetail.reply_count)
            option.setFavor_num(itemDetail.favorNum)
            option.setUserFavored(itemDetail.isUserFavored)
            option.setImageList(itemDetail.imageList)
            option.setPostTags(itemDetail.post_tags)
            option.setViewCount(itemDetail.view_count)
            option.setCtime(itemDetail.ctime)
            option.setVisibleLevel(itemDetail.visibleLevel)
            option.setVisibleStatus(itemDetail.visibleStatus)
            option.setFollowState(itemDetail.followState)
            option.setExtraProperties(itemDetail.extraProperties)
        }
        FeedManager.getInstance().getSecondaryStyle()?.openPostWithOptions(
            context!!,
            "card_content",
            holder,
            itemDetail.item_id,
            itemDetail.type,
            option
        )
        if (data.itemSource == "imc_feed_insert") {
            EventLogger.log(
                Event.create("imc_or_click").addLogObj(
                    LogPb.create(data.item_detail.logParams)
                )
            )
        }
    }

    /**
     * A repost opens its original item rather than the repost wrapper. The same Bundle first goes
     * through the OPEN_DETAIL action and then to openFeedDetailWithBundle, so whatever the action
     * handlers put into it reaches the detail page; the two calls must keep this order.
     */
    fun openRepostDetail(holder: BlockViewHolder<Feed>) {
        val data = holder.data ?: return
        val feed = if ("repost" == data.item_detail.type) {
            Feed.fromItemDetail(data.originalItemDetail)
        } else {
            data
        }
        val bundle = Bundle()
        holder.actionDispatcher.proceed(
            Action.obtain(FeedActionTypes.HeaderActionTypes.OPEN_DETAIL, bundle)
        )
        FeedManager.getInstance().getSecondaryStyle()?.openFeedDetailWithBundle(
            context!!, "card_content", holder, feed, bundle
        )
    }
    /**
     * An event arriving without data or without a payload is dropped here and never reaches super.
     */
    override fun onGlobalEvent(data: Feed?, events: Any?) {
        if (data != null && events != null) {
            handleGlobalEvent(data, events)
        }
    }

    /**
     * LikeEvent is handled locally; every other event type goes to the parent unchanged.
     */
    open fun handleGlobalEvent(data: Feed, events: Any?) {
        when (events) {
            is LikeEvent -> {
                applyLikeUpdate(data, events)
            }
            else -> {
                super.onGlobalEvent(data, events)
            }
        }
    }


    /**
     * Events for another item, or ones matching the current liked state, are ignored, so a
     * duplicate event cannot move the count twice. Example: like_count 12 and not liked, then an
     * event with liked true gives 13; the same event again changes nothing, and a later unlike
     * brings it back to 12.
     */
    private fun applyLikeUpdate(data: Feed, event: LikeEvent) {
        val detail = data.item_detail ?: return
        if (detail.item_id != event.itemId || detail.isUser_liked == event.liked) {
            return
        }
        detail.isUser_liked = event.liked
        detail.like_count += if (!event.liked) -1 else 1
        controller?.updateItem(data, FeedActionTypes.ItemActionTypes.LIKE_CHANGED)
    }


}
