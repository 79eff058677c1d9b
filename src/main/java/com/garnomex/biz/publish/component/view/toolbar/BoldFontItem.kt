/*
 * Builds the bold-text toolbar toggle. The constructor inflates and attaches the button with a
 * gray icon, and each click flips its selected state and recolors the icon to match.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.design.util.WidgetUtil

class BoldFontItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.publish_toolbar_font_bold, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_font_bold))
        getContent()?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_d_ic_toolbar_bold, R.color.publish_D_Gray))
        getContent()?.setOnClickListener(this)
        container?.addView(getContent())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_font_bold
    }

    /**
     * Toggles selection and swaps the color: going from unselected to selected gives
     * publish_D_P50, and a second click returns to publish_D_Gray. It always returns false, and
     * with no content it changes nothing.
     */
    override fun shouldIgnoreClick(): Boolean {
        if (getContent() == null) {
            return false
        }
        getContent()!!.setSelected(!getContent()!!.isSelected)
        getContent()!!.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_d_ic_toolbar_bold,
                if (getContent()!!.isSelected) R.color.publish_D_P50 else R.color.publish_D_Gray))
        return false
    }
}
