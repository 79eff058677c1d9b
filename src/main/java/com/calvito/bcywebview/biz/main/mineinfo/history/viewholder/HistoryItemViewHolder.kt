/*
 * Base view holder for history entries, covering what every entry type shares: click handling, a
 * selection mode with a check icon and mask, and the self-visible badge. bindItem is the central
 * path. bindData, bindPayloads and refreshItem all lead to it, and it calls the overridable
 * bindDetail, installs the click listener, then syncs the check state. A click either toggles the
 * check in selection mode or opens the detail page. The selection flags live on HistoryItem, so a
 * rebind restores them.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.viewholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.calvito.bcywebview.biz.main.mineinfo.history.delegate.HistoryItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class HistoryItemViewHolder constructor(convertView: View) : ListViewHolder<HistoryItem>(convertView) {
    /**
     * These views are optional: a layout without them yields null, and every use of them is
     * null-safe.
     */
    private val maskView: View? = itemView.findViewById(R.id.history_check_mask)
    private val checkIcon: ImageView? = itemView.findViewById(R.id.history_check_icon)
    private val selfVisibleIcon: View? = itemView.findViewById(R.id.self_visible_icon)

    init {
        checkIcon?.setImageDrawable(CheckIconSelector.stateListDrawable)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * item.isSelected means selection mode is on. In that mode both the icon's selected flag
         * and item.isChecked are flipped. They stay equal because updateCheckState last set the
         * icon to isSelected && isChecked. Outside selection mode the detail page opens, unless no
         * IItemService is found or the view's context is not an Activity.
         */
        private fun handleItemClick(
            item: HistoryItem,
            holder: HistoryItemViewHolder,
            detail: Feed.FeedDetail,
            view: View
        ) {
            if (PatchProxy.proxy(
                    arrayOf(item, holder, detail, view),
                    null,
                    changeQuickRedirect,
                    true,
                    1558
                ).isSupported
            )
                return

            if (item.isSelected) {
                holder.checkIcon?.let {
                    it.isSelected = !it.isSelected
                    // 10000: 选中, 10001: 取消选中
                    holder.emit(
                        Action.obtain(
                            if (it.isSelected) {
                                10000
                            } else {
                                10001
                            }
                        )
                    )
                }

                item.isChecked = !item.isChecked

                return
            }

            val service = CMC.getService(IItemService::class.java) ?: return

            val activity = holder.itemView.context as? Activity ?: return

            service.goDetailForResult(
                activity,
                5432,
                detail.type,
                detail.item_id,
                null,
                holder.buildOptionalParam(item.feed)
            )
        }
    }

    override fun bindData(obj: HistoryItem?) {
        val item = obj as HistoryItem?
        bindItem(item)
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindData(o: HistoryItem?, payloads: List<Any>?) {
        bindPayloads(o as HistoryItem, payloads as List<Any>)
    }

    /**
     * The base ListViewHolder binding runs before the null check. An item lacking feed or
     * item_detail still gets that binding, but stops before bindDetail, the click listener and the
     * check state.
     */
    fun bindItem(item: HistoryItem?) {
        if (PatchProxy.proxy(arrayOf(item), this, changeQuickRedirect, false, 1560).isSupported)
            return

        super.bindData(item)

        val detail = item?.feed?.item_detail ?: return

        bindDetail(detail)

        val holder = this

        // The listener captures this bind's item and detail, so it is replaced on each bind that
        // reaches this line.
        itemView.setOnClickListener {
            handleItemClick(item, holder, detail, it)
        }

        updateCheckState(item)
    }

    /**
     * 构建跳转详情页时携带的可选参数
     */
    private fun buildOptionalParam(feed: Feed?): GoDetailOptionalParam? {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf(feed), this, changeQuickRedirect, false, 1556)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as GoDetailOptionalParam?
        }

        if (feed == null) {
            return null
        }

        val param = GoDetailOptionalParam()
        val videoWidth = feed.item_detail?.video_info?.videoWidth
        val videoHeight = feed.item_detail?.video_info?.videoHeight
        // Missing video info gives 0 for both width and height.
        param.setVideoInfo(
            videoWidth ?: 0,
            videoHeight ?: 0
        )
        val detail = feed.item_detail
        param.commentId = feed.hotComment?.id
        param.recommendType = feed.recommend_type
        param.authorId = detail.authorInfo.uid
        if (detail.collection != null) {
            // collectionId is -1 when there is no collection or its id is null. Otherwise the id
            // string is parsed, so "42" gives 42, and a non-numeric id makes parseInt throw.
            var i: Int
            i = -1
            detail.collection?.id?.let {
                i = Integer.parseInt(it)
            }
            param.collectionId = i
            param.collectionItemCtime = detail.collection.collectionItemCtime
            param.collectionItemOt = detail.collection.collectionItemOt
        } else {
            param.collectionId = -1
        }

        // Only the type "note" gets author, content, counters, tags and visibility copied into the
        // parameters. Other types carry only the common fields set above.
        if (detail.type == "note") {
            param.uname = detail.authorInfo.name
            param.avatar = detail.authorInfo.avatarUrl
            param.content = detail.detailPlain
            param.setValueUser(detail.authorInfo.isValued)
            param.rights = detail.rights
            param.setUserLiked(detail.isUser_liked)
            param.setLikeCount(detail.like_count)
            param.setReply_count(detail.reply_count)
            param.setFavor_num(detail.favorNum)
            param.setUserFavored(detail.isUserFavored)
            param.setImageList(detail.imageList)
            param.setPostTags(detail.post_tags)
            param.setViewCount(detail.view_count)
            param.ctime = detail.ctime
            param.visibleLevel = detail.visibleLevel
            param.visibleStatus = detail.visibleStatus
            param.atUsers = detail.atUsers
            param.followState = detail.followState
            param.extraProperties = detail.extraProperties
        }
        return param
    }

    fun bindPayloads(data: HistoryItem, payloads: List<Any>) {
        if (PatchProxy.proxy(
                arrayOf(data, payloads),
                this,
                changeQuickRedirect,
                false,
                1561
            ).isSupported
        )
            return

        // 100002333: 只刷新选中状态
        if (payloads.isNotEmpty() && payloads[0] as? Int == 100002333) {
            updateCheckState(data)
            return
        }

        bindItem(data)
    }

    /**
     * Mask and check icon appear only in selection mode. The icon shows as checked only when the
     * item is also checked, so leaving selection mode clears the check picture. The self-visible
     * icon shows only when the detail's viewStatus equals 3.
     */
    private fun updateCheckState(item: HistoryItem) {
        if (PatchProxy.proxy(arrayOf(item), this, changeQuickRedirect, false, 1557).isSupported)
            return

        maskView?.run {
            visibility = if (item.isSelected) View.VISIBLE else View.GONE
        }

        checkIcon?.run {
            visibility = if (item.isSelected) View.VISIBLE else View.GONE

            isSelected = item.isSelected && item.isChecked
        }

        selfVisibleIcon?.run {
            val feed = item.feed
            val detail = feed?.item_detail

            visibility = if (feed != null && detail != null && detail.viewStatus == 3) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Performs a full rebind, taking the same path as bindData.
     */
    fun refreshItem(item: HistoryItem?) {
        if (PatchProxy.proxy(arrayOf(item), this, changeQuickRedirect, false, 1562).isSupported)
            return

        bindItem(item)
    }

    /**
     * Hook for subclasses, which call it first and then fill their own views. Here it does nothing
     * beyond the PatchProxy check.
     */
    open fun bindDetail(feedDetail: Feed.FeedDetail) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(feedDetail),
                this,
                changeQuickRedirect,
                false,
                1559
            ).isSupported
        ) {
            return
        }

    }
}
