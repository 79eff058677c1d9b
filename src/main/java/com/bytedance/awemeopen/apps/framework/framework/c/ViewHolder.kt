/*
 * Wraps an inflated view and caches child lookups by id, so the helper setters find each view once
 * and then reuse it.
 */
package com.bytedance.awemeopen.apps.framework.framework.c

import android.util.SparseArray
import android.view.View
import android.widget.TextView

class ViewHolder(view: View) {

    private val itemView: View = view
    private val views = SparseArray<View>()

    companion object {
        fun create(view: View): ViewHolder = ViewHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        // A null from findViewById is cached as null, which SparseArray.get cannot tell apart from
        // an absent key, so a missing id is looked up every time.
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        // Unchecked cast: a wrong type parameter fails with ClassCastException where the result is
        // used.
        return view as T
    }

    fun setText2(id: Int, text: String) {
        findView<TextView>(id).text = text
    }

    fun setTextColor2(id: Int, colorId: Int) {
        findView<TextView>(id).setTextColor(colorId)
    }

    fun setBackgroundResource2(id: Int, resId: Int) {
        findView<View>(id).setBackgroundResource(resId)
    }

    fun setBackgroundColor2(id: Int, colorId: Int) {
        findView<View>(id).setBackgroundColor(colorId)
    }

    fun setOnClickListener2(id: Int, callback: () -> Unit) {
        findView<View>(id).setOnClickListener(OnClickWrapper(callback))
    }

    fun setVisibility(id: Int, vis: Int) {
        findView<View>(id).apply {
            if (vis != visibility) {
                visibility = vis
            }
        }
    }
}
