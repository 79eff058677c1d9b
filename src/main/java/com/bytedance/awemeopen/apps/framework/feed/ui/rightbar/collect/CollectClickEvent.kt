/*
 * Carries click signals from the view to the element: fireClick pushes Unit into a private
 * observable, and observeClick registers each listener on it.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.collect

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class CollectClickEvent : BaseElementEvent() {

    private val clickData = ObservableData<Unit>()

    fun fireClick() {
        clickData.setValue(Unit)
    }

    fun observeClick(observer: Observer<Unit>) {
        clickData.observe(observer)
    }
}
