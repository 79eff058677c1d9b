/*
 * Picks a visual style for each tag in a TagView from the tag's `type` string, and builds the tag
 * entries that carry those type markers. The factory methods in the companion stamp each new
 * `TagDetail` with a type constant, and `getStyle` later reads that type back to choose a style.
 * Rank and selected styles are single companion instances shared by every provider. The
 * hot-channel style belongs to each instance and stays unset until `updateHotStyle` gets usable
 * colours, so call it before the tags are drawn.
 */
package com.garnomex.biz.item.detail.view.wrapper

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.HotTagInfo
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.widget.text.VerticallyCenteredImageSpan
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils

class TagStyleProvider: TagView.DefaultStyleAdapter {

    /**
     * Looked up by the same index TagView passes to `getStyle`; it is never reassigned after
     * construction.
     */
    private val tagList: List<TagDetail>
    constructor(tagList: List<TagDetail>): super() {
        this.tagList = tagList
    }

    /**
     * The given colours go to the base adapter and apply only to tags that fall through to
     * `super.getStyle`.
     */
    constructor(tagList: List<TagDetail>, defaultTextColor: Int, defaultBackgroundColor: Int)
            : super(defaultTextColor, defaultBackgroundColor) {
        this.tagList = tagList
    }

    /**
     * Stays null until `updateHotStyle` gets both colours; a later call with a missing colour
     * keeps the last valid style.
     */
    private var hotStyle : TagView.TagStyle? = null

    override fun getStyle(index: Int, tag: String?): TagView.TagStyle {
        // An index past the end gives null, so the type is null and the `else` branch returns the
        // base adapter's default style.
        val tagDetail = tagList.getOrNull(index)
        return when (tagDetail?.type) {
            RANK_TYPE -> {
                rankStyle
            }
            HOT_CHANNEL_TYPE -> {
                // Before any valid `updateHotStyle`, a hot tag gets a new default `TagStyle`
                // rather than the base adapter's colours.
                hotStyle ?: TagView.TagStyle()
            }
            SELECTED_TYPE -> {
                selectedStyle
            }
            else -> {
                super.getStyle(index, tag)
            }
        }
    }

    fun updateHotStyle(info: HotTagInfo?) {
        // If either colour is null or empty, the method returns with no change; a non-empty but
        // malformed string makes `Color.parseColor` throw IllegalArgumentException.
        if (info?.textColor.isNullOrEmpty() || info?.backgroundColor.isNullOrEmpty()) {
            return
        }
        hotStyle = TagView.TagStyle(
            Color.parseColor(info?.textColor),
            Color.parseColor(info?.backgroundColor)
        ).apply {
            // Same icon layout as `rankStyle`, including the trailing arrow icon.
            leftIconPadding = UIUtils.dip2px(8, App.context())
            rightIconPadding = UIUtils.dip2px(4, App.context())
            iconSize = UIUtils.dip2px(16, App.context())
            rightIconResId = R.drawable.d_ic_sys_arrow
            rightIconWidth = UIUtils.dip2px(8, App.context())
        }
    }

    companion object Statics {
        const val SELECTED_TYPE = "selected"
        const val RANK_TYPE = "rank"
        const val HOT_CHANNEL_TYPE = "hot_channel"

        /**
         * Built once, when the companion is first used, from `App.context()` resources; every
         * provider and every caller of `getSelectedStyle` shares this one mutable object.
         */
        private val selectedStyle = TagView.TagStyle(
            App.context().resources.getColor(R.color.color_tag_editor_selected),
            App.context().resources.getColor(R.color.color_tag_editor_selected_bg),
            App.context().resources.getColor(R.color.color_tag_editor_selected_bg),
            R.drawable.item_ic_tag_selected
        ).apply {
            leftIconPadding = UIUtils.dip2px(8, App.context())
            rightIconPadding = UIUtils.dip2px(4, App.context())
            iconSize = UIUtils.dip2px(16, App.context())
        }

        fun getSelectedStyle() = selectedStyle

        private val rankStyle = TagView.TagStyle(
            App.context().resources.getColor(R.color.D_P50),
            App.context().resources.getColor(R.color.D_P10),
            App.context().resources.getColor(R.color.D_P10),
            R.drawable.item_ic_tag_rank
        ).apply {
            leftIconPadding = UIUtils.dip2px(8, App.context())
            rightIconPadding = UIUtils.dip2px(4, App.context())
            iconSize = UIUtils.dip2px(16, App.context())
            rightIconResId = R.drawable.d_ic_sys_arrow
            rightIconWidth = UIUtils.dip2px(8, App.context())
        }

        /**
         * Returns the shared instance, so changing its properties changes the rank style for all
         * providers.
         */
        fun getRankStyle() = rankStyle

        @JvmStatic
        fun createSelectedTag(): TagDetail = TagDetail().apply {
            tag_name = App.context().getString(R.string.editor_selected)
            isMetaTag = true
            type = SELECTED_TYPE
        }

        @JvmStatic
        fun createRankTag(tagName: String): TagDetail {
            // Puts the arrow image span over the last character of `tagName`; for "Top 10" (length
            // 6) it covers index 5 up to 6.
            val sb = SpannableStringBuilder()
            val imgSpan = VerticallyCenteredImageSpan(
                WidgetUtil.getDrawable(
                    R.drawable.d_ic_sys_arrow,
                    R.color.D_P50
                )
            )
            val ssb = SpannableString(tagName)
            ssb.setSpan(
                imgSpan, tagName.length - 1, tagName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            sb.append(ssb)
            return TagDetail().apply {
                tag_name = sb.toString()
                isMetaTag = false
                isShowIcon = true
                type = RANK_TYPE
            }
        }

        @JvmStatic
        fun createHotTag(info: HotTagInfo?): TagDetail = TagDetail().apply {
            // A null `info` or a null `tagName` falls back to the localized hot string.
            tag_name = info?.tagName ?:  App.context().getString(R.string.hot)
            type = HOT_CHANNEL_TYPE
            isShowIcon = true
        }
    }
}
