/*
 * Shows one row of up to seven quick-pick emoji icons. init inflates emoji_quick_panel_layout into
 * this view, collects the seven icon views and takes the emoji list from EmojiManager2.
 * adjustVisibleCount then trims the count, and layoutIcons hides the extra icons and spaces the
 * rest. Finally each visible icon loads its image and gets a click handler. A tap passes the
 * matching emoji to onSelectListener, which is read only when tapped.
 */
package com.garnomex.commonbiz.emoji.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.MarginLayoutParamsCompat
import com.garnomex.commonbiz.emoji.EmojiManager2
import com.garnomex.commonbiz.emoji.R
import com.garnomex.commonbiz.emoji.api.Emoji
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.drawee.view.SimpleDraweeView

class QuickEmojiSelectorBar : LinearLayout {

    private var onSelectListener: OnEmojiSelectListener? = null

    /**
     * Seven slots in layout order; visibleCount decides how many of them are used.
     */
    private val iconViews = mutableListOf<SimpleDraweeView>()
    /**
     * Starts at DEFAULT_COUNT and only ever goes down in adjustVisibleCount, so it never exceeds
     * the seven icon views.
     */
    private var visibleCount = DEFAULT_COUNT

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 18691).isSupported) return

        LayoutInflater.from(context).inflate(R.layout.emoji_quick_panel_layout, this)

        iconViews.add(findViewById(R.id.quick_emoji_1))
        iconViews.add(findViewById(R.id.quick_emoji_2))
        iconViews.add(findViewById(R.id.quick_emoji_3))
        iconViews.add(findViewById(R.id.quick_emoji_4))
        iconViews.add(findViewById(R.id.quick_emoji_5))
        iconViews.add(findViewById(R.id.quick_emoji_6))
        iconViews.add(findViewById(R.id.quick_emoji_7))

        val emojis = EmojiManager2.instance.getEmojiList()

        // Must run before layoutIcons and the loop below, which both read visibleCount; capping it
        // at emojis.size keeps emojis[index] in range.
        adjustVisibleCount(emojis.size)

        layoutIcons()

        for (index in 0 until visibleCount) {
            EmojiManager2.instance.loadImage(emojis[index].url, iconViews[index])
            iconViews[index].setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, emojis, index, it), null, changeQuickRedirect, true, 18689).isSupported) return@setOnClickListener
                onSelectListener?.onSelect(emojis[index])
            }
        }
    }

    private fun adjustVisibleCount(total: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(total), this, changeQuickRedirect, false, 18690).isSupported) return

        // When screen's width is too small
        // We need a smaller value
        val dp = context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density
        // Screen width in dp divided by six must reach MIN_ITEM_WIDTH_DP. A 90dp-wide screen with
        // no padding gives 15, below 16, so six icons are used; a 360dp screen gives 60 and keeps
        // seven.
        if ((dp.toInt() - paddingStart - paddingEnd) / 6 < MIN_ITEM_WIDTH_DP) {
            visibleCount = 6
        }

        // Not more than total
        if (total < visibleCount) {
            // For example, with only 4 emojis available, a count of 7 or 6 becomes 4.
            visibleCount = total
        }
    }

    private fun layoutIcons() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18692).isSupported) return

        // GONE, so hidden icons take no space in the row.
        iconViews.drop(visibleCount).forEach {
            it.visibility = View.GONE
        }

        val density = context.resources.displayMetrics.density
        val extraMargin = getMarginStart() +
                getMarginEnd() +
                paddingStart +
                paddingEnd
        val remainWidth = context.resources.displayMetrics.widthPixels - extraMargin
        // Worked example: 1080px width, density 3, no margins or padding and seven icons give
        // (1080 - 32*3*7) / 6 = (1080 - 672) / 6 = 68px per gap.
        val space = (remainWidth - ICON_SIZE_DP * density * visibleCount) / (visibleCount - 1)
        // The gap is capped at MAX_ITEM_WIDTH_DP in pixels (102px at density 3), so the 68px from
        // the example above is kept.
        val adjustSpace = if (MAX_ITEM_WIDTH_DP * density < space) MAX_ITEM_WIDTH_DP * density else space
        iconViews.take(visibleCount).forEach {
            (it.layoutParams as? LayoutParams)?.setMargins(0, 0, adjustSpace.toInt(), 0)
        }
    }

    /**
     * Counts as 0 when layoutParams is null or not MarginLayoutParams.
     */
    private fun getMarginStart() = if (layoutParams is MarginLayoutParams) {
        MarginLayoutParamsCompat.getMarginStart(layoutParams as MarginLayoutParams)
    } else {
        0
    }

    private fun getMarginEnd() = if (layoutParams is MarginLayoutParams) {
        MarginLayoutParamsCompat.getMarginEnd(layoutParams as MarginLayoutParams)
    } else {
        0
    }

    /**
     * Can be set at any time, because the click handlers read the field only when tapped.
     */
    fun setOnEmojiSelectListener(listener: OnEmojiSelectListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 18688).isSupported) return
        onSelectListener = listener
    }

    interface OnEmojiSelectListener {
        fun onSelect(emoji: Emoji)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * ICON_SIZE_DP is the width assumed for each icon when the gaps are computed.
         */
        private const val ICON_SIZE_DP = 32
        private const val MIN_ITEM_WIDTH_DP = 16
        private const val MAX_ITEM_WIDTH_DP = 34
        private const val DEFAULT_COUNT = 7
    }
}
