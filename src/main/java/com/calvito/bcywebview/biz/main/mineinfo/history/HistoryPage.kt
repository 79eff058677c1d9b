/*
 * One tab of HistoryActivity: it supplies a title and view, tracks selection, and handles
 * right-action clicks, back presses (default false) and refresh (default no-op).
 */
package com.calvito.bcywebview.biz.main.mineinfo.history

import android.view.View
import android.view.ViewGroup

/**
 * @see HistoryActivity
 */
interface HistoryPage {

    fun getTitle(): String

    fun createView(container: ViewGroup): View

    fun setSelectedState(selected: Boolean)

    fun getActionBar(): HistoryActionBar

    fun onRightActionClicked(): Boolean

    fun handleBackPressed(): Boolean = false

    fun refresh() {}
}
