/*
 * Shows a video item's comments in a refreshable RecyclerView, switching between a paged
 * CommentAdapter and an empty-state CommentBottomAdapter depending on whether comments are
 * disabled or the reply count is zero. Item data arrives through onComplexLoaded and
 * onComplexChanged, which set itemId, authorUid and commentCount and ask CommentPresenter for a
 * page; results come back through showComments. EventBus events for new comments, replies, edits
 * and deletions patch the shared comments list and commentCount in place, then notify adapter
 * positions shifted by the header rows. Every count change is announced as a
 * "vd_event_comment_count_changed" section event.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.action.GoCommentObject
import com.calvito.bcywebview.biz.post.PostMonitor
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.item.R
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.comment.utils.CommentRequestHelper
import com.garnomex.biz.item.detail.adapter.CommentAdapter
import com.garnomex.biz.item.detail.contract.DetailContracts
import com.garnomex.biz.item.detail.presenter.CommentPresenter
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.comment.CommentReplies
import com.garnomex.commonbiz.comment.ItemComment
import com.garnomex.commonbiz.comment.ItemCommentList
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.CommentRequest
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.commonbiz.video.components.danmaku.DanmakuText
import com.garnomex.commonbiz.widget.smartrefresh.BcyRefreshLayout
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.videocore.event.VideoEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registers with the EventBus at construction, so the ON_DESTROY event must reach onLifecycleEvent
 * for it to be unregistered.
 */
class VideoCommentSection(refreshView: BcyRefreshLayout, recyclerView: RecyclerView) : BaseSection(), DetailContracts.CommentListView {
    private val context: Context
    override fun getContext() = context
    /**
     * Top-level comments in display order; an index here plus the adapter's header count gives its
     * adapter position.
     */
    private val comments: ArrayList<DetailComment>
    private val commentPresenter: CommentPresenter
    /**
     * Null while the empty-state adapter is installed; several handlers test it to choose between
     * first-time list setup and an in-place update.
     */
    private var adapter: CommentAdapter? = null

    /**
     * Blocks a second doComment request while one is in flight; both callback paths reset it.
     */
    private var isSending: Boolean = false
    private var isLastPage: Boolean = false

    private val refreshLayout: BcyRefreshLayout
    private val recyclerView: RecyclerView
    private var optionalParam: GoDetailOptionalParam? = null
    /**
     * Also sent as item_type when logging go_comment.
     */
    private var sortType = "hot"
    /**
     * One-based; showComments replaces the list only when this is 1, and changeSortType resets it
     * to 1.
     */
    private var pageIndex = 1
    private var itemId = "0"
    private var authorUid = "0"
    private var hasHandledGoComment = false

    private var commentCount = 0
    /**
     * Total comment count including replies, and the value handed to the adapter's setPageIndex.
     */
    var count: Int
        get() = commentCount
        set(count) {
            this.commentCount = count
        }

    init {
        this.refreshLayout = refreshView
        this.recyclerView = recyclerView
        this.context = recyclerView.context
        this.comments = ArrayList()
        this.commentPresenter = CommentPresenter(this)
        EventBus.getDefault().register(this)
    }

    override fun onLifecycleEvent(lifecycle: Lifecycle.Event, bundle: Bundle?) {
        when (lifecycle) {
            // Read before handleFromComment needs it; if it is still null then, handleFromComment
            // stays unhandled and can act on a later call.
            Lifecycle.Event.ON_CREATE -> this.optionalParam = bundle?.getParcelable("params_video_optional")
            Lifecycle.Event.ON_DESTROY -> EventBus.getDefault().unregister(this)
            else -> {
            }
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        if (TextUtils.equals(event.name, "vd_event_edit_comment")) {
            refreshAdapter()
        }
    }

    override fun onComplexLoaded(complex: Complex) {
        if (!CommentUtils.isStatusVisible(complex)) {
            return
        }
        itemId = complex.item_id
        authorUid = complex.uid
        commentCount = complex.reply_count
        // Disabled comments or zero replies show the empty state, with isSelf choosing the author
        // variant.
        if (complex.extraProperties?.itemCommentDisabled == true || complex.reply_count == 0) {
            initEmptyUI(complex.extraProperties?.itemCommentDisabled == true, SessionManager.getInstance().isSelf(authorUid))
        } else {
            initCommentUI()
            commentPresenter.report(complex.item_id, sortType, pageIndex)
        }
        handleFromComment()
    }

    override fun onComplexChanged(complex: Complex) {
        super.onComplexChanged(complex)
        if (!CommentUtils.isStatusVisible(complex)) {
            return
        }
        itemId = complex.item_id
        authorUid = complex.uid
        commentCount = complex.reply_count
        if (complex.extraProperties?.itemCommentDisabled == true || complex.reply_count == 0) {
            initEmptyUI(complex.extraProperties?.itemCommentDisabled == true, SessionManager.getInstance().isSelf(authorUid))
        } else {
            // Installs the list and fetches only when no adapter exists, so a changed item does
            // not refetch a list already shown; after initEmptyUI the adapter is null and a fetch
            // happens again.
            if (adapter == null) {
                initCommentUI()
                commentPresenter.report(complex.item_id, sortType, pageIndex)
            }
        }
        handleFromComment()
    }

    override fun showComments(list: List<DetailComment>?) {
        if (list == null) {
            return
        }
        refreshLayout.finishRefresh()
        // The page is the last one when it is empty or its final comment reports is_end.
        if (list.isEmpty() || list[list.size - 1].is_end()) {
            isLastPage = true
        } else {
            isLastPage = false
        }
        CommentRequestHelper.parseCommentList(list)
        if (pageIndex == 1) {
            comments.clear()
            // isLastPage being false guarantees list[0] exists here.
            if (TextUtils.equals("hot", sortType) && !isLastPage) {
                sendEvent("vd_event_update_hot_comment", list[0])
            }
        }
        comments.addAll(list)
        adapter?.setPageIndex(count)
        adapter?.updateComments(comments, sortType)
        adapter?.notifyDataSetChanged()

        // Tells the refresh layout whether more pages can be loaded.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.finishLoadMore(true)
        }
    }

    @Subscribe
    fun onItemCommentList(event: ItemCommentList) {
        // Ignores events for other items.
        if (itemId != event.itemId) {
            return
        }
        commentCount += event.commentList.size
        // With no list yet, showComments on page 1 clears comments and shows only the new ones.
        if (adapter == null) {
            initCommentUI()
            showComments(event.commentList)
        } else {
            comments.addAll(0, event.commentList)
            adapter?.setPageIndex(count)
            adapter?.updateComments(comments, sortType)
            adapter?.notifyDataSetChanged()
        }
        recyclerView.scrollToPosition(1)
        sendEvent("vd_event_comment_count_changed", count)
        // The first new comment's text is forwarded as a danmaku only when the event requests
        // syncing and the text is not empty.
        val isSyncDanmaku = event.syncDanmaku
        val detailComment = event.commentList[0]
        if (isSyncDanmaku && !TextUtils.isEmpty(detailComment.content)) {
            sendEvent("send_danmaku", DanmakuText(detailComment.content, true))
        }
    }

    @Subscribe
    fun onCommentReplies(event: CommentReplies) {
        if (itemId != event.itemId) {
            return
        }
        // Each reply adds one to the total, in addition to the parent's own reply count.
        commentCount += event.replyList.size
        val replyList = event.replyList
        var index = -1
        for (i in comments.indices) {
            if (TextUtils.equals(comments[i].getId(), event.id)) {
                index = i
                break
            }
        }
        if (index != -1 && index in 0 until comments.size) {
            val comment = comments[index]
            // For example, a parent at index 2 with 4 replies receiving 1 reply goes to 5 and is
            // redrawn at adapter position 3 when there is one header row.
            comment.comments_count = comment.comments_count + replyList.size
            if (comment.comments == null) {
                comment.comments = ArrayList()
            }
            // New replies are placed ahead of the parent's existing replies.
            comment.comments.addAll(0, replyList)
        }
        // Adapter positions are offset by the header rows.
        val headerCount = adapter?.getHeaderCount()?:0
        adapter?.notifyItemChanged(index + headerCount)
        if (headerCount > 0) {
            adapter?.setPageIndex(count)
            // After setPageIndex receives the new total, the last header row (headerCount - 1) is
            // redrawn so it shows the updated count.
            adapter?.notifyItemChanged(headerCount - 1)
        }
        sendEvent("vd_event_comment_count_changed", count)
    }

    @Subscribe
    fun onItemComment(event: ItemComment) {
        if (itemId != event.itemId) {
            return
        }
        var index = -1
        for (i in comments.indices) {
            if (TextUtils.equals(comments[i].getId(), event.detailComment.getId())) {
                index = i
                break
            }
        }
        val detailComment = event.detailComment
        // An edited comment replaces its old copy; a deleted one is removed together with its
        // replies' share of the count.
        if (index >= 0 && index in 0 until comments.size) {
            val temp = comments[index]
            val isDelete = detailComment.isIs_delete
            if (isDelete) {
                comments.removeAt(index)
                // Example: deleting a comment with 3 replies from a total of 10 leaves 10 - (1 +
                // 3) = 6.
                commentCount -= (1 + temp.getComments_count())
            } else {
                comments[index] = detailComment
                // Example: an edit that changes a reply count from 3 to 5 moves a total of 10 to
                // 10 - 3 + 5 = 12.
                commentCount = commentCount - temp.getComments_count() + detailComment.getComments_count()
            }
            // Once nothing is left, the list is swapped for the non-forbidden empty state instead
            // of being notified.
            if (commentCount <= 0) {
                initEmptyUI(false, SessionManager.getInstance().isSelf(authorUid))
            } else {
                val headerCount = adapter?.getHeaderCount()?:0
                if (isDelete) {
                    adapter?.notifyItemRemoved(index + headerCount)
                } else {
                    adapter?.notifyItemChanged(index + headerCount)
                }
                if (headerCount > 0) {
                    adapter?.setPageIndex(count)
                    adapter?.notifyItemChanged(headerCount - 1)
                }
            }
        }
        // Sent even when the id was not found and nothing changed.
        sendEvent("vd_event_comment_count_changed", count)
    }

    @Checkpoint(force = true, value = "login")
    private fun sendComment(commentSt: String) {
        if (isSending) {
            return
        }
        val request = CommentRequest()
        request.mToken = SessionManager.getInstance().userSession.token
        request.mDailyContent = commentSt
        request.mItemId = itemId
        // Set before the call so repeated taps return early until a callback runs.
        isSending = true
        BCYCaller.call(BCYCaller.getService(ItemApi::class.java).doComment(request), CommentPostCallback(this, commentSt))
    }

    // Inserts the posted comment at the top of the list, or retries through the error handler on failure.
    internal class CommentPostCallback(private val section: VideoCommentSection, private val commentSt: String) : BCYDataCallback<DetailComment>() {

        override fun onDataResult(data: DetailComment) {
            onCommentPosted(data)
        }

        override fun onDataError(error: BCYNetError) {
            // Clears isSending before the error handler runs, so its retry through sendComment is
            // not rejected.
            PostMonitor.publishFail("comment", error.status, 0, error.message)
            section.isSending = false
            NetErrorHandler.handleError(section.getActivity(), error) {
                section.sendComment(commentSt)
            }
        }

        fun onCommentPosted(comment: DetailComment) {
            // Adds one to the total before the list is rebuilt, so setPageIndex and the count
            // event see the new value.
            section.count = section.count + 1
            val list = listOf(comment)
            // Mirrors onItemCommentList: shows the list from the empty state if needed, otherwise
            // prepends the comment.
            if (section.adapter == null) {
                section.initCommentUI()
                section.showComments(list)
            } else {
                section.comments.addAll(0, list)
                section.adapter?.setPageIndex(section.count)
                section.adapter?.updateComments(section.comments, section.sortType)
                section.adapter?.notifyDataSetChanged()
            }
            section.recyclerView.scrollToPosition(1)
            section.sendEvent("vd_event_comment_count_changed", section.count)
            MyToast.show(section.getContext(), section.getContext().getString(R.string.comment_succ))
            PostMonitor.publishSuccess("comment")
            // Cleared only after the UI update, toast and success report.
            section.isSending = false
        }
    }

    /**
     * Logs go_comment from the detail action, with the current sort type as item_type.
     */
    fun trackGoComment() {
        val goComment = GoCommentObject().apply {
            this.source_page = "detail"
            this.author_id = authorUid
            this.item_id = itemId
            this.item_type = sortType
        }
        val eventName = "go_comment"
        val e = Event.create(eventName).addParams(AppLogger.convertToJson(goComment))
        e.addParams("position", "detail_action")
        EventLogger.log(this, e)
    }

    private fun refreshAdapter() {
        // Called when the edit-comment event comes back through onEvent; does nothing without a
        // list adapter.
        adapter?.reportStayIfVisible()
    }

    private fun initCommentUI() {
        // Idempotent: an existing adapter keeps its layout manager and load-more listener.
        if (adapter != null) {
            return
        }
        val layoutManager = SafeLinearLayoutManager(getContext())
        adapter = CommentAdapter(getContext(), itemId, authorUid, { changeSortType(it) }, this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        refreshLayout.setOnLoadMoreListener {
            // Requests the next page only while the last page has not been reached; showComments
            // then appends it.
            if (!isLastPage) {
                pageIndex++
                commentPresenter.report(itemId, sortType, pageIndex)
                recyclerView.stopScroll()
            }
        }
    }

    private fun initEmptyUI(isForbidden: Boolean, isAuthor: Boolean) {
        // Dropping the adapter makes later comment events and item changes rebuild the list UI.
        adapter = null
        val layoutManager = SafeLinearLayoutManager(getContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        // A click opens the comment editor through a section event; submitted text is posted, with
        // null sent as an empty string.
        recyclerView.adapter = CommentBottomAdapter(isForbidden, isAuthor, View.OnClickListener {
            sendEvent("vd_event_edit_comment")
        }) { commentSt ->
            sendComment(commentSt ?: "")
        }
    }

    private fun changeSortType(type: String) {
        // Reselecting the current sort does nothing; otherwise paging restarts at 1 so the reply
        // replaces the list.
        if (TextUtils.equals(sortType, type)) {
            return
        }
        pageIndex = 1
        sortType = type
        commentPresenter.report(itemId, sortType, pageIndex)
        sendEvent("vd_event_comment_sort", sortType)
    }

    private fun handleFromComment() {
        if (hasHandledGoComment) {
            return
        }
        // Handled at most once per section; stays false when the item was not opened from a
        // comment, so later calls check again.
        hasHandledGoComment = optionalParam?.isFromComment?:false
        if (hasHandledGoComment) {
            val e = Event.create("go_comment")
            e.addParams("position", "card_action")
            EventLogger.log(this, e)

            // Jumps to the comments and, when there are none, also opens the comment editor.
            sendEvent("vd_event_go_to_comment", false)
            if (count <= 0) {
                sendEvent("vd_event_edit_comment")
            }
        }
    }

}
