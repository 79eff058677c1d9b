package com.bytedance.awemeopen.apps.framework.feed.slide.framework.element

import android.content.Context
import android.view.ViewGroup
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.SceneConfig

abstract class SlideElement<E : BaseElementEvent,
        M : BaseElementModel,
        C : SceneConfig, DATA>(
    private val context: Context
) {

    /**
     * Event, model and view are each built once, on first get call. NONE means no locking, so that
     * first call must not race across threads.
     */
    private val eventLazy = lazy(LazyThreadSafetyMode.NONE) { createEvent() }
    private val modelLazy = lazy(LazyThreadSafetyMode.NONE) { createModel() }
    private val viewLazy = lazy(LazyThreadSafetyMode.NONE) { createView() }

    private lateinit var config: C

    private val visibility = ObservableData<Boolean>()

    fun getContext() = context

    fun getConfig() = config

    fun getEvent2() = eventLazy.value

    fun getModel2() = modelLazy.value

    fun getView() = viewLazy.value

    fun getVisibility() = visibility

    /**
     * Unchecked cast; a wrong config type fails later, where C is used. getConfig() throws until
     * this runs.
     */
    fun setConfig(config: SceneConfig) {
        this.config = config as C
    }

    /**
     * Every call notifies observers, even when the value is unchanged.
     */
    fun show() {
        visibility.setValue(true)
    }

    fun hide() {
        visibility.setValue(false)
    }

    abstract fun createEvent(): E

    abstract fun createModel(): M

    abstract fun createView(): BaseElementView<E, M>

    abstract fun createDescriptor(): ElementDescriptor

    /**
     * onPrepare() runs before getView(), so it precedes createView() unless the view was already
     * requested.
     */
    fun attachTo(parentView: ViewGroup) {
        onPrepare()
        getView().attachTo(parentView)
    }

    fun bind(data: DATA) {
        onBind(data)
    }

    fun refresh() {
        onRefresh()
    }

    fun resume() {
        onResume()
    }

    fun pause() {
        onPause()
    }

    open fun onRelease() {
    }

    protected abstract fun onPrepare()

    protected abstract fun onBind(data: DATA)

    protected abstract fun onRefresh()

    protected open fun onResume() = Unit

    protected open fun onPause() = Unit
}
