/*
 * Lays out a row of tabs inside a horizontal scroll view. Every tab's custom view sits in one
 * horizontal LinearLayout strip, and the Tab object records its index in the add order. The layout
 * keeps the selection as selectedPosition and copies it onto each view's isSelected flag. tabMode
 * and autoFillWhenScrollable decide whether the tabs keep their own width or share the width
 * evenly. Create a tab with newTab, then add it with addTab. The first tab added is selected
 * without being asked.
 */
package com.bytedance.awemeopen.apps.framework.base.view.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of tabs, each shown by a view inflated from the layout given to newTab; one tab is
 * selected at a time and clicks go to the tab click listener.
 */
class DmtTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    interface OnTabClickListener {
        fun onTabClick(tab: Tab)
    }

    /**
     * Only newTab can build a Tab, because its constructor is internal. Its position stays -1
     * until addTab assigns one.
     */
    inner class Tab internal constructor(private val customView: View) {
        var position = -1
            internal set
        private var tabText: CharSequence? = null

        fun getText(): CharSequence? = tabText

        fun getCustomView(): View = customView

        /**
         * The text is always stored on the tab, but it only appears on screen when the inflated
         * view is itself a TextView. The tab is returned so calls can be chained.
         */
        fun setText(text: CharSequence?): Tab {
            tabText = text
            (customView as? TextView)?.text = text
            return this
        }

        fun isSelected(): Boolean = selectedPosition == position

        /**
         * Changes the selection only; the click listener is not called.
         */
        fun select() {
            selectTab(this)
        }
    }

    private val strip = LinearLayout(context)
    private val tabs = ArrayList<Tab>()
    /**
     * -1 means no tab is selected yet. addTab checks this value to select the first tab it adds.
     */
    private var selectedPosition = -1
    private var tabMode = 0
    private var autoFillWhenScrollable = false
    private var onTabClickListener: OnTabClickListener? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** 0 lets the tabs scroll, 1 spreads them over the width. */
    fun setTabMode(mode: Int) {
        tabMode = mode
        updateFill()
    }

    fun setAutoFillWhenScrollable(autoFill: Boolean) {
        autoFillWhenScrollable = autoFill
        updateFill()
    }

    /**
     * Fill is on when the mode is 1 or when auto fill is set. With fill on, every existing tab
     * gets width 0 and weight 1, so the tabs share the strip's width equally. With fill off, each
     * tab goes back to wrap content.
     */
    private fun updateFill() {
        isFillViewport = tabMode == 1 || autoFillWhenScrollable
        for (i in 0 until strip.childCount) {
            // This cast holds because addTab gives every strip child LinearLayout.LayoutParams.
            val lp = strip.getChildAt(i).layoutParams as LinearLayout.LayoutParams
            lp.weight = if (isFillViewport) 1f else 0f
            lp.width = if (isFillViewport) 0 else LinearLayout.LayoutParams.WRAP_CONTENT
        }
        requestLayout()
    }

    fun newTab(layoutRes: Int): Tab {
        return Tab(LayoutInflater.from(context).inflate(layoutRes, strip, false))
    }

    fun addTab(tab: Tab, setSelected: Boolean = false) {
        // The position is the list size before the add, so tabs are numbered 0, 1, 2 in add order.
        // It doubles as the tab's index in tabs.
        tab.position = tabs.size
        tabs.add(tab)
        val view = tab.getCustomView()
        // Uses the same width and weight rule as updateFill, so a tab added later matches the tabs
        // already there.
        strip.addView(view, LinearLayout.LayoutParams(
            if (isFillViewport) 0 else LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            if (isFillViewport) 1f else 0f
        ))
        // A click is only reported to the listener. If the tapped tab should become selected, the
        // listener has to call select.
        view.setOnClickListener { onTabClickListener?.onTabClick(tab) }
        if (setSelected || selectedPosition < 0) {
            selectTab(tab)
        }
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun getTabCount(): Int = tabs.size

    fun getSelectedTabPosition(): Int = selectedPosition

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        onTabClickListener = listener
    }

    /**
     * Every tab view is updated, so only the view whose position matches ends up selected. No
     * listener is told and the strip does not scroll.
     */
    private fun selectTab(tab: Tab) {
        selectedPosition = tab.position
        for (t in tabs) {
            t.getCustomView().isSelected = t.position == selectedPosition
        }
    }
}
