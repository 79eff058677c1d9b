/*
 * Binds a Feed into a list card and opens its detail screen when the card is tapped. The list
 * calls bindData, and callers may instead use setData or setDataWithoutRisk; every path ends in
 * bindFeed. bindFeed stores the feed through the base holder, passes item_detail to renderDetail
 * and installs a click listener. A click goes through openDetail, which builds a
 * GoDetailOptionalParam with buildDetailParam and starts the detail screen for a result through
 * IItemService. The showRiskMark flag is the shared state: only setData writes it, and
 * renderDetail reads it on every bind. The companion also styles image corners and card
 * backgrounds.
 */
package com.garnomex.commonbiz.feedcore.card.video

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.drawee.generic.RoundingParams

/**
 * Feed 流（视频 / 帖子 / 解答 / 文章 / 转发）列表卡片的公共基类。
 *
 * 提供 [bindFeed] 与点击打开详情的统一入口，
 * 各子类仅需在 [renderDetail] 中处理自身差异部分。
 */
abstract class FeedCardViewHolder(convertView: View) : ListViewHolder<Feed>(convertView) {

    /**
     * 卡片背景 / 图片圆角的统一设置入口。
     */
    companion object ViewStyler {
        /**
         * Lives in the companion, so one value is shared by every holder instance and by
         * openDetail; each of these methods passes it to PatchProxy and returns early, or returns
         * its result, when isSupported is true.
         */
        @JvmField
        var redirector: ChangeQuickRedirect? = null

        /**
         * Separate redirector, read only by applyRoundCorners and applyCardBackground.
         */
        @JvmField
        var stylerRedirector: ChangeQuickRedirect? = null

        /**
         * Click target installed by bindFeed. It does nothing when IItemService cannot be
         * resolved, or when the item view's context is not an Activity, because goDetailForResult
         * takes an Activity. The detail supplies type and item_id, and the extra parameters come
         * from the holder's buildDetailParam.
         */
        private fun openDetail(
            holder: FeedCardViewHolder,
            detail: Feed.FeedDetail,
            feed: Feed?,
            view: View,
        ) {
            val redirect = PatchProxy.proxy(
                arrayOf<Any?>(holder, detail, feed, view),
                null,
                redirector,
                true,
                19266
            )
            if (redirect.isSupported) return
            val service = CMC.getService(IItemService::class.java) ?: return
            if (holder.itemView.context is Activity) {
                service.goDetailForResult(
                    holder.itemView.context as Activity,
                    5432,
                    detail.type,
                    detail.item_id,
                    null,
                    holder.buildDetailParam(feed)
                )
            }
        }

        /**
         * Sets Fresco rounding on the image hierarchy. A radius of zero or less falls back to
         * dip2px(4f), so -1f and 0f both take the fallback while 0.5f is used as given. When
         * useBorder is true the border is dip2px(0.5f) wide in D_MidGray; otherwise its width is
         * 0.
         */
        fun applyRoundCorners(imageView: BcyImageView, radiusDpOrPx: Float, useBorder: Boolean) {
            val redirect = PatchProxy.proxy(
                arrayOf<Any?>(imageView, java.lang.Float.valueOf(radiusDpOrPx), (if (useBorder) 1 else 0).toByte()),
                this,
                stylerRedirector,
                false,
                19258
            )
            if (redirect.isSupported) return
            val realRadius = if (radiusDpOrPx > 0) radiusDpOrPx else UIUtils.dip2px(4f, App.context()).toFloat()
            // BITMAP_ONLY rounds the drawn bitmap itself instead of overlaying a solid corner
            // color.
            val roundingParams = RoundingParams.fromCornersRadius(realRadius)
                .setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
                .setBorderWidth(if (useBorder) UIUtils.dip2px(0.5f, App.context()).toFloat() else 0f)
                .setBorderColor(ContextCompat.getColor(App.context(), R.color.D_MidGray))
            imageView.hierarchy.setRoundingParams(roundingParams)
        }

        /**
         * Replaces the view's background with the drawable resource. Corners and stroke are
         * adjusted only when it is a GradientDrawable; any other drawable is set unchanged, and a
         * null drawable clears the background. The radius fallback and border width follow the
         * same rules as applyRoundCorners.
         */
        fun applyCardBackground(view: View, drawableRes: Int, radiusDpOrPx: Float, useBorder: Boolean) {
            val redirect = PatchProxy.proxy(
                arrayOf<Any?>(view, Integer.valueOf(drawableRes), java.lang.Float.valueOf(radiusDpOrPx), (if (useBorder) 1 else 0).toByte()),
                this,
                stylerRedirector,
                false,
                19259
            )
            if (redirect.isSupported) return
            val realRadius = if (radiusDpOrPx > 0) radiusDpOrPx else UIUtils.dip2px(4f, App.context()).toFloat()
            var drawable = WidgetUtil.getDrawable(drawableRes)
            // mutate() gives this view its own drawable state, so the radius and stroke set below
            // do not leak into other views that load the same resource.
            drawable = drawable?.mutate()
            if (drawable is GradientDrawable) {
                drawable.setCornerRadius(realRadius)
                drawable.setStroke(
                    if (useBorder) UIUtils.dip2px(0.5f, App.context()) else 0,
                    ContextCompat.getColor(App.context(), R.color.D_MidGray)
                )
            }
            view.background = drawable
        }
    }

    /**
     * Both views are optional: a layout without these ids leaves them null, and renderDetail skips
     * them through safe calls.
     */
    var highRiskMark: View? = convertView.findViewById(R.id.col3_high_risk_mark)
    var selfVisibleIcon: View? = convertView.findViewById<View>(R.id.self_visible_icon)
    /**
     * Written only by setData and kept across later binds, so a holder rebound through bindData
     * keeps whatever the last setData call chose.
     */
    var showRiskMark: Boolean = false

    /**
     * List entry point; it routes into bindFeed so that subclasses override a single method.
     */
    override fun bindData(t: Feed?) {
        bindFeed(t)
    }

    open fun bindFeed(feed: Feed?) {
        val redirect = PatchProxy.proxy(arrayOf<Any?>(feed), this, redirector, false, 19261)
        if (redirect.isSupported) return
        // Calls the base bindData directly, because calling this class's bindData here would
        // re-enter bindFeed without end.
        super.bindData(feed)
        // A feed without item_detail is stored but not rendered, and whatever click listener was
        // set earlier stays attached.
        val detail = feed?.item_detail ?: return
        renderDetail(detail)
        // The lambda captures this feed and detail, so each rebind replaces the listener and a
        // click opens the most recently bound item.
        itemView.setOnClickListener { view -> openDetail(this, detail, feed, view) }
    }

    /**
     * Builds the optional data handed to the detail screen. It returns null for a null feed.
     * Otherwise it fills video size, hot comment id, recommend type, author id and collection id,
     * and for note items it also pre-fills author, content, counters and flags.
     */
    private fun buildDetailParam(feed: Feed?): GoDetailOptionalParam? {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(feed),
            this,
            redirector,
            false,
            19260
        )
        if (redirect.isSupported) {
            return redirect.result as GoDetailOptionalParam?
        }
        if (feed == null) {
            return null
        }
        val goDetailOptionalParam = GoDetailOptionalParam()
        val feedDetail = feed.item_detail
        // A missing item_detail or video_info leaves both sizes at 0; for example, a note without
        // video yields setVideoInfo(0, 0).
        var videoWidth = 0
        var videoHeight = 0
        if (feedDetail != null) {
            videoWidth = feedDetail.video_info?.videoWidth ?: 0
            videoHeight = feedDetail.video_info?.videoHeight ?: 0
        }
        goDetailOptionalParam.setVideoInfo(videoWidth, videoHeight)
        val hotComment = feed.hotComment
        goDetailOptionalParam.setCommentId(hotComment?.id)
        goDetailOptionalParam.setRecommendType(feed.recommend_type)
        goDetailOptionalParam.setAuthorId(feedDetail.authorInfo.uid)
        val collection = feedDetail.collection
        if (collection != null) {
            // -1 marks "no collection". It is used both when the collection's id is null and when
            // there is no collection at all (see the else branch).
            var collectionId = -1
            val id = collection.id
            if (id != null) {
                collectionId = id.toInt()
            }
            goDetailOptionalParam.setCollectionId(collectionId)
            goDetailOptionalParam.collectionItemCtime = collection.collectionItemCtime
            goDetailOptionalParam.collectionItemOt = collection.collectionItemOt
        } else {
            goDetailOptionalParam.setCollectionId(-1)
        }
        // Only note items get this extra copy of author, content, counter and visibility fields;
        // other types carry just the common fields set above.
        if (feedDetail.type == "note") {
            goDetailOptionalParam.setUname(feedDetail.authorInfo.name)
            goDetailOptionalParam.setAvatar(feedDetail.authorInfo.avatarUrl)
            goDetailOptionalParam.setContent(feedDetail.detailPlain)
            goDetailOptionalParam.setValueUser(feedDetail.authorInfo.isValued)
            goDetailOptionalParam.setRights(feedDetail.rights)
            goDetailOptionalParam.setUserLiked(feedDetail.isUser_liked)
            goDetailOptionalParam.setLikeCount(feedDetail.like_count)
            goDetailOptionalParam.setReply_count(feedDetail.reply_count)
            goDetailOptionalParam.setFavor_num(feedDetail.favorNum)
            goDetailOptionalParam.setUserFavored(feedDetail.isUserFavored)
            goDetailOptionalParam.setImageList(feedDetail.imageList)
            goDetailOptionalParam.setPostTags(feedDetail.post_tags)
            goDetailOptionalParam.setViewCount(feedDetail.view_count)
            goDetailOptionalParam.setCtime(feedDetail.ctime)
            goDetailOptionalParam.setVisibleLevel(feedDetail.visibleLevel)
            goDetailOptionalParam.setVisibleStatus(feedDetail.visibleStatus)
            goDetailOptionalParam.setAtUsers(feedDetail.atUsers)
            goDetailOptionalParam.setFollowState(feedDetail.followState)
            goDetailOptionalParam.setExtraProperties(feedDetail.extraProperties)
        }
        return goDetailOptionalParam
    }

    /**
     * Stores the risk flag before binding so that renderDetail sees it; the default of false hides
     * the high-risk mark.
     */
    fun setData(feed: Feed?, showRiskMark: Boolean = false) {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(feed, (if (showRiskMark) 1 else 0).toByte()),
            this,
            redirector,
            false,
            19262
        )
        if (redirect.isSupported) return
        this.showRiskMark = showRiskMark
        bindFeed(feed)
    }

    /**
     * Base rendering shared by all cards, which toggles the high-risk mark and the self-visible
     * icon; subclasses add their own views on top.
     */
    open fun renderDetail(feedDetail: Feed.FeedDetail, imageLoadRatio: Float = -1f, isFromDetailRecommendAdapter: Boolean = false) {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(feedDetail, java.lang.Float.valueOf(imageLoadRatio), (if (isFromDetailRecommendAdapter) 1 else 0).toByte()),
            this,
            redirector,
            false,
            19264
        )
        if (redirect.isSupported) return
        // The mark shows only when the holder's showRiskMark and the item's isHighRisk are both
        // true; for example, a high-risk item bound through setDataWithoutRisk stays GONE.
        highRiskMark?.visibility = if (showRiskMark && feedDetail.isHighRisk) View.VISIBLE else View.GONE
        // viewStatus 为 3 时显示仅自己可见标识
        selfVisibleIcon?.visibility = if (feedDetail.viewStatus != 3) View.GONE else View.VISIBLE
    }

    /**
     * Binds with showRiskMark reset to false through setData's default argument.
     */
    fun setDataWithoutRisk(feed: Feed?) {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(feed),
            this,
            redirector,
            false,
            19265
        )
        if (redirect.isSupported) return
        setData(feed)
    }
}
