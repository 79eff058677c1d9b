/*
 * Holds the state shared between the collect element and its view in three observables: a click
 * signal, a count and a checked flag. The element writes these through fireClick, postDuration
 * (fed from getCollectCount) and postChecked, and the view registers observers through the
 * matching observe methods.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.collect

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel

class CollectEvents : BaseElementModel() {

    private val clickData = ObservableData<Unit>()

    private val durationData = ObservableData<Long>()

    private val checkedData = ObservableData<Boolean>()

    fun fireClick() {
        clickData.setValue(Unit)
    }

    fun observeClick(observer: Observer<Unit>) {
        clickData.observe(observer)
    }

    fun postDuration(duration: Long) {
        durationData.setValue(duration)
    }

    fun observeDuration(observer: Observer<Long>) {
        durationData.observe(observer)
    }

    fun postChecked(checked: Boolean) {
        checkedData.setValue(checked)
    }

    fun observeChecked(observer: Observer<Boolean>) {
        checkedData.observe(observer)
    }
}
