/*
 * Builds the strikethrough toolbar toggle. The constructor inflates and attaches the button with a
 * gray icon from WidgetUtil, and each click flips selection and redraws the icon in the matching
 * color.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.design.util.WidgetUtil

class StrikeFontItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        val view = LayoutInflater.from(activity).inflate(R.layout.publish_toolbar_font_strike, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_font_strike))
        getContent()?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_d_ic_toolbar_strickthrough, R.color.publish_D_Gray))
        getContent()?.setOnClickListener(this)
        container?.addView(getView())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_font_strike
    }

    /**
     * For example, an unselected button becomes selected and gets publish_D_P50; the next click
     * unselects it and restores publish_D_Gray. The color is chosen after the flip, so the check
     * reads the updated state.
     */
    override fun shouldIgnoreClick(): Boolean {
        if (getContent() == null) {
            return false
        }
        getContent()!!.setSelected(!getContent()!!.isSelected)
        getContent()!!.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_d_ic_toolbar_strickthrough,
                if (getContent()!!.isSelected) R.color.publish_D_P50 else R.color.publish_D_Gray))
        return false
    }

}
