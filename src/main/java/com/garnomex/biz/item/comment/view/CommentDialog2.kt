/*
 * Shows one item's comments in a bottom sheet. It fetches pages sorted by "time" and keeps a local
 * list in step with EventBus events. Construction inflates the views, binds the list controller
 * and comment bar, fetches page 1 and registers on EventBus. Dismissing the sheet unregisters it.
 * Every page or event builds a new list from `comments`, hands it to CommentListController and
 * then swaps it in. CommentData counts are changed in place and pushed to CommentBar. Like clicks
 * go to IItemService, and the LikeEvent that follows updates the like state.
 */
package com.garnomex.biz.item.comment.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.comment.service.CommentListController
import com.garnomex.biz.item.network.ItemNetwork
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.comment.ItemCommentList
import com.garnomex.commonbiz.comment.PositionedComment
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.detail.State
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.service.model.ReplyCommentPayload
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.commonbiz.widget.utilbar.CommentBar
import com.garnomex.commonbiz.widget.utilbar.CommentHintType
import com.garnomex.design.dialog.BcyBottomSheetDialog
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.design.R as DesignR
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as an ITrackHandler so it can be passed to the list controller and wrapped by
 * DetailLikeTrackHandler; it only stores the next handler and adds nothing itself.
 */
class CommentDialog2(
        private val context: Context,
        private val itemId: String = "",
        private val type: String = "",
        private val uid: String = "",
        private val commentData: CommentData,
) : ITrackHandler {
    private var nextHandler: ITrackHandler? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var commentBar: CommentBar
    private lateinit var cancelView: View
    /**
     * One-based page index: refreshComments resets it to 1, and loadMore increments it before the
     * request is sent.
     */
    private var page = 1
    private lateinit var commentController: CommentListController
    /**
     * Mirrors what the controller last received; handlers build a copy and reassign it, so the
     * list passed to the controller is never the one later edited.
     */
    private var comments: MutableList<DetailComment> = ArrayList()
    private lateinit var tvTotalCount: TextView
    private val dialog: BcyBottomSheetDialog = BcyBottomSheetDialog(context, DesignR.style.BottomSheetDialog, false)

    /**
     * initViews must run before bindData, because bindData reads the lateinit views. Registration
     * happens here rather than in show, so events arrive even before the sheet is shown.
     */
    init {
        initViews()
        bindData()
        EventBus.getDefault().register(this)
    }

    fun show() {
        dialog.safeShow()
    }

    fun dismiss(){
        dialog.safeDismiss()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.item_layout_comment_dialog, null)
        val viewGroup = view as ConstraintLayout
        // Usable height is the real screen height minus the status bar, e.g. 2400 - 80 = 2320 px.
        // A blank view of that height is added and the same value is passed as the peek height.
        val height = UIUtils.getRealScreenHeight(context) - UIUtils.getStatusBarHeight(context)
        viewGroup.addView(View(context), LinearLayout.LayoutParams.MATCH_PARENT, height)
        recyclerView = viewGroup.findViewById(R.id.rv_comment_dialog)
        dialog.setContentView(viewGroup)
        dialog.setPeekHeightWithOffset(height)
        // Pairs with the registration in init; dismissal is the only place the dialog leaves
        // EventBus.
        dialog.setOnDismissListener(this::onDialogDismiss)
        commentBar = viewGroup.findViewById(R.id.comment_bar)
        cancelView = viewGroup.findViewById(R.id.tv_cancel)
        cancelView.setOnClickListener(this::onCancelClick)
        tvTotalCount = viewGroup.findViewById(R.id.tv_comment_num)
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        EventBus.getDefault().unregister(this)
    }

    private fun onCancelClick(v: View) {
        dialog.safeDismiss()
    }

    private fun bindData() {
        commentController = CommentListController(context, this, recyclerView, false,
                { loadMore() }, true)
        refreshComments()

        //底部操作区域
        commentBar.bindData(
                itemId, false, commentData.commentCount,
                commentData.isUserLiked, commentData.likeCount.toLong(), false, 0, CommentHintType.CUSTOM
        )
        // Only the "bottom_action_go_comment_and_edit" action is handled. A logged-in user gets
        // the edit page with request code 201, but only when the context is an Activity. Otherwise
        // the login page opens with source "comment".
        commentBar.actionListener = { actionName: String ->
            if ("bottom_action_go_comment_and_edit" == actionName) {
                if (SessionManager.getInstance().isLogin) {
                    val param = EditCommentParam()
                    param.itemType = type
                    param.itemUid = uid
                    param.itemId = itemId
                    val activity = context as? Activity
                    if (activity != null) {
                        CMC.getService(IItemService::class.java).goCommentEditActivity(activity, param,
                                201)
                    }
                } else {
                    CMC.getService(IAccountService::class.java).goLoginPage(context, "comment")
                }
            }
        }
        tvTotalCount.text = context.getString(R.string.item_total_comment_count, commentData.commentCount)
    }

    private fun refreshComments() {
        page = 1
        commentController.onStateChange(State.HIDE)
        // Only success is handled here, so a failed first load leaves the footer in HIDE and
        // `comments` empty.
        ItemNetwork.fetchItemComments(itemId, page, "time", -1, object : BCYDataCallback<List<DetailComment>>() {
            override fun onDataResult(list: List<DetailComment>) {
                commentController.onCommentsLoaded(list, type, itemId, uid, -1)
                comments.clear()
                comments.addAll(list)
                commentController.bottomOffset = 3
            }
        })
    }

    private fun loadMore() {
        ++page
        commentController.onStateChange(State.LOADING)
        ItemNetwork.fetchItemComments(itemId, page, "time", -1, object : BCYDataCallback<List<DetailComment>>() {
            override fun onDataResult(list: List<DetailComment>) {
                // An empty page marks the end of the list. A non-empty page is appended, e.g. 20
                // held + 20 fetched gives 40 passed to the controller.
                if (list.isNotEmpty()) {
                    val newList: MutableList<DetailComment> = ArrayList()
                    newList.addAll(comments)
                    newList.addAll(list)
                    commentController.onMoreCommentsLoaded(newList, type, itemId, uid, -1)

                    comments = newList
                    commentController.onStateChange(State.HIDE)
                } else {
                    commentController.onStateChange(State.FINISH_EMPTY)
                }
                recyclerView.stopScroll()
            }

            // A failed page shows the same end state as an empty one.
            override fun onDataError(error: BCYNetError) {
                super.onDataError(error)
                commentController.onStateChange(State.FINISH_EMPTY)
            }
        })
    }

    /**
     * Runs on the posting thread and only acts for this item. It passes the current liked flag to
     * likeItem but leaves the counts alone; they change when the matching LikeEvent arrives.
     */
    @Subscribe
    fun onDetailLike(detailLikeEvent: ActionClickInfo) {
        if (detailLikeEvent.itemId != itemId) {
            return
        }
        val trackHandler: ITrackHandler = DetailLikeTrackHandler(this, detailLikeEvent)
        // like status changed in LikeEvent event bus
        CMC.getService(IItemService::class.java).likeItem(context, commentData.isUserLiked, itemId, type, trackHandler)
    }

    @Subscribe
    fun onLikeEvent(event: LikeEvent) {
        if (event.itemId != itemId) {
            return
        }
        commentData.isUserLiked = event.liked
        // The count moves by one toward the new state, e.g. 10 becomes 11 on like and 9 on unlike.
        commentData.likeCount = if (event.liked) commentData.likeCount + 1 else commentData.likeCount - 1
        commentBar.togglePraise(commentData.isUserLiked)
    }


    /**
     * Delivered on the main thread, because it touches the controller and the comment bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentAdded(event: ItemCommentList) {
        if (this.itemId == event.itemId) {
            if (event.commentList.isNotEmpty()) {
                val newList: MutableList<DetailComment> = ArrayList()
                newList.addAll(comments)
                // Only the first comment of the event is inserted, at the top, and the total grows
                // by one.
                newList.add(0, event.commentList[0])
                commentController.onMoreCommentsLoaded(newList, type, itemId, uid, -1)
                comments = newList

                commentData.commentCount++
                commentBar.updateCommentCount(commentData.commentCount)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentReplied(event: ReplyCommentPayload) {
        if (this.itemId == event.itemId) {
            val newList: MutableList<DetailComment> = ArrayList()
            newList.addAll(comments)
            var pos = -1
            var oldComment = DetailComment()
            // The loop does not break, so if several entries share the id, the last match is the
            // one replaced. The match is cloned so the object held in the old list stays
            // unchanged; the reply goes first in its child list.
            for ((i, detailComment) in newList.withIndex()) {
                if (detailComment.id == event.replyId) {
                    oldComment = detailComment.myClone()
                    oldComment.comments_count = oldComment.comments_count + 1
                    oldComment.comments.add(0, event.replyData)
                    pos = i
                }
            }
            if (pos >= 0) newList[pos] = oldComment
            commentController.onMoreCommentsLoaded(newList, type, itemId, uid, -1)
            comments = newList

            // The total grows even when no parent matched, in which case the list is passed on
            // unchanged.
            commentData.commentCount++
            commentBar.updateCommentCount(commentData.commentCount)
        }
    }

    /**
     * No item check is made here; the event only has an effect when remove finds an equal comment
     * in `comments`, otherwise it returns early.
     */
    @Subscribe
    fun onCommentDeleted(event: PositionedComment) {
        val newList: MutableList<DetailComment> = ArrayList()
        newList.addAll(comments)
        if (!newList.remove(event.detailComment)) return
        commentController.onMoreCommentsLoaded(newList, type, itemId, uid, -1)
        comments = newList
        //处理commentCount更新
        commentData.commentCount -= event.detailComment.comments_count + 1
        commentBar.updateCommentCount(commentData.commentCount)
    }

    /**
     * This handler adds nothing to events routed through it.
     */
    override fun handleTrackEvent(event: Event) {

    }

    override fun getNextHandler(): ITrackHandler? = nextHandler

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    /**
     * Mutable holder shared by reference with the caller, so count and like changes made here are
     * visible through the caller's object.
     */
    class CommentData(
            var commentCount: Int,
            var likeCount: Int,
            var isUserLiked: Boolean,
    )

    /**
     * Adds the click's action type and position to events tracked for the like request started in
     * onDetailLike.
     */
    class DetailLikeTrackHandler(private val owner: CommentDialog2, private val detailLikeEvent: ActionClickInfo) : TrackHandlerWrapper(owner) {
        override fun handleTrackEvent(event: Event) {
            event.addParams("action_type", detailLikeEvent.actionType)
            event.addParams("position", detailLikeEvent.position)
        }
    }


}
