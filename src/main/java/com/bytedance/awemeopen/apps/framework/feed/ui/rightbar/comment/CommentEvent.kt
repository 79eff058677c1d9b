/*
 * Carries taps from CommentCountElement to CommentElement: fire stores Unit in an observable
 * holder and observeClicks subscribes to it, so the signal has no payload.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.comment

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class CommentEvent : BaseElementEvent() {

    private val clicks = ObservableData<Unit>()

    fun fire() {
        clicks.setValue(Unit)
    }

    fun observeClicks(observer: Observer<Unit>) {
        clicks.observe(observer)
    }
}
