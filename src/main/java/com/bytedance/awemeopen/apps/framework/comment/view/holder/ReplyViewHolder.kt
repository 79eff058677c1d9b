/*
 * Renders one reply with the shared BaseCommentViewHolder layout, using 18 dp item spacing and
 * simple line breaking on API 23 and later.
 */
package com.bytedance.awemeopen.apps.framework.comment.view.holder

import android.content.res.Resources
import android.os.Build
import android.text.Layout
import android.util.TypedValue
import android.view.View
import com.bytedance.awemeopen.apps.framework.comment.CommentListHost
import com.bytedance.awemeopen.apps.framework.comment.display.getDisplayText
import kotlin.math.roundToInt

class ReplyViewHolder(itemView: View, callback: CommentListHost) :
    BaseCommentViewHolder(itemView, callback) {

    /**
     * If the text ends in the fixed bracketed tag and the comment has a sticker, the last 6
     * characters are cut. Without a sticker, the tag stays as text.
     */
    private fun stripImageTag(text: String?): String? {
        // strip tail image tag
        var contentText: String? = text
        if (contentText != null && contentText.endsWith("[\u56fe\u7247\u8868\u60c5]")) {
            if (getComment()!!.sticker == null) {
                return contentText
            }
            contentText = contentText.substring(
                0,
                contentText.length - 6
            )
        }
        return contentText
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getContentTextView().breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
    }

    /**
     * The stripped text is written back into the model before the display text is built, so later
     * binds see the stripped text.
     */
    override fun getContentText(): String {
        getComment()!!.text = stripImageTag(getComment()!!.text).orEmpty()
        return getComment()!!.getDisplayText(false)
    }

    override fun getItemSpacing(): Int {
        return spacing
    }

    private var spacing: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        18f,
        Resources.getSystem().displayMetrics
    ).roundToInt()
}
