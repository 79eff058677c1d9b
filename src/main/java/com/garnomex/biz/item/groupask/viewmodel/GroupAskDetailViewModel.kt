/*
 * Drives a group question detail screen: it loads the question header, pages through its answers
 * and, when the first answer page is empty, loads people to invite, publishing each result through
 * LiveData. Network calls go through BCYCaller with callbacks that write LiveData on completion,
 * and `pageState` is updated with `copy()` so that each flag change keeps the other flags. The
 * screen is expected to call `loadGroupDetail` and `refreshAnswers` first, then `loadAnswersPage`
 * for each load-more, and to set `startTime` beforehand because every load report measures elapsed
 * time from it. Invite-all requests arrive through `EventCenter` and new comments arrive through
 * `EventBus`; both subscriptions begin in `init` and end in `onCleared`.
 */
package com.garnomex.biz.item.groupask.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvito.bcywebview.biz.main.group.hot.api.GroupV2Api
import com.garnomex.biz.item.R
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.event.EventData
import com.garnomex.biz.item.event.EventObserver
import com.garnomex.biz.item.groupask.state.GaskBottomData
import com.garnomex.biz.item.groupask.state.GaskDetailHeaderData
import com.garnomex.biz.item.groupask.state.GaskDetailRecommendData
import com.garnomex.biz.item.groupask.state.GaskLoadingData
import com.garnomex.biz.item.groupask.state.GaskSearchInviteData
import com.garnomex.biz.item.network.ItemApi
import com.garnomex.biz.item.network.request.ItemInviteUserRequest
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.comment.ItemCommentList
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.FeedGAnswerDetail
import com.garnomex.commonbiz.model.InviteFriendsWithTotal
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.model.InviteUserWithTotal
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.detail.ids.GroupId
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Holds all screen state for one group question; the callbacks write LiveData with setValue, which
 * Android allows only on the main thread.
 */
class GroupAskDetailViewModel : ViewModel(), EventObserver {

    companion object {

        /**
         * Every method first hands its arguments to PatchProxy with this field; if the returned
         * result is supported, the method returns at once (returning its result where it has one)
         * and skips its body.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        /**
         * Sent as `order_type` when `cpMResult` equals "1"; any other value, null included, sends
         * ORDER_TIME.
         */
        const val ORDER_HOT = "hot"
        const val ORDER_TIME = "time"
        /**
         * A group whose `editorStatus` equals this value is marked published in both the header
         * data and the bottom data.
         */
        const val STATUS_PUBLISH = "publish"

        /**
         * 头部群聊问题item的type
         */
        const val ASK_HEADER_TYPE = "ask_header"

        /**
         * 回答列表item type
         */
        const val ASK_ANSWER_LIST_TYPE = "ask_answer_list"
        /**
         * 群聊问题详情为空报错路径
         */
        const val ERROR_NULL_INFO = -56100
    }


    /**
     * Written by `loadGroupDetail` after each successful detail load; it stays null until then,
     * and it becomes null again if the server returns no body.
     */
    @JvmField
    var questionInfo: QuestionInfo? = null

    /**
     * Header state, rebuilt in full on each detail load; follow and unfollow replace only the
     * member count and followed flag.
     */
    val detailData = MutableLiveData<GaskDetailHeaderData>()

    val gidData = MutableLiveData<String>()

    /**
     * Answers shown so far: page 1 replaces the list, later pages append to a new copy, and
     * `onCommentEvent` replaces matching entries with clones.
     */
    val answerListData = MutableLiveData<List<FeedGAnswerDetail>>()

    /**
     * Flags for the page, the header, the list and load-more; always changed with `copy()` so that
     * one change leaves the other fields as they were.
     */
    val pageState = MutableLiveData<GaskLoadingData>()

    /**
     * Bottom-bar state; its `isMember` flag selects whether `doFollow` sends follow or unfollow.
     */
    val askHeaderData = MutableLiveData<GaskBottomData>()

    /**
     * Current answer page, 1-based; it goes up before each load-more request and back down when
     * that request fails, so the same page can be tried again.
     */
    @JvmField
    var page = 1
    /**
     * Friend-invite page; `newInviteData` resets it to 1 and `loadInviteFriends` increments it
     * before each request, so the first load-more asks for page 2.
     */
    private var invitePage = 1

    val invitedCountData = MutableLiveData<Int>()

    /**
     * Recommended users and whether all of them are marked invited; `inviteAll` reads and replaces
     * it.
     */
    val inviteListData = MutableLiveData<GaskDetailRecommendData>()

    val inviteFriendData = MutableLiveData<List<InviteUser>>()
    /**
     * Time mark set by the screen; every load report uses `System.currentTimeMillis() - startTime`
     * as its duration.
     */
    @JvmField
    var startTime = 0L

    /**
     * True until the first answer request is built, so `item_id` can go out only once per
     * ViewModel; the flag is cleared even when `from` was empty and nothing was sent.
     */
    private var itemIdPending = true

    /**
     * Whether both the recommended and the friend invite lists came back empty
     */
    val emptyData = MutableLiveData<Boolean>()
    /**
     * The zip subscription from `newInviteData`; each new call overwrites it, and `onCleared`
     * disposes the last one.
     */
    var disposable: Disposable? = null

    init {
        // Sets an initial value so that the `pageState.value?.copy(...)` calls below have an
        // object to copy; without it every state update would write null.
        pageState.value = GaskLoadingData()
        // Registers for `gask_invite_all` events (see `onEvent`) and for `@Subscribe` comment
        // events; both registrations are undone in `onCleared`.
        EventCenter.addObserver(this)
        EventBus.getDefault().register(this)
    }

    fun setQuestionInfo(info: QuestionInfo?) {
        questionInfo = info
    }

    fun getQuestionInfo() = questionInfo

    fun setPage(t: Int) {
        this.page = t
    }

    fun getPage() = page

    fun setInvitePage(u: Int) {
        this.invitePage = u
    }

    fun getInvitePage() = invitePage

    fun setStartTime(v: Long) {
        this.startTime = v
    }

    fun getStartTime() = startTime


    /**
     * Releases everything `init` registered and disposes the pending invite zip, so no callback
     * from either bus or the zip reaches a cleared ViewModel.
     */
    override fun onCleared() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 8964).isSupported) {
            return
        }
        super.onCleared()
        EventCenter.removeObserver(this)
        EventBus.getDefault().unregister(this)
        disposable?.dispose()
    }

    /**
     * Toggles group membership according to the current bottom-bar state; LiveData changes only in
     * the success callbacks, so the shown state is left as it was until the server confirms.
     */
    @Checkpoint(async = true, force = true, value = "login")
    fun doFollow(trackHandler: ITrackHandler) {
        if (PatchProxy.proxy(arrayOf(trackHandler), this, quickRedirect, false, 8945).isSupported) {
            return
        }
        // The gid comes from the bottom-bar data, so this needs a completed `loadGroupDetail`;
        // before that the value sent is null.
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("gid", askHeaderData.value?.gid)
        if (askHeaderData.value?.isMember == true) {
            BCYCaller.call(BCYCaller.createService(GroupV2Api::class.java).unFollow(request), object : BCYDataCallback<Void>() {
                override fun onDataResult(data: Void?) {
                    if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 8930).isSupported) {
                        return
                    }
                    askHeaderData.setValue(askHeaderData.value?.copy(isMember = false))
                    detailData.setValue(detailData.value?.let {
                        // The member count is kept as a string, so it is parsed, moved by one and
                        // written back; a null count counts as 0, so "12" becomes "11" here and
                        // null becomes "-1".
                        it.copy(memberNum = ((it.memberNum?.toInt() ?: 0) - 1).toString(), isFollowed = false)
                    })
                    EventLogger.log(trackHandler, Event.create("follow_gask"))
                }
            })
        } else {
            BCYCaller.call(BCYCaller.createService(GroupV2Api::class.java).follow(request), object : BCYDataCallback<Void>() {
                override fun onDataResult(data: Void?) {
                    if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 8931).isSupported) {
                        return
                    }
                    // The success toast appears only when the new-user structure value is 1; the
                    // state updates below run in every case.
                    if (NewUserStructureHolder.getNewUserStructure() == 1) {
                        MyToast.show(App.context().getString(R.string.collection_collect_succ))
                    }
                    askHeaderData.setValue(askHeaderData.value?.copy(isMember = true))
                    detailData.setValue(detailData.value?.let {
                        it.copy(memberNum = ((it.memberNum?.toInt() ?: 0) + 1).toString(), isFollowed = true)
                    })
                    // Follow and unfollow both log the same `follow_gask` event.
                    EventLogger.log(trackHandler, Event.create("follow_gask"))
                }
            })
        }
    }

    /**
     * Handles only the `gask_invite_all` key: args[0] is taken as the gid (anything not a String
     * becomes ""), and args[1] is passed on as LogParams only when it is one, otherwise null.
     */
    override fun onEvent(event: EventData) {
        if (PatchProxy.proxy(arrayOf(event), this, quickRedirect, false, 8970).isSupported) {
            return
        }
        if ("gask_invite_all" == event.key) {
            val logPrams = if (event.args[1] is LogParams) {
                event.args[1] as LogParams
            } else {
                null
            }
            inviteAll(event.args[0] as? String ?: "", logPrams)
        }
    }

    /**
     * Loads the question header; the header-loading flag is cleared on both success and failure,
     * and the page-fail flag is set only on failure.
     */
    fun loadGroupDetail(gid: String) {
        if (PatchProxy.proxy(arrayOf(gid), this, quickRedirect, false, 8963).isSupported) {
            return
        }
        pageState.setValue(pageState.value?.copy(isPageFail = false, isHeaderLoading = true))
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("gid", gid)
        BCYCaller.call(BCYCaller.getService(ItemApi::class.java).getGroupDetail(request), object : BCYDataCallback<QuestionInfo>() {
            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 8939).isSupported) {
                    return
                }
                pageState.setValue(pageState.value?.copy(isPageFail = true, isHeaderLoading = false))
                super.onDataError(error)
                // Failures are reported with the server status as the code and the time elapsed
                // since `startTime`.
                ItemDetailTracker.reportItemDetailLoadWithCode("gask", error.status,
                        System.currentTimeMillis() - startTime)
            }

            override fun onDataResult(data: QuestionInfo?) {
                if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 8938).isSupported) {
                    return
                }
                pageState.setValue(pageState.value?.copy(isHeaderLoading = false))
                // A null body still builds header data, with missing text fields set to "" and
                // membership and value-user flags set to false, so the header is always replaced.
                detailData.setValue(GaskDetailHeaderData(
                        data?.group?.name,
                        data?.group?.intro,
                        data?.group?.gid,
                        data?.group?.uid,
                        data?.group?.memberNum,
                        data?.group?.postNum,
                        data?.group?.editorStatus,
                        data?.group?.editorStatus == STATUS_PUBLISH,
                        data?.group?.atUsers,
                        data?.group?.multi,
                        data?.group?.tags,
                        data?.profile?.avatar ?: "",
                        data?.profile?.rights,
                        data?.profile?.utags?.map { it.ut_name },
                        data?.profile?.uname ?: "",
                        data?.group?.ctime ?: "",
                        data?.isIs_member() ?: false,
                        data?.profile?.isValue_user ?: false)
                )
                // The bottom bar takes the first tag's id when there is one (`safeGet(0)`),
                // otherwise null.
                askHeaderData.setValue(GaskBottomData(
                        data?.group?.gid,
                        data?.isIs_member() ?: false,
                        data?.group?.name,
                        data?.group?.tags?.safeGet(0)?.tag_id,
                        data?.group?.editorStatus == STATUS_PUBLISH
                ))

                setQuestionInfo(data)
                // Marks the question as read, then broadcasts its gid on EventBus; both happen
                // even when the body is null.
                CMC.getService(IItemService::class.java).saveQuestionRead(gid)
                EventBus.getDefault().post(GroupId(gid))
                if (data == null) {
                    ItemDetailTracker.reportItemDetailLoadWithCode("gask", ERROR_NULL_INFO, System.currentTimeMillis() - startTime)
                } else {
                    ItemDetailTracker.reportItemDetailLoad("gask", System.currentTimeMillis() - startTime)
                }
            }
        })
    }

    /**
     * Reloads the answer list from the first page
     */
    fun refreshAnswers(gid: String?, from: String?, cpMResult: String?, requestScene: String? = null) {
        if (PatchProxy.proxy(arrayOf(gid, from, cpMResult, requestScene), this, quickRedirect,
                        false, 8947).isSupported) {
            return
        }
        // Resets to page 1 before fetching, so any load-more response for a higher page that
        // arrives later is ignored by the page check in `fetchAnswerList`.
        page = 1
        pageState.setValue(pageState.value?.copy(isPageFail = false, isListShimming = true))
        fetchAnswerList(page, gid, from, cpMResult, requestScene)
    }

    /**
     * loadmore
     */
    fun loadAnswersPage(gid: String?, from: String?, cpMResult: String?, currentPage: Int,
                        requestScene: String? = null) {
        if (PatchProxy.proxy(arrayOf(gid, from, cpMResult, currentPage, requestScene),
                        this, quickRedirect, false, 8948).isSupported) {
            return
        }
        // With no answers loaded there is nothing to page: on page 1 the call turns into loading
        // more friend invites, otherwise load-more state is set to 2 without a request.
        if (CollectionUtils.nullOrEmpty(answerListData.value)) {
            if (currentPage == 1) {
                loadInviteFriends()
            } else {
                pageState.setValue(pageState.value?.copy(loadMoreState = 2))
            }
        } else {
            // The page is advanced before the request; `fetchAnswerList` moves it back if the
            // request fails.
            page++
            fetchAnswerList(page, gid, from, cpMResult, requestScene)
        }

    }

    /**
     * Fetches one page of answers
     */
    private fun fetchAnswerList(page: Int, gid: String?, from: String?, cpMResult: String?,
                                requestScene: String? = null) {
        if (PatchProxy.proxy(arrayOf(page, gid, from, cpMResult, requestScene), this,
                        quickRedirect, false, 8951).isSupported) {
            return
        }

        val request = SimpleParamsRequest.create().addParams("p", page)
                .addParams("gid", gid)
                .addParams("uid", SessionManager.getInstance().userSession.uid)
                .addParams("session_key", SessionManager.getInstance().userSession.token)
        // `item_id` is only added to the first request this ViewModel sends, and only if `from` is
        // non-empty.
        if (itemIdPending && !TextUtils.isEmpty(from)) {
            request.addParams("item_id", from)
        }
        itemIdPending = false

        if (TextUtils2.notNullEqual(cpMResult, "1")) {
            request.addParams("order_type", ORDER_HOT)
        } else {
            request.addParams("order_type", ORDER_TIME)
        }
        if (!TextUtils.isEmpty(requestScene)) {
            request.addParams("request_scene", requestScene)
        }
        BCYCaller.call(BCYCaller.createService(GroupV2Api::class.java)
                .getListPost(request), object : BCYDataCallback<List<FeedGAnswerDetail>>() {
            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 8933).isSupported) {
                    return
                }
                // Rolls back only a load-more that is still current: if page 3 fails while `page`
                // is 3, it returns to 2 and the next load-more asks for 3 again; a failed page 1,
                // or a page a refresh has since replaced, is left as it is.
                if (page > 1 && this@GroupAskDetailViewModel.page == page) {
                    this@GroupAskDetailViewModel.page--
                }
                // Any failure sets the page-fail flag and clears shimmer and load-more state.
                pageState.setValue(pageState.value?.copy(isPageFail = true, isListShimming = false, loadMoreState = 0))
                super.onDataError(error)
                ItemDetailTracker.reportItemDetailLoadWithCode("gask", error.status,
                        System.currentTimeMillis() - startTime)
            }

            override fun onDataResult(data: List<FeedGAnswerDetail>?) {
                if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 8932).isSupported) {
                    return
                }
                // Drops a response whose page is no longer current, e.g. a page-3 result that
                // arrives after `refreshAnswers` has reset `page` to 1.
                if (page != this@GroupAskDetailViewModel.page) {
                    return
                }
                // A null body changes nothing, so the list shimmer stays on.
                if (data != null) {
                    for (i in data.indices) {
                        // Each answer's reply list is passed through
                        // `CommentUtils.processReplyList` before it is published.
                        CommentUtils.processReplyList(data[i].reply_data)
                    }
                    pageState.setValue(pageState.value?.copy(isListShimming = false))
                    if (this@GroupAskDetailViewModel.page == 1) {
                        // An empty first page leaves `answerListData` unchanged and loads invite
                        // suggestions instead.
                        if (CollectionUtils.notEmpty(data)) {
                            answerListData.setValue(data)
                        } else {
                            newInviteData(gid.orEmpty())
                        }
                    } else {
                        // Builds a new list rather than changing the current value, so observers
                        // get a new object holding old and new answers.
                        val list = ArrayList<FeedGAnswerDetail>()
                        if (answerListData.value != null) {
                            list.addAll(answerListData.value!!)
                        }
                        list.addAll(data)
                        answerListData.setValue(list)
                        val oldState = pageState.value
                        // Load-more state becomes 2 when this page returned nothing and 0 when it
                        // returned answers.
                        if (data.isEmpty()) {
                            pageState.setValue(oldState?.copy(loadMoreState = 2))
                        } else {
                            pageState.setValue(oldState?.copy(loadMoreState = 0))
                        }
                    }
                }
            }

        })
    }

    /**
     * Fetches the next page of friend invites and appends them to `inviteFriendData`; it uses the
     * gid from `detailData`, so it needs a loaded header.
     */
    private fun loadInviteFriends() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 8956).isSupported) {
            return
        }
        invitePage++
        val request = SimpleParamsRequest.create().addParams("gid", detailData.value?.gid)
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("p", invitePage)
        BCYCaller.call(BCYCaller.createService(ItemApi::class.java)
                .getInviteFriendList(request), object : BCYDataCallback<InviteFriendsWithTotal>() {
            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 8943).isSupported) {
                    return
                }
                super.onDataError(error)
                // A failure sets load-more state to 2 and leaves the friend list as it was.
                pageState.setValue(pageState.value?.copy(loadMoreState = 2))
            }

            override fun onDataResult(data: InviteFriendsWithTotal?) {
                if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 8942).isSupported) {
                    return
                }
                // Appends to a copy of the current friends, so page 2 results follow page 1
                // results; an empty page still publishes the unchanged list.
                val list = ArrayList<InviteUser>()
                if (CollectionUtils.notEmpty(inviteFriendData.value)) {
                    list.addAll(inviteFriendData.value!!)
                }
                if (CollectionUtils.notEmpty(data?.userList)) {
                    list.addAll(data?.userList!!)
                }
                inviteFriendData.setValue(list)
                if (CollectionUtils.nullOrEmpty(data?.userList)) {
                    pageState.setValue(pageState.value?.copy(loadMoreState = 2))
                } else {
                    pageState.setValue(pageState.value?.copy(loadMoreState = 0))
                }

            }

        })
    }

    /**
     * Builds a new InviteUser from six fields of the given one and sets `invited` to 1; fields not
     * listed here keep the defaults of a new InviteUser.
     */
    private fun copyInviteUser(user: InviteUser): InviteUser {
        val result = PatchProxy.proxy(arrayOf(user), this, quickRedirect, false, 8960)
        if (result.isSupported) {
            return result.result as InviteUser
        }
        val model = InviteUser()
        model.uid = user.uid
        model.avatar = user.avatar
        model.userName = user.userName
        model.userTags = user.userTags
        model.recommendReason = user.recommendReason
        model.follower = user.follower
        model.invited = 1
        return model
    }

    /**
     * Invites every recommended user not yet invited, then logs one `user_invitation` event per
     * such user.
     */
    @Checkpoint(async = true, force = true, value = "login")
    private fun inviteAll(gid: String, logParams: LogParams?) {
        if (PatchProxy.proxy(arrayOf(gid, logParams), this, quickRedirect, false, 8971).isSupported) {
            return
        }
        val request = ItemInviteUserRequest()
        request.sessionKey = SessionManager.getInstance().userSession.token
        request.gid = gid
        val userIds = ArrayList<String>()
        val uninvitedIds = ArrayList<String>()
        val users = inviteListData.value?.userList
        if (users != null) {
            // Picks users whose `invited` is 0; a null uid becomes "". With [A invited, B not, C
            // not] the request carries [B, C].
            uninvitedIds.addAll(users.filter { it.invited == 0 }.map { it.uid ?: "" })
            userIds.addAll(uninvitedIds)
        }
        request.userId = userIds
        // With no one left to invite, no request is sent; the list is marked all-invited as it
        // stands and a toast says no recommended user is left to invite.
        if (CollectionUtils.notEmpty(request.userId)) {
            BCYCaller.call(BCYCaller.getService(ItemApi::class.java).inviteUser(request), object : BCYDataCallback<Void>() {
                override fun onDataResult(data: Void?) {
                    if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 8940).isSupported) {
                        return
                    }
                    // On success every user in the list at that moment is copied with `invited`
                    // set to 1, and the list is published as all-invited.
                    val currentUsers = inviteListData.value?.userList
                    val invitedUsers = ArrayList<InviteUser>()
                    if (currentUsers != null) {
                        for (user in currentUsers) {
                            invitedUsers.add(copyInviteUser(user))
                        }
                    }
                    inviteListData.setValue(GaskDetailRecommendData(userList = invitedUsers, isAllInvited = true))
                }

                override fun onDataError(error: BCYNetError) {
                    if (PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 8941).isSupported) {
                        return
                    }
                    // On failure only a toast is shown; the list and its flags stay as they were.
                    MyToast.show(App.context().getString(R.string.item_invite_failed))
                }

            })
        } else {
            inviteListData.setValue(GaskDetailRecommendData(userList = inviteListData.value?.userList, isAllInvited = true))
            MyToast.show(App.context().getString(R.string.item_no_recommend_user_invite))
        }
        // Runs straight after the request is started, before any response, so it reads the list
        // from before the success update; in the [A, B, C] example it logs B at rank 1 and C at
        // rank 2.
        inviteListData.value?.userList?.forEachIndexed { index, user ->
            if (user.invited == 0) {
                val event = Event.create("user_invitation")
                event.addParams("invitation_type", "invite_all")
                event.addParams("rank", index)
                event.addParams("author_id", user.uid)
                event.addParams("request_id", user.requestID)
                event.addParams(logParams)
                EventLogger.log(event)
            }
        }
    }

    /**
     * Loads the first page of both recommended users and friends in parallel, and publishes them
     * together once both have answered.
     */
    @Checkpoint(async = true, force = true, value = "login")
    private fun newInviteData(gid: String) {
        if (PatchProxy.proxy(arrayOf(gid), this, quickRedirect, false, 8969).isSupported) {
            return
        }
        // Resets the friend page so that `emitFriends` requests page 1 and the next
        // `loadInviteFriends` requests page 2.
        invitePage = 1
        val recommendObservable = createRecommendObservable(gid)
        val friendsObservable = createFriendsObservable(gid)
        // zip waits for one value from each source and pairs them; each emitter turns a network
        // failure into an empty object, so a failed request still yields a result and both lists
        // are published together.
        disposable = Observable.zip(recommendObservable, friendsObservable,
                BiFunction<InviteUserWithTotal, InviteFriendsWithTotal, GaskSearchInviteData> { t1, t2 -> combineInviteData(t1, t2) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ applyInviteData(it) }, { printError(it) })
    }

    private fun createFriendsObservable(gid: String): Observable<InviteFriendsWithTotal> {
        val result = PatchProxy.proxy(arrayOf(gid), this, quickRedirect, false, 8954)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Observable<InviteFriendsWithTotal>
        }
        // The request is started on an IO scheduler thread when the zip subscribes; `invitePage`
        // is read at that moment.
        return Observable.create<InviteFriendsWithTotal> { emitFriends(gid, it) }
                .subscribeOn(Schedulers.io())
    }

    private fun createRecommendObservable(gid: String): Observable<InviteUserWithTotal> {
        val result = PatchProxy.proxy(arrayOf(gid), this, quickRedirect, false, 8949)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Observable<InviteUserWithTotal>
        }
        // Like the friends source, but always asks for page 1 of recommended users.
        return Observable.create<InviteUserWithTotal> { emitRecommend(gid, it) }
                .subscribeOn(Schedulers.io())
    }

    private fun emitRecommend(gid: String, emitter: ObservableEmitter<InviteUserWithTotal>) {
        if (PatchProxy.proxy(arrayOf(gid, emitter), null, quickRedirect, true, 8958).isSupported) {
            return
        }
        val request = SimpleParamsRequest.create().addParams("gid", gid)
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("p", 1)
        BCYCaller.call(BCYCaller.createService(ItemApi::class.java)
                .getInviteRecommendUserList(request), object : BCYDataCallback<InviteUserWithTotal>() {
            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 8937).isSupported) {
                    return
                }
                super.onDataError(error)
                // Emits an empty result on error so the zip can still combine and publish.
                emitter.onNext(InviteUserWithTotal())
            }

            override fun onDataResult(data: InviteUserWithTotal?) {
                if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 8936).isSupported) {
                    return
                }
                // A null body is sent as an empty object so the zip never receives null.
                emitter.onNext(data ?: InviteUserWithTotal())
            }

        })
    }

    private fun emitFriends(gid: String, emitter: ObservableEmitter<InviteFriendsWithTotal>) {
        if (PatchProxy.proxy(arrayOf(gid, emitter), null, quickRedirect, true, 8961).isSupported) {
            return
        }

        val request = SimpleParamsRequest.create().addParams("gid", gid)
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("p", invitePage)
        BCYCaller.call(BCYCaller.createService(ItemApi::class.java)
                .getInviteFriendList(request), object : BCYDataCallback<InviteFriendsWithTotal>() {
            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 8935).isSupported) {
                    return
                }
                super.onDataError(error)
                emitter.onNext(InviteFriendsWithTotal())
            }

            override fun onDataResult(data: InviteFriendsWithTotal?) {
                if (PatchProxy.proxy(arrayOf(data), this, quickRedirect, false, 8934).isSupported) {
                    return
                }
                emitter.onNext(data ?: InviteFriendsWithTotal())
            }

        })
    }

    /**
     * Takes the invited total from the recommended-users response and pairs its user list with the
     * friends list.
     */
    private fun combineInviteData(t1: InviteUserWithTotal, t2: InviteFriendsWithTotal): GaskSearchInviteData {
        val result = PatchProxy.proxy(arrayOf(t1, t2), null, quickRedirect, true, 8962)
        if (result.isSupported) {
            return result.result as GaskSearchInviteData
        }
        val data = GaskSearchInviteData().apply {
            this.totalCount = t1.invitedCount
            this.recommendUsers = t1.userList
            this.friendUsers = t2.userList
        }
        return data
    }

    /**
     * Runs on the main thread; the invited count is always published, and the two lists are
     * published only if at least one of them has users.
     */
    private fun applyInviteData(data: GaskSearchInviteData) {
        if (PatchProxy.proxy(arrayOf(this, data), null, quickRedirect, true, 8967).isSupported) {
            return
        }
        invitedCountData.setValue(data.totalCount)
        // When both lists are empty, only `emptyData` becomes true and the invite LiveData keep
        // their previous values.
        if (!CollectionUtils.notEmpty(data.friendUsers) && !CollectionUtils.notEmpty(data.recommendUsers)) {
            emptyData.setValue(true)
        } else {
            inviteFriendData.setValue(data.friendUsers)
            // A fresh recommend list starts with `isAllInvited` false, which `inviteAll` sets to
            // true later.
            inviteListData.setValue(GaskDetailRecommendData(userList = data.recommendUsers, isAllInvited = false))
            emptyData.setValue(false)
        }
    }

    /**
     * The zip's error handler prints the stack trace and changes no state.
     */
    private fun printError(t: Throwable) {
        if (PatchProxy.proxy(arrayOf(t), null, quickRedirect, true, 8965).isSupported) {
            return
        }
        t.printStackTrace()
    }

    /**
     * Puts a new comment at the top of the reply list of each loaded answer whose item id matches,
     * and raises that answer's comment count by one.
     */
    @Subscribe
    fun onCommentEvent(comment: ItemCommentList) {
        if (PatchProxy.proxy(arrayOf(comment), this, quickRedirect, false, 8952).isSupported) {
            return
        }
        val list = ArrayList<FeedGAnswerDetail>()
        if (answerListData.value != null) {
            list.addAll(answerListData.value!!)
        }
        // Only the first comment is used, cast to DetailComment, so the event must carry at least
        // one comment of that type.
        val newComment = comment.commentList[0] as DetailComment
        // A comment with empty reply content gets `type` set to 1 before it is shown.
        if (TextUtils.isEmpty(newComment.replyCotent)) {
            newComment.type = 1
        }
        for (i in 0 until list.size) {
            if (TextUtils2.notNullEqual(comment.itemId, list[i].item_id)) {
                // The matching answer is cloned before the change, so the list published below
                // holds new objects in place of the old ones.
                val data = list[i].myClone()
                data.reply_data.add(0, newComment)
                data.commentCount++
                list[i] = data
            }
        }
        // The copied list is published even when no answer matched, so observers always get a new
        // value.
        answerListData.setValue(list)
    }
}
