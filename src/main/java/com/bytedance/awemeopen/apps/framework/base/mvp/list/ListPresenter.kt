/*
 * Forwards list states (loading, data, empty, error) to the bound list view, and does nothing when
 * no view is bound. Items pass through unchecked casts to ListView2<Any?> and MutableList<Any?>,
 * so the list must hold items that the view's ITEM type accepts.
 */
package com.bytedance.awemeopen.apps.framework.base.mvp.list

import com.bytedance.awemeopen.apps.framework.base.mvp.BaseModel
import com.bytedance.awemeopen.apps.framework.base.mvp.BasePresenter

/**
 * A presenter for list
 */
open class ListPresenter<MODEL : BaseModel, VIEW : ListView2<*>> :
        BasePresenter<MODEL, VIEW>() {

    fun showLoading() {
        view?.showLoading()
    }

    @Suppress("UNCHECKED_CAST")
    fun appendList(list: List<*>?, hasMore: Boolean) {
        view?.apply {
            // A null or empty page shows the empty state instead of appending, even if earlier
            // pages were already shown.
            if (list == null || list.isEmpty()) {
                showEmpty()
            } else {
                (this as ListView2<Any?>).appendList(list as MutableList<Any?>, hasMore)
            }
        }
    }

    fun showLoadMoreError() {
        view?.showLoadMoreError(RuntimeException())
    }

    fun hideLoading() {
        view?.hideLoading()
    }

    @Suppress("UNCHECKED_CAST")
    fun setList(list: List<*>, hasMore: Boolean) {
        view?.apply {
            (this as ListView2<Any?>).setList(list as MutableList<Any?>, hasMore)
        }
    }

    fun showError() {
        view?.showError(RuntimeException())
    }
}
