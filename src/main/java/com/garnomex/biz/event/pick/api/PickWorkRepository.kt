/*
 * Defines callback-based access to pick works: fetch by activity id and submit a work item, with
 * both reporting through PickWorkCallback.
 */
package com.garnomex.biz.event.pick.api

import com.garnomex.commonbiz.model.PickWork
import com.garnomex.commonbiz.model.PublishPicWorkItem

/**
 * PickWork仓库
 */
interface PickWorkRepository {

    /**
     * 拉取参选作品详情
     */
    fun fetchPickWork(activityId: Long, callback: PickWorkCallback)

    /**
     * 提交参选
     */
    fun submitPickWork(pickWorkItem: PublishPicWorkItem, callback: PickWorkCallback)

    /**
     * 回调接口
     */
    interface PickWorkCallback {
        // PickWorkRepositoryImpl passes null here on a request error.
        fun onResult(pickWork: PickWork?)
    }

}
