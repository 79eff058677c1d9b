/*
 * Builds the punctuation toolbar button, inflating and attaching its layout in the constructor.
 * Each click flips the button's selected state.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.widget.selector.IconSelector

class PunctuationItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.publish_toolbar_punctuation, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_punctuation))
        // The same image is passed for both IconSelector arguments, unlike the font and emoji
        // items, which pair their icon with the keyboard image.
        getContent()?.setImageDrawable(IconSelector(R.drawable.publish_toolbar_punctuation,R.drawable.publish_toolbar_punctuation).stateListDrawable)
        getContent()?.setOnClickListener(this)
        container?.addView(getView())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_punctuation
    }

    /**
     * Flips isSelected on each click and returns false. When the content is null it returns false
     * without touching anything.
     */
    override fun shouldIgnoreClick(): Boolean {
        if (getContent() == null) {
            return false
        }
        getContent()!!.setSelected(!getContent()!!.isSelected)
        return false
    }
}
