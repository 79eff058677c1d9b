package com.garnomex.lib.videocore

import com.garnomex.lib.videocore.component.IComponent
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.event.EventBus2.EventListener
import com.garnomex.lib.videocore.event.LifecycleObserver2
import com.garnomex.lib.videocore.event.VideoEvent

interface VideoPlayer : LifecycleObserver2 {

    /**
     * PlayerDelegate dispatches update_video_state before returning this store, so components can
     * refresh it first.
     */
    val playerState: KeyValueStore

    /** 视频正在播放 */
    val isPlaying: Boolean

    /** 是否处于静音状态 */
    val isMuted: Boolean

    /** 开始播放 */
    fun play()

    /*** 恢复播放 */
    fun resume()

    /** 暂停播放 */
    fun pause()

    /** 回收播放器资源 */
    fun release()

    /** 发送事件 */
    fun dispatchEvent(event: VideoEvent)

    /** 注册事件监听器 */
    fun registerReceiver(receiver: EventListener, predicate: Array<String>)

    /** 解注册事件监听器 */
    fun unregisterReceiver(receiver: EventListener)

    /** 通过Component名称，获取所有组件 */
    fun getComponentsByName(vararg componentName: String): List<IComponent>

    /** Detaches the named components from the player and returns them (the same as getComponentsByName). */
    fun removeComponents(vararg componentName: String): List<IComponent> = getComponentsByName(*componentName)
}
