package com.garnomex.biz.feed.main.base

/**
 * The notice the feed screen shows after a refresh; FeedView.Callback.notice receives it with an
 * optional count.
 */
enum class NoticeType {
    NEW_CONTENT,
    REFRESHED,
    NOTHING_NEW,
    NO_NETWORK
}
