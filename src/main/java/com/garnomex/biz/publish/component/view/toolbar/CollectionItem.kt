/*
 * Builds the collection toolbar button, inflating and attaching its layout in the constructor, and
 * lets callers swap its icon through setIcon.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R

class CollectionItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        val view = LayoutInflater.from(activity).inflate(R.layout.publish_toolbar_collection, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_collection))
        getContent()?.setOnClickListener(this)
        container?.addView(getView())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_collection
    }

    /**
     * A null drawable is ignored, so the icon from the layout stays. Otherwise it replaces the
     * content image, and nothing happens if the content was not found.
     */
    override fun setIcon(drawable: Drawable?) {
        if (drawable == null) {
            return
        }
        getContent()?.setImageDrawable(drawable)
    }
}
