/*
 * Builds one spannable string: the author prefix, then the text, then a clickable span on every
 * occurrence of "@" plus each mentioned user's name in the text. All spans share the given
 * listener and are drawn without an underline, and the result replaces the view's text.
 */
package com.garnomex.commonbiz.widget.text

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import com.garnomex.commonbiz.model.AtUser

/**
 * A text whose user names can be tapped: the author's name, when given, goes before the text as "name: ", and each
 * "@name" of the mentioned users in the text opens that user through the listener.
 */
class ClickableNameTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ClickableSpanTextView(context, attrs, defStyleAttr) {

    interface OnUserClickListener {
        fun onClick(user: AtUser)
    }

    fun setTextWithAtUsers(text: String?, author: AtUser?, atUsers: List<AtUser>?, listener: OnUserClickListener?) {
        val builder = SpannableStringBuilder()
        val authorName = author?.uname
        if (author != null && !authorName.isNullOrEmpty()) {
            builder.append(authorName).append(": ")
            // The span covers only the name, not the ": " after it.
            builder.setSpan(UserSpan(author, listener), 0, authorName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Mentions are searched only from here on, so a name inside the author prefix is never
        // matched.
        val offset = builder.length
        builder.append(text ?: "")
        atUsers?.forEach { user ->
            val name = user.uname
            if (name.isNullOrEmpty()) return@forEach
            val mention = "@$name"
            // Every occurrence gets its own span; for example, the prefix "bo: " with the text
            // "@ann hi @ann" gives spans starting at 4 and 12.
            var start = builder.indexOf(mention, offset)
            while (start >= 0) {
                builder.setSpan(UserSpan(user, listener), start, start + mention.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Searching on from the end of the match keeps the same span from being set twice
                // and ends the loop when no more matches remain.
                start = builder.indexOf(mention, start + mention.length)
            }
        }
        setText(builder)
    }

    private class UserSpan(private val user: AtUser, private val listener: OnUserClickListener?) : ClickableSpan() {
        override fun onClick(widget: View) {
            // With a null listener, a tap does nothing.
            listener?.onClick(user)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Replaces the default link styling without calling super, so the name keeps the
            // text's own colour and shows no underline.
            ds.isUnderlineText = false
        }
    }
}
