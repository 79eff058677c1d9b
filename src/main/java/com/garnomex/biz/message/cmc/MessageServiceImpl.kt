/*
 * Opens conversation screens, gets or creates instant-messaging conversations by user id, and
 * turns content items and questions into share cards that are sent as chat messages. A share
 * starts at a menu item or panel, passes through shareItemByMessage or shareGaskByMessage into
 * constructShareItem, then reaches sendShareMessage. sendShareMessage obtains the conversation and
 * hands off to ShareMessageSendCallback, which builds and sends the message. updateShareUserList
 * fetches the recent share-target list from the network and caches it per uid in a KV store;
 * getShareUserListFromLocal reads it back when the menu builders get no list. Every method and
 * callback first calls PatchProxy.proxy with its arguments, the changeQuickRedirect field and a
 * numeric constant. When that call reports isSupported, the method returns early, giving the
 * proxied result where it has a return value.
 */
package com.garnomex.biz.message.cmc

import android.content.Context
import androidx.core.content.ContextCompat
import com.garnomex.biz.message.R
import com.garnomex.biz.message.adapter.HomeMessageFragment
import com.garnomex.biz.message.detail.view.ConversationDetailActivity
import com.garnomex.biz.message.list.model.ShareItemModel
import com.garnomex.biz.message.list.view.ConversationListActivity
import com.garnomex.biz.message.net.MessageApi
import com.garnomex.biz.message.util.MessageMonitor
import com.garnomex.biz.message.widget.sharewithusers.ShareWithUsersPanel
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.Multi
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.model.ShareItemWithUsersModel
import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.ImSettings
import com.garnomex.design.sharedialog.MenuGroup
import com.garnomex.design.sharedialog.MenuItem as MenuItem2
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.im.core.client.callback.ResultCallback
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.ConversationManager
import com.bytedance.im.core.model.ErrorInfo
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.MessageExtUpdater
import java.util.regex.Pattern

/**
 * Holds no instance state: each call passes the Context and lambdas it needs into newly created
 * callback objects, so results come back through those callbacks rather than as return values.
 */
class MessageServiceImpl : IMessageService {

    companion object{
        /**
         * Static and exposed as a plain JVM field; each nested callback class declares its own
         * separate copy, so setting this one affects only the methods of the outer class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun goConversationList(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, 9182).isSupported) {
            return
        }
        ConversationListActivity.start(context)
    }

    /**
     * The conversation id is already known here, so it launches the detail screen without going
     * through ConversationManager; the three conversation callbacks below all end up in this
     * overload with a null userInfo.
     */
    override fun goConversationDetail(context: Context, conversationId: String?, userInfo: MessageUserInfo?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, conversationId, userInfo), this, changeQuickRedirect, false, 9180).isSupported) {
            return
        }
        ConversationDetailActivity.start(context, conversationId, userInfo)
    }

    override fun goConversationDetail(context: Context, userInfo: MessageUserInfo?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, userInfo), this, changeQuickRedirect, false, 9178).isSupported) {
            return
        }
        // Nothing happens when userInfo or its ttuid is null. Otherwise the conversation is
        // fetched or created with inbox type 5, the same type the ttuid overload and
        // sendShareMessage use, and navigation continues in ConversationDetailCallback.
        userInfo?.ttuid?.let {
            ConversationManager.getInstance().getOrCreateConversation(5, it, null,
                    ConversationDetailCallback(context))
        }
    }

    override fun goConversationDetail(context: Context, ttuid: Long) {
        if (PatchProxy.proxy(arrayOf(context, ttuid), this, changeQuickRedirect, false, 9195).isSupported) {
            return
        }
        // Same flow as the userInfo overload but with a non-null ttuid;
        // ConversationDetailByIdCallback opens the screen once the conversation exists.
        ConversationManager.getInstance().getOrCreateConversation(5, ttuid, null, ConversationDetailByIdCallback(context))
    }

    override fun goConversationDetail(context: Context, ttuid: Long, inboxType: Int) {
        if (PatchProxy.proxy(arrayOf(context, ttuid, inboxType), this, changeQuickRedirect, false, 9197).isSupported) {
            return
        }
        // The caller chooses the inbox type instead of the fixed 5 used by the other overloads;
        // ConversationDetailByInboxCallback finishes the navigation.
        ConversationManager.getInstance().getOrCreateConversation(inboxType, ttuid, null, ConversationDetailByInboxCallback(context))
    }

    /**
     * Written as an expression body with kotlin.run so the proxy branch can return@run a value;
     * the setting is an Int and any nonzero value, for example 1 or -1, counts as enabled.
     */
    override fun isNewIMEnable() = kotlin.run {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 9188)
        if (result.isSupported) {
            return@run result.result as Boolean
        }
        BcySettings.get(ImSettings::class.java).getEnableNewIm() != 0
    }

    /**
     * Builds a new HomeMessageFragment on every call, so a caller that needs a single instance has
     * to keep it.
     */
    override fun getMessageFragment() = kotlin.run {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 9185)
        if (result.isSupported) {
            return@run result.result as HomeMessageFragment
        }
        HomeMessageFragment()
    }

    override fun shareItemByMessage(ttuid: Long, complex: Complex?,
            onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
        if (PatchProxy.proxy(arrayOf(ttuid, complex, onSuccess, onFail), this, changeQuickRedirect, false, 9179).isSupported) {
            return
        }
        // A null item is dropped silently: neither onSuccess nor onFail runs, so a caller waiting
        // on either gets no callback.
        complex ?: return
        sendShareMessage(ttuid, constructShareItem(complex), onSuccess, onFail)
    }

    override fun shareGaskByMessage(ttuid: Long, question: QuestionInfo?,
            onSuccess: (() -> Unit)?, onFail: (() -> Unit)?) {
        if (PatchProxy.proxy(arrayOf(ttuid, question, onSuccess, onFail), this, changeQuickRedirect, false, 9186).isSupported) {
            return
        }
        // Same silent return as shareItemByMessage when the question is null.
        question ?: return
        sendShareMessage(ttuid, constructShareItem(question), onSuccess, onFail)
    }

    override fun openShareItemWithUsersPanel(context: Context?, complex: Complex?,
            trackNode: ITrackHandler?) {
        if (PatchProxy.proxy(arrayOf(context, complex, trackNode), this, changeQuickRedirect, false, 9183).isSupported) {
            return
        }
        // Either null returns without showing anything; otherwise the panel receives the whole
        // item and is shown with the tracking node.
        if (context == null || complex == null) {
            return
        }
        ShareWithUsersPanel(context, complex).show(trackNode)
    }

    override fun openShareGaskWithOthersPanel(context: Context?, question: QuestionInfo?, trackNode: ITrackHandler?) {
        if (PatchProxy.proxy(arrayOf(context, question, trackNode), this, changeQuickRedirect, false, 9192).isSupported) {
            return
        }
        if (context == null || question == null) {
            return
        }
        ShareWithUsersPanel(context, question).show(trackNode)
    }

    override fun updateShareUserList(onSuccess: ((List<ShareItemWithUsersModel>) -> Unit)?) {
        if (PatchProxy.proxy(arrayOf(onSuccess), this, changeQuickRedirect, false, 9184).isSupported) {
            return
        }
        // Logged-out users skip the request, so onSuccess is never called and the cached list is
        // left as it was.
        if (!SessionManager.getInstance().isLogin) {
            return
        }

        // The response goes to ShareUserListCallback, which invokes onSuccess and then writes the
        // list to the cache under the current uid.
        BCYCaller.call(BCYCaller.getService(MessageApi::class.java).getShareUserList(),
                ShareUserListCallback(onSuccess))
    }

    override fun getShareUserListFromLocal(): List<ShareItemWithUsersModel>? {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 9189)
        if (result.isSupported) {
            return result.result as List<ShareItemWithUsersModel>?
        }
        // Store id and key must match the ones handleShareUserList writes with; because the key
        // ends with the current session uid, each account reads only the list cached for it.
        return KV.withID("id_share_user").getList(
                ShareItemWithUsersModel::class.java,
                "key_share_user" + SessionManager.getInstance().userSession.uid)
    }

    override fun createShareItemWithUsersMenuGroup(context: Context,
            complex: Complex?, list: List<ShareItemWithUsersModel>?,
            handler: ITrackHandler?): MenuGroup? {
        val result = PatchProxy.proxy(arrayOf(context, complex, list, handler), this, changeQuickRedirect, false, 9177)
        if (result.isSupported) {
            return result.result as MenuGroup?
        }
        // Only the item variant checks login; createShareGaskWithUsersMenuGroup builds its menu
        // without this check.
        if (!SessionManager.getInstance().isLogin) {
            return null
        }

        // Only a null list falls back to the local cache; an empty list passed in makes this
        // method return null, while createShareGaskWithUsersMenuGroup also falls back on an empty
        // list.
        val shareUserList = list ?: getShareUserListFromLocal()
        if (shareUserList.isNullOrEmpty() || complex == null) {
            return null
        }

        // At most 10 users are shown directly; the rest are reachable via the "more" item
        val hasMoreButton = shareUserList.size > 10
        // subList returns a view of the source list. Example: 13 users give 10 user items plus the
        // more item, 11 in all; exactly 10 users give 10 items and no more item.
        val subUserList = if (hasMoreButton) shareUserList.subList(0, 10) else shareUserList
        val menuItemList = subUserList.map {
            // Each item shows the user's name and avatar URL with no drawable; its click lambda
            // captures context and complex for the send.
            MenuItem2(it.userName, null, it.avatarUrl, {
                // ttuid is held as a String; one that does not parse as a Long shows the failure
                // toast without attempting to send.
                it.ttuid.toLongOrNull()?.let { ttuid ->
                    shareItemByMessage(ttuid, complex, {
                        // The share event is logged only on success and carries the user's uid,
                        // not the ttuid used to send.
                        EventLogger.log(Event.create("share").addParams("platform", "message")
                                .addParams("shared_user_id", it.uid)
                                .addParams("entrance", "card_content"))
                        MyToast.show(context.getString(R.string.message_share_success))
                    }, {
                        MyToast.show(context.getString(R.string.message_share_fail))
                    })
                } ?: run {
                    MyToast.show(context.getString(R.string.message_share_fail))
                }
                // The click handler returns true in every outcome, including a ttuid that fails to
                // parse.
                true
            })
        }.toMutableList()
        if (hasMoreButton) {
            // The more item does not send anything; it opens the full panel for the same item and
            // tracking node.
            menuItemList.add(MenuItem2(context.getString(R.string.message_share_with_more),
                    ContextCompat.getDrawable(context, R.drawable.design_share_more), "") {
                openShareItemWithUsersPanel(context, complex, handler)
                true
            })
        }

        // Converts 24 dp and 20 dp to pixels from the application context's density, adding 0.5 so
        // toInt rounds to nearest instead of truncating: at density 2.4, 24 * 2.4 + 0.5 = 58.1
        // gives 58 rather than 57, and 20 * 2.4 + 0.5 = 48.5 gives 48.
        val paddingHorizontal = (App.context().resources.displayMetrics.density * 24 + 0.5f).toInt()
        val paddingVertical = (App.context().resources.displayMetrics.density * 20 + 0.5f).toInt()
        return MenuGroup(menuItemList, paddingHorizontal, paddingVertical)
    }

    override fun createShareGaskWithUsersMenuGroup(context: Context,
            info: QuestionInfo?, list: List<ShareItemWithUsersModel>?,
            handler: ITrackHandler?): MenuGroup? {
        val result = PatchProxy.proxy(arrayOf(context, info, list, handler), this, changeQuickRedirect, false, 9191)
        if (result.isSupported) {
            return result.result as MenuGroup?
        }
        // Falls back to the local cache when the passed list is null or empty; with no login check
        // here, the cache key is built from whatever uid the session currently holds.
        val shareTTuidList = list.let {
            if (it.isNullOrEmpty()) {
                getShareUserListFromLocal()
            } else {
                it
            }
        }
        if (shareTTuidList.isNullOrEmpty() || info == null) {
            return null
        }

        // Same cut-off as the item variant: more than 10 users keeps the first 10 and adds a more
        // item.
        val hasMoreButton = shareTTuidList.size > 10
        val subUserList = if (hasMoreButton) shareTTuidList.subList(0, 10) else shareTTuidList
        val menuItemList = subUserList.map {
            MenuItem2(it.userName, null, it.avatarUrl, {
                it.ttuid.toLongOrNull()?.let { ttuid ->
                    shareGaskByMessage(ttuid, info, {
                        MyToast.show(context.getString(R.string.message_share_success))
                    }, {
                        MyToast.show(context.getString(R.string.message_share_fail))
                    })
                } ?: run {
                    MyToast.show(context.getString(R.string.message_share_fail))
                }
                true
            })
        }.toMutableList()

        if (hasMoreButton) {
            // The label here is a fixed literal, while the item variant reads
            // R.string.message_share_with_more.
            menuItemList.add(MenuItem2("更多", ContextCompat.getDrawable(
                    context, R.drawable.design_share_more), "", {
                openShareGaskWithOthersPanel(context, info, handler)
                true
            }))
        }

        // Same 24 dp and 20 dp to pixel rounding as in createShareItemWithUsersMenuGroup.
        val horizontalMargin = (App.context().resources.displayMetrics.density * 24 + 0.5f).toInt()
        val verticalMargin = (App.context().resources.displayMetrics.density * 20 + 0.5f).toInt()
        return MenuGroup(menuItemList, horizontalMargin, verticalMargin)
    }

    private fun sendShareMessage(ttuid: Long, shareItem: ShareItemModel,
            onSuccess: (() -> Unit)? = null, onFail: (() -> Unit)? = null) {
        if (PatchProxy.proxy(arrayOf(ttuid, shareItem, onSuccess, onFail), this, changeQuickRedirect, false, 9181).isSupported) {
            return
        }
        // onSuccess and onFail default to null so callers may omit them. Inbox type 5 is fixed,
        // and both a failed conversation lookup and a failed send end in onFail inside
        // ShareMessageSendCallback.
        ConversationManager.getInstance().getOrCreateConversation(5, ttuid, null,
                ShareMessageSendCallback(shareItem, onSuccess, onFail))
    }

    private fun constructShareItem(complex: Complex): ShareItemModel {
        val result = PatchProxy.proxy(arrayOf(complex), this, changeQuickRedirect, false, 9187)
        if (result.isSupported) {
            return result.result as ShareItemModel
        }
        // A repost is shared as its original item
        if (complex.type == "repost" && complex.originItemDetail != null) {
            // Recursion goes to the Feed.FeedDetail overload, which reads different fields such as
            // ClearMulti paths and authorInfo.
            return constructShareItem(complex.originItemDetail)
        }

        // A repost with no originItemDetail reaches here with type repost, matches no branch, and
        // ends up with empty title, description and cover. Article and video take the title, note
        // its plain text, ganswer its group name; getValidContent turns a null field into an empty
        // string.
        val title = when (complex.type) {
            "article" -> {
                getValidContent(complex.title)
            }
            "note" -> {
                getValidContent(complex.plain)
            }
            "video" -> {
                getValidContent(complex.title)
            }
            "ganswer" -> {
                getValidContent(complex.group?.name)
            }
            else -> {
                ""
            }
        }
        // A note's plain text serves as both title and description, so its card repeats the same
        // text.
        val description = when (complex.type) {
            "article" -> {
                getValidContent(complex.content)
            }
            "note", "ganswer", "video" -> {
                getValidContent(complex.plain)
            }
            else -> {
                ""
            }
        }
        // Only notes and videos carry a cover. A note uses the path of its first Multi, or an
        // empty string when multi is null or empty; a video uses cover as it is, without the
        // empty-string fallback.
        val imageUrl = if (complex.type == "note") {
            val imageList = mutableListOf<Multi>()
            if (complex.multi != null) {
                imageList.addAll(complex.multi)
            }
            imageList.getOrNull(0)?.path ?: ""
        } else if (complex.type == "video") {
            complex.cover
        } else {
            ""
        }
        // avatar and userName are null when profile is null; the other fields are taken from the
        // item or computed above.
        return ShareItemModel(
                title = title,
                content = description,
                cover = imageUrl,
                type = complex.type,
                avatar = complex.profile?.avatar,
                userName = complex.profile?.uname,
                itemId = complex.item_id)
    }

    /**
     * Mirror of the Complex overload for a repost's original. It has no repost branch, so a repost
     * type here falls into the else branches and gets empty title, description and cover.
     */
    private fun constructShareItem(origin: Feed.FeedDetail): ShareItemModel {
        val result = PatchProxy.proxy(arrayOf(origin), this, changeQuickRedirect, false, 9190)
        if (result.isSupported) {
            return result.result as ShareItemModel
        }
        val title = when (origin.type) {
            "article" -> {
                getValidContent(origin.title)
            }
            "note" -> {
                getValidContent(origin.plain)
            }
            "video" -> {
                getValidContent(origin.title)
            }
            "ganswer" -> {
                getValidContent(origin.group?.name)
            }
            else -> {
                ""
            }
        }
        val description = when (origin.type) {
            "article" -> {
                getValidContent(origin.content)
            }
            "note", "ganswer", "video" -> {
                getValidContent(origin.plain)
            }
            else -> {
                ""
            }
        }
        val imageUrl = if (origin.type == "note") {
            val imageList = mutableListOf<ClearMulti>()
            if (origin.multi != null) {
                imageList.addAll(origin.multi)
            }
            imageList.getOrNull(0)?.path ?: ""
        } else if (origin.type == "video") {
            origin.cover
        } else {
            ""
        }
        return ShareItemModel(
                title = title,
                content = description,
                cover = imageUrl,
                type = origin.type,
                avatar = origin.authorInfo.avatarUrl,
                userName = origin.authorInfo.name,
                itemId = origin.item_id)
    }

    private fun constructShareItem(question: QuestionInfo): ShareItemModel {
        val result = PatchProxy.proxy(arrayOf(question), this, changeQuickRedirect, false, 9196)
        if (result.isSupported) {
            return result.result as ShareItemModel
        }
        // A missing group leaves title and description as empty strings and contentId null; a
        // missing profile leaves userName and userAvatarUrl null.
        val title = getValidContent(question.group?.name)
        val description = getValidContent(question.group?.intro)
        val imageUrl = ""
        val type = "gask"
        val userName = question.profile?.uname
        val userAvatarUrl = question.profile?.avatar
        val contentId = question.group?.gid
        // Positional arguments follow the order title, content, cover, type, avatar, userName,
        // itemId used with names in the other overloads; reordering ShareItemModel's parameters
        // would silently swap fields here.
        return ShareItemModel(title, description, imageUrl, type, userAvatarUrl, userName, contentId)
    }

    // Strips HTML tags and line breaks
    private fun getValidContent(content: String?): String {
        val result = PatchProxy.proxy(arrayOf(content), this, changeQuickRedirect, false, 9194)
        if (result.isSupported) {
            return result.result as String
        }
        // Anything from a < to the next >, with or without a leading slash, is removed. Example:
        // "<b>Hi</b>\r\n<br/>there" becomes "Hithere", and "a < b > c" becomes "a  c"; a lone <
        // with no later > is kept.
        val p = Pattern.compile(
                "</?[^>]+>", Pattern.CASE_INSENSITIVE)
        // A null input is matched as an empty string, so the method returns an empty string rather
        // than null.
        val m = p.matcher(content ?: "")
        val validContent = m.replaceAll("")
        return validContent.replace("\r", "")
                .replace("\n", "")
    }

    /**
     * Receives the share-user list response, hands it to the optional onSuccess and caches it for
     * getShareUserListFromLocal.
     */
    class ShareUserListCallback(private val onSuccess: ((List<ShareItemWithUsersModel>) -> Unit)?) : BCYDataCallback<List<ShareItemWithUsersModel>>() {
        override fun onDataResult(obj: List<ShareItemWithUsersModel>?) {
            handleShareUserList(obj as List<ShareItemWithUsersModel>?)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
        fun handleShareUserList(list: List<ShareItemWithUsersModel>?) {
            if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 9176).isSupported) {
                return
            }
            // A null response is ignored: neither onSuccess nor the cache is touched. An empty
            // list still reaches onSuccess and overwrites the cached list.
            list ?: return
            // The caller is notified before the write, so getShareUserListFromLocal called inside
            // onSuccess still returns the previously cached list.
            onSuccess?.invoke(list)
            // The uid is read when the response arrives, not when the request was made, so the key
            // follows whichever session is active at that moment.
            KV.withID("id_share_user").putList("key_share_user"
                    + SessionManager.getInstance().userSession.uid, list)
        }
    }

    /**
     * Stage two of a share: once the conversation is available it builds and sends the message,
     * and maps every outcome to the optional onSuccess or onFail.
     */
    class ShareMessageSendCallback(private val shareItem: ShareItemModel,
            private val onSuccess: (() -> Unit)?,
            private val onFail: (() -> Unit)?) : ResultCallback<Conversation> {
        override fun onSuccess(conversation: Conversation?) {
            if (PatchProxy.proxy(arrayOf(conversation), this, changeQuickRedirect, false, 9175).isSupported) {
                return
            }
            // The message type comes from ShareConstants.getShareCode(), and the content is the
            // whole shareItem serialized to JSON with BCYGson.
            val message = Message.Builder()
                    .setConversation(conversation)
                    .setMsgType(ShareConstants.getShareCode())
                    .setContent(BCYGson.get().toJson(shareItem))
                    .build()
            // The send result goes to the nested callback, which forwards to the same onSuccess
            // and onFail lambdas.
            MessageExtUpdater
                    .sendMessage(message, ShareMessageResultCallback(onSuccess, onFail))
        }

        override fun onFailure(e: ErrorInfo?) {
            if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9174).isSupported) {
                return
            }
            // A failure to get the conversation uses the same onFail as a failed send, so callers
            // cannot tell the two apart.
            onFail?.invoke()
        }

        companion object{
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Stage three of a share: maps the send result of a single message straight onto the
         * lambdas, ignoring the message and error details.
         */
        class ShareMessageResultCallback(private val onSuccess: (() -> Unit)?,
                private val onFail: (() -> Unit)?) : ResultCallback<Message> {
            override fun onSuccess(message: Message?) {
                if (PatchProxy.proxy(arrayOf(message), this, changeQuickRedirect, false, 9173).isSupported) {
                    return
                }
                onSuccess?.invoke()
            }

            override fun onFailure(error: ErrorInfo?) {
                if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 9172).isSupported) {
                    return
                }
                onFail?.invoke()
            }
            companion object{
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }
        }
    }

    /**
     * Completes the MessageUserInfo overload of goConversationDetail once the conversation exists.
     */
    class ConversationDetailCallback(private val context: Context) : ResultCallback<Conversation> {
        override fun onSuccess(result: Conversation) {
            if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 9167).isSupported) {
                return
            }
            // Goes through CMC.getService instead of this class directly, so the registered
            // IMessageService implementation launches the screen via its conversation-id overload.
            CMC.getService(IMessageService::class.java)
                    .goConversationDetail(context, result.conversationId, null)
            // Success is reported with error code 0 and no status code.
            MessageMonitor.reportCreateConvResult(0,
                    null, 200000000)
        }

        override fun onFailure(e: ErrorInfo?) {
            if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9166).isSupported) {
                return
            }
            MyToast.show(e?.errorMessage)
            // The error code falls back to -1 when e is null. The third argument depends on
            // whether e is null: 200000000 when it is, the same value sent on success, and
            // 100000000 otherwise.
            MessageMonitor.reportCreateConvResult(e?.errorCode ?: -1,
                    e?.statusCode, if (e == null) 200000000
            else 100000000)
        }

        companion object{
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Completes the ttuid overload of goConversationDetail; its success and failure handling
     * matches ConversationDetailCallback, and only the numeric constants passed to PatchProxy
     * differ.
     */
    class ConversationDetailByIdCallback(private val context: Context) : ResultCallback<Conversation> {
        override fun onSuccess(result: Conversation) {
            if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 9169).isSupported) {
                return
            }
            CMC.getService(IMessageService::class.java)
                    .goConversationDetail(context, result.conversationId, null)
            MessageMonitor.reportCreateConvResult(0,
                    null, 200000000)
        }

        override fun onFailure(e: ErrorInfo?) {
            if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9168).isSupported) {
                return
            }
            MyToast.show(e?.errorMessage)
            MessageMonitor.reportCreateConvResult(e?.errorCode ?: -1,
                    e?.statusCode, if (e == null) 200000000
            else 100000000)
        }

        companion object{
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Completes the overload that takes an inbox type; its handling matches
     * ConversationDetailCallback, including the toast and the values reported to MessageMonitor.
     */
    class ConversationDetailByInboxCallback(private val context: Context) : ResultCallback<Conversation> {
        override fun onSuccess(result: Conversation) {
            if (PatchProxy.proxy(arrayOf(result), this, changeQuickRedirect, false, 9171).isSupported) {
                return
            }
            CMC.getService(IMessageService::class.java)
                    .goConversationDetail(context, result.conversationId, null)
            MessageMonitor.reportCreateConvResult(0,
                    null, 200000000)
        }

        override fun onFailure(e: ErrorInfo?) {
            if (PatchProxy.proxy(arrayOf(e), this, changeQuickRedirect, false, 9170).isSupported) {
                return
            }
            MyToast.show(e?.errorMessage)
            MessageMonitor.reportCreateConvResult(e?.errorCode ?: -1,
                    e?.statusCode, if (e == null) 200000000
            else 100000000)
        }

        companion object{
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
