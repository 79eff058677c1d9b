/*
 * Adapts CollectionHolderData items to LinearItemHolder rows and adds tracking data to them. Each
 * generic list callback (accept, onCreateViewHolder, onBindViewHolder, handleViewTrackEvent,
 * onViewVisibilityChanged) casts its arguments and forwards to a typed method with the same role.
 * Binding shows a foreground mask on read feeds. Visibility changes log an impression when a row
 * is shown and a stay-time event when it is hidden, and the two calls share the
 * impressionStartTime stored on the item's data. Track events given to handleViewTrackEvent are
 * filled with item, group, comment and request fields from that data.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.LinearItemHolder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogComment
import com.garnomex.lib.base.track.entity.LogGask
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class CollectionFeedDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    /**
     * The cast is unconditional, so any item other than a CollectionHolderData that reaches this
     * delegate throws a ClassCastException; acceptItem then accepts the item at any position.
     */
    override fun accept(item: Any, position: Long): Boolean {
        return acceptItem(item as CollectionHolderData, position)
    }

    fun acceptItem(data: CollectionHolderData, position: Long): Boolean {
        return true
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): LinearItemHolder {
        return LinearItemHolder.create(inflater, parent)
    }

    override fun onBindViewHolder(holder: ListViewHolder<Any>, data: Any) {
        // Both casts expect the holder built by createHolder and an item that passed accept.
        bindHolder2(holder as LinearItemHolder, data as CollectionHolderData)
    }

    open fun bindHolder2(holder: LinearItemHolder, data: CollectionHolderData) {
        // The base binding runs first; the mask visibility is then set on every bind, so a
        // recycled holder never keeps the previous item's mask.
        super.onBindViewHolder(holder, data)
        holder.getForegroundMaskView().visibility = if (data.feed.isRead) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, parent)
    }

    fun updateImpression(holder: LinearItemHolder, visibleToUser: Boolean, hintVisibility: Boolean) {
        // Nothing is logged while the holder has no data bound.
        var holderData = holder.getData() as CollectionHolderData? ?: return
        if (visibleToUser) {
            holderData.isImpressed = true
            holderData.impressionStartTime = System.currentTimeMillis()
            var event = Event.create("impression")
            EventLogger.log(holder, event)
        } else {
            // A zero start time means no impression is open, so a hide with no show before it, or
            // a second hide, logs nothing. Example: shown at 10000 ms and hidden at 12500 ms logs
            // stay_time 2500, and the start time is then reset to 0.
            if (holderData.impressionStartTime > 0) {
                var e = Event.create("impression_staytime")
                e.addParams("stay_time", System.currentTimeMillis() - holderData.impressionStartTime)
                EventLogger.log(holder, e)
                holderData.impressionStartTime = 0
            }
        }
    }

    override fun handleViewTrackEvent(holder: ListViewHolder<Any>, event: Event) {
        fillTrackEvent(holder as LinearItemHolder, event)
    }

    /**
     * The base delegate fills the event first; the added fields stop early if the holder has no
     * data, no feed or no item_detail.
     */
    fun fillTrackEvent(holder: LinearItemHolder, event: Event) {
        //super
        super.handleViewTrackEvent(holder, event)

        var convertFeed = holder.getData() as CollectionHolderData?
        var feed = convertFeed?.feed ?: return
        var item = feed.item_detail ?: return

        //style fill
        if (FeedManager.getInstance().getPrimaryStyle().minVisibleWidth > 0) {
            item.metaInfos?.getOrNull(0)?.let {
                event.addParams("meta_tag_type", it.type)
                event.addParams("meta_tag", it.description)
            }
        }

        // item
        val logModel = LogItem.create()
                .setItemID(item.item_id)
                .setItemAuthorID(item.authorInfo?.uid)
                .setItemType(item.type)

        // The danmaku flag is set only when the item has video_info; otherwise the log item leaves
        // it unset.
        if(item.video_info!=null) {
            logModel.setShowDanmaku(item.video_info.isDanmakuShow)
        }

        event.addLogObj(logModel)
        // gask
        if (item.group != null){
            event.addLogObj(LogGask.create()
                    .setGaskID(item.group.id)
                    .setGaskAuthorID(item.group.uid))
        }
        event.addParams("recommend_type",feed.recommend_type)
        // Comment fields come from the first reply only; comment_picture_status is "1" when that
        // reply's first multi entry has a non-empty path and type "image", otherwise "0".
        if (!com.bytedance.common.utility.collection.b.a(item.replies)) {
            val comment = item.replies[0]
            val multi = if (com.bytedance.common.utility.collection.b.a(comment?.multi)) null else comment?.multi?.get(0)
            val hasPics = if (TextUtils.isEmpty(multi?.path)) false else "image" == multi?.type
            event.addParams("comment_picture_status", if (hasPics) "1" else "0");
            event.addLogObj(LogComment.create()
                    .setCommentID(comment?.id)
                    .setCommentAuthorID(comment?.uid)
            )
        }
        // Every event filled here is tagged as an item card, whatever the item type.
        event.addParams("card_type","item")

        // Only note items carry picture counts and the first image's shape; the shape is skipped
        // when safeGet(0) returns null.
        if ("note" == item.type) {
            //大图动态，图片张数相关
            event.addParams("pic_item_cnt",item.pic_num)
            event.addParams("pic_show_cnt",item.showPicNum)
            //等比例缩放，还是裁剪
            item.multi?.safeGet(0)?.let {
                event.addParams("pic_show_type",it.imgShape)
            }

        }
        // pb
        event.addLogObj(LogPb.create(item.logParams).setRequestId(feed.requestID))
        event.addParams(feed.extLogParams)
    }

    /**
     * The hint flag is passed through unchanged to updateImpression.
     */
    override fun onViewVisibilityChanged(holder: ListViewHolder<Any>, visibleToUser: Boolean, hintVisibility: Boolean) {
        updateImpression(holder as LinearItemHolder, visibleToUser, hintVisibility)
    }


}
