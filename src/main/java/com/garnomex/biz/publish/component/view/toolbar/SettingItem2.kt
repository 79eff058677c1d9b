/*
 * Builds the settings toolbar button, whose layout also holds a timing icon that callers can show
 * or hide through setTimingIconVisible.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R

class SettingItem2(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    /**
     * Looked up once in the constructor. It stays null if the layout lacks
     * publish_tool_timing_icon, and then setTimingIconVisible does nothing.
     */
    val timingIcon: View?

    init {
        setActivity(activity)
        setLabel(type)
        setView(LayoutInflater.from(activity).inflate(R.layout.publish_toolbar_setting, container, false))
        setContent(getView()?.findViewById(R.id.publish_tool_setting))
        timingIcon = getView()?.findViewById(R.id.publish_tool_timing_icon)
        getContent()?.setOnClickListener(this)
        container?.addView(getView())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_setting
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden timing icon takes no layout space.
     */
    fun setTimingIconVisible(show: Boolean) {
        timingIcon?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
