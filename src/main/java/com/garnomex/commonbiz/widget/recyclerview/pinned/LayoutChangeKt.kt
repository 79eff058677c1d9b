/*
 * Adds a layout change listener to a view that calls the given action with that view on every
 * layout change, ignoring the old and new bounds.
 */
package com.garnomex.commonbiz.widget.recyclerview.pinned

import android.view.View

inline fun View.doOnLayoutChange(crossinline action: (view: View) -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            action(view)
        }
    })
}
