/*
 * Builds an EditText as a child of the receiving ViewGroup with the parent's context. It sets the
 * optional id, runs the setup block, then adds the view with the given params and returns it.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText

interface EditTextCreator {
    val context: Context

    fun ViewGroup.createEditText(
            id: Int? = null,
            params: ViewGroup.LayoutParams,
            function: (EditText.() -> Unit)? = null
    ): EditText {
        val view = EditText(this.context)
        if (id != null) {
            view.id = id
        }
        function?.invoke(view)
        this.addView(view, params)
        return view
    }

    fun ViewGroup.createEditText(
            params: ViewGroup.LayoutParams,
            function: (EditText.() -> Unit)? = null
    ): EditText {
        return createEditText(null, params, function)
    }
}
