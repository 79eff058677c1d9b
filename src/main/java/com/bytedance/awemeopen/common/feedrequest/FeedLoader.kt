package com.bytedance.awemeopen.common.feedrequest

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.common.service.callback.ActionListener as ServiceListener
import com.bytedance.awemeopen.domain.base.callback.ListLoadCallback

// 视频信息流Service
interface FeedLoader: Service2, ServiceListener {
    // 通过参数[config]请求视频，拉取结果通过[callback]回调
    fun loadFeeds(activity: Context, config: FeedConfig, callback: ListLoadCallback<Aweme>)

    // 加载更多视频
    fun loadMoreFeeds(activity: Context, config: FeedConfig, callback: ListLoadCallback<Aweme>)

    // 获取已经缓存的视频
    fun getCachedFeeds(activity: Context) : List<Aweme>
}
