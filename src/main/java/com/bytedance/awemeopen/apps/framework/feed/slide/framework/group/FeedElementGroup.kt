package com.bytedance.awemeopen.apps.framework.feed.slide.framework.group

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.SceneConfig
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement

/**
 * One group of a feed page (information, right bar, bottom bar): a container view holding its
 * elements, a state that its elements and the sibling groups read, and the scene's lifecycle
 * handed on to each element. STATE is the group's state, VIEW its container, ELEMENT the kind of
 * element it holds and DATA the item the scene binds.
 */
abstract class FeedElementGroup<STATE : FeedGroupState, VIEW : ViewGroup, ELEMENT : SlideElement<DATA>, DATA>(
    val context: Context
) {
    private lateinit var config: SceneConfig
    private lateinit var rootView: VIEW
    private val elements = ArrayList<ELEMENT>()
    private val stateLazy = lazy(LazyThreadSafetyMode.NONE) { createState() }

    val state: STATE
        @JvmName("state") get() = stateLazy.value

    fun getState(): STATE = stateLazy.value

    fun getConfig() = config

    /**
     * Scene.attachGroups hands its config here before create().
     */
    fun setConfig(config: SceneConfig) {
        this.config = config
    }

    fun getRootView(): VIEW = rootView

    fun getElements(): List<ELEMENT> = elements

    /**
     * Builds the container, then each element in list order: it gets the config, its view is
     * built and added to the container, and its show()/hide() sets that view's visibility.
     */
    fun create() {
        rootView = createView(context)
        elements.addAll(createElements())
        elements.forEach { element ->
            element.setConfig(config)
            element.attachTo(rootView)
            val elementView = element.getView().rootView
            if (elementView.parent == null) {
                rootView.addView(elementView)
            }
            element.getVisibility().observe(Observer { visible ->
                elementView.visibility = if (visible) View.VISIBLE else View.GONE
            })
        }
        onPrepare()
    }

    open fun bind(data: DATA) {
        onBind(data)
        elements.forEach { it.bind(data) }
    }

    open fun refresh() {
        elements.forEach { it.refresh() }
        onRefresh()
    }

    fun start() {
        elements.forEach { it.resume() }
    }

    fun stop() {
        elements.forEach { it.pause() }
    }

    fun destroy() {
        elements.forEach { it.onRelease() }
        onRelease()
    }

    protected abstract fun createView(context: Context): VIEW

    protected abstract fun createState(): STATE

    protected abstract fun createElements(): ArrayList<ELEMENT>

    protected abstract fun onPrepare()

    protected open fun onBind(data: DATA) = Unit

    protected open fun onRefresh() = Unit

    protected open fun onRelease() = Unit
}
