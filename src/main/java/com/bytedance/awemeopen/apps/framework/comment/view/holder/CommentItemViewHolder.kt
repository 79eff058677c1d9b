/*
 * Shows a top-level comment with the shared BaseCommentViewHolder layout. The content is the
 * comment's raw text, or a reported empty string when the comment or its text is missing, with 32
 * dp of item spacing.
 */
package com.bytedance.awemeopen.apps.framework.comment.view.holder

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import com.bytedance.awemeopen.apps.framework.comment.CommentListHost
import com.bytedance.awemeopen.bizmodels.utils.reportWarning
import kotlin.math.roundToInt

class CommentItemViewHolder(itemView: View, callback: CommentListHost) :
    BaseCommentViewHolder(itemView, callback) {

    override fun getContentText(): String {
        return getComment()?.text ?: "".reportWarning()
    }

    override fun getItemSpacing(): Int {
        return spacing
    }

    /**
     * 32 dp in pixels from the system display metrics, for example 96 px at density 3.0.
     */
    private var spacing: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        32f,
        Resources.getSystem().displayMetrics
    ).roundToInt()
}
