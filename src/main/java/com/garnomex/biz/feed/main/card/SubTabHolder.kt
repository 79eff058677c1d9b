/*
 * Shows a horizontally scrolling row of channel tabs, one TextView per Channel, and tracks which
 * tab is highlighted. bindChannels rebuilds the tabs and applies the default position. Clicks go
 * through one shared listener to onTabClicked, which finds the tapped child's index and calls
 * selectTab. selectTab restyles every tab, scrolls the chosen one toward the screen center and
 * reports its channel.
 */
package com.garnomex.biz.feed.main.card

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.feed.R
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SubTabHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    var listener: ChannelTabListener? = null
    private val scroller: HorizontalScrollView = itemView.findViewById(R.id.hs_video_sub_tab_scroller)
    private val container: LinearLayout = itemView.findViewById(R.id.ll_video_sub_tab_container)
    private val tabClickListener: View.OnClickListener
    /**
     * NO_SELECTION until the first selection; selectTab uses it both to skip repeat selections and
     * to keep the default from reaching the listener.
     */
    private var selectedIndex: Int = NO_SELECTION

    fun bindChannels(data: ChannelTabData) {
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(data), this, patchRedirect, false, 5332)
        if (redirectTarget.isSupported) {
            return
        }
        // ChannelTabData does not override equals, so this compares references; rebinding the same
        // instance keeps the existing tabs and selection.
        if (this.data == data) {
            return
        }
        super.bindData(data)
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        for (tab in data.tabList) {
            val tabV = inflater.inflate(R.layout.biz_feed_video_sub_tab_item, container, false) as TextView
            tabV.text = tab.name
            tabV.setOnClickListener(tabClickListener)
            container.addView(tabV)
        }
        // Reset before selecting, so the default position is always applied even when it equals
        // the old index, and it is never reported.
        selectedIndex = NO_SELECTION
        selectTab(data.defaultPosition)
    }

    private fun selectTab(position: Int) {
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(position), this, patchRedirect, false, 5333)
        if (redirectTarget.isSupported) {
            return
        }
        if (selectedIndex == position) {
            return
        }

        val tabs = (data as ChannelTabData).tabList
        // A position outside the children, such as -1 or 5 with five tabs, changes no styling, but
        // selectedIndex is still set to it below.
        if (!tabs.isEmpty() && position in 0..(container.childCount - 1)) {
            val size = container.childCount
            for (i in 0 until size) {
                val itemView = container.getChildAt(i) as TextView
                if (i == position) {
                    itemView.setTextColor(ContextCompat.getColor(container.context, R.color.D_HardGray))
                    itemView.setTypeface(null, Typeface.BOLD)
                    // Centers the tab on screen: left 900, width 200 and screen width 1080 give
                    // 900 + 100 - 540 = 460; the scroll view clamps negative targets to 0.
                    scroller.smoothScrollTo(itemView.left + itemView.width / 2 - UIUtils.getScreenWidth(container.context) / 2, 0)
                } else {
                    itemView.setTextColor(ContextCompat.getColor(container.context, R.color.D_Gray))
                    itemView.setTypeface(null, Typeface.NORMAL)
                }
            }
        }
        // The listener is only told about changes after the initial selection
        if (selectedIndex != NO_SELECTION && data != null) {
            // Checked again against the tab list, so an out-of-range position reports nothing.
            if (position in 0 until tabs.size) {
                listener?.onChannelSelected(tabs[position])
            }
        }
        selectedIndex = position
    }

    override fun bindData(data: Any?) {
        bindChannels(data as ChannelTabData)
    }

    override fun onRecycled() {
    }

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        private fun onTabClicked(holder: SubTabHolder, view: View) {
            val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(holder, view), null, patchRedirect, true, 5330)
            if (redirectTarget.isSupported) {
                return
            }
            // indexOfChild gives -1 for a view that is no longer in the container, and the range
            // check then drops it.
            val index = holder.container.indexOfChild(view)
            if (index in 0..(holder.container.childCount - 1)) {
                holder.selectTab(index)
            }
        }

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): SubTabHolder {
            val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, patchRedirect, false, 5329)
            if (redirectTarget.isSupported) {
                return redirectTarget.result as SubTabHolder
            }
            return SubTabHolder(inflater.inflate(R.layout.biz_feed_video_sub_tab_container, parent, false))
        }
    }

    init {
        // One listener serves every tab and passes this holder, so onTabClicked in the companion
        // can reach its container and selection.
        tabClickListener = View.OnClickListener { view -> onTabClicked(this, view) }
    }
}
