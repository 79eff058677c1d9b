/*
 * Base delegate for collection items that adds impression and stay-time tracking and fills in
 * logging fields. onViewVisibilityChanged records when a CollectionHolderData becomes visible and,
 * once it is hidden, logs how long it stayed. handleViewTrackEvent adds item, group, comment,
 * picture and request details from the holder's feed to each tracked event. Both tracking methods
 * return early when PatchProxy reports a supported replacement, and every item takes one grid
 * span.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.Multi
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.entity.LogComment
import com.garnomex.lib.base.track.entity.LogGask
import com.garnomex.lib.base.track.entity.LogItem
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class CollectionTrackDelegate<T, V : ListViewHolder<T>> : SimpleDelegate<T, V>(), SpanSizeProvider {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onViewVisibilityChanged(holder: V, visible: Boolean, contentVisible: Boolean) {
        // The two booleans are passed to PatchProxy as the bytes 1 or 0.
        if (PatchProxy.proxy(arrayOf<Any?>(holder, (if (visible) 1 else 0).toByte(), (if (contentVisible) 1 else 0).toByte()),
                        this, changeQuickRedirect, false, 1106)
                        .isSupported) {
            return
        }
        // Holders whose data is not a CollectionHolderData are skipped entirely.
        val holderData = holder.data as? CollectionHolderData ?: return
        if (visible) {
            holderData.isImpressed = true
            // A positive impressionStartTime marks an open impression. It is reset to 0 after the
            // stay-time event, so a second hide logs nothing.
            holderData.impressionStartTime = System.currentTimeMillis()
            val event = Event.create("impression")
            // The holder is cast to ITrackHandler, so a holder type that does not implement it
            // throws ClassCastException here.
            EventLogger.log(holder as ITrackHandler, event)
        } else if (holderData.impressionStartTime > 0) {
            val event = Event.create("impression_staytime")
            // For example, a view shown at 10000 ms and hidden at 13500 ms gives a stay_time of
            // 3500.
            event.addParams("stay_time", System.currentTimeMillis() - holderData.impressionStartTime)
            EventLogger.log(holder as ITrackHandler, event)
            holderData.impressionStartTime = 0
        }
    }

    override fun handleViewTrackEvent(holder: V, event: Event) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, event), this, changeQuickRedirect, false, 1107).isSupported) {
            return
        }
        // Base handling runs first. Events whose holder has no feed or no item_detail get only
        // that base handling and none of the fields below.
        super.handleViewTrackEvent(holder, event)
        val data = holder.data as? CollectionHolderData
        val feed = data?.feed ?: return
        val itemDetail = feed.item_detail ?: return
        // Meta tag fields are added only when the primary style has a positive minVisibleWidth,
        // and then only from the first metaInfos entry.
        if (FeedManager.getInstance().primaryStyle.minVisibleWidth > 0) {
            itemDetail.metaInfos?.getOrNull(0)?.let {
                event.addParams("meta_tag_type", it.type)
                event.addParams("meta_tag", it.description)
            }
        }
        event.addLogObj(LogItem.create()
                .setItemID(itemDetail.item_id)
                .setItemAuthorID(itemDetail.authorInfo?.uid)
                .setItemType(itemDetail.type)
                .also {
                    // takeIf skips setShowDanmaku when video_info is null, so the LogItem is sent
                    // without that field.
                    it.takeIf { itemDetail.video_info !=null }
                            ?.setShowDanmaku(itemDetail.video_info.isDanmakuShow)
                })
        itemDetail.group?.run {
            event.addLogObj(LogGask.create()
                    .setGaskID(id)
                    .setGaskAuthorID(uid))
        }
        event.addParams("recommend_type", feed.recommend_type)
        if (!itemDetail.replies.isNullOrEmpty()) {
            val comment: DetailComment? = itemDetail.replies[0]
            // comment_picture_status is "1" only when the first reply's first multi has a
            // non-empty path and the type "image"; a missing comment or multi gives "0".
            val multi: Multi? = if (comment?.multi.isNullOrEmpty().not()) comment?.multi?.get(0) else null
            event.addParams("comment_picture_status", if (multi?.path.isNullOrEmpty().not() && multi?.type.equals("image")) "1" else "0")
            event.addLogObj(LogComment.create().setCommentID(comment?.id).setCommentAuthorID(comment?.uid))
        }
        // Every event that gets this far is tagged as an item card.
        event.addParams("card_type", "item")
        // Picture counts are added only for note items, and pic_show_type only when a first multi
        // entry exists.
        if ("note" == itemDetail.type) {
            event.addParams("pic_item_cnt", itemDetail.pic_num)
            event.addParams("pic_show_cnt", itemDetail.showPicNum)
            itemDetail.multi?.safeGet(0)?.let { event.addParams("pic_show_type", it.imgShape) }
        }
        event.addLogObj(LogPb.create(itemDetail.logParams).setRequestId(feed.requestID))
        // extLogParams are added last, after all the fields above.
        event.addParams(feed.extLogParams)
    }

    /**
     * Each item served by these delegates takes a single grid span.
     */
    override fun calculateSpanSize(position: Int): Int {
        return 1
    }
}
