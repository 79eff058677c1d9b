/*
 * Renders one feed banner item from a JuniorBanner.Banner, which holds an optional title (text
 * plus icon) and an optional image that can carry a text remark and a small corner icon.
 * renderBanner copies the constraints captured at construction and passes that copy to layoutTitle
 * and then layoutImage, which calls layoutRemark and layoutIcon. The copy is then applied to the
 * root in one step. Clicks on the title text, title icon or image open the matching deep link
 * after recording an entrance and logging a banner_click event. Every method first calls
 * PatchProxy.proxy and, when it reports isSupported, returns the proxy's result instead of running
 * its own body.
 */
package com.garnomex.biz.feed.main.card.banner

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.feed.JuniorBanner
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.ResizeOptions

/**
 * List holder that handles clicks on its own image and title views; bindData expects a
 * JuniorBanner.Banner.
 */
class JuniorBannerHolder(itemView: View) : ListViewHolder<Any>(itemView), View.OnClickListener {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Resolved from the app context's resources on the first getColor call, then cached, so
         * later calls reuse the same int.
         */
        private val defaultColor by lazy {
            val patch = PatchProxy.proxy(arrayOf<Any?>(), null, changeQuickRedirect, false, 5359)
            if (patch.isSupported) {
                return@lazy patch.result as Int
            }
            com.garnomex.lib.base.App.context().resources.getColor(com.garnomex.biz.feed.R.color.D_Black40)
        }

        /**
         * Supplies the dark stop of the gradient overlays that layoutRemark draws behind a top or
         * bottom remark.
         */
        fun getColor(): Int {
            val patch = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 5360)
            if (patch.isSupported) {
                return patch.result as Int
            }
            return defaultColor
        }

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): JuniorBannerHolder {
            val patch = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, changeQuickRedirect, false, 5361)
            if (patch.isSupported) {
                return patch.result as com.garnomex.biz.feed.main.card.banner.JuniorBannerHolder
            }
            // Inflated with attachToRoot false, so the view is not added to parent here.
            return JuniorBannerHolder(inflater.inflate(R.layout.feed_junior_banner_item_layout, parent, false))
        }

    }

    /**
     * Root is both the source of the base constraints and the target that each bind applies its
     * edited copy to.
     */
    private val root: ConstraintLayout = itemView.findViewById(R.id.root)
    /**
     * Snapshot of the constraints as inflated, taken once per holder. Every bind starts from a
     * copy of it, so edits from an earlier bind of a recycled holder do not carry over.
     */
    private val baseConstraints = ConstraintSet().apply {
        clone(root)
    }

    private val imageView: BcyImageView = itemView.findViewById(R.id.iv_image)
    private val iconView: BcyImageView = itemView.findViewById(R.id.iv_image_icon)

    /**
     * Text laid over the image; its anchors, visibility and max width are set on each bind in
     * layoutRemark.
     */
    private val remarkView: TextView = itemView.findViewById(R.id.tv_image_remark)

    private val titleIconView: BcyImageView = itemView.findViewById(R.id.iv_title_icon)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title_text)
    /**
     * The title icon and the title text both open the title link in onClick. The corner iconView
     * and remarkView get no listener here.
     */
    init {
        imageView.setOnClickListener(this)
        titleIconView.setOnClickListener(this)
        titleView.setOnClickListener(this)

    }

    override fun bindData(data: Any?) {
        // The cast to a non-nullable type throws for null or for any other type. This method never
        // calls super.bindData itself; renderBanner does that.
        renderBanner(data as JuniorBanner.Banner)
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 5366).isSupported) return
        // data is the value stored by super.bindData in renderBanner; until the first bind it is
        // null and the click is ignored.
        val banner = data as JuniorBanner.Banner? ?: return
        if (v?.id == R.id.iv_title_icon || v?.id == R.id.tv_title_text){
            // A null or empty title link ends the click with no entrance, no log and no
            // navigation.
            val link = banner.title?.link?.takeIf { it.isNullOrEmpty().not() } ?: return
            // The entrance is recorded before the event is logged and the link is opened; the
            // image branch below keeps the same order.
            EntranceManager.getInstance().setEntrance("banner_item_title",this@JuniorBannerHolder)
            EventLogger.log(this@JuniorBannerHolder, Event.create("banner_click").addParams("position","banner_item_title"))
            DeepLinkDispatcher2.openDeepLink(root.context, Uri.parse(link), true)
            return
        }
        // Taps on any other view id reach neither branch, so nothing happens.
        if (v?.id == R.id.iv_image){
            val link = banner.image?.link?.takeIf { it.isNullOrEmpty().not() } ?: return
            EntranceManager.getInstance().setEntrance("banner_item_image",this@JuniorBannerHolder)
            EventLogger.log(this@JuniorBannerHolder, Event.create("banner_click").addParams("position","banner_item_image"))
            DeepLinkDispatcher2.openDeepLink(root.context, Uri.parse(link), true)
            return
        }
    }

    fun renderBanner(data: JuniorBanner.Banner) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 5364).isSupported) return
        super.bindData(data)
        // Working copy. baseConstraints itself is never edited, so it stays the template for later
        // binds.
        val constraintSet = ConstraintSet().apply {
            clone(baseConstraints)
        }
        // The title runs first because it may reconnect the image's top edge. layoutImage then
        // sets the image's size, visibility and overlays on the same copy.
        layoutTitle(data.title, constraintSet)
        layoutImage(data.image, constraintSet)
        // Sizes, visibility and anchors from all four layout methods reach the views only here,
        // all at once.
        constraintSet.applyTo(root)
    }

    private fun layoutTitle(title: JuniorBanner.Title?, constraintSet: ConstraintSet) {
        if (PatchProxy.proxy(arrayOf(title, constraintSet), this, changeQuickRedirect, false, 5363).isSupported) {
            return
        }

        // The text counts only when it is non-null and non-empty. A null title makes both flags
        // false through the == true comparison.
        val hasTitle = title?.text?.isNullOrEmpty()?.not() == true
        val hasIcon = title?.icon?.path?.isNullOrEmpty()?.not() == true

        if (hasTitle) {
            titleView.text = title?.text
            constraintSet.setVisibility(titleView.id, View.VISIBLE)
        } else {
            constraintSet.setVisibility(titleView.id, View.GONE)
        }

        if (hasIcon) {
            // hasIcon being true means title, icon and path are all non-null at this point.
            val icon = title!!.icon!!

            // Display sizes and corner radius arrive in dp and are converted to pixels with dip2px
            // before use.
            val width = UIUtils.dip2px(icon.displayWidth, App.context())
            val height = UIUtils.dip2px(icon.displayHeight, App.context())
            val radius = UIUtils.dip2px(icon.cornerRadius, App.context())

            XImageLoader.getInstance().displayImage(
                    icon.path,
                    titleIconView,
                    CommonImageOptions().apply { setResizeOptions(ResizeOptions.forDimensions(width, height)) }
            )
            titleIconView.hierarchy?.roundingParams = RoundingParams.fromCornersRadius(radius.toFloat())

            // The view is constrained to the same pixel size that the image was asked to decode
            // at.
            constraintSet.constrainWidth(titleIconView.id, width)
            constraintSet.constrainHeight(titleIconView.id, height)
            constraintSet.setVisibility(titleIconView.id, View.VISIBLE)

            // The 8 dp left margin on the title text is set only when an icon sits beside it;
            // otherwise the margin from baseConstraints stays.
            constraintSet.setMargin(titleView.id, ConstraintSet.LEFT, UIUtils.dip2px(8, App.context()))
        } else {
            constraintSet.setVisibility(titleIconView.id, View.GONE)
        }

        // The anchor is the text only when it is the sole title element. Otherwise it is the icon
        // view, which is also picked when neither shows and that view is GONE.
        val titleHolderId = if (!hasIcon && hasTitle) titleView.id else titleIconView.id

        // Dropping the anchor's bottom link leaves its top connection, set below, as the only
        // vertical link on that edge pair.
        constraintSet.clear(titleHolderId, ConstraintSet.BOTTOM)
        constraintSet.connect(titleHolderId, ConstraintSet.LEFT, imageView.id, ConstraintSet.LEFT)

        // Any other location, including null, keeps the image's top link from baseConstraints.
        // Only the left alignment and the cleared bottom above take effect.
        if (title?.location == "top") {
            // title above the image
            constraintSet.connect(titleHolderId, ConstraintSet.TOP, root.id, ConstraintSet.TOP, 0)
            // The image starts 10 dp below the title anchor; the bottom case mirrors this with the
            // anchor 10 dp under the image.
            constraintSet.connect(imageView.id, ConstraintSet.TOP, titleHolderId, ConstraintSet.BOTTOM, UIUtils.dip2px(10, App.context()))
        } else if (title?.location == "bottom") {
            // title below the image
            constraintSet.connect(imageView.id, ConstraintSet.TOP, root.id, ConstraintSet.TOP, 0)
            constraintSet.connect(titleHolderId, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM, UIUtils.dip2px(10, App.context()))
        }
    }

    private fun layoutImage(image: JuniorBanner.Image?, constraintSet: ConstraintSet) {
        if (PatchProxy.proxy(arrayOf(image, constraintSet), this, changeQuickRedirect, false, 5365).isSupported) {
            return
        }
        // Same null-or-empty rule as the title: an image counts only with a non-empty path.
        val hasImage = image?.path?.isNullOrEmpty()?.not() == true

        if (hasImage) {
            constraintSet.setVisibility(imageView.id, View.VISIBLE)
        } else {
            // Without an image, the remark and corner icon are hidden too, and the early return
            // skips layoutRemark and layoutIcon.
            constraintSet.setVisibility(remarkView.id, View.GONE)
            constraintSet.setVisibility(iconView.id, View.GONE)
            constraintSet.setVisibility(imageView.id, View.GONE)
            return
        }

        val radius = UIUtils.dip2px(image!!.cornerRadius, App.context()).toFloat()
        var width: Int
        var height: Int

        // An explicit dp size is used only when both dimensions are positive. Otherwise the width
        // is a share of the screen width and the height follows an aspect ratio.
        if (image.displayWidth > 0 && image.displayHeight > 0) {
            width = UIUtils.dip2px(image.displayWidth, App.context())
            height = UIUtils.dip2px(image.displayHeight, App.context())
        } else {
            val screenWidth = UIUtils.getScreenWidth(com.garnomex.lib.base.App.context())
            // Percent falls back to 30 when zero or negative. For example, a 1080 px screen gives
            // 1080 * 30 / 100 = 324 px, computed with integer arithmetic.
            width = screenWidth * (image.displayWidthPercent.takeIf { it > 0 }
                    ?: 30) / 100
            // Ratio falls back to 1.776 when not positive. So 324 / 1.776 = 182.4, which toInt
            // truncates to 182 px; percent 50 with ratio 2.0 on the same screen gives 540 by 270.
            height = (width / (image.displayRatio.takeIf { it > 0 } ?: 1.776)).toInt()
        }

        constraintSet.constrainWidth(imageView.id, width)
        constraintSet.constrainHeight(imageView.id, height)

        XImageLoader.getInstance().displayImage(
                image.path,
                imageView,
                CommonImageOptions().apply { setResizeOptions(ResizeOptions.forDimensions(width, height)) }
        )

        imageView.hierarchy?.roundingParams = RoundingParams.fromCornersRadius(radius)

        // The remark gets the final pixel width so its max width fits inside the image. It also
        // gets the radius so its overlay matches the image's rounded corners.
        layoutRemark(image.remark, constraintSet, width, radius)
        layoutIcon(image.icon, constraintSet)
    }

    private fun layoutRemark(
            remark: JuniorBanner.Remark?,
            constraintSet: ConstraintSet,
            width: Int,
            radius: Float) {
        if (PatchProxy.proxy(arrayOf(remark, constraintSet, width, radius), this, changeQuickRedirect, false, 5362).isSupported) {
            return
        }
        // The remark counts only with non-empty text; otherwise the else branch hides it and
        // removes any overlay.
        val hasRemark = remark?.text?.isNullOrEmpty()?.not() == true

        if (hasRemark) {
            remarkView.text = remark?.text
            constraintSet.setVisibility(remarkView.id, View.VISIBLE)

            // Keeps the remark 16 dp narrower than the image it sits on.
            remarkView.maxWidth = width - UIUtils.dip2px(16, App.context())

            // Right and left gravities add an 8 dp inset, and center links both sides to the
            // image. Any other value leaves the horizontal links from baseConstraints.
            if (remark!!.horizontalGravity == "right") {
                constraintSet.connect(remarkView.id, ConstraintSet.RIGHT, imageView.id, ConstraintSet.RIGHT, UIUtils.dip2px(8, App.context()))
                constraintSet.clear(remarkView.id, ConstraintSet.LEFT)
            } else if (remark.horizontalGravity == "center") {
                constraintSet.connect(remarkView.id, ConstraintSet.RIGHT, imageView.id, ConstraintSet.RIGHT)
                constraintSet.connect(remarkView.id, ConstraintSet.LEFT, imageView.id, ConstraintSet.LEFT)
            } else if (remark.horizontalGravity == "left") {
                constraintSet.connect(remarkView.id, ConstraintSet.LEFT, imageView.id, ConstraintSet.LEFT, UIUtils.dip2px(8, App.context()))
                constraintSet.clear(remarkView.id, ConstraintSet.RIGHT)
            }

            // Clear overlay
            imageView.hierarchy?.setOverlayImage(null)
            // The overlay is cleared first, so a gradient from an earlier bind disappears when the
            // new remark is centered or has another vertical gravity.
            if (remark.verticalGravity == "top") {
                constraintSet.connect(remarkView.id, ConstraintSet.TOP, imageView.id, ConstraintSet.TOP, UIUtils.dip2px(6, App.context()))
                constraintSet.clear(remarkView.id, ConstraintSet.BOTTOM)

                imageView.hierarchy?.apply {
                    // GradientDrawable runs top to bottom by default, so this shades from the dark
                    // color at the top edge to transparent by the middle, behind a top remark.
                    setOverlayImage(GradientDrawable().apply {
                        setColors(intArrayOf(
                                JuniorBannerHolder.getColor(), Color.TRANSPARENT, Color.TRANSPARENT))
                        cornerRadius = radius
                    })
                }
            } else if (remark.verticalGravity == "center") {
                constraintSet.connect(remarkView.id, ConstraintSet.TOP, imageView.id, ConstraintSet.TOP)
                constraintSet.connect(remarkView.id, ConstraintSet.BOTTOM, imageView.id, ConstraintSet.BOTTOM)
            } else if (remark.verticalGravity == "bottom") {
                constraintSet.connect(remarkView.id, ConstraintSet.BOTTOM, imageView.id, ConstraintSet.BOTTOM, UIUtils.dip2px(6, App.context()))
                constraintSet.clear(remarkView.id, ConstraintSet.TOP)

                imageView.hierarchy?.apply {
                    // Mirror of the top case: transparent down to the middle, then darkening
                    // toward the bottom edge behind a bottom remark.
                    setOverlayImage(GradientDrawable().apply {
                        setColors(intArrayOf(
                                Color.TRANSPARENT, Color.TRANSPARENT, JuniorBannerHolder.getColor()))
                        cornerRadius = radius
                    })
                }
            }

        } else {
            constraintSet.setVisibility(remarkView.id, View.GONE)
            // With no remark, any overlay left from a previous bind is removed.
            imageView.hierarchy?.setOverlayImage(null)
        }
    }

    private fun layoutIcon(icon: JuniorBanner.Icon?, constraintSet: ConstraintSet) {
        if (PatchProxy.proxy(arrayOf(icon, constraintSet), this, changeQuickRedirect, false, 5367).isSupported) {
            return
        }

        // The corner icon shows only with a non-empty path; otherwise it is hidden and nothing
        // else is set.
        val hasIcon = icon?.path?.isNullOrEmpty()?.not() == true

        if (hasIcon) {
            constraintSet.setVisibility(iconView.id, View.VISIBLE)
        } else {
            constraintSet.setVisibility(iconView.id, View.GONE)
            return
        }

        // hasIcon guarantees icon is non-null here; its sizes are converted from dp to pixels like
        // the title icon's.
        val width = UIUtils.dip2px(icon!!.displayWidth, App.context())
        val height = UIUtils.dip2px(icon.displayHeight, App.context())
        val radius = UIUtils.dip2px(icon.cornerRadius, App.context())

        XImageLoader.getInstance().displayImage(
                icon.path,
                iconView,
                CommonImageOptions().apply { setResizeOptions(ResizeOptions.forDimensions(width, height)) }
        )
        iconView.hierarchy?.roundingParams = RoundingParams.fromCornersRadius(radius.toFloat())

        constraintSet.constrainWidth(iconView.id, width)
        constraintSet.constrainHeight(iconView.id, height)

        // Unlike the remark, the icon sits flush with the image edges, with no margin.
        // Unrecognized gravity values keep the base links.
        if (icon.horizontalGravity == "right") {
            constraintSet.connect(iconView.id, ConstraintSet.RIGHT, imageView.id, ConstraintSet.RIGHT)
            constraintSet.clear(iconView.id, ConstraintSet.LEFT)
        } else if (icon.horizontalGravity == "center") {
            constraintSet.connect(iconView.id, ConstraintSet.RIGHT, imageView.id, ConstraintSet.RIGHT)
            constraintSet.connect(iconView.id, ConstraintSet.LEFT, imageView.id, ConstraintSet.LEFT)
        } else if (icon.horizontalGravity == "left") {
            constraintSet.connect(iconView.id, ConstraintSet.LEFT, imageView.id, ConstraintSet.LEFT)
            constraintSet.clear(iconView.id, ConstraintSet.RIGHT)
        }

        // Vertical placement follows the same pattern; center links both top and bottom to the
        // image so the icon sits midway.
        if (icon.verticalGravity == "bottom") {
            constraintSet.connect(iconView.id, ConstraintSet.BOTTOM, imageView.id, ConstraintSet.BOTTOM)
            constraintSet.clear(iconView.id, ConstraintSet.TOP)
        } else if (icon.verticalGravity == "center") {
            constraintSet.connect(iconView.id, ConstraintSet.TOP, imageView.id, ConstraintSet.TOP)
            constraintSet.connect(iconView.id, ConstraintSet.BOTTOM, imageView.id, ConstraintSet.BOTTOM)
        } else if (icon.verticalGravity == "top") {
            constraintSet.connect(iconView.id, ConstraintSet.TOP, imageView.id, ConstraintSet.TOP)
            constraintSet.clear(iconView.id, ConstraintSet.BOTTOM)
        }

    }
}
