/*
 * Process-wide holder that carries a profile feed's list, paging values, tab and selected index
 * from the screen that opens it to OtherProfileFeedModel, which reads it once and then clears it.
 */
package com.bytedance.awemeopen.apps.framework.feed.profile

import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState

/**
 * 个人主页视频流状态，该类负责跳转到个人主页视频流时保存当前的页面数据和Model状态，用于注入和恢复
 */

object ProfileFeedState {

    var secUid = ""

    var profileModel: ProfileTab? = null

    var pageSize = 20

    var cursor = 0L

    var hasMore = false

    val cachedItems = mutableListOf<AwemeState>()

    var selectedIndex = 0

    /**
     * Replaces the previous snapshot. A non-positive pageSize falls back to 20, and a negative
     * selectedIndex keeps the earlier index.
     */
    fun saveState(secUid: String, feedType: ProfileTab, pageSize: Int, cursor: Long, hasMore: Boolean, data: List<AwemeState>, selectedIndex: Int) {
        ProfileFeedState.secUid = secUid
        profileModel = feedType
        ProfileFeedState.pageSize = if (pageSize <= 0) 20 else pageSize
        ProfileFeedState.cursor = cursor
        ProfileFeedState.hasMore = hasMore
        cachedItems.clear()
        cachedItems.addAll(data)
        if (selectedIndex >= 0)
            ProfileFeedState.selectedIndex = selectedIndex
    }

    /**
     * Resets every field to the same value it starts with.
     */
    fun clearState() {
        secUid = ""
        profileModel = null
        pageSize = 20
        cursor = 0L
        hasMore = false
        cachedItems.clear()
        selectedIndex = 0
    }

    sealed class ProfileTab {
        object ProfileTabPosts : ProfileTab()
        object ProfileTabLikes : ProfileTab()
    }
}
