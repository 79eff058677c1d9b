/*
 * Base for one feed element that builds its event, model and view lazily on first access, once
 * each. setConfig must run before getConfig or config are read. attachTo runs onPrepare, then
 * builds the view if needed and attaches it to the parent; the other public calls forward to
 * protected hooks. Visibility lives in an ObservableData, so observers see each show and hide.
 */
package com.bytedance.awemeopen.apps.framework.feed.slide.framework.element

import android.content.Context
import android.view.ViewGroup
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.SceneConfig

abstract class SlideElement<DATA>(
    val context: Context
) {

    /**
     * NONE mode skips locking, so the first access to each of these should come from one thread.
     */
    private val eventLazy = lazy(LazyThreadSafetyMode.NONE) { createEvent() }
    private val modelLazy = lazy(LazyThreadSafetyMode.NONE) { createModel() }
    private val viewLazy = lazy(LazyThreadSafetyMode.NONE) { createView() }

    private lateinit var sceneConfig: SceneConfig

    /**
     * An observer added after the first show or hide receives the latest value at once.
     */
    private val visibility = ObservableData<Boolean>()

    fun getConfig() = sceneConfig

    /** The elements' own settings in the scene config (the defaults when it has none). */
    @get:JvmName("elementConfig")
    protected val config: ElementConfig get() = sceneConfig as? ElementConfig ?: ElementConfig.Defaults

    open val event: BaseElementEvent get() = eventLazy.value

    open val model: BaseElementModel get() = modelLazy.value

    /** The event under the element's own event type. */
    @Suppress("UNCHECKED_CAST")
    fun <E : BaseElementEvent> event(): E = event as E

    /**
     * Returns the same lazy event unless a subclass overrides it.
     */
    open val event2: BaseElementEvent get() = event

    open val model2: BaseElementModel get() = model

    fun getView() = viewLazy.value

    /** Builds the event, model and view now if they are not built yet. */
    protected fun ensureInitialized() {
        event
        model
        getView()
    }

    fun getVisibility() = visibility

    /**
     * getConfig() throws until this runs.
     */
    fun setConfig(config: SceneConfig) {
        this.sceneConfig = config
    }

    /**
     * The value is published before onShow runs, so observers see true first.
     */
    fun show() {
        visibility.setValue(true)
        onShow()
    }

    /**
     * Publishes false only; no hook runs for hide.
     */
    fun hide() {
        visibility.setValue(false)
    }

    abstract fun createEvent(): BaseElementEvent

    abstract fun createModel(): BaseElementModel

    abstract fun createView(): BaseElementView<*, *>

    abstract fun createDescriptor(): ElementDescriptor

    fun attachTo(parentView: ViewGroup) {
        // onPrepare runs first, and the view is built here unless getView or ensureInitialized
        // already built it.
        onPrepare()
        getView().attachTo(parentView)
    }

    open fun bind(data: DATA) {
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

    protected open fun onBind(data: DATA) = Unit

    protected abstract fun onRefresh()

    protected open fun onResume() = Unit

    protected open fun onPause() = Unit

    /** Runs each time the element is shown. */
    protected open fun onShow() = Unit
}
