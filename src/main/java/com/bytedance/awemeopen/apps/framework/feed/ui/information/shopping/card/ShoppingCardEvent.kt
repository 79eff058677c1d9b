/*
 * Relays clicks from the shopping card view: the element calls click(), which sets Unit on a
 * subject that observeClick registers observers on.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.shopping.card

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementEvent

class ShoppingCardEvent: BaseElementEvent() {
    private val clickSubject: ObservableData<Unit> = ObservableData()

    fun click() {
        clickSubject.setValue(Unit)
    }
    
    fun observeClick(observer: Observer<Unit>) {
        clickSubject.observe(observer)
    }
}
