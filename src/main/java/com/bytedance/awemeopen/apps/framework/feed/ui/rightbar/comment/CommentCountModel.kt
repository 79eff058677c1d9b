/*
 * Holds one observable comment count as a Long; setCommentCount writes it and observeCommentCount
 * subscribes an Observer to the same holder, which CommentCountElement uses to update its text.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.comment

import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.ObservableData
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementModel

class CommentCountModel : BaseElementModel() {

    private val commentCount = ObservableData<Long>()

    fun setCommentCount(count: Long) {
        commentCount.setValue(count)
    }

    fun observeCommentCount(observer: Observer<Long>) {
        commentCount.observe(observer)
    }

}
