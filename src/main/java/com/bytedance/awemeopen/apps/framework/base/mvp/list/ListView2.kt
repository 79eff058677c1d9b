/*
 * Callbacks a list screen implements so ListPresenter can drive its loading, empty, error and
 * paged data states, typed by ITEM.
 */
package com.bytedance.awemeopen.apps.framework.base.mvp.list

import com.bytedance.awemeopen.apps.framework.base.mvp.BaseView

/**
 * A view for list
 */
interface ListView2<ITEM> : BaseView {
    fun showLoading()
    fun appendList(list: List<ITEM>, hasMore: Boolean)
    fun showEmpty()
    fun showError(exception: Exception)
    fun showLoadMoreError(exception: Exception)
    fun setList(list: List<ITEM>, hasMore: Boolean)
    fun hideLoading()
}
