/*
 * Holds five fixed element descriptors that differ only in the view type they report, 1 through 5.
 * DescElement returns elementThree from createDescriptor, and instance returns the object itself.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor

object InformationElements {
    val instance get() = this
    /**
     * Each descriptor is one shared anonymous object, so every caller gets the same instance.
     */
    val elementOne = object : ElementDescriptor() {
        override fun getViewType(): Int {
            return 1
        }
    }

    val elementTwo = object : ElementDescriptor() {
        override fun getViewType(): Int {
            return 2
        }
    }

    val elementThree = object : ElementDescriptor() {
        override fun getViewType(): Int {
            return 3
        }
    }

    val elementFour = object : ElementDescriptor() {
        override fun getViewType(): Int {
            return 4
        }
    }

    val elementFive = object : ElementDescriptor() {
        override fun getViewType(): Int {
            return 5
        }
    }
}
