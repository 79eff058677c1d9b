package com.bytedance.android.monitor.container

import android.view.View
import com.bytedance.android.monitor.events.ContainerBaseInfo

/**
 * 容器监听，用于监听容器数据上报与条目更新
 */
interface ContainerListener {

    /**
     * 数据上报回调
     * view 对应的容器
     * baseInfo 上报的基础数据
     * error 容器上报时携带的错误
     */
    fun onContainerReport(view: View,baseInfo: ContainerBaseInfo,error: ContainerError)

    /**
     * 条目更新回调
     * field 更新的key名
     * value 更新的值
     */
    fun onFieldUpdated(view: View,field:String,value: Any)
}
