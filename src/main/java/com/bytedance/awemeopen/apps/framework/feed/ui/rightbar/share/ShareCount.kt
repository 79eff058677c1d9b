/*
 * Keeps a Long share count in an ObservableData, so values given to setCount reach observers added
 * through observeCount.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.share

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel

class ShareCount : BaseElementModel() {

    private val counts = ObservableData<Long>()

    fun setCount(count: Long) {
        counts.setValue(count)
    }

    /**
     * Only the observer is passed to observe, with no lifecycle owner.
     */
    fun observeCount(observer: Observer<Long>) {
        counts.observe(observer)
    }
}
