/*
 * Renders the share button. It inflates the layout and, once attached, wires a click on the
 * container to a tap animation plus event.emit, which reaches RightBarShareElement's observer. It
 * also keeps the label in sync with the ShareCount model, which onBind updates.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.share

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
import com.bytedance.awemeopen.apps.framework.utils.ViewUtils
import com.bytedance.awemeopen.export.api.ext.setCountText

class ShareView(context: Context, event: ShareEventElement, model: ShareCount):
    BaseElementView<ShareEventElement, ShareCount>(
        context,
        event,
        model) {
    override fun createView(parentView: ViewGroup): View {
        // Passing false returns the view unattached, with parentView used only for layout params,
        // leaving the attaching to the caller.
        return LayoutInflater.from(parentView.context)
            .inflate(R.layout.aos_common_feed_layout_video_share, parentView, false)
    }

    override fun onViewAttached() {
        val shareContainer = rootView.findViewById<FrameLayout>(R.id.share_container)
        val shareImage = rootView.findViewById<ImageView>(R.id.share_image)
        val shareText = rootView.findViewById<TextView>(R.id.share_text)

        // The click handling goes through onSafeClick, which SafeClickListener invokes instead of
        // plain onClick.
        shareContainer.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                ViewUtils.animateClick(shareImage)
                event.emit()
            }
        })

        model.observeCount(Observer {
            // A count of zero or less shows the plain share label instead of a number, and a
            // missing statistics object arrives here as 0.
            if (it <= 0) {
                shareText.setText(R.string.aos_share_text)
            } else {
                shareText.setCountText(it)
            }
        })
    }
}
