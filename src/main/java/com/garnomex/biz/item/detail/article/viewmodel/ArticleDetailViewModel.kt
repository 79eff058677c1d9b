/*
 * Holds the state of an article detail page as LiveData that a screen can observe, and refreshes
 * it from network results and app-wide events. loadItemDetail fills complexData. The header and
 * comment bar are rebuilt from complexData, and collection, middle and action-bar data are set
 * once from the first browsable result. loadComments and loadMoreComments page the comment list,
 * and the add, remove and replace methods keep both comment counts in step with local edits. The
 * ViewModel registers with EventBus on creation and unregisters in onCleared, so its subscribers
 * patch like, follow, collection and staleness state for as long as it lives.
 */
package com.garnomex.biz.item.detail.article.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.article.datasource.CompositeDetailSource
import com.garnomex.biz.item.detail.article.datasource.DetailDataSource
import com.garnomex.biz.item.detail.article.model.ActionBarData
import com.garnomex.biz.item.detail.article.model.ArticleCollection
import com.garnomex.biz.item.detail.article.model.ArticleCommentBarData
import com.garnomex.biz.item.detail.article.model.ArticleDetailHeader
import com.garnomex.biz.item.detail.article.model.ArticleMiddleData
import com.garnomex.biz.item.detail.data.ArticleCache
import com.garnomex.biz.item.detail.timing.DetailLoadTimeData
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.biz.item.network.ItemNetwork
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.comment.PositionedComment
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.service.collection.CollectionIdHolder
import com.garnomex.commonbiz.service.collection.CollectionKeyHolder
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.detail.ids.CommentItemId
import com.garnomex.commonbiz.service.detail.ids.FeedItemId
import com.garnomex.commonbiz.service.model.LikeEvent
import com.garnomex.commonbiz.service.user.followstate.FollowStateMapper
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.request.UnfollowRequest
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.dataplatform.experiment.ExperimentFlags
import kotlinx.coroutines.flow.MutableStateFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ArticleDetailViewModel : ViewModel() {

    companion object {
        /**
         * Tag type that filterPostTags keeps whatever the tag's post count is.
         */
        const val EVENT_KEY = "event"
        /**
         * The LOAD_MORE_ values are posted to loadMoreStateData, and the STATE_ values below are
         * posted to listStateData.
         */
        const val LOAD_MORE_SUCCESS = 101
        const val LOAD_MORE_START = 102
        const val LOAD_MORE_END = 103
        const val STATE_HAS_COMMENTS = 200
        const val STATE_EMPTY_COMMENTS = 201
        const val STATE_COMMENTS_DISABLED = 202
    }

    var titleData: MutableLiveData<String> = MutableLiveData()
    var likedData: MutableLiveData<Boolean> = MutableLiveData()
    var staleData: MutableLiveData<Boolean> = MutableLiveData()
    var complexData: MutableLiveData<Complex> = MutableLiveData()
    /**
     * Rebuilt from every Complex posted to complexData. The map result is a MediatorLiveData, so
     * the cast lets the event handlers set it directly, and that value holds until complexData
     * changes again. As with any map transformation, buildHeader runs only while this LiveData has
     * an active observer.
     */
    @Suppress("UNCHECKED_CAST")
    var headerData: MutableLiveData<ArticleDetailHeader?> = complexData.map {
        buildHeader(it)
    } as MutableLiveData<ArticleDetailHeader?>
    var collectionData: MutableLiveData<ArticleCollection> = MutableLiveData()
    var commentsData: MutableLiveData<List<DetailComment>> = MutableLiveData()
    /**
     * Derived from complexData the same way as headerData. It is null unless status is 1, and the
     * comment methods below then leave it null.
     */
    @Suppress("UNCHECKED_CAST")
    var commentBarData: MutableLiveData<ArticleCommentBarData?> = complexData.map {
        return@map buildCommentBar(it)
    } as MutableLiveData<ArticleCommentBarData?>
    var followData: MutableLiveData<ActionBarData> = MutableLiveData()

    var middleData: MutableLiveData<ArticleMiddleData> = MutableLiveData()

    var statusData: MutableLiveData<Int> = MutableLiveData()

    var loadMoreData: MutableLiveData<Boolean> = MutableLiveData()
    var loadMoreStateData: MutableLiveData<Int> = MutableLiveData()
    var listStateData: MutableLiveData<Int> = MutableLiveData()
    var toastData: MutableLiveData<String> = MutableLiveData()

    /**
     * Nothing in this class writes to this flow after it starts with an empty Complex.
     */
    var complexFlow: MutableStateFlow<Complex> = MutableStateFlow(Complex())
    private val repository = CompositeDetailSource()

    /**
     * Set by buildHeader and reused by onAuthCredentialEvent and onFollowEvent to reload the same
     * item.
     */
    var itemId: String = ""
    /**
     * Where the comments start on the page: positive for the recommended feed layout, negative for
     * the plain comment list.
     */
    var sourcePosition: Int = -1
    var requestParam: DetailRequestParam? = null
    /**
     * Reset to 1 by loadComments and increased before each loadMoreComments request, so the first
     * extra request asks for page 2.
     */
    private var pageIndex: Int = 1
    /**
     * Passed to every comment request. While it is negative, a browsable result may also start a
     * recommendations request.
     */
    var commentCursor: Int = -1
    /**
     * Makes loadRecommendations send at most one request for the life of this ViewModel.
     */
    private var recommendRequested = false

    private var recommendPage = 1

    /**
     * Set after an empty page or a failed page and cleared by loadComments. While it is set,
     * loadMoreComments does nothing.
     */
    var noMoreComments = false

    var metrics: DetailLoadTimeData = DetailLoadTimeData()

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Load times are recorded in metrics. Results flagged preLoad only mark metrics.preLoaded and
     * skip the timing and reporting steps.
     */
    fun loadItemDetail(itemId: String, param: DetailRequestParam?) {
        metrics.dataStartLoadTime = System.currentTimeMillis()
        repository.load(itemId, param, object : DetailDataSource.DetailDataCallback {
            override fun onSuccess(complex: Complex?, preLoad: Boolean) {
                if (preLoad) {
                    metrics.preLoaded = true
                } else {
                    metrics.dataLoadedTime = System.currentTimeMillis()
                }
                // Cache eviction runs before the status is published, whatever that status is.
                evictItemCache(complex)
                // 接口调用成功
                statusData.value = complex?.status
                if (complex != null) {
                    complexData.value = complex
                    if (!preLoad) {
                        metrics.dataPreparedTime = System.currentTimeMillis()
                    }
                    if (complex.status == 1) {
                        // 正常可浏览
                        if (collectionData.value == null) {
                            collectionData.value = ArticleCollection(complex.collection_data,
                                    complex.collection_data != null && complex.collection_data.isFollowed)
                        }
                        if (middleData.value == null && complex.status == 1) {
                            // A negative reply_count is shown as 0.
                            middleData.value = ArticleMiddleData(
                                    postTime = complex.ctime ?: "",
                                    novelCollection = complex.collection_data,
                                    isCommentBan = complex.extraProperties?.itemCommentDisabled ?: false,
                                    commentCount = complex.reply_count.takeIf { it >= 0 } ?: 0,
                                    isShowTiming = complex.isShowTiming,
                                    timingTime = complex.timingTime)
                        }
                        if (followData.value == null && complex.status == 1) {
                            followData.value = ActionBarData(
                                    showReportTip = false,
                                    isFocus = TextUtils.equals(complex.profile?.followstate, "havefollow")
                                            || TextUtils.equals(complex.profile?.followstate, "eachfollow")
                            )
                        }
                        if (commentCursor < 0) {
                            // The recommendations request is skipped when the experiment flag
                            // returns 1.
                            if (ExperimentFlags.getItemDetailRecommendReversal(true) != 1) {
                                loadRecommendations(complex.item_id, complex.post_tags)
                            }
                        }
                        if (complex.extraProperties?.itemCommentDisabled == true) {
                            listStateData.value = STATE_COMMENTS_DISABLED
                        }
                    }
                }
                if (!preLoad) {
                    metrics.dataRenderedTime = System.currentTimeMillis()
                    // Posting to the main handler takes the first-frame timestamp after the work
                    // already queued there.
                    BcyHandlers.main().post {
                        recordDetailLoad(this@ArticleDetailViewModel, itemId)
                    }
                }
            }

            private fun recordDetailLoad(viewModel: ArticleDetailViewModel, loadedItemId: String) {
                viewModel.metrics.dataFirstFrameLoadedTime = System.currentTimeMillis()
                // Only report when the html render time is valid.
                if (viewModel.metrics.articleHtmlRenderTime >= 0L) {
                    ItemDetailTracker.reportBcyDetailLoad(
                        viewModel.metrics,
                        "article",
                        loadedItemId
                    )
                }
            }

            override fun onError(e: BCYNetError?) {
                // Any failure publishes this one fixed status. The elapsed time is measured from
                // metrics.enterTime, which this class never sets.
                statusData.value = 100000001
                ItemDetailTracker.reportItemDetailLoadWithCode("article", e?.status
                        ?: 0, System.currentTimeMillis() - metrics.enterTime)
            }

        })
    }

    fun loadComments(type: String) {
        // Starts the list over: page 1 replaces commentsData and clears the end-of-list flag. No
        // error callback is overridden here, so a failure leaves the list and listStateData as
        // they were.
        pageIndex = 1
        noMoreComments = false
        // The item id comes from the last posted Complex, so this call should follow a successful
        // loadItemDetail.
        ItemNetwork.fetchItemComments(complexData.value?.item_id, pageIndex, type, commentCursor, object : BCYDataCallback<List<DetailComment>>() {
            override fun onDataResult(data: List<DetailComment>) {
                commentsData.value = data
                if (CollectionUtils.notEmpty(data)) {
                    listStateData.value = STATE_HAS_COMMENTS
                } else {
                    listStateData.value = STATE_EMPTY_COMMENTS
                }
            }
        })
    }

    fun loadMoreComments(type: String) {
        if (!noMoreComments) {
            loadMoreStateData.value = LOAD_MORE_START
            pageIndex++
            ItemNetwork.fetchItemComments(complexData.value?.item_id, pageIndex, type, commentCursor, object : BCYDataCallback<List<DetailComment>>() {

                override fun onDataResult(data: List<DetailComment>) {
                    // The new page is appended to a fresh list instead of the current one, so
                    // commentsData observers get a new instance to compare.
                    val newList = mutableListOf<DetailComment>()
                    newList.addAll(commentsData.value ?: listOf())
                    newList.addAll(data)

                    commentsData.value = newList
                    // An empty page ends paging, but it still posts the unchanged list.
                    if (CollectionUtils.nullOrEmpty(data)) {
                        noMoreComments = true
                        loadMoreStateData.value = LOAD_MORE_END
                    } else {
                        loadMoreStateData.value = LOAD_MORE_SUCCESS
                    }
                }

                override fun onDataError(error: BCYNetError?) {
                    super.onDataError(error)
                    noMoreComments = true
                    loadMoreStateData.value = LOAD_MORE_END
                }
            })
        }
    }

    /**
     * 单独处理发表评论
     */
    fun prependComment(comment: DetailComment) {
        // Does nothing until a comment list has been loaded. The new comment goes to the top.
        val oldList = commentsData.value ?: return
        val newList = mutableListOf<DetailComment>()
        newList.addAll(oldList)
        newList.add(0, comment)
        commentsData.value = newList
        // Both counts come from the comment bar's value. If the bar is 5, the bar and the middle
        // section both become 6. If the bar is null it stays null, and the middle count is set to
        // 1.
        val oldCommentCount = commentBarData.value?.commentCount ?: 0
        commentBarData.value = commentBarData.value?.copy(commentCount = oldCommentCount + 1)
        middleData.value = middleData.value?.copy(commentCount = oldCommentCount + 1)
    }

    /**
     * 单独处理发表评论回复
     */
    fun addReply(replyDetail: DetailComment, pos: Int) {
        val oldList = commentsData.value ?: return
        // A position outside the list is ignored.
        if (pos >= 0 && pos < oldList.size) {
            val newList = mutableListOf<DetailComment>()
            newList.addAll(oldList)
            // The parent is cloned before its reply count and reply list change, so the list
            // instance held by observers is not changed in place. The new reply goes first in the
            // parent's replies, and the total count rises by 1.
            val commentCopy = newList[pos].myClone()
            commentCopy.comments_count  = commentCopy.comments_count + 1
            commentCopy.comments.add(0, replyDetail)
            newList[pos] = commentCopy
            commentsData.value = newList
            val oldCommentCount = commentBarData.value?.commentCount ?: 0
            commentBarData.value = commentBarData.value?.copy(commentCount = oldCommentCount + 1)
            middleData.value = middleData.value?.copy(commentCount = oldCommentCount + 1)
        }
    }

    fun removeComment(detailComment: DetailComment) {
        val oldList = commentsData.value ?: return
        val newList = mutableListOf<DetailComment>()
        newList.addAll(oldList)
        // Removes the first entry equal to the given comment.
        newList.remove(detailComment)
        commentsData.value = newList

        val oldCommentCount = commentBarData.value?.commentCount ?: 0
        // The comment's replies are subtracted along with the comment. With a total of 10 and a
        // comment that has 3 replies, both counts become 6.
        val removedCount = detailComment.comments_count + 1
        commentBarData.value = commentBarData.value?.copy(commentCount = oldCommentCount - removedCount)
        middleData.value = middleData.value?.copy(commentCount = oldCommentCount - removedCount)
    }

    /**
     * 更新回复列表缓存
     */
    fun replaceComment(parentPos: Int, countDelta: Int, detailComment: DetailComment) {
        val oldList = commentsData.value ?: return
        val newList = mutableListOf<DetailComment>()
        newList.addAll(oldList)
        // An invalid position leaves the list unchanged, but it is still reposted and countDelta
        // is still applied.
        if (parentPos >= 0 && parentPos < newList.size) {
            newList[parentPos] = detailComment
        }
        commentsData.value = newList

        val oldCommentCount = commentBarData.value?.commentCount ?: 0
        commentBarData.value = commentBarData.value?.copy(commentCount = oldCommentCount + countDelta)
        middleData.value = middleData.value?.copy(commentCount = oldCommentCount + countDelta)
    }

    /**
     * Replaces the list and sets both counts to the given total. A negative total is shown as 0. A
     * null list is posted as is.
     */
    fun updateComments(comments: List<DetailComment>?, commentCount: Int) {
        commentsData.value = comments
        val oldCommentCount = if (commentCount < 0) 0 else commentCount
        commentBarData.value = commentBarData.value?.copy(commentCount = oldCommentCount)
        middleData.value = middleData.value?.copy(commentCount = oldCommentCount)
    }

    private fun loadRecommendations(itemId: String, postTags: List<TagDetail>) {
        if (recommendRequested) {
            return
        }
        // Nothing is requested, and recommendRequested stays false, when the user service reports
        // personalized recommendations as off.
        if (CMC.getService(IUserService::class.java).isPersonalizedRecommendOff()) {
            return
        }
        // load recommendations
        recommendRequested = true
        ItemNetwork.fetchItemRelative(itemId, null, recommendPage, object : BCYDataCallback<Complex>() {
            override fun onDataResult(data: Complex?) {
                val complex = data ?: return
                val list = complex.recommend_rela
                // Only the middle section gets recommendations. If middleData is still null the
                // results are dropped.
                middleData.value = middleData.value?.copy(
                    recommendCircleList = filterPostTags(postTags),
                    recommendItemList = list)
                // After a success the page is set to 0. The recommendRequested guard stops any
                // second request that could use it.
                recommendPage = 0
                // Success is reported as 1 and an error as the error's status.
                ItemDetailTracker.reportRecommendItem(1)
            }

            override fun onDataError(error: BCYNetError) {
                ItemDetailTracker.reportRecommendItem(error.status)
            }
        })
    }

    private fun evictItemCache(complex: Complex?) {
        if (complex == null) return
        // Drop cached copies of the item for these statuses.
        if (complex.status == 4010
            || complex.status == 4000
            || complex.status == 120
            || complex.status == 140
            || complex.status == 540001
        ) {
            ArticleCache.getInstance().removeComplex(complex.item_id)
            KV.withID("item_detail_cache").remove(complex.item_id)
        }
    }

    private fun filterPostTags(tags: List<TagDetail>): List<TagDetail> {
        val list = mutableListOf<TagDetail>()
        tags.forEach { tagDetail ->
            val keep = try {
                // A post_count that fails to parse drops the tag instead of throwing. For example,
                // "11" is kept, while "10" and "abc" are dropped unless the tag type is EVENT_KEY.
                EVENT_KEY == tagDetail.type || tagDetail.post_count.toInt() > 10
            } catch (e: Exception) {
                false
            }
            if (keep) {
                list.add(tagDetail)
            }
        }
        return list
    }

    private fun buildHeader(complex: Complex): ArticleDetailHeader? {
        // A header is built only for status 1 or 4010. Any other status posts null to headerData.
        if (complex.status == 1 || complex.status == 4010) {
            return ArticleDetailHeader(authorBarData = buildAuthorBar(complex), uid = complex.profile?.uid ?: "").apply {
                // The reject flag is the inverse of the item service's audit check on
                // visibleLevel.
                this.isItemReject = !CMC.getService(IItemService::class.java).isItemAuditApproved(complex.visibleLevel)
                this.title = complex.title ?: ""
                // Side effect: this is where the ViewModel's itemId is updated, so it changes only
                // when a header is built.
                this@ArticleDetailViewModel.itemId = complex.item_id ?: ""
            }
        }
        return null
    }

    private fun buildAuthorBar(complex: Complex): DetailAuthorBar.AuthorInfo {
        return DetailAuthorBar.AuthorInfo().also { authorInfo ->
            complex.profile?.let { profile ->
                authorInfo.title = profile.uname
                authorInfo.title = profile.uname
                // With fans_num "120" and an intro, the subtitle is the formatted fan-count
                // string, then " · ", then the intro. Without a fan count, the subtitle is just
                // the intro.
                if (TextUtils.isEmpty(profile.fans_num)) {
                    authorInfo.subtitle = profile.self_intro
                } else {
                    authorInfo.subtitle = App.context().getString(R.string.detail_fans_count, profile.fans_num)
                    if (!TextUtils.isEmpty(profile.self_intro)) {
                        authorInfo.subtitle = authorInfo.subtitle + " · " + profile.self_intro
                    }
                }
                authorInfo.avatarUrl = profile.avatar
                authorInfo.vip = profile.isValue_user
                authorInfo.rights = profile.rights
                // followType is 2 when the profile is the signed-in user's own. Otherwise it is 0
                // for status 4010 and 1 for any other status.
                authorInfo.followType = if (SessionManager.getInstance().isSelf(complex.profile.uid)) {
                    2
                } else {
                    if (complex.status == 4010) {
                        0
                    } else {
                        1
                    }
                }
                authorInfo.followStatus = profile.followstate
                authorInfo.viewCount = complex.view_count?.toInt() ?: 0
                // Only the first user tag's name is shown.
                authorInfo.tagName = if (profile.utags != null && profile.utags.isNotEmpty()) profile.utags[0].ut_name else null
                authorInfo.userId = profile.uid
            }
        }
    }

    private fun buildCommentBar(complex: Complex): ArticleCommentBarData? {
        return if (complex.status == 1) {
            // The collected flag is true only when user_favored is the exact string "true".
            ArticleCommentBarData(
                    itemId = complex.item_id,
                    isBanned = complex.extraProperties?.itemCommentDisabled ?: false,
                    commentCount = complex.reply_count,
                    isUserLiked = complex.isUser_liked,
                    likeCount = complex.like_count,
                    isCollected = "true" == complex.user_favored,
                    collectCount = complex.favor_num
            )
        } else {
            null
        }
    }

    @Subscribe
    fun onCommentEvent(event: PositionedComment) {
        // remove comment from list
        removeComment(event.detailComment)
    }

    @Subscribe
    fun onAuthCredentialEvent(event: AuthCredential) {
        // reload data
        loadItemDetail(itemId, requestParam)
    }

    @Subscribe
    fun onLikeEvent(event: LikeEvent) {
        // Acts only when both ids are non-empty and equal.
        if (TextUtils2.isNonEmptyEqual(event.itemId, complexData.value?.item_id)) {
            // The Complex is changed in place without being reposted, so headerData and
            // commentBarData are not rebuilt. likedData carries the change instead. For example, a
            // like count of 7 becomes 8 on like and 6 on unlike.
            complexData.value?.isUser_liked = event.liked
            val like = complexData.value?.like_count ?: 0L
            complexData.value?.like_count = if (event.liked) like + 1 else like - 1
            likedData.value = event.liked
            if (event.liked) {
                // A like also turns on the report tip in the action bar. Unliking does not turn it
                // off.
                followData.value = followData.value?.copy(showReportTip = true)
            }
        }
    }

    @Subscribe
    fun onFollowEvent(event: FollowRequest) {
        if (TextUtils.equals(event.userId, complexData.value?.profile?.uid)) {
            // Follows flagged for fans-only articles reload the whole item instead of patching the
            // follow state.
            if (event.extraInfo != null && event.extraInfo!!.getBoolean("key_follow_user_for_only_fans_can_browse_in_article")) {
                loadItemDetail(itemId, requestParam)
                return
            }
            // The follow state is written into the stored Complex and into a header copy. The copy
            // is posted so header observers are notified, and the action bar's isFocus is set from
            // the same two states that count as followed.
            val newHeader = headerData.value?.copy()
            val followState = FollowStateMapper.toFollowStateText(event.followState)
            complexData.value?.profile?.followstate = followState
            newHeader?.authorBarData?.followStatus = followState
            headerData.value = newHeader
            val follow = TextUtils.equals(followState, "havefollow")
            || TextUtils.equals(followState, "eachfollow")
            followData.value = followData.value?.copy(isFocus = follow)
        }
    }

    @Subscribe
    fun onUserFollowEvent(event: UnfollowRequest) {
        if (TextUtils.equals(event.userId, complexData.value?.profile?.uid)) {
            // Mirrors onFollowEvent for unfollow requests, without the reload case.
            val followState = FollowStateMapper.toUnfollowStateText(event.unfollowState)
            complexData.value?.profile?.followstate = followState
            val oldData = headerData.value
            headerData.value = oldData?.copy()?.apply {
                authorBarData?.followStatus = followState
            }
            val follow = TextUtils.equals(followState, "havefollow")
                    || TextUtils.equals(followState, "eachfollow")
            followData.value = followData.value?.copy(isFocus = follow)
        }
    }

    @Subscribe
    fun onCollectionAddedEvent(event: CollectionIdHolder) {
        // Matched by collection id. The event classes differ, but both carry a collectionId.
        if (event.collectionId == collectionData.value?.collection?.collection_id) {
            collectionData.value = collectionData.value?.copy(followed = true)
        }
    }

    @Subscribe
    fun onCollectionRemovedEvent(event: CollectionKeyHolder) {
        if (event.collectionId == collectionData.value?.collection?.collection_id) {
            collectionData.value = collectionData.value?.copy(followed = false)
        }
    }

    @Subscribe
    fun onFeedItemEvent(event: FeedItemId) {
        if (event.itemId == complexData.value?.item_id) {
            // The two item-id events set the stale flag for this item: FeedItemId sets it to true
            // and CommentItemId sets it to false.
            staleData.value = true
        }
    }

    @Subscribe
    fun onItemRevertedEvent(event: CommentItemId) {
        if (event.itemId == complexData.value?.item_id) {
            staleData.value = false
        }
    }
}
