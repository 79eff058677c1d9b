/*
 * Carries share-button clicks from ShareView to RightBarShareElement. emit pushes Unit into an
 * ObservableData, and observe registers the listener installed in onPrepare.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.share

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class ShareEventElement: BaseElementEvent() {
    private val shareEvents = ObservableData<Unit>()
    fun emit() {
        shareEvents.setValue(Unit)
    }

    fun observe(observer: Observer<Unit>) {
        shareEvents.observe(observer)
    }
}
