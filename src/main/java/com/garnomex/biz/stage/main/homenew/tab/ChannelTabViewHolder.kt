/*
 * Holds one tab's root view with its optional title, red-dot and indicator views.
 */
package com.garnomex.biz.stage.main.homenew.tab

import android.view.View
import android.widget.TextView

/**
 * 作为 segments 中元素的封装
 */
class ChannelTabViewHolder(val itemView: View) {
    var titleView: TextView? = null
    var redDotView: TextView? = null
    var indicatorView: View? = null
}
