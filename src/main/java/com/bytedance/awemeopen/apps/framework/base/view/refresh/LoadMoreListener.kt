package com.bytedance.awemeopen.apps.framework.base.view.refresh

/** Told when the pager reached its last page and more items are wanted. */
interface LoadMoreListener {
    fun onLoadMoreRequested()
}
