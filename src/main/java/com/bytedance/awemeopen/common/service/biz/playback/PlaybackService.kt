/*
 * Playback list service contract: a start call taking a channel key, a period in seconds, the
 * current feed id and a list callback; a synchronous lookup by channel key; and an asynchronous
 * fetch that reports a nullable User2.
 */
package com.bytedance.awemeopen.common.service.biz.playback

import android.content.Context
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.common.service.callback.ActionListener
import com.bytedance.awemeopen.common.service.feed.FeedListCallback
import com.bytedance.awemeopen.domain.base.callback.ResultCallback
import com.bytedance.awemeopen.domain.user2.CacheEntry

/**
 * 播放列表服务
 *
 */
interface PlaybackService : Service2, ActionListener {
    fun startPlayback(
        context: Context,
        channelKey: String?,
        periodSeconds: Int,
        currentFeedId: Long,
        callback: FeedListCallback?
    )

    /**
     * The return type is non-null, so an entry must come back even for a null channel key.
     */
    fun getPlaybackInfo(channelKey: String?): CacheEntry

    fun fetchPlayback(
        context: Context,
        channelKey: String?,
        callback: ResultCallback<User2?>?
    )
}
