/*
 * Owns a root view and the feed element groups built for it, and forwards bind, start, stop and
 * destroy to every group. attachGroups must run first: it calls prepare, collects createGroups,
 * gives each group the config, creates it and adds its root view to rootView.
 */
package com.bytedance.awemeopen.apps.framework.feed.slide.framework.a

import android.content.Context
import android.view.ViewGroup
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.SceneConfig
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedElementGroup

abstract class Scene<C : SceneConfig, DATA>(
    private val context: Context,
    private val rootView: ViewGroup,
    private val config: SceneConfig
) {

    /**
     * Set by start and cleared by stop, so destroy stops the groups first only when the scene is
     * still running.
     */
    private var started = false
    private val groups: ArrayList<FeedElementGroup<*, *, *, DATA>> = ArrayList()

    fun getContext() = context

    fun getRootView() = rootView

    fun getConfig(): SceneConfig = config

    fun attachGroups() {
        prepare()
        groups.addAll(createGroups())
        groups.forEach {
            it.setConfig(config)
            it.create()
            rootView.addView(it.getRootView())
        }
    }

    fun bind(data: DATA) {
        onBind(data)
        groups.forEach {
            it.bind(data)
        }
    }

    fun destroy() {
        if (started) {
            stop()
        }
        groups.forEach {
            it.destroy()
        }
        onDestroy()
    }

    fun start() {
        // The scene's hook runs before the groups here, but after them in stop.
        onStart()
        groups.forEach {
            it.start()
        }
        started = true
    }

    fun stop() {
        groups.forEach {
            it.stop()
        }
        onStop()
        started = false
    }

    protected abstract fun prepare()

    protected abstract fun onBind(data: DATA)

    protected abstract fun onDestroy()

    protected open fun onStart() = Unit

    protected open fun onStop() = Unit

    protected abstract fun createGroups(): ArrayList<FeedElementGroup<*, *, *, DATA>>
}
