/*
 * Drives a list view from a data source. loadData fetches the first page once and maps a null
 * result to error, an empty one to empty and items to content. loadMore appends further pages only
 * after a first successful load. The loading flag stops fetches from overlapping.
 */
package com.garnomex.biz.payment.base

import android.content.Context

class ListPresenterImpl(
        private val context: Context,
        private val view: ListContract.ListView,
        private val dataSource: ListContract.ListDataSource
) : ListContract.ListPresenter {

    private var loading = false
    private var loaded = false

    override fun loadData() {
        if (loading || loaded) {
            return
        }
        loading = true
        view.showLoading()
        dataSource.fetchItems { items ->
            loading = false
            if (items == null) {
                view.showError()
            } else if (items.isEmpty()) {
                view.showEmpty()
            } else {
                // Once this is set, later loadData calls return early and loadMore is enabled.
                loaded = true
                view.showContent()
                view.addItems(items)
            }
        }
    }

    override fun loadMore() {
        if (loading || !loaded) {
            return
        }
        // a false result from the data source stops further paging
        if (!dataSource.hasMore()) {
            return
        }
        loading = true
        dataSource.fetchItems { items ->
            loading = false
            if (!items.isNullOrEmpty()) {
                view.addItems(items)
            }
        }
    }

}
