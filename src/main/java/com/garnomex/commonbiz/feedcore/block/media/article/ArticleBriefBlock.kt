/*
 * Renders an article card with a title, a text excerpt, up to three images and a check-all label.
 * After async inflation, onViewCreated caches the views, applies the larger text sizes of the
 * skippable primary style and snapshots the container's constraints. Each renderProps loads the
 * images, rebuilds the constraints from that snapshot for the image count, and sets the text
 * colours from the dimmed flag. updateProps skips the full render for the dimmed payload, and a
 * tap on the card emits CLICK_ITEM.
 */
package com.garnomex.commonbiz.feedcore.block.media.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.FeedMarker
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.commonbiz.feedcore.view.ImageInfo2
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.action.Action

/**
 * 文章卡片 Block
 */
class ArticleBriefBlock : PaddingBlock<ArticleBriefBlock.ArticleBriefProps>(), FeedMarker {
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var containerLayout: ConstraintLayout
    private lateinit var titleView: TextView
    private lateinit var contentView2: TextView
    private lateinit var checkAllView: TextView
    private lateinit var imageViews: List<BcyImageView>

    /**
     * Taken once in onViewCreated; each render edits a copy of it, so visibilities and heights set
     * for an earlier item do not carry over to a recycled view.
     */
    private lateinit var defaultConstraintSet: ConstraintSet

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncLayoutInflater.inflate(R.layout.feedcore_article_brief_block_layout, parent, this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        rootLayout = view as ConstraintLayout
        containerLayout = rootLayout.findViewById(R.id.article_container)
        titleView = rootLayout.findViewById(R.id.tv_article_title)
        contentView2 = rootLayout.findViewById(R.id.tv_article_content)
        checkAllView = rootLayout.findViewById(R.id.tv_check_all)
        imageViews = listOf(
                rootLayout.findViewById(R.id.iv_article_image1),
                rootLayout.findViewById(R.id.iv_article_image2),
                rootLayout.findViewById(R.id.iv_article_image3)
        )

        // The whole card is the click target, so a tap anywhere reaches onSingleClick.
        bindClickListeners(rootLayout)

        // The skippable style enlarges all three texts and greys the check-all label, but it is
        // read only here, when the view is created.
        if (FeedManager.getInstance().getPrimaryStyle().isSkippable) {
            titleView.textSize = 18F
            contentView2.textSize = 14F
            checkAllView.textSize = 14F
            checkAllView.setTextColor(getColor2(R.color.D_Gray))
        }
        defaultConstraintSet = ConstraintSet().apply { clone(containerLayout) }
    }

    override fun renderProps(props: ArticleBriefProps) {
        titleView.text = props.title ?: ""
        contentView2.text = props.content ?: ""

        props.images?.let {
            // zip stops at the shorter list, so at most three images load and extra entries are
            // ignored; with two images the third view gets no request.
            it.zip(imageViews) { imageInfo, imageView ->
                XImageLoader.getInstance().displayImage(imageInfo.url, imageView, CommonImageOptions().apply {
                    callerContext = ArticleImageCallerContext()
                })
            }
        }
        applyImageConstraints(props)
        // Both colours are set in each branch, so a recycled view never keeps the grey of a
        // previously dimmed item.
        if (props.isDimmed) {
            titleView.setTextColor(getColor2(R.color.D_Gray))
            contentView2.setTextColor(getColor2(R.color.D_Gray))
        } else {
            titleView.setTextColor(getColor2(R.color.D_HardGray))
            contentView2.setTextColor(getColor2(R.color.D_DarkGray))
        }
    }

    override fun updateProps(props: ArticleBriefProps, payload: Any) {
        // An accepted payload only greys the two texts; any other payload falls back to a full
        // renderProps.
        if (acceptPayload(payload)) {
            titleView.setTextColor(getColor2(R.color.D_Gray))
            contentView2.setTextColor(getColor2(R.color.D_Gray))
        }else{
            renderProps(props)
        }
    }

    // Only the dimming payload is handled without a full re-render
    override fun acceptPayload(payload: Any): Boolean {
        // True only for an Int payload equal to ITEM_DIMMED; any other type or value is rejected.
        return if (payload !is Int || payload != FeedActionTypes.ItemActionTypes.ITEM_DIMMED) {
            false
        } else true
    }

    override fun applyStyle(blockView: View) {
        super.applyStyle(blockView)
        // Background type 2 selects the white card drawable; every other value uses the default
        // one.
        if (getBackgroundType() == 2)
            containerLayout.setBackgroundResource(R.drawable.feedcore_article_brief_block_bg_white)
        else {
            containerLayout.setBackgroundResource(R.drawable.feedcore_article_brief_block_bg)
        }
    }

    /**
     * Example: with two images, image3 is set GONE; under the skippable style images 1 and 2 are
     * fixed at 84dp high, check-all shows 6dp below the content, and the content is capped at 5
     * lines.
     */
    private fun applyImageConstraints(props: ArticleBriefProps) {
        val set = ConstraintSet()
        set.clone(defaultConstraintSet)
        // Null images count as zero; the else branch covers three or more, because only three
        // image views exist.
        var num = props.images?.size ?: 0
        when (num) {
            0 -> {
                set.setVisibility(R.id.iv_article_image1, View.GONE)
                set.setVisibility(R.id.iv_article_image2, View.GONE)
                set.setVisibility(R.id.iv_article_image3, View.GONE)
                // The top and bottom borders are hidden only when there are no images; otherwise
                // they keep the snapshot's visibility.
                set.setVisibility(R.id.img_top_border, View.GONE)
                set.setVisibility(R.id.img_bottom_border, View.GONE)
                set.setVisibility(R.id.tv_check_all, View.VISIBLE)
                set.connect(R.id.tv_article_content, ConstraintSet.BOTTOM, R.id.tv_check_all, ConstraintSet.TOP, UIUtils.dip2px(4, App.context()))
            }
            1 -> {
                set.setVisibility(R.id.iv_article_image2, View.GONE)
                set.setVisibility(R.id.iv_article_image3, View.GONE)
                if (FeedManager.getInstance().getPrimaryStyle().isSkippable){
                    // A single image gets 112dp, taller than the 84dp used for two or more images.
                    set.constrainHeight(R.id.iv_article_image1, dp2px(112f))
                }
            }
            2 -> {
                set.setVisibility(R.id.iv_article_image3, View.GONE)
                if (FeedManager.getInstance().getPrimaryStyle().isSkippable) {
                    set.constrainHeight(R.id.iv_article_image1, dp2px(84f))
                    set.constrainHeight(R.id.iv_article_image2, dp2px(84f))
                }

            }
            else -> {
                if (FeedManager.getInstance().getPrimaryStyle().isSkippable) {
                    set.constrainHeight(R.id.iv_article_image1, dp2px(84f))
                    set.constrainHeight(R.id.iv_article_image2, dp2px(84f))
                    set.constrainHeight(R.id.iv_article_image3, dp2px(84f))
                }
            }
        }
        // This runs after the switch, so under the skippable style check-all shows for every image
        // count, and its 6dp gap replaces the 4dp set for zero images.
        if (FeedManager.getInstance().getPrimaryStyle().isSkippable) {
            set.setVisibility(R.id.tv_check_all, View.VISIBLE)
            set.connect(R.id.tv_article_content, ConstraintSet.BOTTOM, R.id.tv_check_all, ConstraintSet.TOP, UIUtils.dip2px(6, App.context()))
        }
        set.applyTo(containerLayout)
        // With no images the content may run to 10 lines; with any image it is capped at 5.
        if(num == 0){
            contentView2.setMaxLines(10)
        }
        else{
            contentView2.setMaxLines(5)
        }
    }

    override fun onSingleClick(view: View) {
        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_ITEM))
    }

    override fun getDefaultPaddingTop(): Int {
        return 0
    }

    class ArticleBriefProps {
        var title: String? = null

        var content: String? = null

        var images: List<ImageInfo2>? = null

        var isDimmed = false
    }

    class ArticleImageCallerContext : CacheKeyProvider {
        override val logParams: LogParams get() {
            // A new LogParams with position and current_page is built on each access.
            return LogParams.get().put("position", "channel_feed_card").put("current_page", "home")
        }

        /**
         * Always null, so this provider supplies no custom cache key.
         */
        override val cacheKey: String? get() = null
    }
}
