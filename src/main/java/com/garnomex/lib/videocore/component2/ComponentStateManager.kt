/*
 * Tracks registered ComponentLifecycle objects and keeps itself in RecyclableComponentsPool while
 * at least one is registered. When the pool recycles it, each component receives onStart and then
 * onPause, and the manager marks itself stopped. A later resumeAll adds it back to the pool,
 * passes each component the bundle through onSaveState, and then clears that bundle. Every
 * registered component is mapped to the same sharedBundle instance, so all of them read and write
 * one Bundle.
 */
package com.garnomex.lib.videocore.component2

import android.os.Bundle

/**
 * 视频组件生命周期状态管理器，用来管理组件的生命周期回调方法。
 *
 * 组件通过[register]方法注册后，管理器会加入[RecyclableComponentsPool]，被回收时依次回调各组件。
 */
internal class ComponentStateManager : Recyclable {
    private val componentStates = HashMap<ComponentLifecycle, Bundle>()
    private val sharedBundle: Bundle = Bundle()

    private var stopped = false

    override fun onRecycle() {
        componentStates.entries.forEach {
            it.key.onStart(it.value)
        }
    }

    override fun clearState() {
        componentStates.entries.forEach {
            it.key.onPause()
        }
        stopped = true
    }

    /**
     * 向生命周期管理器注册对应组件
     */
    fun register(component: ComponentLifecycle) {
        // Only the first registration joins the pool. Later registrations just add map entries.
        if (componentStates.isEmpty()) {
            RecyclableComponentsPool.getInstance().add(this)
        }
        componentStates[component] = sharedBundle
    }

    /**
     * 取消向生命周期管理器的注册
     */
    fun unregister(component: ComponentLifecycle) {
        componentStates.remove(component)

        // The manager leaves the pool once its last component is gone, so an empty manager is
        // never recycled.
        if (componentStates.isEmpty()) {
            RecyclableComponentsPool.getInstance().remove(this)
        }
    }

    /**
     * 回收后重新加入对象池，并回调所有已注册组件的[ComponentLifecycle.onSaveState]方法
     */
    fun resumeAll() {
        // Return early if nothing is registered.
        if (componentStates.isEmpty()) {
            //nothing to resume
            return
        }

        // If the manager was never stopped, it is still queued in the pool and nothing needs to
        // happen.
        if (stopped) {
            //re-register with the pool only after being recycled.
            RecyclableComponentsPool.getInstance().add(this)

            componentStates.entries.forEach {
                it.key.onSaveState(it.value)
            }
            // The bundle is cleared only after every component has been handed it, so each one
            // sees the same contents.
            sharedBundle.clear()
            stopped = false
        }
    }
}
