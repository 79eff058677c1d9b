/*
 * Connects one feed item's AwemeState to the comment button: it creates the CommentEvent,
 * CommentCountModel and CommentCountElement trio, pushes the item's comment count into the model
 * on bind, and on each click opens the comment list bottom sheet. While the sheet is open it sets
 * the feed view model's pageIndex to 1 and suspends auto play, and it reverts both when the sheet
 * closes.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.comment

import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.comment.CommentListViewModel
import com.bytedance.awemeopen.apps.framework.comment.CommentPageParam
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.RightBarElements
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BottomSheetListener
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.bizmodels.utils.reportException
import com.bytedance.awemeopen.infra.base.c.AppLogger

class CommentElement(val activity: FragmentActivity, val vm: FeedListViewModel) :
    SlideElement<AwemeState>(activity) {

    /**
     * Set only in setConfig; the click handler reads it, so a click before the first bind would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var data: AwemeState

    override fun createEvent(): CommentEvent {
        return CommentEvent()
    }

    override fun createModel(): CommentCountModel {
        return CommentCountModel()
    }

    override fun createView(): CommentCountElement {
        return CommentCountElement(context, event as CommentEvent, model as CommentCountModel)
    }

    override fun createDescriptor(): ElementDescriptor {
        return RightBarElements.commentElement()
    }

    override fun onRefresh() {
    }

    override fun bind(data: AwemeState) {
        setConfig(data)
    }

    protected fun setConfig(data: AwemeState) {
        // Shows the element on every bind, then stores the item and sends its count; a missing
        // statistics object or count falls back to what reportException(0L) returns.
        show()
        this.data = data
        (model as CommentCountModel).setCommentCount(
            data.aweme.statistics?.commentCount ?: reportException(0L)
        )
    }

    override fun onPrepare() {
        (event as CommentEvent).observeClicks {
            // Input is offered only when the aweme does not have comments disabled, and the page
            // param carries the view model's pageName as its event type.
            CommentListViewModel.getInstance(activity).showCommentList(
                activity = activity,
                pageParam = CommentPageParam(data.aweme)
                    .setEventType(vm.pageName)
                    .setShowInput(!data.aweme.isCommentDisabled),
                listener = object : BottomSheetListener {
                    override fun onOpened() {
                        vm.pageIndex.value = 1
                        vm.playerManager.playerHandle?.suspendAutoPlay()
                        AppLogger.logDebug("comment", "open comment")
                    }

                    override fun onClosed() {
                        vm.pageIndex.value = 0
                        vm.playerManager.playerHandle?.restoreAutoPlay()
                        AppLogger.logDebug("comment", "close comment")
                    }

                }
            )
            AosEventReporter.reportPageExit(vm.pageName, data)
        }
    }
}
