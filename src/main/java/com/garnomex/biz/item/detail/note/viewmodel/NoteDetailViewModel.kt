/*
 * Holds the state of a note detail screen and loads the item, its comments and its recommendations
 * in viewModelScope. getItemDetailData fills complexFlow. When the item has status 1 and no list
 * exists yet, it also builds the list of note header, item and detail holder, which buildItems
 * later extends with comment rows and a bottom row. Local comment edits (add, reply, remove,
 * update, set) all pass through applyCommentList, which keeps the reply count in the item, the
 * detail holder, the comment bar and replyCountFlow in step. Events registered on EventBus in
 * init, and removed in onCleared, update like, favor, follow and collection state or trigger a
 * reload.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garnomex.biz.item.detail.note.model.NoteCollectionState
import com.garnomex.biz.item.detail.note.model.NoteCommentBar
import com.garnomex.biz.item.detail.note.model.NoteContent
import com.garnomex.biz.item.detail.note.model.NoteFavorState
import com.garnomex.biz.item.detail.note.model.NoteFocusData
import com.garnomex.biz.item.detail.note.model.NoteLikeState
import com.garnomex.biz.item.detail.timing.DetailLoadTimeData
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.biz.item.detail.view.holder.CommentBottomData
import com.garnomex.biz.item.detail.view.holder.DetailWorkData
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.comment.PositionedComment
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.biz.item.network.ItemApi
import com.calvito.bcywebview.biz.post.PostMonitor
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.CommentRequest
import com.garnomex.commonbiz.model.Complex
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.util.CoroutineCallAdapter
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.service.collection.CollectionIdHolder
import com.garnomex.commonbiz.service.collection.CollectionKeyHolder
import com.garnomex.commonbiz.service.detail.ids.CommentItemId
import com.garnomex.commonbiz.service.detail.ids.FeedItemId
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.exception.BCYHttpException
import com.garnomex.lib.net.util.RequestResult
import com.garnomex.lib.net.util.awaitDetailRequest
import com.garnomex.lib.net.util.awaitRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NoteDetailViewModel : ViewModel() {

    /**
     * Backing list for itemsFlow. It starts as the list from the first detail load or from
     * initNote, and is replaced by a fresh buildItems list on each comment change.
     */
    private var itemsState = MutableStateFlow<List<Any>>(listOf())
    val itemsFlow: Flow<List<Any>> = itemsState
    /**
     * Filled only once, by the first successful detail load with status 1. Later reloads skip
     * building because the list is no longer empty.
     */
    private var itemList = arrayListOf<Any>()

    /**
     * Receives the recommendation response from getRecommendData. This is a different object from
     * the detail item held in complexFlow.
     */
    val complexState = MutableStateFlow<Complex>(Complex())
    private val commentsState = MutableStateFlow<List<DetailComment>>(listOf())
    val commentsFlow: Flow<List<DetailComment>> = commentsState
    private val replyCountState = MutableStateFlow<Int>(0)
    val replyCountFlow: Flow<Int> = replyCountState
    /**
     * Holds the loaded detail item. Several handlers mutate this object in place (reply_count,
     * like fields, follow state) instead of emitting a new value.
     */
    val complexFlow = MutableStateFlow<Complex>(Complex())
    private var collectionState = MutableStateFlow(NoteCollectionState())
    val collectionFlow: Flow<NoteCollectionState> = collectionState
    /**
     * Mirrors the status of the last detail response. The value 1 is the only status that fills
     * the list, counts and comment bar.
     */
    internal var statusState = MutableStateFlow(0)
    val statusFlow: Flow<Int> = statusState
    private var statsState = MutableStateFlow(NoteCommentBar())
    val statsFlow: Flow<NoteCommentBar> = statsState
    private var likeState = MutableStateFlow(NoteLikeState())
    val likeFlow: Flow<NoteLikeState> = likeState
    private var favorState = MutableStateFlow(NoteFavorState())
    val favorFlow: Flow<NoteFavorState> = favorState
    private var followState = MutableStateFlow(NoteFocusData())
    val followFlow: Flow<NoteFocusData> = followState
    /**
     * Set to the detail item after a load or after initNote, not to the recommendation response.
     */
    internal var recommendState = MutableStateFlow(Complex())
    val recommendFlow: Flow<Complex> = recommendState

    /**
     * Stays true once set, even when the request fails, so recommendations are requested at most
     * once per ViewModel.
     */
    private var recommendRequested = false
    internal var recommendIndex = 1
    private var commentPage = 0
    /**
     * Guard against overlapping comment sends. It is set in sendComment and cleared by
     * sendCommentRequest.
     */
    private var sendingComment = false
    internal var isHeaderLoaded = false

    private var noteHeader: NoteContent? = null
    private var detailHolder: DetailWorkData? = null
    //各种id
    var timing = DetailLoadTimeData()
    /**
     * These ids are stored here and reused by the event handlers to reload the detail.
     * getItemDetailData receives its own parameters and does not write them back.
     */
    var itemId = ""
    var authorId = ""
    var collectionId = -1
    var collectionItemOffset = -1.0
    var userId = ""
    var collectionItemCtime = -1
    var replyType = ""
    var type = ""

    /** The detail screen's view of the loaded item. */
    val detailState: StateFlow<Complex?> get() = complexFlow
    //收藏

    @Checkpoint(value = "login", force = true)
    fun handleFavor(context: Context) {
        // The favored flag is stored as a string, so only the exact text "true" counts as favored.
        val favored =  TextUtils.equals(complexFlow.value.user_favored, "true")
        viewModelScope.launch {
            handleFavorRequest(context, favored)
        }
    }
    //评论
    @Checkpoint(value = "login", force = true)
    fun sendComment(context: Context, commentSt: String) {
        // A second tap while a send is in flight is dropped. The flag is cleared on success, on a
        // non-HTTP failure, or in the error callback.
        if (sendingComment) return
        sendingComment = true
        viewModelScope.launch {
            sendCommentRequest(context, commentSt)
        }
    }

    //加载笔记详情
    fun getItemDetailData(itemId: String, authorId: String, type: String, collectionId: Int, collectionItemCtime: Int, collectionItemOt: Double) {
        viewModelScope.launch {
            // Any exception inside this block is caught. Only a BCYHttpException becomes an error
            // result for itemDetailResultHandler; other failures end as a result with no error.
            val error = runCatching {
                timing.dataStartLoadTime = System.currentTimeMillis()
                val complex = awaitDetailRequest {
                    fetchItemDetail(itemId, authorId, type, collectionId, collectionItemCtime, collectionItemOt)
                }
                timing.dataLoadedTime = System.currentTimeMillis()
                // Status and item are emitted before the status-1 check, so observers see the item
                // even when it did not load as status 1.
                statusState.value = complex.status
                complexFlow.value = complex
                timing.dataPreparedTime = System.currentTimeMillis()

                if (complex.status == 1) {
                    // Building only into an empty itemList keeps a reload, for example after login
                    // or a follow, from duplicating the header rows.
                    if (itemList.isEmpty()) {
                        noteHeader = NoteContent(complex.multi, complex.plain, complex.at_users, complex.item_id, complex.isUser_liked, complex.properties)
                        detailHolder = DetailWorkData(complex, type, replyType, commentPage)
                        noteHeader?.let { itemList.add(it) }
                        itemList.add(complex)
                        detailHolder?.let { itemList.add(it) }
                        itemsState.value = itemList
                    }
                    recommendState.value = complex
                    replyCountState.value = complex.reply_count
                    statsState.value = NoteCommentBar(complex.isUser_liked, complex.like_count, complex.reply_count, complex.favor_num, TextUtils.equals(complex.user_favored, "true"), complex.extraProperties)
                }
                // followed is true only when collection_data exists and reports itself as
                // followed; a null collection gives false.
                collectionState.value = NoteCollectionState(complex.collection_data, complex.collection_data != null && complex.collection_data.isFollowed)
                timing.dataRenderedTime = System.currentTimeMillis()

                // The first-frame time is taken in a task posted to BcyHandlers.main(), so it runs
                // after the work already queued there. The full load is reported only when a
                // first-screen image time exists or the note has no images.
                BcyHandlers.main().post {
                    timing.dataFirstFrameLoadedTime = System.currentTimeMillis()
                    if (timing.firstScreenImageLoadTime > 0 || complex.multi == null || complex.multi.isEmpty()) {
                        ItemDetailTracker.reportBcyDetailLoad(timing, "note", itemId, true)
                    }
                }
                val endTime = System.currentTimeMillis()
                ItemDetailTracker.reportItemDetailLoad("note", endTime-timing.enterTime)
            }.exceptionOrNull()
            // A non-HTTP exception is turned into RequestResult(null), so it is not handed to the
            // handler as an error.
            val result = if (error is BCYHttpException) RequestResult(error) else RequestResult(null)
            result.onError(itemDetailResultHandler())
        }
    }

    //加载推荐笔记
    fun getRecommendData() {
        // Returns early when a request was already made. If personalized recommendation is off, it
        // returns without setting the flag, so a later call can still try.
        if (recommendRequested) return
        val service = CMC.getService(IUserService::class.java)
        if (service.isPersonalizedRecommendOff()) return
        recommendRequested = true
        viewModelScope.launch {
            val error = runCatching {
                val complex = awaitRequest {
                    fetchRecommendData()
                }
                // The recommendation results are written into the item held by the DetailWorkData
                // row, not into complexFlow.
                val header = itemsState.value.firstOrNull { it is DetailWorkData } as DetailWorkData
                val headerComplex = header.complex
                headerComplex?.apply {
                    recommend_rela = complex.recommend_rela
                    // Circle tags come from the detail item's post_tags, passed through
                    // filterTags.
                    setcRecommendCircle(filterTags(complexFlow.value.post_tags))
                }
                complexState.value = complex
                recommendIndex = 0
                ItemDetailTracker.reportRecommendItem(1)
            }.exceptionOrNull()
            val result = if (error is BCYHttpException) RequestResult(error) else RequestResult(null)
            result.onError(recommendResultHandler())
        }
    }

    //加载笔记评论
    fun getCommentData(recommendFeedCommentCount: Int, page: Int, replyType: String) {
        // commentPage is taken from recommendFeedCommentCount, not from page. buildItems uses it
        // to decide the last-comment flag and the bottom row.
        commentPage = recommendFeedCommentCount
        viewModelScope.launch {
            val error = runCatching {
                val comments = awaitRequest {
                    fetchComments(page, replyType, recommendFeedCommentCount)
                }
                val oldComments = commentsState.value
                val newComments = ArrayList<DetailComment>()
                // The page is appended only when it continues the same reply type and is not page
                // 1. For example, page 2 of the same type appends to the old list, while page 1 or
                // a new reply type starts a fresh list.
                if (this@NoteDetailViewModel.replyType == replyType && page != 1) {
                    newComments.addAll(oldComments)
                } else {
                    this@NoteDetailViewModel.replyType = replyType
                    // When the list is reset, the new reply type is recorded and carried into a
                    // copy of the detail holder, so buildItems emits the updated holder.
                    detailHolder = detailHolder?.copy(commentType = replyType)
                }
                newComments.addAll(comments)
                commentsState.value = newComments
                // This path sets the lists directly and does not change the reply count; only
                // applyCommentList updates the count.
                itemsState.value = buildItems(newComments)
                ItemDetailTracker.reportCommentList(1)
            }.exceptionOrNull()
            val result = if (error is BCYHttpException) RequestResult(error) else RequestResult(null)
            result.onError(commentResultHandler())
        }
    }
    /**
     * Runs inside the coroutine launched by handleFavor and forwards the current favored state.
     */
    private fun handleFavorRequest(context: Context, favored: Boolean) = doHandleFavor(context, favored)

    /**
     * Each fetch builds a call object from its arguments and invokes it. The recommend and comment
     * calls also receive this ViewModel.
     */
    private fun fetchItemDetail(itemId: String, authorId: String, type: String, collectionId: Int, collectionItemCtime: Int, collectionItemOt: Double) =
        ItemDetailCall(itemId, authorId, type, collectionId, collectionItemCtime, collectionItemOt)()

    private fun fetchRecommendData() = RecommendCall(this)()

    private fun fetchComments(page: Int, replyType: String, recommendFeedCommentCount: Int) =
        CommentListCall(this, page, replyType, recommendFeedCommentCount)()

    /**
     * The item-detail error handler is built with this ViewModel, while the recommend and comment
     * handlers are shared objects.
     */
    private fun itemDetailResultHandler() = ItemDetailErrorHandler(this)

    private fun recommendResultHandler() = RecommendErrorHandler

    private fun commentResultHandler() = CommentErrorHandler

    /**
     * Posts commentSt on the item in detailState. A successful send and any failure clear the
     * sending flag.
     */
    private suspend fun sendCommentRequest(context: Context, commentSt: String) {
            // The token comes from the current session, and the item id comes from the loaded
            // detail. The new comment is prepended locally with addComment, so the list updates
            // without a reload.
            val result: RequestResult = try {
                val data = CoroutineCallAdapter.awaitData {
                    val request = CommentRequest().apply {
                        mToken = SessionManager.getInstance().userSession.token
                        mItemId = (detailState.value as Complex).item_id
                        mDailyContent = commentSt
                    }
                    val service = BCYCaller.createCoService(ItemApi::class.java)
                    service.doCommentAsync(request)
                }
                addComment(data)
                MyToast.show(context, context.getString(R.string.comment_succ))
                PostMonitor.publishSuccess("comment")
                sendingComment = false

                RequestResult(null)
            } catch (e: Throwable) {
                // A BCYHttpException leaves sendingComment set here; it is cleared in the
                // handleError block below when that block receives the error.
                if (e is BCYHttpException) {
                    RequestResult(error = e)
                } else {
                    sendingComment = false
                    RequestResult(null)
                }
            }

            // For an error result, the failure is published to PostMonitor with the server's error
            // code and message, and the sending flag is cleared.
            result.handleError { error ->
                if (error != null) {
                    val errorCode = error.errorCode
                    PostMonitor.publishFail("comment", errorCode, 0, error.message)
                    sendingComment = false
                }
            }
    }

    /**
     * Keeps a tag when its type is EVENT_TYPE or its post_count parses to an int above 10. For
     * example, "11" is kept, "10" is dropped, and "abc" is dropped unless the tag is an event.
     */
    private fun filterTags(data: List<TagDetail>): List<TagDetail> {
        val tags = ArrayList<TagDetail>()
        for (tag in data) {
            var can = false
            try {
                // Because the check short-circuits, event tags never parse post_count. A parse
                // failure leaves can false, so the tag is skipped.
                can = tag.type == EVENT_TYPE || tag.post_count.toInt() > 10
            } catch (e: Exception) {
                // ignore
            }
            if (can) tags.add(tag)
        }
        return tags
    }

    //初始化笔记Initial
    fun initNote(complex: Complex, noteHeader: NoteContent) {
        // Shows a note from data the caller already has, before the network load. The list holds
        // only header and item, without the detail holder.
        isHeaderLoaded = true
        statusState.value = 1
        recommendState.value = complex
        // The noteHeader field and complexFlow are not set here, so buildItems still relies on
        // what getItemDetailData stores.
        itemsState.value = listOf(noteHeader, complex)
        replyCountState.value = complex.reply_count
        statsState.value = NoteCommentBar(complex.isUser_liked, complex.like_count, complex.reply_count, complex.favor_num, TextUtils.equals(complex.user_favored, "true"), complex.extraProperties)
        timing.preDataRenderedTime = System.currentTimeMillis()
    }

    //保存新评论
    fun addComment(comment: DetailComment) {
        // The new comment goes to the top, and the total reply count grows by 1.
        val replyCount = complexFlow.value.reply_count
        val oldComments = commentsState.value
        val newComments = ArrayList<DetailComment>()
        newComments.add(0, comment)
        newComments.addAll(oldComments)
        applyCommentList(replyCount + 1, newComments)
    }
    //保存新回复
    fun addReply(replyDetail: DetailComment, position: Int) {
        val oldComments = commentsState.value
        // An out-of-range position is ignored, and no count changes.
        if (position < 0 || position >= oldComments.size) return
        val newComments = ArrayList(oldComments)
        val target = newComments[position]
        // The target comment is cloned before its count and reply list change, so the object in
        // the previous list stays as it was. The new reply is placed first.
        val newComment = target.myClone()
        newComment.comments_count += 1
        newComment.comments.add(0, replyDetail)
        newComments[position] = newComment
        applyCommentList(complexFlow.value.reply_count + 1, newComments)
    }
    //删除评论
    fun removeComment(detailComment: DetailComment) {
        val newComments = ArrayList(commentsState.value)
        newComments.remove(detailComment)
        // Removing a top-level comment also removes its replies from the total. For example, a
        // comment with 3 replies lowers reply_count by 4.
        applyCommentList(complexFlow.value.reply_count - (detailComment.comments_count + 1), newComments)
    }
    //更新评论
    fun updateComment(index: Int, count: Int, detailComment: DetailComment) {
        val newComments = ArrayList(commentsState.value)
        if (index in newComments.indices) {
            newComments[index] = detailComment
        }
        // count is a delta added to the total, and it is applied whether or not index falls in
        // range.
        applyCommentList(complexFlow.value.reply_count + count, newComments)
    }
    //设置评论
    fun setComments(comments: List<DetailComment>?, replyCount: Int) {
        // A negative count is clamped to 0, and a null list becomes empty.
        val safeCount = if (replyCount < 0) 0 else replyCount
        val newComments = ArrayList<DetailComment>()
        if (comments != null) newComments.addAll(comments)
        applyCommentList(safeCount, newComments)
    }

    //更新评论
    private fun applyCommentList(replyCount: Int, comments: List<DetailComment>) {
        // reply_count is written into the item before buildItems runs, because buildItems copies
        // it into the detail holder and passes the item to the bottom row.
        complexFlow.value.reply_count = replyCount
        itemsState.value = buildItems(comments)
        commentsState.value = comments
        replyCountState.value = replyCount
        statsState.value = statsState.value.copy(replyCount = replyCount)
    }
    //构建评论列表
    private fun buildItems(comments: List<DetailComment>?): java.util.ArrayList<Any> {
        val items = arrayListOf<Any>()
        noteHeader?.let { items.add(it) }
        // Rows always start with the item. The note header and detail holder appear only when a
        // detail load has stored them.
        items.add(complexFlow.value)
        detailHolder?.let {
            it.complex?.reply_count = complexFlow.value.reply_count
            items.add(it)
        }
        comments?.let {
            // Each comment becomes a row carrying its index and the author, item and user ids. The
            // last row is flagged only when commentPage is above 0. For example, with commentPage
            // 3 and two comments, only index 1 is flagged.
            it.forEachIndexed { index, comment ->
                items.add(BaseViewComment.CommentItem(index, comment, true, authorId, itemId, userId, false, commentPage > 0 && index == it.size - 1))
            }
        }
        // Since commentPage starts at 0, the bottom row is added unless getCommentData set a
        // negative value and the list is non-empty.
        if (commentPage >= 0 || (comments != null && comments.isEmpty())) {
            items.add(CommentBottomData(complexFlow.value, commentPage, comments?.size ?: 0))
        }
        return items
    }

    /**
     * Unregistering here pairs with the registration in init, so events stop reaching this
     * ViewModel once it is cleared.
     */
    public override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onCommentEvent(event: PositionedComment) {
        removeComment(event.detailComment)
    }

    //关注状态变化
    @Subscribe
    fun onFollowRequest(event: FollowRequest) {
        // The profile uid of the loaded item is used when no userId was set.
        val uid = if (TextUtils.isEmpty(userId)) complexFlow.value.profile.uid else userId
        if (event.userId != uid) return
        val extra = event.extraInfo
        // This extra flag triggers a full reload with the stored ids instead of a local
        // follow-state update.
        if (extra?.getBoolean("key_follow_user_for_only_fans_can_browse_in_note") == true) {
            getItemDetailData(itemId, authorId, type, collectionId, collectionItemCtime, collectionItemOffset)
        } else {
            // The mapped text is written into the profile. Only "havefollow" and "eachfollow"
            // count as following.
            val followState = FollowStateMapper.toFollowStateText(event.followState)
            complexFlow.value.profile.followstate = followState
            val following = TextUtils.equals(followState, "havefollow") ||
                    TextUtils.equals(followState, "eachfollow")
            this@NoteDetailViewModel.followState.value = this@NoteDetailViewModel.followState.value.copy(isFocus = following)
        }
    }

    @Subscribe
    fun onFollowStateEvent(event: UnfollowRequest) {
        val profile = complexFlow.value.profile
        if (TextUtils.equals(event.userId, profile?.uid)) {
            val stateText = FollowStateMapper.toUnfollowStateText(event.unfollowState)
            val following = TextUtils.equals(stateText, "havefollow") ||
                    TextUtils.equals(stateText, "eachfollow")
            this@NoteDetailViewModel.followState.value = this@NoteDetailViewModel.followState.value.copy(isFocus = following)
        }
    }

    @Subscribe
    fun onLikeEvent(event: LikeEvent) {
        // Events for other items are ignored, as are events where either id is empty.
        if (!TextUtils2.isNonEmptyEqual(event.itemId, complexFlow.value.item_id)) return
        complexFlow.value.isUser_liked = event.liked
        val header = itemsState.value.firstOrNull { it is NoteContent } as NoteContent
        header.userLiked = event.liked
        val likeCount = complexFlow.value.like_count
        // The like count moves by one in the liked direction. For example, 10 becomes 11 on a like
        // and 9 on an unlike.
        complexFlow.value.like_count = if (event.liked) likeCount + 1 else likeCount - 1
        likeState.value = NoteLikeState(event.liked)
        // Only a new like raises the report tip and app-score dialog flags; an unlike leaves them
        // as they are.
        if (event.liked) {
            followState.value = followState.value.copy(showReportTip = true, showAppScoreDialog = true)
        }
    }

    @Subscribe
    fun onAuthCredential(event: AuthCredential) {
        // After a login, the detail is reloaded with the stored ids so that user-specific fields
        // refresh.
        getItemDetailData(itemId, authorId, type, collectionId, collectionItemCtime, collectionItemOffset)
    }

    @Subscribe
    fun onFavorAdded(event: FeedItemId) {
        // FeedItemId events mark the item favored, and CommentItemId events unmark it; both match
        // against the loaded item id.
        if (event.itemId == complexFlow.value.item_id) {
            favorState.value = favorState.value.copy(userFavored = true)
        }
    }

    @Subscribe
    fun onFavorRemoved(event: CommentItemId) {
        if (event.itemId == complexFlow.value.item_id) {
            favorState.value = favorState.value.copy(userFavored = false)
        }
    }

    @Subscribe
    fun onCollectionAdded(event: CollectionIdHolder) {
        val currentCollectionId = event.collectionId
        val collectionId = collectionState.value.collection?.collection_id
        // The collection_data of the item row is mutated in place, and a copy of the collection
        // state is emitted so observers update.
        if (currentCollectionId == collectionId) {
            val complex = itemsState.value.firstOrNull { it is Complex } as Complex
            complex.collection_data.setFollowed(true)
            collectionState.value = collectionState.value.copy(followed = true)
        }
    }

    @Subscribe
    fun onCollectionRemoved(event: CollectionKeyHolder) {
        val currentCollectionId = event.collectionId
        val collectionId = collectionState.value.collection?.collection_id
        if (currentCollectionId == collectionId) {
            val complex = itemsState.value.firstOrNull { it is Complex } as Complex
            complex.collection_data.setFollowed(false)
            collectionState.value = collectionState.value.copy(followed = false)
        }
    }

    /**
     * Registration happens at construction, so event methods can run before any data has loaded.
     */
    init {
        EventBus.getDefault().register(this)
    }

    companion object {
        const val EVENT_TYPE = "event"
    }
}
