/*
 * Builds the comment button of the right bar: it inflates the layout, wires its views once
 * attached, turns taps into a CommentEvent and shows the count from CommentCountModel in a
 * TextSwitcher. Control runs from a tap to event.fire(), which CommentElement observes, while data
 * runs from the model's count to the switcher's text.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.comment

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.utils.SafeClickListener
import com.bytedance.awemeopen.apps.framework.utils.ViewUtils
import com.bytedance.awemeopen.export.api.ext.setCountText

class CommentCountElement(
    context: Context, event: CommentEvent, model: CommentCountModel
) : BaseElementView<CommentEvent, CommentCountModel>(context, event, model) {

    private lateinit var commentContainer: FrameLayout
    private lateinit var commentImage: ImageView
    private lateinit var commentCountContainer: TextSwitcher

    override fun createView(parentView: ViewGroup): View {
        // attachToRoot is false, so the inflated view is returned unattached and placing it in
        // parentView is left to the caller.
        return LayoutInflater.from(parentView.context).inflate(
            R.layout.aos_common_feed_layout_video_comment_count, parentView, false
        )
    }

    override fun onViewAttached() {
        commentContainer = rootView.findViewById(R.id.comment_container)
        commentImage = rootView.findViewById(R.id.comment_image)
        commentCountContainer = rootView.findViewById(R.id.comment_count_container)

        // The factory must be set before any text is shown, because TextSwitcher builds its two
        // child TextViews from it; each child gets 12dp white, horizontally centred text.
        commentCountContainer.setFactory {
            TextView(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(resources.getColor(R.color.aos_white))
            }
        }

        commentContainer.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                ViewUtils.animateClick(commentImage)
                event.fire()
            }
        })

        model.observeCommentCount {
            commentCountContainer.setCountText(it)
        }
    }
}
