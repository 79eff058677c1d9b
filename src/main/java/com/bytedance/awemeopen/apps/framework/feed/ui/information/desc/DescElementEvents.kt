/*
 * Carries description events from DescElement to any subscriber. bind sends a DescBean with the
 * text and its extras, while detach and unbind each send Unit on a separate channel. Each observe
 * method registers a listener on one channel only.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.desc

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel
import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct

class DescElementEvents : BaseElementModel() {
    /**
     * InformationContainer.onPrepare sets this to read the group's expand offset, and because it
     * is lateinit, reading it before then throws.
     */
    lateinit var descExpandTopY: () -> Int
    private val bindEvent = ObservableData<DescBean>()
    fun bind(desc: CharSequence, textExtraList: List<TextExtraStruct>?) {
        bindEvent.setValue(DescBean(desc, textExtraList))
    }

    fun observeBind(observer: Observer<DescBean>) {
        bindEvent.observe(observer)
    }

    private val detachEvent = ObservableData<Unit>()
    fun detach() {
        detachEvent.setValue(Unit)
    }

    fun observeDetach(observer: Observer<Unit>) {
        detachEvent.observe(observer)
    }

    private val unbindEvent = ObservableData<Unit>()
    fun unbind() {
        unbindEvent.setValue(Unit)
    }

    fun observeUnbind(observer: Observer<Unit>) {
        unbindEvent.observe(observer)
    }

    data class DescBean(val desc: CharSequence, val textExtraList: List<TextExtraStruct>?)
}
