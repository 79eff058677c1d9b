package com.bytedance.awemeopen.apps.framework.feed.slide.framework.element

import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlinx.android.extensions.LayoutContainer

abstract class BaseElementView<E : BaseElementEvent, M : BaseElementModel>(
    private val context: Context,
    private val event: E,
    private val model: M
) : LayoutContainer {

    /**
     * getRootView() and containerView throw until attachTo() has run.
     */
    private lateinit var rootView: View

    fun getContext() = context

    fun getEvent() = event

    fun getModel() = model

    fun getRootView() = rootView

    override val containerView: View
        get() = rootView

    protected abstract fun createView(parentView: ViewGroup): View

    protected abstract fun onViewAttached()

    /**
     * rootView is set before onViewAttached(), so that hook may use it; calling again replaces it.
     */
    fun attachTo(parentView: ViewGroup) {
        rootView = createView(parentView)
        onViewAttached()
    }
}
