/*
 * Builds log parameters from a scene. `create` gives a fresh instance, then `with` copies the
 * scene's name and sub-scene name into it and returns the same object for chaining.
 */
package com.garnomex.lib.base.track.entity

import com.garnomex.lib.base.track.scene.IScene
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 基于 IScene 的简单事件基础 params
 */
class LogScene : LogEntity() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(): LogScene {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 23389)
            // A supported proxy result replaces the default new instance.
            return if (proxy.isSupported) proxy.result as LogScene else LogScene()
        }
    }

    fun with(scene: IScene): LogScene {
        val proxy = PatchProxy.proxy(arrayOf<Any>(scene), this, changeQuickRedirect, false, 23390)
        if (proxy.isSupported) {
            return proxy.result as LogScene
        }
        put("scene_name", scene.sceneName())
        put("sub_scene_name", scene.subSceneName())
        return this
    }
}
