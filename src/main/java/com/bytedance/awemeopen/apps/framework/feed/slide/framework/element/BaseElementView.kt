/*
 * Base view holder for an element: attachTo builds the root view with createView, stores it, then
 * calls onViewAttached. The root view is also the LayoutContainer container view, so reading
 * either before attachTo throws.
 */
package com.bytedance.awemeopen.apps.framework.feed.slide.framework.element

import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlinx.android.extensions.LayoutContainer

abstract class BaseElementView<E : BaseElementEvent, M : BaseElementModel>(
    val context: Context,
    val event: E,
    val model: M
) : LayoutContainer {

    lateinit var rootView: View
        private set

    override val containerView: View
        get() = rootView

    protected abstract fun createView(parentView: ViewGroup): View

    protected abstract fun onViewAttached()

    fun attachTo(parentView: ViewGroup) {
        rootView = createView(parentView)
        onViewAttached()
    }
}
