/*
 * Renders one text-and-image ad card whose arrangement is chosen by Props.type: 2 puts the text
 * beside a single image, 3 stacks the text over one full-width image, and 4 stacks it over a row
 * of three images. onViewCreated looks the views up once and renderProps reuses them. For each
 * render, renderProps rebuilds the constraints of the inflated ConstraintLayout through a cloned
 * ConstraintSet, then sets the text and the optional logo. The visible images get a placeholder
 * drawable; no image bitmaps are loaded here.
 */
package com.garnomex.commonbiz.ad.block

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garnomex.biz.feed.main.ad.AdManager
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.block.Block

class AdTextImageBlock : Block<AdTextImageBlock.Props>() {

    companion object {
        const val IMAGE_GAP_DP = 4
        const val SCREEN_MARGIN_DP = 24
        /**
         * Height-to-width ratio for the large image, multiplied in applyLargeImageLayout by the
         * screen width less SCREEN_MARGIN_DP.
         */
        const val IMAGE_ASPECT_RATIO = 0.56231886f
    }

    private lateinit var rootView: ConstraintLayout
    private lateinit var imageViewOne: BcyImageView
    private lateinit var imageViewTwo: BcyImageView
    private lateinit var imageViewThree: BcyImageView
    private lateinit var contentText: TextView
    private lateinit var ivLogo: ImageView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.block_ad_text_image, parent, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        rootView = view.findViewById(R.id.block_ad_text_image_root)
        contentText = view.findViewById(R.id.ad_content_text)
        imageViewOne = view.findViewById(R.id.image_one)
        imageViewTwo = view.findViewById(R.id.image_two)
        imageViewThree = view.findViewById(R.id.image_three)
        ivLogo = view.findViewById(R.id.ad_logo)
        // With the experiment flag on, the text becomes 16sp and the root gets 16dp horizontal
        // padding, while vertical padding is set to 0, replacing whatever the layout declared.
        if (AdManager.LikeAbTest.isEnabled) {
            contentText.textSize = 16f
            rootView.setPadding(dp2px(16f), 0, dp2px(16f), 0)
        }
    }

    override fun renderProps(props: Props) {
        // Any other type skips the constraint change and keeps whatever arrangement the view
        // already has, though the text and logo below are still set. Each layout starts from a
        // clone of the current constraints, so rendering a different type on the same view relies
        // on each method overriding what the others left behind.
        when (props.type) {
            2 -> applySideImageLayout(props)
            3 -> applyLargeImageLayout(props)
            4 -> applyThreeImageLayout(props)
        }
        contentText.text = props.text
        // A null logo leaves the previously shown bitmap in place rather than clearing it.
        if (props.logo != null) {
            ivLogo.setImageBitmap(props.logo)
        }
    }

    private fun applyThreeImageLayout(props: Props) {
        // clone copies the root's current constraints, and nothing changes on screen until
        // applyTo, so all edits land in a single update.
        val set = ConstraintSet()
        set.clone(rootView)
        set.setVisibility(R.id.image_one, View.VISIBLE)
        set.setVisibility(R.id.image_two, View.VISIBLE)
        set.setVisibility(R.id.image_three, View.VISIBLE)

        // 调整第三张图片约束
        set.connect(imageViewThree.id, ConstraintSet.START, imageViewTwo.id, ConstraintSet.END)
        set.connect(imageViewThree.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.constrainHeight(imageViewOne.id, UIUtils.dip2px(75, context))
        set.constrainHeight(imageViewTwo.id, UIUtils.dip2px(75, context))
        set.constrainHeight(imageViewThree.id, UIUtils.dip2px(75, context))
        // Width 0 means match-constraint, so each image takes its width from its horizontal
        // constraints while all three share a fixed 75dp height.
        set.constrainWidth(imageViewOne.id, 0)
        set.constrainWidth(imageViewTwo.id, 0)
        set.constrainWidth(imageViewThree.id, 0)

        // 调整文字布局
        set.connect(contentText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(contentText.id, ConstraintSet.BOTTOM, imageViewOne.id, ConstraintSet.TOP)
        // END and TOP are cleared because the side-image layout connects them; left in place, the
        // text would keep its ties to the third image and the parent top.
        set.clear(contentText.id, ConstraintSet.END)
        set.clear(contentText.id, ConstraintSet.TOP)
        set.constrainWidth(contentText.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        set.constrainHeight(contentText.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The gap sits as an end margin on the first image; applyLargeImageLayout resets it to 0
        // when switching to one image.
        set.setMargin(imageViewOne.id, ConstraintSet.END, UIUtils.dip2px(IMAGE_GAP_DP, context))
        set.applyTo(rootView)

        // 使用imageloader库的默认placeholder
        context?.let {
            imageViewOne.setImageDrawable(it.resources.getDrawable(R.drawable.imageloader_image_view_placeholder))
            imageViewTwo.setImageDrawable(it.resources.getDrawable(R.drawable.imageloader_image_view_placeholder))
            imageViewThree.setImageDrawable(it.resources.getDrawable(R.drawable.imageloader_image_view_placeholder))
        }
    }

    private fun applySideImageLayout(props: Props) {
        val set = ConstraintSet()
        set.clone(rootView)
        // Only the third image stays; the first two become GONE so they take no space in the row.
        set.setVisibility(R.id.image_one, View.GONE)
        set.setVisibility(R.id.image_two, View.GONE)
        set.setVisibility(R.id.image_three, View.VISIBLE)

        // 对于小图模式，调整文字布局
        set.connect(contentText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(contentText.id, ConstraintSet.END, imageViewThree.id, ConstraintSet.START)
        set.connect(contentText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(contentText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.constrainWidth(contentText.id, 0)
        // Text and the third image are connected to each other, forming a horizontal chain; with
        // both widths 0 the weights 2 and 1 split the chain's space, so 300px would give about
        // 200px to the text and 100px to the image.
        set.setHorizontalWeight(contentText.id, 2f)


        // 约束image three，占1/3宽度
        set.connect(imageViewThree.id, ConstraintSet.START, contentText.id, ConstraintSet.END)
        set.connect(imageViewThree.id, ConstraintSet.END, ConstraintSet.PARENT_ID,ConstraintSet.END )
        set.constrainWidth(imageViewThree.id, 0)
        set.setHorizontalWeight(imageViewThree.id, 1f)

        set.setMargin(contentText.id, ConstraintSet.END, UIUtils.dip2px(IMAGE_GAP_DP, context))
        set.applyTo(rootView)

        // 使用imageloader库的默认placeholder
        context?.let {
            imageViewThree.setImageDrawable(it.resources.getDrawable(R.drawable.imageloader_image_view_placeholder))
        }
    }

    private fun applyLargeImageLayout(props: Props) {
        val set = ConstraintSet()
        set.clone(rootView)

        // 对于大图模式，文字在上方，图片在下方
        // 调整可见图片
        set.setVisibility(R.id.image_one, View.VISIBLE)
        set.setVisibility(R.id.image_two, View.GONE)
        set.setVisibility(R.id.image_three, View.GONE)

        // 调整文字布局到图片上方
        set.connect(contentText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(contentText.id, ConstraintSet.BOTTOM, imageViewOne.id, ConstraintSet.TOP)
        set.clear(contentText.id, ConstraintSet.END)
        set.clear(contentText.id, ConstraintSet.TOP)
        set.constrainWidth(contentText.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        set.constrainHeight(contentText.id, ViewGroup.LayoutParams.WRAP_CONTENT)

        // 约束image one，占满宽度
        set.constrainWidth(imageViewOne.id, 0)
        // Height follows the image's width. With a 1080px screen and 24dp converting to 72px, this
        // is (1080 - 72) * 0.56231886 ≈ 566.8, truncated to 566px.
        set.constrainHeight(imageViewOne.id, ((UIUtils.getRealScreenWidth(context) - UIUtils.dip2px(SCREEN_MARGIN_DP, context)) * IMAGE_ASPECT_RATIO).toInt())

        // 重置边距
        set.setMargin(imageViewOne.id, ConstraintSet.END, 0)

        set.applyTo(rootView)

        // 使用imageloader库的默认placeholder
        context?.let {
            imageViewOne.setImageDrawable(it.resources.getDrawable(R.drawable.imageloader_image_view_placeholder))
        }
    }

    /**
     * Carries the text, the layout type (only 2, 3 and 4 change the layout) and an optional logo
     * bitmap, all read by renderProps; text defaults to an empty string.
     */
    class Props{
        var text: String = ""
            set(value) {
                field = value
            }
        var type : Int = 0
        var logo : Bitmap? = null
    }
}
