/*
 * Renders the like button with an animated layout: a tap on the container is forwarded to
 * DiggEvent, and the three DiggModel signals drive the animation, the selected state and the count
 * text. The views are looked up in onViewAttached, and the observers registered after those
 * lookups read the lateinit fields. The view keeps no like state of its own.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.digg.DiggAnimationLayout
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.export.api.ext.setCountText

class AnimatedDiggView(
        context: Context,
        event: DiggEvent,
        model: DiggModel
) : BaseElementView<DiggEvent, DiggModel>(context, event, model) {
    private lateinit var diggContainer: FrameLayout
    private lateinit var diggAnimationLayout: DiggAnimationLayout
    private lateinit var diggCount: TextView

    override fun createView(parentView: ViewGroup): View {
        return LayoutInflater.from(parentView.context).inflate(
                R.layout.aos_common_feed_layout_video_digg, parentView, false
        )
    }

    override fun onViewAttached() {
        // These lateinit fields are assigned only here, so reading them before onViewAttached
        // throws UninitializedPropertyAccessException.
        diggContainer = rootView.findViewById<FrameLayout>(R.id.digg_container)
        diggAnimationLayout = rootView.findViewById<DiggAnimationLayout>(R.id.digg)
        diggCount = rootView.findViewById<TextView>(R.id.digg_count)
        diggAnimationLayout.refreshVisibility()
        // A tap only raises the event. DiggElement checks the service and decides whether it
        // becomes a like or an unlike.
        diggContainer.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                event.notifyDigg()
            }
        })
        // Fires on each model.notifyDigg, which DiggElement calls when a request's callback
        // reports the id of the item that is currently bound.
        model.observeDigg(object : Observer<Unit?> {
            override fun onChanged(value: Unit?) {
                diggAnimationLayout.setDiggTarget(diggAnimationLayout)
            }
        })
        model.observeState(object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                // postState and postCount take non-null types, so every value posted through
                // DiggModel arrives non-null here.
                diggAnimationLayout.isSelected = value!!
            }
        })
        model.observeCount(object : Observer<Long?> {
            override fun onChanged(value: Long?) {
                diggCount.setCountText(value!!)
            }
        })
    }
}
