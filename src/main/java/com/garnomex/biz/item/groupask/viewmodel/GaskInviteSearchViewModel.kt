/*
 * Backs an invite-search screen: it loads recommended users, a paged friend list and paged keyword
 * search results into LiveData that the UI observes, and sends an invite-all request. Load-more
 * and invite actions arrive as EventCenter events handled in onEvent, so the model registers as an
 * observer on creation and unregisters in onCleared. Each paged request captures its page and a
 * load token (searchId or friendLoadId) when it is sent, and drops its response if a newer search
 * or friend load has started since. When a page after the first fails, the page counter is rolled
 * back so the next load-more retries that page. A successful invite-all marks every recommended
 * user as invited and raises the invited counts on both lists.
 */
package com.garnomex.biz.item.groupask.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garnomex.biz.item.R
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.biz.item.event.EventData
import com.garnomex.biz.item.event.EventObserver
import com.garnomex.biz.item.groupask.state.SearchResultLoadingState
import com.garnomex.biz.item.network.ItemApi
import com.garnomex.biz.item.network.request.ItemInviteUserRequest
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.GaskSearchUserWithTotal
import com.garnomex.commonbiz.model.InviteFriendsWithTotal
import com.garnomex.commonbiz.model.InviteUser
import com.garnomex.commonbiz.model.InviteUserWithTotal
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import java.util.UUID

/**
 * 邀请列表搜索VM
 */
class GaskInviteSearchViewModel : ViewModel(), EventObserver {
    /**
     * Holds only the value sent as search_type with every search request.
     */
    companion object {
        const val SEARCH_TYPE_INPUT_KEYWORDS =
            "input_keywords"//通过键盘输入的query搜索
    }

    val inviteUserData = MutableLiveData<InviteUserWithTotal>()//召集页的邀请列表
    val friendsData = MutableLiveData<InviteFriendsWithTotal>()//好友列表
    val userListData = MutableLiveData<List<InviteUser>>()//搜索用户结果列表
    val statusData = MutableLiveData<SearchResultLoadingState>()//搜索状态信息
    /**
     * Only ever set to true, both after a successful invite-all and when there is nobody left to
     * invite.
     */
    val noUserEvent = MutableLiveData<Boolean>()//一键邀请导致弹窗关闭事件
    /**
     * Written only by handleRecommendResult, and only with false, when the recommended list is
     * null or empty.
     */
    val hasMore = MutableLiveData<Boolean>()

    private var friendPage = 1 //好友请求分页
    /**
     * Compared by FriendListCallback to drop stale responses; only loadFriends changes it, so
     * load-more pages share the token of the load that started them.
     */
    private var friendLoadId = 0 //每次loadFriends时更新
    private var searchPage = 1 //搜索用户请求分页

    /**
     * A fresh UUID for each searchUsers call; it is sent as search_id and compared in the search
     * callbacks.
     */
    private var searchId: String? = null //搜索结果分页标识，每次新搜索时更新
    /**
     * The last non-empty query, which loadMoreSearchUsers reuses for later pages.
     */
    private var searchQuery: String? = null

    init {
        // Pairs with removeObserver in onCleared; the event keys handled are listed in onEvent.
        EventCenter.addObserver(this)
    }

    public override fun onCleared() {
        super.onCleared()
        EventCenter.removeObserver(this)
    }

    /**
     * 加载页面数据召集页的数据
     */
    fun loadRecommendUsers(gid: String?) {
        // Always asks for page 1; this list is not paged here.
        val request = SimpleParamsRequest.create()
            .addParams("gid", gid)
            .addParams(
                "session_key",
                SessionManager.getInstance().userSession.token
            )
            .addParams(
                "p",
                1
            )
        BCYCaller.call(BCYCaller.createService(ItemApi::class.java)
            .getInviteRecommendUserList(request), object : BCYDataCallback<InviteUserWithTotal>() {
            override fun onDataResult(data: InviteUserWithTotal?) {
                handleRecommendResult(data)
            }

            override fun onDataError(apiError: BCYNetError?) {

            }
        })
    }

    private fun handleRecommendResult(data: InviteUserWithTotal?) {
        // An empty list still posts a non-null result, so the UI receives it together with hasMore
        // = false.
        if (CollectionUtils.nullOrEmpty(data?.userList)) {
            hasMore.value = false
        }
        data?.let { inviteUserData.value = it }
    }

    /**
     * 加载好友列表数据
     */
    fun loadFriends(gid: String?) {
        // Restarting at page 1 and bumping the token makes any in-flight friend response from an
        // earlier load be ignored.
        friendPage = 1
        friendLoadId++
        getFriendUserData(gid)
    }

    /**
     * 搜索用户
     */
    fun searchUsers(query: String, gid: String) {
        searchPage = 1
        // The token is renewed before the empty check, so an empty query sends nothing but still
        // invalidates any pending search response.
        searchId = UUID.randomUUID().toString() // 重置searchId
        if (!TextUtils.isEmpty(query)) {
            statusData.value =
                SearchResultLoadingState(11, 0)
            requestSearchUsers(query, gid)
            searchQuery = query
        }
    }

    /**
     * 加载更多搜索用户
     */
    private fun loadMoreSearchUsers(gid: String) {
        // The page advances before the request; onDataError rolls it back if that page fails.
        searchPage++
        if (!TextUtils.isEmpty(searchQuery)) {
            statusData.value =
                SearchResultLoadingState(10, 1)
            requestSearchUsers(searchQuery!!, gid)
        }
    }

    private fun requestSearchUsers(query: String, gid: String) {
        // Captured now because searchId and searchPage may change before the callback runs.
        // Example: searchUsers("a") then searchUsers("b") before a's reply arrives; a's captured
        // id no longer matches, so its result is dropped.
        val requestSearchId = searchId
        val requestPage = searchPage
        val request = SimpleParamsRequest.create()
            .addParams("query", query)
            .addParams("p", searchPage)
            .addParams("search_id", searchId)
            .addParams("search_type", SEARCH_TYPE_INPUT_KEYWORDS)
            .addParams(
                "session_key",
                SessionManager.getInstance().userSession.token
            )
            .addParams("gid", gid)
        BCYCaller.call(BCYCaller.createService(ItemApi::class.java)
            .getGaskSearchUser(request), object : BCYDataCallback<GaskSearchUserWithTotal>() {
            override fun onDataResult(data: GaskSearchUserWithTotal?) {
                handleSearchResult(data)
            }

            private fun handleSearchResult(data: GaskSearchUserWithTotal?) {
                // A stale response from an older search leaves the list and status untouched.
                if (requestSearchId != searchId) return
                val userDataList = userListData.value
                val receivedList = ArrayList<InviteUser>() //由两部分组成，1是已加载的 2是新返回的
                // The page is the one that was requested, not the current searchPage.
                // Page 1 replaces the list, and later pages append to what is already shown.
                if (requestPage > 1 && CollectionUtils.notEmpty(userDataList)) { //第2页起保留已加载的数据
                    receivedList.addAll(userDataList!!)
                }
                if (CollectionUtils.notEmpty(data?.userList)) {
                    receivedList.addAll(data?.userList!!)
                }
                //设置查询结果loadingUi
                if (requestPage == 1) {
                    if (CollectionUtils.notEmpty(data?.userList)) { //第一页
                        statusData.value =
                            SearchResultLoadingState(10, 0)
                    } else {
                        statusData.value =
                            SearchResultLoadingState(12, 0)
                    }
                } else { //后续页
                    // A non-empty later page counts as having more; an empty one sets the same
                    // (10, 2) state that a failed later page sets.
                    val hasmore = CollectionUtils.notEmpty(data?.userList)
                    if (hasmore) {
                        statusData.value =
                            SearchResultLoadingState(10, 0)
                    } else {
                        statusData.value =
                            SearchResultLoadingState(10, 2)
                    }
                }
                // A new list is always posted, so observers get a new instance even when an empty
                // later page adds nothing.
                userListData.value = receivedList
            }

            override fun onDataError(apiError: BCYNetError?) {
                super.onDataError(apiError)
                if (requestSearchId != searchId) return
                if (requestPage == 1) {
                    statusData.value =
                        SearchResultLoadingState(12, 0)
                } else {
                    // Example: page 3 fails, so searchPage goes back to 2 and the next load-more
                    // asks for page 3 again.
                    searchPage = requestPage - 1
                    statusData.value =
                        SearchResultLoadingState(10, 2)
                }
            }
        })
    }

    /**
     * 加载更多好友
     */
    private fun loadMoreFriends(gid: String) {
        // Must run before getFriendUserData, because the callback reads friendPage when it is
        // constructed.
        friendPage++
        getFriendUserData(gid)
    }

    /**
     * 开始获取好友列表网络请求
     */
    @Checkpoint(value = "login", async = true, force = true)
    private fun getFriendUserData(gid: String?) {
        val request = SimpleParamsRequest.create()
            .addParams("gid", gid)
            .addParams(
                "session_key",
                SessionManager.getInstance().userSession.token
            )
            .addParams("p", friendPage)
        // FriendListCallback is built here, so its field initializers capture the page and load
        // token of this request.
        BCYCaller.call(BCYCaller.createService(ItemApi::class.java)
            .getInviteFriendList(request), FriendListCallback(this))
    }

    /**
     * The callback holds the model itself and records the page and load it was created for.
     */
    class FriendListCallback(private val model: GaskInviteSearchViewModel) : BCYDataCallback<InviteFriendsWithTotal>() {
        private val requestPage = model.friendPage
        private val requestLoadId = model.friendLoadId
        override fun onDataResult(data: InviteFriendsWithTotal?) {
            handleFriendsResult(data)
        }

        /**
         * 接受获取到的关注好友数据，并加工成可以分页处理的模式
         */
        private fun handleFriendsResult(data: InviteFriendsWithTotal?) {
            // Drops null data and responses from a superseded friend load.
            if (data == null || requestLoadId != model.friendLoadId) {
                return
            }
            // A new object is built instead of changing the current one; invitedCount comes from
            // the latest response.
            val newData = InviteFriendsWithTotal()
            newData.invitedCount = data.invitedCount
            val friendDatas = ArrayList<InviteUser>()
            // Page 1 replaces the list; later pages append to the friends already shown.
            if (requestPage > 1) {
                model.friendsData.value?.userList?.let { friendDatas.addAll(it) }
            }
            if (data.userList != null) {
                friendDatas.addAll(data.userList!!)
            }
            newData.userList = friendDatas
            model.friendsData.value = newData
        }

        override fun onDataError(apiError: BCYNetError?) {
            // Rolls back only for the current load and only past page 1, so the next
            // loadMoreFriends asks for the failed page again.
            if (requestLoadId == model.friendLoadId && requestPage > 1) {
                model.friendPage = requestPage - 1
            }
        }
    }

    override fun onEvent(event: EventData) {
        // args[0] is read as the gid and becomes "" when it is not a String; invite-all also reads
        // args[1] as LogParams, which may be null.
        when (event.key) {
            "gask_load_more_friend" -> {
                loadMoreFriends(event.args[0] as? String ?: "")
            }
            "gask_load_more_search_user" -> {
                loadMoreSearchUsers(event.args[0] as? String ?: "")
            }
            "gask_invite_all_search" -> {
                inviteAll(event.args[0] as? String ?: "", event.args[1] as? LogParams)
            }
            "gask_invite_success" -> { //一键邀请成功后的弹窗数据处理
                // New wrapper objects with the count raised by one and the same user lists, so
                // both LiveData fields emit again.
                inviteUserData.value =
                    InviteUserWithTotal().apply {
                        invitedCount = (inviteUserData.value?.invitedCount ?: 0) + 1
                        userList = inviteUserData.value?.userList
                    }
                friendsData.value =
                    InviteFriendsWithTotal().apply {
                        invitedCount = (friendsData.value?.invitedCount ?: 0) + 1
                        userList = friendsData.value?.userList
                    }
            }
        }
    }

    /**
     * 一键邀请功能
     */
    @Checkpoint(value = "login", async = true, force = true)
    private fun inviteAll(gid: String, logParams: LogParams?) {
        val request = ItemInviteUserRequest()
        request.sessionKey = SessionManager.getInstance().userSession.token
        request.gid = gid
        // 组装请求参数
        val usersIdList: MutableList<String> = ArrayList()
        //去除已邀请的用户
        val noInviteSelfList = inviteUserData.value?.userList?.filter {
            // Only users with invited == 0 are sent; already-invited users are left out.
            it.invited == 0//0表示未邀请
        }
        // A null uid is sent as an empty string, not skipped.
        noInviteSelfList?.map { it.uid ?: "" }?.let { usersIdList.addAll(it) }
        request.userId = usersIdList
        // With nobody to invite, no request is made and the dialog-close event and a toast fire
        // instead.
        if (CollectionUtils.notEmpty(usersIdList)) {
            BCYCaller.call(BCYCaller.getService(ItemApi::class.java)
                .inviteUser(request), InviteCallback(this))
        } else {
            //没有可邀请的用户时也关闭弹窗
            noUserEvent.value = true
            MyToast.show(App.context().getString(R.string.item_no_recommend_user_invite))
        }
        // Logging runs whether or not the request was sent; rank is the index in the full list,
        // invited users included. Example: [invited, not, not] logs ranks 1 and 2.
        inviteUserData.value?.userList?.forEachIndexed { index, inviteUser ->
            if (inviteUser.invited == 0) { //0代表没被邀请
                val event = Event.create("user_invitation")
                event.addParams("invitation_type", "invite_all")
                event.addParams("rank", index)
                event.addParams("author_id", inviteUser.uid)
                event.addParams("request_id", inviteUser.requestID)
                event.addParams(logParams)
                EventLogger.log(event)
            }
        }
    }

    class InviteCallback(private val model: GaskInviteSearchViewModel) : BCYDataCallback<Void>() {
        override fun onDataResult(data: Void?) {
            handleInviteResult(data)
        }

        private fun handleInviteResult(data: Void?) {
            // Counted before the list is replaced below, since after replacement every user has
            // invited = 1 and the count would be 0.
            var newInvitedCount = model.inviteUserData.value?.userList?.filter {
                it.invited == 0
            }?.size ?: 0
            val newUserList = model.inviteUserData.value?.userList?.map {
                model.copyAsInvited(it)
            } ?: ArrayList()

            model.inviteUserData.value =
                InviteUserWithTotal().apply {
                    // Inside apply the LiveData still holds the old value, so this adds to the old
                    // total. Example: old count 3 with 2 uninvited users gives 5.
                    invitedCount = (model.inviteUserData.value?.invitedCount ?: 0) + newInvitedCount
                    userList = newUserList
                }
            model.friendsData.value =
                InviteFriendsWithTotal().apply {
                    // The friends list itself is kept; only its invited count grows by the same
                    // amount.
                    userList = model.friendsData.value?.userList
                    invitedCount = (model.friendsData.value?.invitedCount ?: 0) + newInvitedCount
                }
            // Closes the dialog after the lists are updated.
            model.noUserEvent.value = true
        }

        override fun onDataError(error: BCYNetError) {
            // On failure the lists and counts stay as they were.
            MyToast.show(App.context().getString(R.string.item_invite_failed))
        }
    }

    /**
     * Only the fields listed here are copied; others, such as requestID, are not carried over to
     * the copy.
     */
    private fun copyAsInvited(user: InviteUser) =
        InviteUser().apply {
            uid = user.uid
            avatar = user.avatar
            userName = user.userName
            userTags = user.userTags
            recommendReason = user.recommendReason
            follower = user.follower
            invited = 1//1是已邀请
        }
}
