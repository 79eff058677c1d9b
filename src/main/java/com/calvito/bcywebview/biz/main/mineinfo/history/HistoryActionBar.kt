/*
 * Lets a history page switch the host's right-hand action between the empty icon and the cancel
 * text.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history

interface HistoryActionBar {

    fun showEmptyIcon()

    fun showCancelAction()

}
