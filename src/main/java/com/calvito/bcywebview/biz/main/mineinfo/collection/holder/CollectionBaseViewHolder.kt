/*
 * Binds one row backed by a CollectionHolderData. A plain bindData goes to bindItem, while a
 * payload bind goes to bindWithPayloads, which either rebinds fully or only toggles the last-read
 * cover. A click calls onItemClick, which sends the row's feed, converted by buildDetailParam, to
 * IItemService. handleTrackEvent tags each non-null event with the row's read status.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.app.Activity
import android.view.View
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionHolderData
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

/**
 * 收藏列表条目的基类，统一处理上次阅读的标记效果，点击后进入详情页
 */
open class CollectionBaseViewHolder<T : CollectionHolderData>(itemView: View) : ListViewHolder<Any>(itemView) {
    /**
     * This is nullable because a layout may lack last_read_cover, and setLastReadVisible then does
     * nothing.
     */
    val lastReadCover: View? = itemView.findViewById(R.id.last_read_cover)

    override fun bindData(data: Any?) {
        bindItem(data as T)
    }

    override fun bindData(data: Any?, payloads: MutableList<Any>) {
        bindWithPayloads(data as T, payloads)
    }

    /**
     * An empty payload list means a full rebind, which resets the background and defers to
     * ListViewHolder. Otherwise only the first payload is read: it shows the cover only if it
     * equals "collection_last_read", and any other payload hides it.
     */
    open fun bindWithPayloads(data: T?, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            itemView.setBackgroundResource(R.color.D_White)
            super.bindData(data, payloads)
        } else {
            setLastReadVisible(payloads[0] == "collection_last_read")
        }
    }

    /**
     * Null data hides the cover. The click listener is replaced on each bind, so a recycled row
     * opens its current item.
     */
    open fun bindItem(data: T?) {
        super.bindData(data)

        setLastReadVisible(data?.showLastRead == true)

        itemView.setOnClickListener { view -> onItemClick(this, data, view) }

    }

    /**
     * A null feed gives null, and missing video sizes default to 0. Without item_detail, only the
     * video size, hot comment id and recommend type are set.
     */
    private fun buildDetailParam(feed: Feed?): GoDetailOptionalParam? {
        if (feed == null) {
            return null
        }

        val param = GoDetailOptionalParam()
        val detail = feed.item_detail
        val width = feed.item_detail?.video_info?.videoWidth ?: 0
        val height = feed.item_detail?.video_info?.videoHeight ?: 0
        param.setVideoInfo(width, height)
        param.setCommentId(feed.hotComment?.id)
        param.setRecommendType(feed.recommend_type)
        if (detail == null) {
            return param
        }
        param.authorId = detail.authorInfo.uid

        if (detail.collection != null) {

            // The id falls back to -1 when it is null, as it does when there is no collection at
            // all; for example, id 42 gives 42.
            param.setCollectionId(detail.collection?.id?.toInt() ?: -1)

            param.collectionItemCtime = detail.collection.collectionItemCtime
            param.collectionItemOt = detail.collection.collectionItemOt
        } else {
            param.setCollectionId(-1)
        }

        // Only note items copy author, text, counters, images, tags and visibility; other types
        // carry just ids and collection fields.
        if (detail.type == "note") {
            param.setUname(detail.authorInfo.name)
            param.setAvatar(detail.authorInfo.avatarUrl)
            param.setContent(detail.detailPlain)
            param.setValueUser(detail.authorInfo.isValued)
            param.setRights(detail.rights)
            param.setUserLiked(detail.isUser_liked)
            param.setLikeCount(detail.like_count)
            param.setReply_count(detail.reply_count)
            param.setFavor_num(detail.favorNum)
            param.setUserFavored(detail.isUserFavored)
            param.setImageList(detail.imageList)
            param.setPostTags(detail.post_tags)
            param.setViewCount(detail.view_count)
            param.setCtime(detail.ctime)
            param.setVisibleLevel(detail.visibleLevel)
            param.setVisibleStatus(detail.visibleStatus)
            param.setAtUsers(detail.atUsers)
            param.setFollowState(detail.followState)
            param.setExtraProperties(detail.extraProperties)
        }

        return param

    }


    fun setLastReadVisible(isLastRead: Boolean) {
        if (isLastRead) {
            lastReadCover?.visibility = View.VISIBLE
        } else {
            lastReadCover?.visibility = View.GONE
        }
    }

    override fun handleTrackEvent(event: Event?) {
        super.handleTrackEvent(event)
        event?.let {
            val itemData = data as CollectionHolderData?
            it.addParams("read_status", if (itemData?.showLastRead == true) 1 else 0)
        }
    }

    companion object {
        /**
         * Nothing happens unless the context is an Activity. If IItemService is missing, the
         * launch is skipped but the entrance is still recorded.
         */
        private fun onItemClick(holder: CollectionBaseViewHolder<*>, data: CollectionHolderData?, view: View) {
            val service = CMC.getService(IItemService::class.java)
            val context = holder.itemView.context
            if (context is Activity) {
                service?.goDetailForResult(context, 5432, data?.feed?.item_detail?.type, data?.feed?.item_detail?.item_id, "", holder.buildDetailParam(data?.feed))

                EntranceManager.getInstance().setEntrance("card_content", holder)
            }
        }
    }
}
