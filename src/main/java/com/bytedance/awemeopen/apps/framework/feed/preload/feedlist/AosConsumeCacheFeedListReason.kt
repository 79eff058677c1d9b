/*
 * Lists the reasons cached feed items are taken from the cache; each reason's string goes into the
 * consume log lines.
 */
package com.bytedance.awemeopen.apps.framework.feed.preload.feedlist

internal enum class AosConsumeCacheFeedListReason(val reason: String) {
    SDK_LOGIN_DISCARD("sdk_login_discard"),

    SDK_LOGOUT_DISCARD("sdk_logout_discard"),

    RECOMMEND_PAGE_CONSUME("recommend_page_consume")
}
