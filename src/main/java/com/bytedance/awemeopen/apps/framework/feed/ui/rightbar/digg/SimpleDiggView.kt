/*
 * Static-icon variant of the like button, used when both icon resources are configured. Taps go to
 * DiggEvent, while the model's state and count signals swap the icon and set the count text. It
 * inflates a layout with a plain ImageView instead of the animation layout, so the digg pulse is
 * observed but ignored.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.export.api.ext.setCountText

class SimpleDiggView(
        context: Context,
        event: DiggEvent,
        model: DiggModel,
        private val selectedIconRes: Int,
        private val unselectedIconRes: Int
) : BaseElementView<DiggEvent, DiggModel>(context, event, model) {
    private lateinit var diggContainer: FrameLayout
    private lateinit var diggImageView: ImageView
    private lateinit var diggCount: TextView

    override fun createView(parentView: ViewGroup): View {
        return LayoutInflater.from(parentView.context).inflate(
                R.layout.aos_common_feed_layout_video_digg_no_animation, parentView, false
        )
    }

    override fun onViewAttached() {
        // Same ids as the animated layout, but here digg is an ImageView. These lateinit fields
        // are assigned only in this method.
        diggContainer = rootView.findViewById<FrameLayout>(R.id.digg_container)
        diggImageView = rootView.findViewById<ImageView>(R.id.digg)
        diggCount = rootView.findViewById<TextView>(R.id.digg_count)
        diggContainer.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                event.notifyDigg()
            }
        })
        // this layout has no digg animation
        model.observeDigg(Observer<Unit?> { })
        model.observeState(object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                // True picks selectedIconRes and false picks unselectedIconRes. For example, after
                // a confirmed unlike the model posts false and the unselected icon comes back.
                diggImageView.setImageResource(
                        if (value!!) selectedIconRes else unselectedIconRes
                )
            }
        })
        model.observeCount(object : Observer<Long?> {
            override fun onChanged(value: Long?) {
                // The count text is rewritten on every posted count, including the refresh after
                // each confirmed like or unlike.
                diggCount.setCountText(value!!)
            }
        })
    }
}
