/*
 * Holds three compile-time integer constants shared by the history code.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.delegate

object HistoryCodes {
    const val HISTORY_TYPE_PRIMARY = 10000
    const val HISTORY_TYPE_SECONDARY = 10001
    const val HISTORY_SPECIAL_ID = 100002333
}
