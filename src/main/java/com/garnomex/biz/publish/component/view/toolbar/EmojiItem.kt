/*
 * Builds the emoji toolbar button, whose icon is a drawable IconSelector builds from the emoji and
 * keyboard images. Clicks reach this item's onClick through a DefCriticalClickListener.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.widget.selector.IconSelector
import com.garnomex.lib.base.listener.click.DefCriticalClickListener

class EmojiItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.publish_toolbar_emoji, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_emoji))
        getContent()?.setImageDrawable(IconSelector(R.drawable.publish_toolbar_emoji,R.drawable.publish_toolbar_keyboard).stateListDrawable)
        getContent()?.setOnClickListener(this)
        // Clicks are handled in onSafeClick of a DefCriticalClickListener. The qualified
        // this@EmojiItem is needed because a bare this inside the object would be the listener
        // itself.
        getContent()?.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                this@EmojiItem.onClick(v)
            }
        })
        container?.addView(getContent())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_emoji
    }
}
