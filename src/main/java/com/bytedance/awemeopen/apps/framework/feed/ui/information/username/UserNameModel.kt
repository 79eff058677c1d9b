/*
 * Holds the two values the user-name view displays, a title string and a tag-visibility flag, each
 * in its own observable. The element sets them on bind, and the view observes them to update its
 * text and layout.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information.username

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel

class UserNameModel : BaseElementModel() {
    private val userNameSubject = ObservableData<String>()

    private val tagVisibleSubject = ObservableData<Boolean>()

    fun setUserName(userName: String) {
        userNameSubject.setValue(userName)
    }

    fun observeUserName(observer: Observer<String>) {
        userNameSubject.observe(observer)
    }

    fun setTagVisible(isVisible: Boolean) {
        tagVisibleSubject.setValue(isVisible)
    }

    fun observeTagVisible(observer: Observer<Boolean>) {
        tagVisibleSubject.observe(observer)
    }
}
