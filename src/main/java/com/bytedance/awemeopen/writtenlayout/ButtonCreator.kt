/*
 * Builds a Button as a child of the receiving ViewGroup, using the parent's context, and returns
 * it after adding it with the given params.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.ViewGroup
import android.widget.Button

interface ButtonCreator {
    val context: Context

    fun ViewGroup.createButton(
            id: Int? = null,
            params: ViewGroup.LayoutParams,
            function: (Button.() -> Unit)? = null
    ): Button {
        val view = Button(this.context)
        if (id != null) {
            view.id = id
        }
        // The setup block runs before addView, so the button is fully configured before it joins
        // the parent.
        function?.invoke(view)
        this.addView(view, params)
        return view
    }

    fun ViewGroup.createButton(
            params: ViewGroup.LayoutParams,
            function: (Button.() -> Unit)? = null
    ): Button {
        return createButton(null, params, function)
    }
}
