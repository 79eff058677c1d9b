/*
 * Describes an element by view type; priority and depth default to -1, children to null.
 */
package com.bytedance.awemeopen.apps.framework.feed.slide.framework.element

abstract class ElementDescriptor {

    abstract fun getViewType(): Int

    open fun getPriority() = -1

    open fun getDepth() = -1

    open fun getChildren(): Array<ElementDescriptor>? = null
}
