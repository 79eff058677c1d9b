package com.garnomex.biz.feed.main.base

/**
 * What the feed screen's loading indicator shows; FeedView.Callback.showLoading receives it.
 */
enum class LoadingState {
    ING
}
