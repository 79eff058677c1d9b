/*
 * Holds one history list entry: its feed, which may be null, and two flags that both start false.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.delegate

import com.garnomex.commonbiz.model.Feed

class HistoryItem {
    /**
     * feed
     */
    var feed: Feed? = null

    /**
     * 是否选中
     */
    var isSelected = false

    /**
     * 是否被勾选
     */
    var isChecked = false
}
