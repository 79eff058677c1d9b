/*
 * Creates a RecyclerView, with an optional id and configuration block, and attaches it to a parent
 * ViewGroup in one call.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface RecyclerViewBuilder {

    val context: Context

    fun ViewGroup.recyclerView(
        id: Int? = null,
        lparams: ViewGroup.LayoutParams,
        function: (RecyclerView.() -> Unit)? = null
    ): RecyclerView {
        // Uses the parent group's context. The block runs before addView, and addView installs
        // lparams last.
        return RecyclerView(this@recyclerView.context).apply {
            id?.let {
                this.id = it
            }
            function?.invoke(this)
            this@recyclerView.addView(this, lparams)
        }
    }

    fun ViewGroup.recyclerView(
        lparams: ViewGroup.LayoutParams,
        function: (RecyclerView.() -> Unit)? = null
    ): RecyclerView {
        return recyclerView(null, lparams, function)
    }

}
