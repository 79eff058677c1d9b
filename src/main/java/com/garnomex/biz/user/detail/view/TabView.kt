/*
 * Contract for a tab: build its view, then react to selection.
 */
package com.garnomex.biz.user.detail.view

import android.view.View
import android.view.ViewGroup

interface TabView {
    fun createView(container: ViewGroup): View
    fun setSelected(isSelected: Boolean)
}
