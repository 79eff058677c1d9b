/*
 * Shows up to five rounded images for a feed card as a ConstraintLayout grid, plus a "more images"
 * count badge, a description label and a tag icon. bindImages builds a fresh ConstraintSet for the
 * chosen grid style, applies it, fills the texts and tag, loads each image through XImageLoader
 * and sets or clears the GIF overlay. It then stores the style, list and count, and onMeasure
 * reads them on later passes to narrow the width. Before the first bindImages, lastImages is null
 * and onMeasure passes the width through unchanged.
 */
package com.garnomex.commonbiz.feedcore.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CacheKeyProvider
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.common.utility.Logger
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.image.ImageInfo

class RoundMultiImageView : ConstraintLayout {
    /**
     * Null until the first bindImages. While null, onMeasure skips all width narrowing.
     */
    private var lastImages: List<ImageInfo2>? = null
    /**
     * The total count passed to bindImages, which may exceed images.size. onMeasure reads it only
     * for style 7.
     */
    private var imageCount: Int = 0
    /**
     * Assigned in the init block and shared by every grid image load in bindImages. The tag image
     * is loaded without it.
     */
    private var imageOptions: CommonImageOptions
    /**
     * One instance is shared by all five image views. context is usable here because property
     * initializers run after the super constructor call.
     */
    private val roundingParams: RoundingParams = RoundingParams.fromCornersRadius(IMAGE_CORNER_RADIUS)
                .setBorderWidth(IMAGE_BORDER_WIDTH)
                .setBorderColor(context.resources.getColor(R.color.D_CustomGray))
                .setOverlayColor(context.resources.getColor(R.color.D_White))

    /**
     * Raw style from the last bindImages call, default 1. onMeasure passes it through
     * FeedViewType.mapStyle for the single-image check but compares it directly with 7.
     */
    @FeedViewType.ThemeStyle
    private var gridStyle = 1
    var softBorderColor = 0

    /**
     * Ordered pic1..pic5, so index i is the slot for images[i]. bindImages indexes it up to
     * mapStyle(gridStyle) - 1, so that value must not exceed 5.
     */
    private lateinit var imageViews: List<BcyImageView>
    private lateinit var picNumView: TextView
    private lateinit var picDescView: TextView
    private lateinit var imageTagView: BcyImageView


    /**
     * Every constructor runs initView after super. Kotlin has already run the property
     * initializers and the init block by then, so imageOptions and roundingParams exist.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * The caller context gives each grid image load its log params and a null cache key.
     */
    init {
        val cacheKeyProvider: CacheKeyProvider = FeedCardCallerContext()
        imageOptions = CommonImageOptions()
        imageOptions.callerContext = cacheKeyProvider
    }

    private fun initView(context: Context) {
        // Guarantees the layout has a real id, because buildConstraints connects the children to
        // `id` rather than to ConstraintSet.PARENT_ID.
        if (id == View.NO_ID) {
            id = R.id.multi_image
        }

        // Inflates straight into this layout, so pic1..pic5, the badge, the label and the tag
        // become direct children that a ConstraintSet can address.
        LayoutInflater.from(context).inflate(R.layout.feedcore_round_multi_image_view_layout, this)
        with(this) {
            imageViews = listOf(
                    findViewById(R.id.pic1),
                    findViewById(R.id.pic2),
                    findViewById(R.id.pic3),
                    findViewById(R.id.pic4),
                    findViewById(R.id.pic5)
            )
            picNumView = findViewById(R.id.more_pic_num)
            picDescView = findViewById(R.id.pic_desc)
            imageTagView = findViewById(R.id.iv_image_tag)
            // Applying the rounding once here means bindImages never has to touch corners or
            // borders again.
            for (iv in imageViews) {
                iv.hierarchy.roundingParams = roundingParams
            }
        }
    }

    /**
     * Changes only the width passed to super; the mode and the height spec stay as given. Single
     * style example: width 1000, displayWidth 0, displayOffset 60 gives 1000 * 60 / 100 = 600.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        // The debug check skips building the log string when debug logging is off.
        if (Logger.debug()) {
            Logger.d(TAG, "onMeasure1 $width $mode")
        }
        if (null != lastImages) {
            if (FeedViewType.mapStyle(gridStyle) == 1) {
                // 单图：按指定宽度或百分比收窄宽度
                val firstImage: ImageInfo2? = lastImages?.getOrNull(0)
                firstImage?.let {
                    // A positive displayWidth is a dp size and takes precedence. displayOffset is
                    // used only when it lies in 1..99, so 0 or 100 and above leave the width
                    // alone.
                    if (it.displayWidth > 0) {
                        width = UIUtils.dip2px(it.displayWidth, App.context())
                    } else if (it.displayOffset in 1..99) {
                        width = width * it.displayOffset / 100
                    }
                }
            } else if(gridStyle == 7) {
                // Keeps each square at one third of the full row. Example: width 1000,
                // IMAGE_MARGIN 12 and 2 images give (1000 - 24) / 3 * 2 + 12 = 325 * 2 + 12 = 662.
                if (imageCount in 1..2) {
                    // 不足3张时，按实际张数收窄宽度
                    width = (width - IMAGE_MARGIN * 2) / 3 * imageCount + (imageCount - 1) * IMAGE_MARGIN
                }
            }
        }
        if (Logger.debug()) {
            Logger.d(TAG, "onMeasure2 $width $mode")
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, mode), heightMeasureSpec)
    }

    /**
     * Order matters: constraints are applied before the content is bound, and the fields read by
     * onMeasure are stored last. The badge or label text is set only when shown, so stale text may
     * remain, but buildConstraints hides those views in that case.
     */
    fun bindImages(images: List<ImageInfo2>, count: Int, @FeedViewType.ThemeStyle gridStyle: Int,
                   tagInfo: ImageInfo2? = null,
                   desc: String?) {
        val constraintSet = buildConstraints(images, count, gridStyle, tagInfo, desc)
        // Number of image slots to fill. It comes from the style rather than from images.size, so
        // slots past the end of the list receive a null URL.
        val viewsCount = FeedViewType.mapStyle(gridStyle)
        constraintSet.applyTo(this)
        // Uses a leading space and the full count, not the number of hidden images. If desc is
        // non-empty, buildConstraints hides this badge anyway.
        if (count > viewsCount) { // 图片多于可显示的数量时，需要显示图片数量
            picNumView.text = " $count"
        }
        if (!desc.isNullOrEmpty()) {
            picDescView.text = desc
        }

        // When the tag URL is empty, the old tag image is not cleared here, but buildConstraints
        // sets the tag view to GONE.
        if (!tagInfo?.url.isNullOrEmpty()) {
            XImageLoader.getInstance().displayImage(tagInfo?.url, imageTagView)
        }
        // In style 7 with fewer than three images, pic2 or pic3 are GONE but still go through this
        // loop.
        for (i in 0 until viewsCount) {
            val imageUrl = images.getOrNull(i)?.url
            XImageLoader.getInstance().displayImage(imageUrl, imageViews[i], imageOptions)
            // Matches ".gif" anywhere in the URL. When a count badge is shown, only the last slot
            // loses the GIF mark. Example: 3 slots and count 7 means slots 0 and 1 may show it and
            // slot 2 never does.
            if (imageUrl?.contains(".gif") == true && (count <= viewsCount || i < viewsCount -1) ) { //有多余的图片时不出gif
                imageViews[i].hierarchy?.setOverlayImage(resources.getDrawable(R.drawable.feed_image_overlay_gif))
                // gif绘制时，清除GIF标志
                (imageViews[i].controller as? PipelineDraweeController)?.addControllerListener(object : BaseControllerListener<ImageInfo?>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        clearGifOverlay(id, imageInfo, animatable)
                    }

                    // Calls the base implementation first, then clears the overlay of the slot
                    // captured by i.
                    private fun clearGifOverlay(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        imageViews[i].hierarchy?.setOverlayImage(null)
                    }
                })
            } else {
                // Clears an overlay left from an earlier bind when this slot no longer shows a
                // GIF.
                imageViews[i].hierarchy?.setOverlayImage(null)
            }
        }
        // Stored after loading so that onMeasure sees this call's style, list and count.
        this.gridStyle = gridStyle
        this.lastImages = images
        this.imageCount = count
    }


    /**
     * Starts from an empty set, so nothing from the layout's previous constraints is carried in
     * it. With an empty images list the whole grid section is skipped and pic1..pic5 get no
     * entries at all.
     */
    private fun buildConstraints(images: List<ImageInfo2>, imageCount: Int, @FeedViewType.ThemeStyle gridStyle: Int,
                                 tagInfo: ImageInfo2? = null,
                                 desc: String?): ConstraintSet {
        val constraintSet = ConstraintSet()
        val imageViewCount = FeedViewType.mapStyle(gridStyle)
        // The description takes precedence over the count badge; at most one of the two is ever
        // set VISIBLE.
        if (!desc.isNullOrEmpty()) {
            constraintSet.setVisibility(R.id.more_pic_num, View.GONE)
            constraintSet.setVisibility(R.id.pic_desc, View.VISIBLE)
            constraintSet.constrainHeight(R.id.pic_desc, ViewGroup.LayoutParams.WRAP_CONTENT)
            constraintSet.constrainHeight(R.id.pic_desc, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            constraintSet.setVisibility(R.id.pic_desc, View.GONE)
            if (imageCount > imageViewCount) { // 图片多于可显示的数量时，需要显示图片数量
                constraintSet.setVisibility(R.id.more_pic_num, View.VISIBLE)
                constraintSet.constrainHeight(R.id.more_pic_num, ViewGroup.LayoutParams.WRAP_CONTENT)
                constraintSet.constrainHeight(R.id.more_pic_num, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                constraintSet.setVisibility(R.id.more_pic_num, View.GONE)
            }
        }
        // 图集标记约束
        if (tagInfo != null && !tagInfo.url.isNullOrEmpty()) {
            constraintSet.setVisibility(R.id.iv_image_tag, View.VISIBLE)
            constraintSet.constrainHeight(R.id.iv_image_tag, UIUtils.dip2px(tagInfo.displayHeight, context))
            constraintSet.constrainWidth(R.id.iv_image_tag, UIUtils.dip2px(tagInfo.displayWidth, context))
        } else {
            constraintSet.setVisibility(R.id.iv_image_tag, View.GONE)
        }
        // 图片列表约束
        val firstImage:ImageInfo2? = images.getOrNull(0)
        firstImage?.apply {
            // Switches on the raw style value. Any value not listed falls to the single-image
            // layout.
            when (gridStyle) {
                // Two squares side by side, chained horizontally with equal weights and a margin
                // between them.
                2 -> {
                    updateVisibility(constraintSet, 2)
                    applySquareConstraints(constraintSet, 2)
                    connectCountAndDesc(constraintSet, R.id.pic2)

                    constraintSet.connect(R.id.pic1, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.RIGHT, R.id.pic2, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.TOP, id, ConstraintSet.TOP)
                    constraintSet.connect(R.id.pic1, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.connect(R.id.pic2, ConstraintSet.LEFT, R.id.pic1, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic2, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                    constraintSet.connect(R.id.pic2, ConstraintSet.TOP, id, ConstraintSet.TOP)
                    constraintSet.connect(R.id.pic2, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
                    constraintSet.setHorizontalWeight(R.id.pic1, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic2, 1f)
                }
                // One large square on the left and two stacked on the right. Horizontal weights
                // 2:1 give pic1 two thirds of the width. pic1 stays square, which sets the height,
                // and pic2 and pic3 drop their ratio so their vertical chain splits that height in
                // half.
                3 -> {
                    updateVisibility(constraintSet, 3)
                    applySquareConstraints(constraintSet, 3)
                    connectCountAndDesc(constraintSet, R.id.pic3)

                    constraintSet.connect(R.id.pic1, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.RIGHT, R.id.pic2, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.TOP, id, ConstraintSet.TOP)
                    constraintSet.connect(R.id.pic1, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.connect(R.id.pic2, ConstraintSet.LEFT, R.id.pic1, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic2, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                    constraintSet.connect(R.id.pic2, ConstraintSet.TOP, id, ConstraintSet.TOP)
                    constraintSet.connect(R.id.pic2, ConstraintSet.BOTTOM, R.id.pic3, ConstraintSet.TOP)

                    constraintSet.connect(R.id.pic3, ConstraintSet.LEFT, R.id.pic1, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic3, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                    constraintSet.connect(R.id.pic3, ConstraintSet.TOP, R.id.pic2, ConstraintSet.BOTTOM, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic3, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.setHorizontalWeight(R.id.pic1, 2f)
                    constraintSet.setHorizontalWeight(R.id.pic2, 1f)

                    constraintSet.setVerticalWeight(R.id.pic2, 1f)
                    constraintSet.setDimensionRatio(R.id.pic2, null)

                    constraintSet.setHorizontalWeight(R.id.pic3, 1f)
                    constraintSet.setVerticalWeight(R.id.pic3, 1f)
                    constraintSet.setDimensionRatio(R.id.pic3, null)
                }
                // A 2x2 grid. The top row is not bound to the bottom, so the second row hangs from
                // the first row's bottoms and carries the bottom constraint.
                4 -> {
                    updateVisibility(constraintSet, 4)
                    applySquareConstraints(constraintSet, 4)
                    connectCountAndDesc(constraintSet, R.id.pic4)

                    constraintSet.connect(R.id.pic1, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.RIGHT, R.id.pic2, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.TOP, id, ConstraintSet.TOP)

                    constraintSet.connect(R.id.pic2, ConstraintSet.LEFT, R.id.pic1, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic2, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                    constraintSet.connect(R.id.pic2, ConstraintSet.TOP, id, ConstraintSet.TOP)

                    constraintSet.connect(R.id.pic3, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic3, ConstraintSet.RIGHT, R.id.pic4, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic3, ConstraintSet.TOP, R.id.pic1, ConstraintSet.BOTTOM, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic3, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.connect(R.id.pic4, ConstraintSet.LEFT, R.id.pic3, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic4, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                    constraintSet.connect(R.id.pic4, ConstraintSet.TOP, R.id.pic2, ConstraintSet.BOTTOM, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic4, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.setHorizontalWeight(R.id.pic1, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic2, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic3, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic4, 1f)
                }
                // Two squares on top and three below. Every lower image takes its top from pic2's
                // bottom, and pic3 takes its top from pic1's bottom.
                5 -> {
                    updateVisibility(constraintSet, 5)
                    applySquareConstraints(constraintSet, 5)
                    connectCountAndDesc(constraintSet, R.id.pic5)

                    constraintSet.connect(R.id.pic1, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.RIGHT, R.id.pic2, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.TOP, id, ConstraintSet.TOP)

                    constraintSet.connect(R.id.pic2, ConstraintSet.LEFT, R.id.pic1, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic2, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                    constraintSet.connect(R.id.pic2, ConstraintSet.TOP, id, ConstraintSet.TOP)

                    constraintSet.connect(R.id.pic3, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic3, ConstraintSet.RIGHT, R.id.pic4, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic3, ConstraintSet.TOP, R.id.pic1, ConstraintSet.BOTTOM, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic3, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.connect(R.id.pic4, ConstraintSet.LEFT, R.id.pic3, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic4, ConstraintSet.RIGHT, R.id.pic5, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic4, ConstraintSet.TOP, R.id.pic2, ConstraintSet.BOTTOM, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic4, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.connect(R.id.pic5, ConstraintSet.LEFT, R.id.pic4, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic5, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                    constraintSet.connect(R.id.pic5, ConstraintSet.TOP, R.id.pic2, ConstraintSet.BOTTOM, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic5, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.setHorizontalWeight(R.id.pic1, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic2, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic3, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic4, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic5, 1f)
                }
                // Up to three squares in one row, and only min(3, imageCount) of them are visible.
                // The badge and label are always anchored to pic3, even when pic3 is GONE.
                // onMeasure narrows the width so the remaining squares keep their one-third size.
                7 -> {
                    updateVisibility(constraintSet, Math.min(3, imageCount))
                    applySquareConstraints(constraintSet, Math.min(3, imageCount))
                    connectCountAndDesc(constraintSet, R.id.pic3)

                    constraintSet.connect(R.id.pic1, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.RIGHT, R.id.pic2, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.TOP, id, ConstraintSet.TOP)
                    constraintSet.connect(R.id.pic1, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.connect(R.id.pic2, ConstraintSet.LEFT, R.id.pic1, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic2, ConstraintSet.RIGHT, R.id.pic3, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic2, ConstraintSet.TOP, id, ConstraintSet.TOP)
                    constraintSet.connect(R.id.pic2, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.connect(R.id.pic3, ConstraintSet.LEFT, R.id.pic2, ConstraintSet.RIGHT, IMAGE_MARGIN)
                    constraintSet.connect(R.id.pic3, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
                    constraintSet.connect(R.id.pic3, ConstraintSet.TOP, id, ConstraintSet.TOP)
                    constraintSet.connect(R.id.pic3, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

                    constraintSet.setHorizontalWeight(R.id.pic1, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic2, 1f)
                    constraintSet.setHorizontalWeight(R.id.pic3, 1f)
                }
                else -> {
                    updateVisibility(constraintSet, 1)
                    connectCountAndDesc(constraintSet, R.id.pic1)
                    constraintSet.connect(R.id.pic1, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
                    constraintSet.connect(R.id.pic1, ConstraintSet.TOP, id, ConstraintSet.TOP)
                    // Both sizes must be positive to use fixed dp dimensions. Otherwise the image
                    // fills the width, and its height follows the ratio: with ratio 1.5 and width
                    // 900, the height is 600.
                    if (displayWidth > 0 && displayHeight > 0) {
                        constraintSet.constrainWidth(R.id.pic1, UIUtils.dip2px(displayWidth, App.context()))
                        constraintSet.constrainHeight(R.id.pic1, UIUtils.dip2px(displayHeight, App.context()))
                    } else {
                        constraintSet.constrainWidth(R.id.pic1, ViewGroup.LayoutParams.MATCH_PARENT)
                        constraintSet.setDimensionRatio(R.id.pic1,
                                if (ratio > 0) "$ratio" else "1.778")
                        //当使用setDimensionRatio()来设置比例大小时，约束的尺寸大小必须设置为0。
                        constraintSet.constrainHeight(R.id.pic1, 0)
                    }
                }
            }
        }
        return constraintSet
    }

    /**
     * Shows the first validCount views and hides the rest. A validCount of 0 hides all five.
     */
    private fun updateVisibility(constraintSet: ConstraintSet, validCount: Int) {
        for (i in imageViews.indices) {
            val pic: Int = imageViews[i].id
            if (i < validCount) {
                constraintSet.setVisibility(pic, View.VISIBLE)
            } else {
                constraintSet.setVisibility(pic, View.GONE)
            }
        }
    }

    /**
     * Size 0 means MATCH_CONSTRAINT, so each view takes its size from its connections and the
     * ratio "1" makes it square. count must not exceed 5.
     */
    private fun applySquareConstraints(constraintSet: ConstraintSet, count: Int) {
        for (i in 0 until count) {
            val pic = imageViews[i].id
            constraintSet.constrainHeight(pic, 0)
            constraintSet.constrainWidth(pic, 0)
            constraintSet.setDimensionRatio(pic, "1")
        }
    }

    /**
     * Pins both the badge and the label to the bottom-right corner of leftRef, inset by
     * IMAGE_COUNT_MARGIN. Both can share the spot because buildConstraints makes at most one of
     * them visible.
     */
    private fun connectCountAndDesc(constraintSet: ConstraintSet, leftRef: Int) {
        constraintSet.connect(R.id.more_pic_num, ConstraintSet.RIGHT, leftRef, ConstraintSet.RIGHT, IMAGE_COUNT_MARGIN)
        constraintSet.connect(R.id.more_pic_num, ConstraintSet.BOTTOM, leftRef, ConstraintSet.BOTTOM, IMAGE_COUNT_MARGIN)
        constraintSet.connect(R.id.pic_desc, ConstraintSet.RIGHT, leftRef, ConstraintSet.RIGHT, IMAGE_COUNT_MARGIN)
        constraintSet.connect(R.id.pic_desc, ConstraintSet.BOTTOM, leftRef, ConstraintSet.BOTTOM, IMAGE_COUNT_MARGIN)
    }

    /**
     * Builds new log params on every access and always returns a null cache key.
     */
    class FeedCardCallerContext : CacheKeyProvider {
        override val logParams: LogParams get() {
            return LogParams.get().put("position", "channel_feed_card")
                    .put("current_page", "home")
        }

        override val cacheKey: String? get() {
            return null
        }
    }

    /**
     * Each dp value is computed once, on first access, from App.context(), and is then reused for
     * the life of the process.
     */
    companion object {
        const val TAG = "RoundMultiImageView"

        val IMAGE_MARGIN: Int by lazy {
            UIUtils.dip2px(4, App.context())
        }
        val IMAGE_COUNT_MARGIN: Int by lazy {
            UIUtils.dip2px(8, App.context())
        }

        val SMALL_P1_HEIGHT: Int by lazy {
            UIUtils.dip2px(232, App.context())
        }

        val IMAGE_CORNER_RADIUS: Float by lazy {
            UIUtils.dip2Px(App.context(), 4f)
        }

        val IMAGE_BORDER_WIDTH: Float by lazy {
            UIUtils.dip2Px(App.context(), 0.5f)
        }
    }
}
