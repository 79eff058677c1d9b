/*
 * Lists the reasons a feed-list preload is triggered; each reason's string goes into the preload
 * log lines.
 */
package com.bytedance.awemeopen.apps.framework.feed.preload.feedlist

internal enum class AosPreloadFeedListReason(val reason: String) {
    HOST_INVOKE_PRELOAD("host_invoke_preload"),

    SDK_ON_LOGIN("sdk_on_login"),

    SDK_ON_LOGOUT("sdk_on_logout"),

    SDK_ON_EXIT_RECOMMEND_PAGE("sdk_on_exit_recommend_page")
}
