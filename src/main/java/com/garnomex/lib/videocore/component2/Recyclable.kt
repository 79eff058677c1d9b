/*
 * Two-step contract that the pool calls on an evicted object: onRecycle first, then clearState.
 */
package com.garnomex.lib.videocore.component2

/**
 * 用于回收组件，释放组件持有的资源或其他需要手动释放的对象
 */
interface Recyclable {
    fun onRecycle()
    fun clearState()
}
