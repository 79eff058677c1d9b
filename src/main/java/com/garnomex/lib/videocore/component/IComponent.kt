/*
 * Contract that every component meets: it receives events as an EventListener and lifecycle calls
 * as a LifecycleObserver2, is bound through attachHost and detachHost, and names its observed and
 * supported events. Component supplies empty defaults.
 */
package com.garnomex.lib.videocore.component

import android.app.Activity
import android.content.Context
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.event.EventBus2.EventListener
import com.garnomex.lib.videocore.event.LifecycleObserver2
import com.garnomex.lib.videocore.params.VideoParams
import com.garnomex.lib.videocore.layer.Layer

interface IComponent : EventListener, LifecycleObserver2 {

    fun attachHost(host: ComponentHost)

    fun detachHost(host: ComponentHost)

    fun onDetach()

    fun getSupportedEvents(): Array<String>

    fun getObservedEvents(): Array<String>

    val componentHost: ComponentHost

    fun getLayerHolder(): Layer?

    /** 获取不具备生命周期的上下文容器 */
    val context3: Context

    /** 获取有生命周期的上下文容器 */
    val activity: Activity

    /** 状态存储容器 */
    val stateHolder: VideoParams

    /** 键值对形式的状态容器 */
    val playerState: KeyValueStore

    /**
     * In Component this becomes true in attachHost and false in detachHost.
     */
    val isAttached: Boolean

}
