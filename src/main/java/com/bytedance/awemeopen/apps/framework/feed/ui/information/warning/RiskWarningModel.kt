/*
 * Holds the warning text as observable data. The element writes it through setWarningText, and the
 * view registers through observeWarning so it can redraw whenever the value changes.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.warning

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel

class RiskWarningModel : BaseElementModel() {

    private val warningData = ObservableData<String>()

    fun setWarningText(warningText: String) {
        warningData.setValue(warningText)
    }

    fun observeWarning(observer: Observer<String>) {
        warningData.observe(observer)
    }
}
