/*
 * Holds the three signals DiggElement uses to drive a digg view: a Unit pulse for the like
 * animation, the like count and the selected state. The element writes through notifyDigg,
 * postCount and postState, and both views subscribe in onViewAttached.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel

class DiggModel : BaseElementModel() {
    private val diggSignal: ObservableData<Unit?> = ObservableData<Unit?>()
    private val countSignal: ObservableData<Long?> = ObservableData<Long?>()
    private val stateSignal: ObservableData<Boolean?> = ObservableData<Boolean?>()

    fun notifyDigg() {
        diggSignal.setValue(Unit)
    }

    fun observeDigg(observer: Observer<Unit?>) {
        diggSignal.observe(observer)
    }

    /**
     * Only non-null counts can be posted here. That is why the views can unwrap the values they
     * observe with the non-null assertion.
     */
    fun postCount(count: Long) {
        countSignal.setValue(count)
    }

    fun observeCount(observer: Observer<Long?>) {
        countSignal.observe(observer)
    }

    fun postState(isSelected: Boolean) {
        stateSignal.setValue(isSelected)
    }

    fun observeState(observer: Observer<Boolean?>) {
        stateSignal.observe(observer)
    }
}
