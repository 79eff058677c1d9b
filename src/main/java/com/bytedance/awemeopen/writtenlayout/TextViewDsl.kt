/*
 * Creates and styles TextViews for layouts written in code. newTextView runs the configuration
 * block before it assigns lparams, so any params set inside the block are replaced. textView then
 * attaches the result to the receiver.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes

interface TextViewDsl {
    val context: Context

    /**
     * Passes the current multiplier back in, so only the extra spacing changes.
     */
    fun TextView.setLineSpacingExtra(add: Float) {
        setLineSpacing(add, lineSpacingMultiplier)
    }

    fun TextView.setTextColorResource(@ColorRes id: Int) {
        setTextColor(resources.getColor(id))
    }

    /**
     * Loads a typeface from the app assets at path. If loading fails, the error is logged and the
     * view keeps its previous typeface.
     */
    fun TextView.fontFamily(path: String) {
        kotlin.runCatching {
            val typeface = Typeface.createFromAsset(context.assets, path)
            this.typeface = typeface
        }.onFailure {
            Log.i("IWrittenTextView", Log.getStackTraceString(it))

        }
    }

    /**
     * Passes the current typeface, so its family is kept and only the style becomes bold.
     */
    fun TextView.setTextStyleBold() {
        setTypeface(typeface, Typeface.BOLD)
    }

    fun newTextView(
        id: Int? = null,
        lparams: ViewGroup.LayoutParams,
        function: (TextView.() -> Unit)? = null
    ) = TextView(context).also {
        id?.apply { it.id = this }
        function?.invoke(it)
        it.layoutParams = lparams
    }

    fun ViewGroup.textView(
        id: Int? = null,
        lparams: ViewGroup.LayoutParams,
        function: (TextView.() -> Unit)? = null
    ) = newTextView(id, lparams, function).also {
        addView(it)
    }

    fun ViewGroup.textView(lparams: ViewGroup.LayoutParams, function: (TextView.() -> Unit)? = null) =
        textView(null, lparams, function)
}
