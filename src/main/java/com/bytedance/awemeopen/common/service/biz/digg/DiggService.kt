package com.bytedance.awemeopen.common.service.biz.digg

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.common.service.callback.ActionListener
import com.bytedance.awemeopen.common.service.digg.DiggObserver
import com.bytedance.awemeopen.common.service.digg.DiggResultListener

/**
 * 点赞业务服务
 *
 */
interface DiggService : Service2, ActionListener {
    /**
     * 绑定要点赞的 Item
     *
     * @param itemView ItemView
     * @param aweme 数据
     * @param diggObserver 点赞结果回调
     */
    fun bindFeed(itemView: Context?, aweme: Aweme?, diggObserver: DiggObserver?)

    /**
     * 添加点赞监听器
     *
     * @param listener 监听器
     */
    fun addListener(listener: DiggResultListener?)

    /**
     * Item 是否点赞
     * @param aweme 数据
     * @return res
     */
    fun isPreloaded(aweme: Aweme?): Boolean

    /**
     * Item 预下载大小
     * @param aweme 数据
     * @return res
     */
    fun getPreloadSize(aweme: Aweme?): Long

    /**
     * 点赞
     * @param itemView ItemView
     * @param aweme 数据
     * @param diggObserver 点赞结果回调
     */
    fun preload(itemView: Context?, aweme: Aweme?, diggObserver: DiggObserver?)

    /**
     * 移除点赞监听器
     * @param listener 监听器
     */
    fun removeListener(listener: DiggResultListener?)
}
