package com.garnomex.lib.videocore.component

import android.view.ViewGroup
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.context.ContextDelegate
import com.garnomex.lib.videocore.event.EventBus2.EventListener
import com.garnomex.lib.videocore.event.LifecycleObserver2
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.layer.Layer

/**
 * PlayerDelegate forwards each lifecycle callback here unchanged, including onBackPressed's
 * result.
 */
interface ComponentHost : LifecycleObserver2 {

    /** 获取 RootView */
    fun getRootView(): ViewGroup

    /** 获取 ContextDelegate */
    fun getLayerHolder(): ContextDelegate

    /**
     * Shared store behind VideoPlayer.playerState, isPlaying and isMuted, read right after
     * update_video_state is dispatched.
     */
    fun getPlayerState(): KeyValueStore

    /** 状态存储容器 */
    fun getStateHolder(): VideoParams

    /** 注册事件监听器 */
    fun registerReceiver(receiver: EventListener, predicate: Array<String>)
    /**
     * PlayerDelegate passes listeners to this method unchanged.
     */
    fun unregisterReceiver(receiver: EventListener)

    /** 组件生命周期监听器 */
    fun addObserver(observer: LifecycleObserver2, predicate: Array<String>)

    /** 添加生命周期监听器 */
    fun addObserver(observer: LifecycleObserver2)

    /** 事件分发 */
    fun dispatchEvent(event: VideoEvent)

    /*** 添加Layer **/
    fun addLayer(layer: Layer, priority: Int = 0)

    /*** 移除一个layer **/
    fun removeLayer(layer: Layer, priority: Int = 0)

    /** 添加 Component */
    fun addComponent(component: IComponent)

    /** 添加 一组Component */
    fun addComponents(vararg components: IComponent)

    /** 添加 一组Component */
    fun addComponents(components: Collection<IComponent>)

    /** 查找对应名称的所有组件 */
    fun findComponents(componentName: Array<out String>): List<IComponent> // 查找对应的Component

    /** 查找对应名称的单个组件 */
    fun findComponent(componentName: String): IComponent?

    /** 清空 Component */
    fun clearComponents()

}
