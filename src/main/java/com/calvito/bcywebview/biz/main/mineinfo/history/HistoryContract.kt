/*
 * Pairs a loader, which fetches history from a sinceNano value (default 0) and removes items by
 * id, with a callback that receives results, failures and removals.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history

interface HistoryContract {

    interface HistoryCallback<T> {

        fun onSuccess(data: T?, sinceNano: Long)

        fun onFailure(msg: String?)

        fun onItemsRemoved(itemIds: Collection<String>?)

        fun onItemRemoved(itemId: String?)
    }

    interface HistoryLoader<T> {

        fun loadHistory(sinceNano: Long = 0L)

        fun removeItems(itemIds: Collection<String>?)

    }

}
