package com.bytedance.awemeopen.common.service.digg

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.common.service.callback.ActionListener

/**
 * 视频点赞数据仓库，用于点赞相关状态&数据的管理维护
 */
interface DiggRepository : Service2, ActionListener {

    /**
     * 用于赞某一条Feed
     *
     * @param context Activity Context
     * @param aweme 赞的视频
     */
    fun diggFeedItem(context: Context, aweme: Aweme, observer: DiggObserver)


    /**
     * 用于取消赞某一条Feed
     *
     * @param context Activity Context
     * @param aweme 取消赞的视频
     */
    fun undiggFeedItem(context: Context, aweme: Aweme, observer: DiggObserver?)


    /**
     * 查询点赞状态，以内容的 aweme_id 为准
     *
     * @return true: 已点赞，false:未点赞
     */
    fun isDigged(aweme: Aweme): Boolean


    /**
     * 查询点赞数量
     * @return 点赞数量
     */
    fun getDiggCount(aweme: Aweme): Long

    /**
     * 添加点赞监听器
     * @param listener 监听器
     */
    fun addDiggListener(listener: DiggResultListener)

    /**
     * 移除点赞监听器
     * @param listener 监听器
     */
    fun removeDiggListener(listener: DiggResultListener)
}
