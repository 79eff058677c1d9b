/*
 * Builds the small video card as an overlay stack on a fixed-size cover image, with everything
 * taken from AosSmallVideoCardConfig. The root gets a rounded rectangle background. The cover is
 * sized to config.width by config.height, and a badge, a bottom gradient strip and a title panel
 * are then added. These later children are drawn over the cover, and each overlay is positioned
 * against the cover's id, so that id must stay assigned.
 */
package com.bytedance.awemeopen.export.api.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.awemeopen.export.api.R
import com.bytedance.awemeopen.export.api.card.small.SmallVideoCardLayout
import com.bytedance.awemeopen.export.api.card.small.config.AosSmallVideoCardConfig
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.writtenlayout.AbstractLayoutBuilder

class SmallVideoCardBuilder (
        private val config: AosSmallVideoCardConfig,
        context: Context?
    ) : AbstractLayoutBuilder(context) {

    override fun createView(): View {
        return buildLayout()
    }

    protected fun buildLayout(): SmallVideoCardLayout {
        return with(SmallVideoCardLayout(config.context)) {
            // Wrap params let the card's size follow the cover's fixed width and height.
            layoutParams = wrapLparams()

            //整个小卡片背景处理
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(config.backgroundColor)
                // The same corner radius is reused for the shadow strip so that the two shapes
                // match.
                cornerRadius = config.coverConfig.roundedCornerRadius.toFloat()
            }

            //封面图
            add(AoImageView(context), wrapLparams().width(config.width).height(config.height)) {
                id = R.id.aos_card_small_video_cover
                // Cover setup is handed to the root's bindCoverConfig, since this here is the
                // AoImageView.
                this@with.bindCoverConfig(this, config.coverConfig)
            }

            add(ImageView(context), wrapLparams {
                alignParentTop()
                alignParentLeft()
                margins(8.dp, 8.dp, 0, 0)
            }) {
                setImageResource(R.drawable.aos_small_video_card_douyin_tag)
            }

            //封面下方渐变
            add(ImageView(context), wrapLparams {
                width(config.width)
                // The strip is 20% of the cover height, truncated by toInt. For example, a height
                // of 301 gives 60.2, which becomes 60.
                height((config.height * 0.2).toInt())
                alignBottom(R.id.aos_card_small_video_cover)
            }) {
                id = R.id.aos_card_small_bottom_shadow
                val shadowColor = intArrayOf(config.coverConfig.bottomShadowStartColor, Color.TRANSPARENT)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // With BOTTOM_TOP the first color sits at the bottom edge and fades to
                    // transparent upward.
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP
                    colors = shadowColor
                    cornerRadius = config.coverConfig.roundedCornerRadius.toFloat()
                    gradientType = GradientDrawable.LINEAR_GRADIENT
                }
            }

            //信息
            linearLayout(R.id.aos_card_small_info_layout, LinearLayout.VERTICAL, wrapLparams {
                matchWidth()
                // Left, right and bottom are aligned to the cover, so the panel sits at the
                // cover's bottom over the shadow. It is added after the shadow, so it is drawn
                // above it.
                alignLeft(R.id.aos_card_small_video_cover)
                alignRight(R.id.aos_card_small_video_cover)
                alignBottom(R.id.aos_card_small_video_cover)
            }) {
                setPadding(config.contentMarginLeftRight, 0, config.contentMarginLeftRight, 0)
                //标题
                add(TextView(context), lparams {
                    // Because the panel's bottom is pinned to the cover, this bottom margin lifts
                    // the title off the cover's lower edge.
                    margins(0, 0, 0, config.titleConfig.marginBottom)
                }) {
                    id = R.id.aos_card_small_video_title
                    text = config.titleConfig.text
                    textSize = config.titleConfig.textSize.toFloat()
                    setTextColor(config.titleConfig.textColor)
                    maxLines = config.titleConfig.maxLines
                    ellipsize = config.titleConfig.ellipsize
                    gravity = Gravity.START
                    includeFontPadding = config.titleConfig.includeFontPadding
                    setLineSpacing(config.titleConfig.lineSpacingExtra.toFloat(), config.titleConfig.lineSpacingMultiplier)
                }
            }

            // The with block returns the configured root, and buildLayout returns it in turn.
            this
        }
    }
}
