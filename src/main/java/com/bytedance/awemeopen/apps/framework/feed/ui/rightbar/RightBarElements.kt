/*
 * Declares six element descriptors with view types 1 to 6, one per right bar slot, in a singleton
 * object whose instance property returns the object itself.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor

object RightBarElements {
    val instance get() = this
    val firstElement = object : ElementDescriptor() {
        override fun getViewType(): Int = 1
    }

    val secondElement = object : ElementDescriptor() {
        override fun getViewType(): Int = 2
    }

    val thirdElement = object : ElementDescriptor() {
        override fun getViewType(): Int = 3
    }

    val fourthElement = object : ElementDescriptor() {
        override fun getViewType(): Int = 4
    }

    val fifthElement = object : ElementDescriptor() {
        override fun getViewType(): Int = 5
    }

    val sixthElement = object : ElementDescriptor() {
        override fun getViewType(): Int = 6
    }

    // The elements' own names for their slots: digg second, comment third, collect sixth.
    fun diggDescriptor() = secondElement

    /**
     * Returns a descriptor, not an element, despite its name.
     */
    fun commentElement() = thirdElement

    /**
     * Returns the sixth descriptor, whose view type is 6.
     */
    fun getDescriptor() = sixthElement
}
