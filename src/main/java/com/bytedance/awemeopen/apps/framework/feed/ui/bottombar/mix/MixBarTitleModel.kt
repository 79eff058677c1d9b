/*
 * Carries the mix title from MixBarElement to MixBarTitleView. setConfig calls publishName, and
 * the observer the view registers in onViewAttached writes each name into its title TextView.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.bottombar.mix

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel

class MixBarTitleModel : BaseElementModel() {
    private val titleSubject = ObservableData<String>()

    fun publishName(name: String) {
        titleSubject.setValue(name)
    }
    fun observe(observer: Observer<String>) {
        titleSubject.observe(observer)
    }
}
