/*
 * Keeps a LiveData list of conversation cards in sync with the conversations passed to a
 * ConversationMapListener, attaching each card's name and avatar from user info fetched over the
 * network. startObserving must be called first: it registers the listener, loads stored user info,
 * and calls k.a().c(). Each listener event runs updateList, which publishes cards from the user
 * info already held and then requests missing users in batches. When every batch has answered,
 * refreshCards rebuilds and publishes the cards and saves the user info to KV storage.
 * userInfoList is shared by all of these paths and by the block/unblock EventBus handlers.
 */
package com.garnomex.biz.message.list.conversation

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garnomex.biz.message.list.model.ConversationCardModel
import com.garnomex.biz.message.net.MessageApi
import com.garnomex.biz.message.net.UsersRequest
import com.garnomex.biz.message.util.MessageMonitor
import com.garnomex.biz.message.util.MessageUtils
import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.commonbiz.model.message.MessageUserInfos
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest
import com.garnomex.commonbiz.service.user.request.UserIdRequest
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.Member
import com.bytedance.im.core.model.k
import com.bytedance.im.core.model.ConversationMapListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class ConversationListViewModel : ViewModel() {
    /**
     * 通知ui更新回话列表
     */
    var conversationCards: MutableLiveData<List<ConversationCardModel>> = MutableLiveData()
        set(value) {
            // When the proxy reports isSupported the assignment is skipped and the old value
            // stays; the same early-return guard opens every method and setter in this class.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 9465).isSupported) {
                return
            }

            field = value
        }

    /**
     * 缓存的用户信息（从KV存储中加载）
     */
    var cachedUserInfos: MessageUserInfos? = null

    /**
     * 上次刷新时间戳
     */
    var lastRefreshTime = 0L

    /**
     * Checking registration first avoids registering the same instance twice; onCleared undoes
     * this.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 会话的用户信息列表
     */
    var userInfoList: ArrayList<MessageUserInfo> = arrayListOf()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 9452).isSupported) {
                return
            }

            field = value
        }

    /**
     * 批次加载完成标记列表
     */
    var batchLoadedFlags: ArrayList<Boolean> = arrayListOf()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, quickRedirect, false, 9463).isSupported) {
                return
            }

            // updateList swaps in a new list on each run, and refreshCards publishes only when
            // every entry of the current list is true.
            field = value
        }

    companion object {
        /**
         * Passed to each PatchProxy.proxy call together with a per-method number.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * 批次查询用户信息时每批次大小上限
         */
        const val BATCH_SIZE = 100

        /**
         * 最多缓存用户信息个数，仅保存最近的用户信息
         */
        const val MAX_CACHED_USERS = 200

        /**
         * 存储用户列表的KV名称
         */
        const val KV_STORE_NAME = "kv_conversation"

        /**
         * 存储用户列表的KV键名
         */
        const val USER_LIST_KEY = "kv_key_conversation_user_list"
    }

    /**
     * 启动对会话列表监听；数据初始化
     */
    fun startObserving() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 9460).isSupported) {
            return
        }

        // Only onMapLoaded asks for a full refresh; the other handled events take the partial
        // path.
        k.a().a(object : ConversationMapListener {
            var quickRedirect: ChangeQuickRedirect? = null
            override fun onMapLoaded(map: Map<String, Conversation>?) {
                if (PatchProxy.proxy(arrayOf<Any?>(map), this, quickRedirect, false, 9447).isSupported) {
                    return
                }

                //加载完成后，刷新会话列表
                updateList(true)
            }

            override fun getUnreadCount(): Int = 0

            override fun onConversationDeleted(conversation: Conversation?) {
                if (PatchProxy.proxy(arrayOf<Any?>(conversation), this, quickRedirect, false, 9444).isSupported) {
                    return
                }

                updateList(false)
            }

            // The conversation and index are not used: every change rebuilds all cards from the
            // list returned by k.a().e().
            override fun onConversationUpdated(conversation: Conversation?, index: Int) {
                if (PatchProxy.proxy(arrayOf<Any?>(conversation, index), this, quickRedirect, false, 9446).isSupported) {
                    return
                }

                updateList(false)
            }

            override fun onConversationRemoved(conversation: Conversation?) {
                if (PatchProxy.proxy(arrayOf<Any?>(conversation), this, quickRedirect, false, 9448).isSupported) {
                    return
                }

                updateList(false)
            }

            // Status and member callbacks do nothing, so those changes alone never rebuild the
            // cards.
            override fun onStatusChanged(s: String?, index: Int) {}

            override fun onConversationAdded(conversation: Conversation?) {
                if (PatchProxy.proxy(arrayOf<Any?>(conversation), this, quickRedirect, false, 9445).isSupported) {
                    return
                }

                updateList(false)
            }

            override fun onConversationChanged(conversation: Conversation?) {
                if (PatchProxy.proxy(arrayOf<Any?>(conversation), this, quickRedirect, false, 9443).isSupported) {
                    return
                }

                updateList(false)
            }

            override fun onMembersChanged(s: String?, message: List<Member?>?) {}

            override fun onMemberRemoved(remove: List<Member?>?) {}

            override fun onMemberAdded(add: List<Member?>?) {}

            override fun onMemberListLoaded(update: List<Member?>?) {}

            override fun onStatusChangedWithIds(s: String?, index: Int, kaiChuang: List<Long?>?) {}
        })
        // 加载旧数据
        loadCachedUserInfos()
        // Because the stored user info is loaded before this call, any update from the listener
        // during or after it can fill cards from the cache.
        k.a().c()
    }

    /**
     * 更新消息列表
     * 先用已有用户信息填充卡片，再请求缺失的用户信息后刷新卡片
     */
    private fun updateList(afterInit: Boolean = false) {
        // With afterInit false, only ids with no matching entry in userInfoList are fetched; with
        // afterInit true, every other-member id is fetched again.
        if (PatchProxy.proxy(arrayOf<Any?>(afterInit), this, ConversationListViewModel.quickRedirect, false, 9462).isSupported) {
            return
        }
        val conversationList = k.a().e()
        // 只保留收件箱类型为5的会话
        val filterConversation =
            conversationList.filter { it.inboxType == 5 }
        // Cards are built fresh on each call, so values set on earlier cards never carry over.
        val cacheCards = filterConversation.map { it.toConversationCard() }
        //对没更新用户信息的卡片进行信息填充
        val noUserCardUUIDs = ArrayList<Long>()
        // A card is filled from the first userInfoList entry with the same ttuid, and its id is
        // queued only when there is none.
        cacheCards.forEach { card ->
            val model = userInfoList.find { it?.ttuid == card.ttuid }
            if (model == null) {
                noUserCardUUIDs += card.ttuid
            } else {
                card.avatarUrl = model.avatar
                card.conversationName = model.uname
                card.userInfo = model
            }
        }
        // Cards are published at once, even while some names are still missing, so the list shows
        // without waiting for the network.
        conversationCards.value = cacheCards
        //用户信息并没有变化，不刷新
        if (!afterInit && noUserCardUUIDs.isEmpty()) {
            return
        }
        //刷新用户信息
        val uUIDs = if (afterInit) {
            // The clear runs after the cards above were filled, so stored names stay visible until
            // replies arrive; from then on refreshCards sees only freshly fetched entries.
            userInfoList.clear()
            filterConversation.map { MessageUtils.getOtherMemberId(it) }
        } else {
            noUserCardUUIDs
        }
        val batches = mutableListOf<List<Long>>()
        // Each update gets its own flag list, so replies to an earlier update only mark that list.
        val flags = arrayListOf<Boolean>()
        batchLoadedFlags = flags
        // Example: 250 ids give i = 0..2 and batches [0,100), [100,200) and [200,250). 200 ids
        // give i = 0..2, and the third slice (200,200) is empty and skipped. 0 ids create no batch
        // and send no request.
        for (i in 0..uUIDs.size / BATCH_SIZE) {
            val subList =
                uUIDs.subList(i * BATCH_SIZE, minOf((i + 1) * BATCH_SIZE, uUIDs.size))
            if (subList.isNotEmpty()) {
                batches.add(subList)
                flags.add(false)
            }
        }
        // Each request's callback marks its own index in the flags list captured for this run.
        for ((index, batch) in batches.withIndex()) {
            fetchUserInfos(batch, object : BCYDataCallback<MessageUserInfos>() {
                var quickRedirect: ChangeQuickRedirect? = null
                override fun onDataResult(response: MessageUserInfos?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(response), this, quickRedirect, false, 9449).isSupported) {
                        return
                    }

                    response?.userInfos?.let { userInfoList.addAll(it) }
                    // A reply with no userInfos still marks its batch done.
                    flags[index] = true
                    // 通知更新卡片
                    refreshCards()
                    // 上报性能监控
                    MessageMonitor.reportUserInfoResult(0, null)
                }

                override fun onDataError(error: BCYNetError?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(error), this, quickRedirect, false, 9450).isSupported) {
                        return
                    }

                    // A failed batch counts as finished, so one error cannot hold back the rest of
                    // the refresh; its users are left without names.
                    flags[index] = true
                    // 错误状态下也刷新
                    refreshCards()
                    // 上报性能监控
                    MessageMonitor.reportUserInfoResult(1, error?.status)
                }
            })
        }
    }

    /**
     * 从KV存储加载缓存的用户信息
     */
    private fun loadCachedUserInfos() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 9454).isSupported) {
            return
        }

        // A missing key or bad JSON leaves userInfoList unchanged, because the catch swallows
        // parse errors.
        val kv = KV.withID(KV_STORE_NAME)
        val json = kv.getString(USER_LIST_KEY)

        try {
            cachedUserInfos = BCYGson.get().fromJson(json, MessageUserInfos::class.java)
            // Entries held in memory are replaced by the stored ones rather than merged with them.
            userInfoList.clear()
            cachedUserInfos?.userInfos?.let { userInfoList.addAll(it) }
        } catch (e: Exception) {
            // KV存储中的数据格式不正确，忽略
        }
    }

    /**
     * 将后续获取的用户信息缓存到KV中
     */
    @Synchronized
    private fun cacheUserInfos(userInfos: List<MessageUserInfo>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(userInfos), this, quickRedirect, false, 9451).isSupported) {
            return
        }

        // Null or empty input leaves both the cached object and the stored JSON untouched.
        userInfos ?: return
        if (userInfos.isEmpty()) {
            return
        }
        if (cachedUserInfos == null) {
            cachedUserInfos = MessageUserInfos()
            cachedUserInfos?.userInfos = arrayListOf()
        }
        val addList = mutableListOf<MessageUserInfo>()
        // Entries are matched by ttuid: a match is overwritten in place and keeps its position,
        // while new ones are appended after the loop.
        userInfos.forEach { userInfo ->
            //存在老用户信息的替换为新用户信息
            val field =
                cachedUserInfos?.userInfos?.firstOrNull { it?.ttuid == userInfo?.ttuid }
            if (field != null) {
                cachedUserInfos?.userInfos?.indexOf(field)?.let {
                    cachedUserInfos?.userInfos?.set(it, userInfo)
                }
            } else {
                addList.add(userInfo)
            }
        }
        cachedUserInfos?.userInfos?.addAll(addList)
        val size = cachedUserInfos?.userInfos?.size ?: 0
        //限制缓存长度
        if (size > MAX_CACHED_USERS) {
            // Only the newest entries by list position are kept: with 230 entries, subList(30,
            // 230) keeps the last 200.
            cachedUserInfos?.userInfos =
                cachedUserInfos?.userInfos?.subList(size - MAX_CACHED_USERS, size)
        }
        // If serialisation throws, an empty string is written under the key.
        val json = try {
            BCYGson.get().toJson(cachedUserInfos)
        } catch (e: Exception) {
            ""
        }
        val kv = KV.withID(KV_STORE_NAME)
        kv.put(USER_LIST_KEY, json)
    }

    /**
     * 所有批次用户信息加载完成后，刷新会话卡片并缓存用户信息
     */
    private fun refreshCards() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 9466).isSupported) {
            return
        }

        // Runs after each batch reply, but the cards are published only when every flag of the
        // current run is true.
        val conversationList = k.a().e()
        // 只保留收件箱类型为5的会话
        val filterConversation =
            conversationList.filter { it.inboxType == 5 }
        val newCards = filterConversation.map { it.toConversationCard() }
        //全部用户信息刷新，才更新ui
        if (batchLoadedFlags.all { it }) {
            // Unlike updateList, this also clears the name and avatar of cards that have no
            // matching entry.
            newCards.forEach { card ->
                val model = userInfoList.find { it?.ttuid == card.ttuid }
                card.avatarUrl = model?.avatar
                card.conversationName = model?.uname
                card.userInfo = model
            }
            conversationCards.value = newCards
            //更新KV缓存数据
            cacheUserInfos(userInfoList)
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    private fun Conversation.toConversationCard(): ConversationCardModel {
        // When the proxy handles the call, its result is returned as the card and the code below
        // is skipped.
        val result = PatchProxy.proxy(arrayOf<Any?>(this), this@ConversationListViewModel, quickRedirect, false, 9455)
        if (result.isSupported) {
            return result.result as ConversationCardModel
        }

        val card = ConversationCardModel()
        card.conversationId = conversationId
        card.lastMessageContent = MessageUtils.getPreviewText(this.lastMessage)

        val time = lastMessage?.createdAt ?: 0L
        val draftTime = this.draftTime
        // 展示时间取草稿时间与最后一条消息时间中较晚者
        card.showTime = if (draftTime > time) draftTime else time
        // Example: a draft time of 1500 against a message time of 1200 shows 1500; if both are 0,
        // updatedTime is used instead.
        if (card.showTime <= 0) {
            card.showTime = updatedTime
        }
        // getUnreadCount here is called on the Conversation receiver, not the listener's method,
        // which returns 0.
        card.unreadCount = getUnreadCount()
        card.stickTop = isStickTop
        card.ttuid = MessageUtils.getOtherMemberId(this)
        val status = this.lastMessage?.msgStatus
        val draftContent = this.draftContent
        // A non-empty draft outranks the message status. Statuses 0 and 1 share the same label, 3
        // gets its own, and any other value gives an empty prefix.
        card.msgStatusText = if (!TextUtils.isEmpty(draftContent)) {
            "[草稿] "
        } else if (status != null && status == 0) {
            "[发送中] "
        } else if (status != null && status == 1) {
            "[发送中] "
        } else if (status != null && status == 3) {
            "[发送失败] "
        } else {
            ""
        }
        card.draftContent = draftContent
        return card
    }

    public override fun onCleared() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 9459).isSupported) {
            return
        }

        // Calling k.a().b() and unregistering from EventBus undo the setup done in startObserving
        // and init.
        super.onCleared()
        k.a().b()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 批量查询用户信息
     * @param uids 用户ID列表
     * @param callback 回调函数
     */
    private fun fetchUserInfos(
        uids: List<Long>,
        callback: BCYDataCallback<MessageUserInfos>,
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(uids, callback), this, quickRedirect, false, 9457).isSupported) {
            return
        }

        // The list of ids, the "android" platform string and the app version name are sent in one
        // request per batch.
        val request = UsersRequest(
            uids,
            "android",
            App.getBDVersionName()
        )
        BCYCaller.call(
            BCYCaller.getService(MessageApi::class.java).getUserInfoList(request),
            callback
        )
    }

    @Subscribe
    fun onUserBlocked(request: UserIdRequest?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request), this, quickRedirect, false, 9453).isSupported) {
            return
        }

        // The event's userId string is compared with each ttuid as text. Only the in-memory entry
        // is changed: no card is published and nothing is written to KV here.
        userInfoList.find { it?.ttuid?.toString() == request?.userId }?.isBlocked = 1
    }

    @Subscribe
    fun onUserUnblocked(userId: ProfileIdRequest?) {
        if (PatchProxy.proxy(arrayOf<Any?>(userId), this, quickRedirect, false, 9464).isSupported) {
            return
        }

        // Mirrors onUserBlocked, setting isBlocked back to 0 on the first entry whose ttuid text
        // matches.
        userInfoList.find { it?.ttuid?.toString() == userId?.userId }?.isBlocked = 0
    }
}
