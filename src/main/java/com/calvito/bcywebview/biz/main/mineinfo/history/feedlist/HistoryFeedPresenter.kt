/*
 * Loads the history feed list through LoadHistoryTask and hands the result to the view callback,
 * keeping the last loaded list so that later removals act on it. removeItems either clears the
 * whole history or removes the given ids from that cached list, and then tells the view which ids
 * went.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.feedlist

import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryContract
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryRepository
import com.calvito.bcywebview.biz.main.mineinfo.history.LoadHistoryTask
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.App

class HistoryFeedPresenter(
    private val view: HistoryContract.HistoryCallback<List<Feed>>
) : HistoryContract.HistoryLoader<List<Feed>> {
    private var feeds: List<Feed>? = null

    override fun loadHistory(preloadSize: Long) {
        LoadHistoryTask(App.context()) { onResult(it) }.execute()
    }

    override fun removeItems(ids: Collection<String>?) {
        // A null collection means the whole history is cleared
        if (ids == null) {
            HistoryRepository().clearHistory(App.context())
        } else {
            // Removal works against the list from the most recent onResult, so it is null if no
            // load has finished yet.
            HistoryRepository().removeHistory(App.context(), feeds, ids)
        }
        view.onItemsRemoved(ids)

    }

    private fun onResult(feeds: List<Feed>?) {
        // The view is notified before the list is cached, and the start offset passed on is always
        // 0.
        view.onSuccess(feeds, 0)
        this.feeds = feeds
    }
}
