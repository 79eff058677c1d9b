/*
 * Builds the image toolbar button: it inflates its layout, takes the ImageView as content, makes
 * this item its click listener and attaches the inflated root.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R

class ImageItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        // Stored first because the inflation below reads the activity back through getActivity().
        setActivity(activity)
        setLabel(type)
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.publish_toolbar_image, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_image))
        getContent()?.setOnClickListener(this)
        container?.addView(getView())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_image
    }
}
