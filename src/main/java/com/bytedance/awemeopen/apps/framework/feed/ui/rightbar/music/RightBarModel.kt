/*
 * Holds three observable values for a right bar: visibility, interactivity and a list of labels.
 * Each is written through a setter and read through an observe method, both passing through to its
 * own ObservableData.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.music

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel

class RightBarModel : BaseElementModel() {

    private val visible = ObservableData<Boolean>()

    fun setVisible(isVisible: Boolean) {
        visible.setValue(isVisible)
    }

    fun observeVisible(observer: Observer<Boolean>) {
        visible.observe(observer)
    }

    private val interactive = ObservableData<Boolean>()

    fun setInteractive(isInteractive: Boolean) {
        interactive.setValue(isInteractive)
    }

    fun observeInteractive(observer: Observer<Boolean>) {
        interactive.observe(observer)
    }

    private val labels = ObservableData<List<String>>()

    fun setLabels(labels: List<String>?) {
        // A null list is stored as an empty list, so label observers receive a list rather than
        // null.
        this.labels.setValue(labels.orEmpty())
    }

    fun observeLabels(observer: Observer<List<String>>) {
        this.labels.observe(observer)
    }
}
