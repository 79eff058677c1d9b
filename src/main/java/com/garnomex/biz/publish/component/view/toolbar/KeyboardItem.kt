/*
 * Builds the keyboard toolbar button with a drawable IconSelector builds from the keyboard and
 * keyboard-complete images. Each click flips the button's selected state.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.widget.selector.IconSelector

class KeyboardItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        // getActivity() returns the activity stored just above, so setActivity must stay first.
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.publish_toolbar_keyboard, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_keyboard))
        getContent()?.setImageDrawable(IconSelector(R.drawable.publish_toolbar_keyboard,R.drawable.publish_toolbar_keyboard_complete).stateListDrawable)
        getContent()?.setOnClickListener(this)
        container?.addView(getView())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_keyboard
    }

    /**
     * Flips isSelected on every click (false, true, false, and so on) before returning false. With
     * no content it only returns false.
     */
    override fun shouldIgnoreClick(): Boolean {
        if (getContent() == null) {
            return false
        }
        getContent()!!.setSelected(!getContent()!!.isSelected)
        return false
    }
}
