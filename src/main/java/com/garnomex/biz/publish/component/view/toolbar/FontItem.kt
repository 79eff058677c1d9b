/*
 * Builds the font toolbar button, whose ImageView shows a drawable IconSelector builds from the
 * font and keyboard images.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.widget.selector.IconSelector

class FontItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        // Inflating with the container but attachToRoot false sizes the root with the container's
        // layout params without adding it; the addView below does that.
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.publish_toolbar_font, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_font))
        getContent()?.setImageDrawable(IconSelector(R.drawable.publish_toolbar_font,R.drawable.publish_toolbar_keyboard).stateListDrawable)
        getContent()?.setOnClickListener(this)
        container?.addView(getView())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_font
    }
}
