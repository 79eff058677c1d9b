package com.bytedance.awemeopen.common.service.biz.young

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.domain.base.callback.ListLoadCallback

/**
 * 年轻人模式服务
 *
 */
interface YoungFeedService : Service2 {
    /**
     * 读年轻人模式内存/磁盘缓存
     *
     */
    fun loadCache(
        context: Context?,
        request: FeedRequestParams?,
        callback: ListLoadCallback<Aweme?>?
    )

    /**
     * 存年轻人模式内存/磁盘缓存
     *
     */
    fun saveCache(
        context: Context?,
        request: FeedRequestParams?,
        callback: ListLoadCallback<Aweme?>?
    )
}
