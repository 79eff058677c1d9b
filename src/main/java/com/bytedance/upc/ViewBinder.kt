/*
 * Declares a single operation that binds to a given Android View.
 */
package com.bytedance.upc

import android.view.View

interface ViewBinder {
    fun bindView(view: View)
}
