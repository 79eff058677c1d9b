/*
 * Builds the underline toolbar toggle, shown gray at first. Its click handling mirrors the bold
 * and strikethrough items, flipping selection and recoloring the underline icon.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.design.util.WidgetUtil

class UnderlineFontItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        val view = LayoutInflater.from(activity).inflate(R.layout.publish_toolbar_font_underline, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_font_underline))
        // Starts with the gray color, matching the unselected state that shouldIgnoreClick later
        // toggles from.
        getContent()?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_d_ic_toolbar_underline, R.color.publish_D_Gray))
        getContent()?.setOnClickListener(this)
        container?.addView(getView())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_font_underline
    }

    /**
     * Returns false in every case. With content present, it first flips isSelected and then picks
     * publish_D_P50 for selected or publish_D_Gray for unselected.
     */
    override fun shouldIgnoreClick(): Boolean {
        if (getContent() == null) {
            return false
        }
        getContent()!!.setSelected(!getContent()!!.isSelected)
        getContent()!!.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_d_ic_toolbar_underline,
                if (getContent()!!.isSelected) R.color.publish_D_P50 else R.color.publish_D_Gray))
        return false
    }

}
