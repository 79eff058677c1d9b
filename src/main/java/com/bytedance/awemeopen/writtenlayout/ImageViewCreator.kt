/*
 * Builds an ImageView under the receiving ViewGroup and returns it after adding it with the given
 * params.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

interface ImageViewCreator {
    val context: Context

    fun ViewGroup.createImageView(
            id: Int? = null,
            params: ViewGroup.LayoutParams,
            function: (ImageView.() -> Unit)? = null
    ): ImageView {
        val view = ImageView(this.context)
        function?.invoke(view)
        // Unlike the other creators, the id is set after the setup block, so an id given here
        // replaces one set in the block.
        if (id != null) {
            view.id = id
        }
        this.addView(view, params)
        return view
    }

    fun ViewGroup.createImageView(
            params: ViewGroup.LayoutParams,
            function: (ImageView.() -> Unit)? = null
    ): ImageView {
        return createImageView(null, params, function)
    }
}
