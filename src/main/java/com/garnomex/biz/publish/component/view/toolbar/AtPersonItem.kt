/*
 * Builds a toolbar button: the constructor inflates its layout, keeps the ImageView as content and
 * makes this item its click listener.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.garnomex.biz.publish.R

class AtPersonItem(activity: Activity, type: String?, container: ViewGroup?) : ViewComponent<ImageView>() {

    init {
        setActivity(activity)
        setLabel(type)
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.publish_toolbar_at_person, container, false)
        setView(view)
        setContent(getView()?.findViewById(R.id.publish_tool_at))
        getContent()?.setOnClickListener(this)
        // Attaches the content view, where most other items in this package attach getView(); a
        // null container leaves the button unattached.
        container?.addView(getContent())
    }

    override fun getViewId(): Int {
        return R.id.publish_tool_at
    }
}
