/*
 * Contract for the container that owns components and layers, holds player state, and routes
 * events and lifecycle calls. PlayerDelegate forwards every VideoPlayer call to it, and Component
 * reads its context and state through it. Several default methods are only aliases: addObserver
 * with a predicate calls registerLifecycle, dispatchEvent calls dispatchVideoEvent, and
 * addComponents with a Collection calls addComponentList, so an implementer supplies just the core
 * methods.
 */
package com.garnomex.lib.videocore.component

import android.view.ViewGroup
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.context.ContextDelegate
import com.garnomex.lib.videocore.event.EventBus2.EventListener
import com.garnomex.lib.videocore.event.LifecycleObserver2
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.layer.Layer

interface ComponentHost : LifecycleObserver2 {

    /** 获取 RootView */
    fun getRootView(): ViewGroup

    /** 获取 ContextDelegate */
    fun getLayerHolder(): ContextDelegate

    /**
     * PlayerDelegate reads this store right after sending "update_video_state", and each Component
     * returns it as its playerState.
     */
    fun getPlayerState(): KeyValueStore

    /** 状态存储容器 */
    fun getStateHolder(): VideoParams

    /** 注册事件监听器 */
    fun registerReceiver(receiver: EventListener, predicate: Array<String>)
    fun unregisterReceiver(receiver: EventListener)

    /** 组件生命周期监听器 */
    fun registerLifecycle(lifecycle: LifecycleObserver2, events: Array<String>)

    fun unregisterLifecycle(lifecycle: LifecycleObserver2)

    /** 组件生命周期监听器 (the same as registerLifecycle) */
    fun addObserver(observer: LifecycleObserver2, predicate: Array<String>) = registerLifecycle(observer, predicate)

    /** 添加生命周期监听器 */
    fun addObserver(observer: LifecycleObserver2) = registerLifecycle(observer, LifecycleObserver2.run {
        // run on LifecycleObserver2 brings its ON_* names into scope, so this overload subscribes
        // the observer to all eight listed lifecycle events.
        arrayOf(ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_CONFIG, ON_BACK) })

    /** 事件分发 */
    fun dispatchVideoEvent(videoEvent: VideoEvent)

    /** 事件分发 (the same as dispatchVideoEvent) */
    fun dispatchEvent(event: VideoEvent) = dispatchVideoEvent(event)

    /*** 添加Layer **/
    fun addLayer(layer: Layer, priority: Int = 0)

    /*** 移除一个layer **/
    fun removeLayer(layer: Layer, priority: Int = 0)

    /** 添加 Component */
    fun addComponent(component: IComponent)

    /** 添加 一组Component */
    fun addComponents(vararg components: IComponent)

    /** 添加 一组Component */
    fun addComponentList(component: Collection<IComponent>)

    /** 添加 一组Component (the same as addComponentList) */
    fun addComponents(components: Collection<IComponent>) = addComponentList(components)

    /** 查找对应名称的所有组件 */
    fun findComponents(componentName: Array<out String>): List<IComponent> // 查找对应的Component

    /** 查找对应名称的单个组件 */
    fun findComponent(componentName: String): IComponent?

    /** 清空 Component */
    fun clearComponents()

}
