/*
 * Holds the ElementDescriptor that MixBarElement returns from createDescriptor, reporting view
 * type 1 and priority 1.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.bottombar

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor

object BottomBarDefaults {

    val element: ElementDescriptor = object : ElementDescriptor() {
        override fun getViewType(): Int = 1

        override fun getPriority(): Int = 1
    }
}
