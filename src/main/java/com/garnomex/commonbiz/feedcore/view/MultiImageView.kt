/*
 * Shows up to five feed images in a constraint grid, plus an optional description or "more
 * pictures" count and an optional tag image. The view inflates the one-picture layout once. Each
 * bindImages call then copies a ConstraintSet for the theme from a cache shared by all instances
 * and changes the copy for this item's sizes and visibilities. It applies the copy to the
 * container, then loads each visible slot with rounded corners and a GIF badge. The badge stays
 * until that slot's final image is set.
 */
package com.garnomex.commonbiz.feedcore.view

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.image.ImageInfo

class MultiImageView : FrameLayout{

    companion object {


        /**
         * Resolved from the app context on first use and then shared by every instance, so they
         * follow the resources loaded at that time.
         */
        private val cornerOverlayColorLazy = lazy { ContextCompat.getColor(App.context(), R.color.D_White) }
        private val cornerBorderWidthLazy = lazy { UIUtils.dip2px(0.5f, App.context()).toFloat() }
        private val cornerBorderColorLazy = lazy { ContextCompat.getColor(App.context(), R.color.D_CustomGray) }
        private val defaultCornerRadiusLazy = lazy { UIUtils.dip2px(4f, App.context()).toFloat() }
        private fun getCornerOverlayColorLazy() = cornerOverlayColorLazy
        private fun getCornerBorderWidthLazy() = cornerBorderWidthLazy
        private fun getCornerBorderColorLazy() = cornerBorderColorLazy
        private fun getDefaultCornerRadiusLazy() = defaultCornerRadiusLazy
        /**
         * Caches one ConstraintSet per theme value for the whole process. bindImages only clones
         * these entries and never changes them.
         */
        private val constraintSets = mutableMapOf<Int, ConstraintSet>()
        private fun getConstraintSets() = constraintSets
        private fun getDefaultCornerRadius() = getDefaultCornerRadiusLazy().value
        private fun getCornerOverlayColor() = getCornerOverlayColorLazy().value
        private fun getCornerBorderWidth() = getCornerBorderWidthLazy().value
        private fun getCornerBorderColor() = getCornerBorderColorLazy().value


        /**
         * Builds the set for a theme by cloning the matching layout file's constraints the first
         * time that theme is asked for. Later calls return the same cached object.
         */
        fun getConstraintSet(@FeedViewType.ThemeStyle theme: Int): ConstraintSet {
            if (!getConstraintSets().containsKey(theme)) {
                getConstraintSets()[theme] = ConstraintSet().apply {
                    // Any unlisted theme, such as 6, uses the one-picture layout but is still
                    // cached under its own key.
                    clone(App.context(), when (theme) {
                        1 -> R.layout.feedcore_multi_image_1_pic_layout
                        2 -> R.layout.feedcore_multi_image_2_pic_layout
                        3 -> R.layout.feedcore_multi_image_3_211_pic_layout
                        4 -> R.layout.feedcore_multi_image_4_pic_layout
                        5 -> R.layout.feedcore_multi_image_5_pic_layout
                        7 -> R.layout.feedcore_multi_image_3_111_pic_layout
                        else -> R.layout.feedcore_multi_image_1_pic_layout
                    })
                }
            }
            // Safe to unwrap, because the branch above always stores an entry for this key first.
            return getConstraintSets()[theme]!!
        }
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(context)
    }

    private lateinit var clImageContainer: ConstraintLayout
    private lateinit var ivImages: List<BcyImageView>

    private lateinit var tvPicNum: TextView
    private lateinit var tvPicDesc: TextView

    private lateinit var ivImageTag: BcyImageView
    @FeedViewType.ThemeStyle
    private var gridStyle: Int = 1

    /**
     * Every constructor calls this, so all the lateinit views exist before bindImages runs.
     */
    private fun initViews(context: Context) {
        // The layout inflated here must contain the ids pic1 to pic5 and the label ids. The
        // ConstraintSets from the other layouts are applied to these same views later.
        LayoutInflater.from(context).inflate(R.layout.feedcore_multi_image_1_pic_layout, this)
        clImageContainer = findViewById(R.id.multi_image)
        ivImages = listOf(
                findViewById(R.id.pic1),
                findViewById(R.id.pic2),
                findViewById(R.id.pic3),
                findViewById(R.id.pic4),
                findViewById(R.id.pic5)
        )

        tvPicNum = findViewById(R.id.more_pic_num)
        tvPicDesc = findViewById(R.id.pic_desc)
        ivImageTag = findViewById(R.id.iv_image_tag)
    }

   private val imageOptions = CommonImageOptions().apply {
        setCallerContext(RoundMultiImageView.FeedCardCallerContext())
    }

    /**
     * The images list must not be empty when the theme maps to one column, because images[0] is
     * read. The mapped column count must not exceed five, the number of image slots.
     */
    fun bindImages(
            images: List<ImageInfo2>,
            imageCount: Int,
            @FeedViewType.ThemeStyle themeStyle: Int,
            radius: Float? = null,
            borderColor: Int? = null,
            imgTagInfo: ImageInfo2? = null,
            imgDesc: String?
    ) {

        val columnCount = FeedViewType.mapStyle(themeStyle)
        // Works on a copy so the size and visibility changes for one item never leak into the
        // shared cached set.
        val imageConstraintSet = ConstraintSet().apply {
            clone(getConstraintSet(themeStyle))
            when (columnCount) {
                1 -> {
                    with(images[0]) {
                        // Explicit dp sizes take priority. For example, 200×150 gives a fixed
                        // pixel width and height.
                        if (displayWidth > 0 && displayHeight > 0) {
                            constrainWidth(R.id.pic1, UIUtils.dip2px(displayWidth, App.context()))
                            constrainHeight(R.id.pic1, UIUtils.dip2px(displayHeight, App.context()))
                        } else {
                            // Treated as a width percentage: a displayOffset of 40 gives 0.4 of
                            // the parent width. Values outside 1 to 99 fall back to full width.
                            if (displayOffset in 1..99) {
                                constrainWidth(R.id.pic1, 0)
                                constrainPercentWidth(R.id.pic1, displayOffset.toFloat() / 100)
                            } else {
                                constrainWidth(R.id.pic1, ConstraintLayout.LayoutParams.MATCH_PARENT)
                            }
                            // Height comes from the ratio string. A ratio of zero or less uses
                            // "1.778", roughly 16:9.
                            setDimensionRatio(R.id.pic1, "${ratio.takeIf { it > 0 } ?: "1.778"}")
                            constrainHeight(R.id.pic1, 0)
                        }
                    }
                }
                else -> {
                    // Hide the unused slots of the three-in-a-row layout
                    if (themeStyle == 7 && imageCount < 3) {
                        // For example, with imageCount 1 only pic2 and pic3 are hidden. They are
                        // made invisible rather than gone, so pic1 keeps its place in the row.
                        for (position in imageCount until 3) {
                            setVisibility(ivImages[position].id, View.INVISIBLE)
                        }
                    }
                }
            }

            // A description takes precedence over the extra-image count, so the two labels are
            // never both visible.
            if (!imgDesc.isNullOrEmpty()) {
                setVisibility(R.id.pic_desc, View.VISIBLE)
                setVisibility(R.id.more_pic_num, View.GONE)
            } else {
                setVisibility(R.id.pic_desc, View.GONE)
                // The count label appears only when there are more images than slots in the grid.
                if (imageCount > columnCount) {
                    setVisibility(R.id.more_pic_num, View.VISIBLE)
                } else {
                    setVisibility(R.id.more_pic_num, View.GONE)
                }
            }

            if (!imgTagInfo?.url.isNullOrEmpty()) {
                setVisibility(R.id.iv_image_tag, View.VISIBLE)
            } else {
                setVisibility(R.id.iv_image_tag, View.GONE)
            }
        }

        // Applied before the text and images are set, so visibilities match the data bound below.
        imageConstraintSet.applyTo(clImageContainer)

        //多图描述
        if (!imgDesc.isNullOrEmpty()) {
            tvPicDesc.text = imgDesc
        } else {
            if (imageCount > columnCount) {
                // With imageCount 9 and columnCount 3, the label is formatted with 6.
                tvPicNum.text = String.format(App.context().getString(R.string.multi_pic), imageCount - columnCount)
            }
        }

        // The tag's size is set in dp from its display dimensions before its image loads.
        if (imgTagInfo != null && !imgTagInfo.url.isNullOrEmpty()) {
            val lp = ivImageTag.layoutParams
            lp.height = UIUtils.dip2px(imgTagInfo.displayHeight, context)
            lp.width = UIUtils.dip2px(imgTagInfo.displayWidth, context)
            XImageLoader.getInstance().displayImage(imgTagInfo.url, ivImageTag)
        }

        //设置多图的圆角矩形效果，以及边框颜色，边框宽度
        val roundingParams = RoundingParams.fromCornersRadius(radius?.let { UIUtils.dip2Px(context, it) } ?: getDefaultCornerRadius())
                .setOverlayColor(borderColor ?: getCornerOverlayColor())
                .setBorder(getCornerBorderColor(), getCornerBorderWidth())

        (0 until columnCount).forEach { index ->
            val url: String? = images.getOrNull(index)?.url
            // A missing image at this index passes a null url, so the slot is still bound rather
            // than keeping an earlier item's picture.
            XImageLoader.getInstance().displayImage(url, ivImages[index], imageOptions)
            ivImages[index].hierarchy?.roundingParams = roundingParams

            // When imageCount exceeds columnCount, the last visible slot gets no GIF badge. That
            // is the slot the "more pictures" count accompanies.
            if(url?.contains(".gif") == true && (imageCount <= columnCount || index < columnCount - 1)){
                ivImages[index].hierarchy?.setOverlayImage(resources.getDrawable(R.drawable.feed_image_overlay_gif))
                (ivImages[index].controller as? PipelineDraweeController)?.addControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        // Removes the badge once the final image is set.
                        ivImages[index].hierarchy?.setOverlayImage(null)
                    }
                })
            }else{
                // Clears any badge left over from an earlier bind of this recycled view.
                ivImages[index].hierarchy?.setOverlayImage(null)
            }
        }

        // Records the theme from the last bind.
        gridStyle = themeStyle
    }
}
