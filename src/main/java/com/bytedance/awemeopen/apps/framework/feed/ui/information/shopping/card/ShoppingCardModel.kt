/*
 * Holds the data the shopping card shows as two observable values, one for the image request and
 * one for the (tag, title) text pair. A producer calls setImageOptions and setTexts, and
 * ShoppingCardElement2 subscribes through the observe methods in onViewAttached and renders each
 * value it gets.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.shopping.card

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2

class ShoppingCardModel: BaseElementModel() {
    private val imageSubject = ObservableData<ImageRequestBuilder2>()

    fun setImageOptions(imageOptions: ImageRequestBuilder2) {
        imageSubject.setValue(imageOptions)
    }

    fun observeImageOptions(observer: Observer<ImageRequestBuilder2>) {
        imageSubject.observe(observer)
    }

    private val textSubject = ObservableData<Pair<String?, String?>>()

    /**
     * Either text may be null. The element treats null and empty the same and hides the matching
     * view.
     */
    fun setTexts(tag: String?, title: String?) {
        textSubject.setValue(tag to title)
    }

    fun observeTexts(observer: Observer<Pair<String?, String?>>) {
        textSubject.observe(observer)
    }   
}
