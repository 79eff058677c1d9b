/*
 * Builds the middle-size video card as a view tree whose sizes, colors, texts and visibility all
 * come from AosMiddleVideoCardConfig. createView simply returns buildLayout. buildLayout stacks
 * three blocks vertically on the root: the title, a cover block, and a horizontal bottom row. The
 * cover block holds the image with a badge, play icon and duration over it. The stacking relies on
 * sibling id references: the cover block is placed below the title id, and the bottom row below
 * the cover block id. Those ids must stay assigned as they are, or the blocks lose their vertical
 * order.
 */
package com.bytedance.awemeopen.export.api.card

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.awemeopen.export.api.R
import com.bytedance.awemeopen.export.api.card.middle.MiddleVideoCardLayout
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardConfig
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.writtenlayout.AbstractLayoutBuilder

class MiddleVideoCardBuilder(
    private val config: AosMiddleVideoCardConfig,
    context: Context?
) : AbstractLayoutBuilder(context) {

    override fun createView(): View {
        return buildLayout()
    }

    /**
     * The root is created from config.context rather than from the constructor's context. Inside
     * with, this@with always means this root, even within nested child blocks where this is the
     * child view.
     */
    protected fun buildLayout(): MiddleVideoCardLayout = with(MiddleVideoCardLayout(config.context)) {
        layoutParams = matchLparams().wrapHeight()
        setBackgroundColor(config.backgroundColor)
        // Only horizontal padding is set, so vertical spacing of the card comes entirely from the
        // children's margins.
        setPadding(config.contentMarginLeftRight, 0, config.contentMarginLeftRight, 0)

        //标题
        add(TextView(context), wrapLparams {
            alignParentLeft()
            alignParentTop()
            // The title's top margin is the card's only top spacing because the root has no top
            // padding.
            margins(0, config.titleConfig.marginTop, 0, config.titleConfig.marginBottom)
        }) {
            id = R.id.aos_card_middle_video_title
            text = config.titleConfig.text
            textSize = config.titleConfig.textSize.toFloat()
            setTextColor(config.titleConfig.textColor)
            maxLines = config.titleConfig.maxLines
            ellipsize = config.titleConfig.ellipsize
            gravity = Gravity.START
            includeFontPadding = config.titleConfig.includeFontPadding
            // Android's setLineSpacing takes an extra amount in pixels plus a multiplier, so both
            // config values apply together.
            setLineSpacing(config.titleConfig.lineSpacingExtra.toFloat(), config.titleConfig.lineSpacingMultiplier)
        }

        //封面图
        relativeLayout(R.id.aos_card_middle_video_cover_rl, matchLparams {
            wrapHeight()
            // The reference resolves to the id assigned to the title below, so that id must remain
            // set.
            below(R.id.aos_card_middle_video_title)
            margins(0, 0, 0, config.coverConfig.marginBottom)
        }) {

            //视频封面
            add(AoImageView(context), matchLparams {
                // The cover takes a fixed height from coverConfig and matches the block's width;
                // the wrap-height block then takes this height.
                height(config.coverConfig.height)
                alignParentTop()
            }) {
                id = R.id.aos_card_middle_video_cover
                // this@with is needed because this here is the AoImageView; loading the image is
                // handed to the card layout along with coverConfig.
                this@with.loadCoverImage(this, config.coverConfig)
            }

            //抖音badge
            add(ImageView(context), wrapLparams {
                alignParentLeft()
                alignParentTop()
                // The badge is added after the cover, so it is drawn on top of it, offset 8dp from
                // the block's top-left.
                margins(8.dp, 8.dp, 0, 0)
            }) {
                setImageResource(R.drawable.aos_small_video_card_douyin_tag)
            }

            //播放icon
            add(ImageView(context), wrapLparams {
                // Only a vertical centering rule is given; no horizontal rule is set here.
                centerVertical()
            }) {
                setImageResource(R.drawable.aos_middle_video_card_play_icon)
            }

            //时长
            add(TextView(context), wrapLparams {
                // These rules anchor the duration to the cover's bottom-right corner, inset by
                // durationConfig margins. They depend on the cover id assigned above.
                alignBottom(R.id.aos_card_middle_video_cover)
                alignRight(R.id.aos_card_middle_video_cover)
                margins(0, 0, config.durationConfig.marginRight, config.durationConfig.marginBottom)
            }) {
                id = R.id.aos_card_middle_video_duration
                text = config.durationConfig.text
                textSize = config.durationConfig.textSize.toFloat()
                setTextColor(config.durationConfig.textColor)
                maxLines = config.durationConfig.maxLines
                ellipsize = config.durationConfig.ellipsize
                gravity = Gravity.START
                includeFontPadding = config.durationConfig.includeFontPadding
                setLineSpacing(config.durationConfig.lineSpacingExtra.toFloat(), config.durationConfig.lineSpacingMultiplier)
            }

        }

        //底部一行信息
        linearLayout(R.id.aos_card_middle_video_bottom_info, LinearLayout.HORIZONTAL, wrapLparams {
            matchWidth()
            // This places the row below the cover block's id, which is passed to relativeLayout
            // above.
            below(R.id.aos_card_middle_video_cover_rl)
            margins(0, 0, 0, config.bottomInfoConfig.marginBottom)
        }) {
            // Centers items of different heights, such as text and the close icon, on one line.
            gravity = Gravity.CENTER_VERTICAL

            //作者信息
            this.add(R.id.aos_card_middle_video_author_name, TextView(context), lparams {
                // The right margin itemSpanMargin separates neighbouring items. Publish time gets
                // none because the spacer follows it.
                margins(0, 0, config.bottomInfoConfig.itemSpanMargin, 0)
            }) {
                // The text, size and color are passed to the root's bindTextView rather than set
                // directly, as they are for the title.
                this@with.bindTextView(
                    this,
                    config.bottomInfoConfig.authorNameStr,
                    config.bottomInfoConfig.textSize,
                    config.bottomInfoConfig.textColor
                )
            }

            //评论数
            this.add(R.id.aos_card_middle_video_comment_count, TextView(context), lparams {
                margins(0, 0, config.bottomInfoConfig.itemSpanMargin, 0)
            }) {
                this@with.bindTextView(
                    this,
                    config.bottomInfoConfig.commentCountStr,
                    config.bottomInfoConfig.textSize,
                    config.bottomInfoConfig.textColor
                )
            }

            //发布时间
            this.add(R.id.aos_card_middle_video_publish_time, TextView(context), lparams()) {
                this@with.bindTextView(
                    this,
                    config.bottomInfoConfig.publishTimeStr,
                    config.bottomInfoConfig.textSize,
                    config.bottomInfoConfig.textColor
                )
            }

            //占位View，把X图标推到最右
            add(View(context), lparams {
                // Zero width with weight 1 makes this spacer take all leftover row width. For
                // example, in a 360px row whose other items take 220px, the spacer gets 140px,
                // which pushes the close icon to the right end.
                width = 0
                weight = 1F
            })

            //X图标
            add(R.id.aos_card_middle_video_close_btn, ImageView(context), lparams()) {
                this.setPadding(8.dp, 0, 0, 0)
                setImageResource(R.drawable.aos_middle_video_card_close_icon)
                // gone removes the icon from layout entirely, and the spacer then stretches to the
                // row's end.
                if (config.bottomInfoConfig.showCloseX) {
                    this.visible()
                } else {
                    this.gone()
                }
            }

        }

        // The with block returns the configured root as buildLayout's result.
        this
    }
}
