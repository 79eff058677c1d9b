/*
 * Holds the state of one conversation's detail screen and publishes it through two LiveData
 * values, cards and userInfo. loadConversation builds the conversation, conversationHandler and
 * messageManager objects from a conversation id and attaches listeners whose callbacks set state
 * and then call refreshCards. refreshCards rebuilds the whole card list from messageManager's
 * current messages. Text and image messages are built here and passed to `as`. Image messages are
 * built by buildImageMessage, which uses getMimeType. Most calls read conversation,
 * conversationHandler or messageManager, which stay null until loadConversation or the setters
 * fill them.
 */
package com.garnomex.biz.message.detail.viewmodel

import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.detail.model.TextContent
import com.garnomex.biz.message.net.MessageApi
import com.garnomex.biz.message.net.UsersRequest
import com.garnomex.biz.message.util.MediaMessageTracker
import com.garnomex.biz.message.util.MessageMonitor
import com.garnomex.biz.message.util.MessageResponseUtils
import com.garnomex.biz.message.util.MessageUtils
import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.commonbiz.model.message.MessageUserInfos
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest
import com.garnomex.commonbiz.service.user.request.UserIdRequest
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.boe.TTNetBOEHelper
import com.bytedance.im.core.client.a.b
import com.bytedance.im.core.model.Attachment
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.LocalPropertyItem
import com.bytedance.im.core.model.Message
import com.bytedance.im.core.model.ModifyMsgPropertyMsg
import com.bytedance.im.core.model.aa
import com.bytedance.im.core.model.`as`
import com.bytedance.im.core.model.ax
import com.bytedance.im.core.model.b_2
import com.bytedance.im.core.model.bd
import com.bytedance.im.core.model.k
import com.bytedance.im.core.model.l
import com.bytedance.im.core.model.z
import com.bytedance.im.core.proto.MessageType
import com.bytedance.im.sugar.multimedia.i
import com.bytedance.im.sugar.multimedia.n
import com.bytedance.im.sugar.multimedia.s
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.io.File

class MessageDetailViewModel : ViewModel() {

    companion object {
        /**
         * Values for state: each names the kind of listener callback that last changed the message
         * list; TYPE_INIT stays until the first such callback.
         */
        const val TYPE_INIT = 1000
        const val TYPE_NEW_MESSAGE = 1001
        const val TYPE_SENT = 1002
        const val TYPE_LOADED = 1003
    }

    /**
     * Replaced as a whole list on every refreshCards call and never edited in place, so observers
     * always receive a complete snapshot.
     */
    var cards: MutableLiveData<List<MessageCard>> = MutableLiveData()
    /**
     * Read by refreshCards when it builds the cards; each card keeps the value it had at that
     * moment.
     */
    var userInfo: MutableLiveData<MessageUserInfo> = MutableLiveData()


    private var conversation: Conversation? = null
    private var conversationHandler: l? = null
    private var messageManager: `as`? = null
    /**
     * Written only in setState and by three of the message listener callbacks, each time just
     * before refreshCards, so an observer of cards can read getState to learn why the list
     * changed.
     */
    private var state: Int = TYPE_INIT


    /**
     * Paired with the unregister in onCleared; the default EventBus keeps a reference to a
     * subscriber until it is unregistered.
     */
    init {
        EventBus.getDefault().register(this)
    }

    fun setConversation(conversation: Conversation?) {
        this.conversation = conversation
    }

    fun getConversation(): Conversation? {
        return conversation
    }

    fun setConversationHandler(conversationHandler: l?) {
        this.conversationHandler = conversationHandler
    }

    fun getConversationHandler(): l? {
        return conversationHandler
    }

    fun setMessageManager(messageManager: `as`?) {
        this.messageManager = messageManager
    }

    fun getMessageManager(): `as`? {
        return messageManager
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun getState(): Int {
        return state
    }

    /**
     * Replaces all three collaborators, so a second call drops the listeners attached to the
     * previous objects. The call order is conversation lookup, construction with the same id,
     * a(false), the two listeners, and f() last.
     */
    fun loadConversation(conversationId: String?) {
        conversation = k.a().a(conversationId)
        conversationHandler = l(conversationId)
        messageManager = `as`(conversationId)
        messageManager?.apply {
            this.a(false)
        }
        // Keeps the conversation field in step with the updates that conversationHandler reports.
        conversationHandler?.a(object : b_2() {
            override fun a(conversation: Conversation?, state: Int) {
                setConversation(conversation);
            }
        })
        messageManager?.apply {
            // Of the overloads below, three set state before refreshing, seven only refresh, and
            // the last three do nothing.
            this.a(object : aa {
                override fun a(messages: MutableList<Message>?, paginationMap: MutableMap<String, MutableMap<String, String>>?, status: Int) {
                    // Set before refreshCards so observers of cards already see the new state.
                    state = TYPE_NEW_MESSAGE
                    refreshCards()
                }

                override fun a(newStatus: Int, message: Message?, updater: bd?) {
                    state = TYPE_SENT
                    refreshCards()
                    if (message != null) {
                        // For the user's own message with msgStatus 3, builds a response and gives
                        // it to handleError with a lambda that passes the same message back to
                        // `as`.c.
                        if (message.msgStatus == 3 && message.isSelf) {
                            val response = MessageResponseUtils.buildSendResponse(message)
                            MessageUtils.FORMATTER.handleError(response) {
                                `as`.c(message)
                            }
                        }

                        if (message.isSelf) {
                            // map the message status to the reported result code
                            val sendResult: Int = when (message.msgStatus) {
                                // Worked values: msgStatus 2 gives 0 and 3 gives 1; any other
                                // status, such as 4, gives -1.
                                2 -> {
                                    0
                                }
                                3 -> {
                                    1
                                }
                                else -> {
                                    -1
                                }
                            }
                            // No report for statuses 0, 1 or 5. A status of 4 is reported with
                            // sendResult -1 and the check code, which falls back to -1 when
                            // getSendResponseCheckCode returns null.
                            if (message.msgStatus != 0 &&
                                    message.msgStatus != 1 &&
                                    message.msgStatus != 5) {
                                val check = MessageResponseUtils.getSendResponseCheckCode(message) ?: -1L
                                MessageMonitor.reportSendResult(
                                        sendResult,
                                        newStatus,
                                        check,
                                        MessageResponseUtils.getLogId(message)
                                )
                            }

                        }
                    }
                }


                override fun a(conversationCoreInfo: String?, idempotentNotified: Boolean) {
                    refreshCards()
                }

                override fun a(cursor: MutableList<Message>?, synced: Boolean) {
                    state = TYPE_LOADED
                    refreshCards()
                }

                override fun b(messages: MutableList<Message>?, unreadChanged: Boolean) {
                    refreshCards()
                }

                override fun b(message: Message?) {
                    refreshCards()
                }

                override fun a(message: Message?) {
                    refreshCards()
                }

                override fun a(messages: MutableList<Message>?, code: Int, extra: ax) {
                    refreshCards()
                }

                override fun a(messages: MutableList<Message>?, code: Int, statics: String?) {
                    refreshCards()
                }

                override fun a(code: Int, message: Message?) {
                    refreshCards()
                }

                override fun a(code: Int, modifyMsgPropertyMsg: ModifyMsgPropertyMsg?) {
                }

                override fun a(message: Message?, oldProperties: MutableMap<String, MutableList<LocalPropertyItem>>?, newProperties: MutableMap<String, MutableList<LocalPropertyItem>>?) {
                }

                override fun a(message: Message?, flag: Boolean) {
                }

            })
            // Runs only after the aa listener above is attached.
            this.f()
        }
    }

    /**
     * With a null argument, it asks the server for the conversation's other member and stores the
     * first user returned, or null for an empty list. A non-null argument is stored directly, and
     * cards built earlier keep the old user until refreshCards runs again.
     */
    fun updateUserInfo(userInfo: MessageUserInfo?) {
        if (userInfo == null) {
            fetchUserInfo(MessageUtils.FORMATTER.getOtherMemberId(conversation), object : BCYDataCallback<MessageUserInfos>() {
                override fun onDataResult(data: MessageUserInfos?) {
                    this@MessageDetailViewModel.userInfo.value = data?.userInfos?.firstOrNull()
                    // Needed because each card copied userInfo when it was built.
                    refreshCards()
                }
            })
        } else {
            this.userInfo.value = userInfo
        }
    }

    /**
     * Sets cards to null when messageManager is null. Otherwise it maps every message from n() to
     * one card, in the same order.
     */
    fun refreshCards() {
        val messages = messageManager?.n()
        cards.value = messages?.let { messages ->
            val padding = UIUtils.dip2px(20, App.context())
            messages.mapIndexed { index, item ->
                MessageCard(messages.safeGet(index + 1)?.getCreatedAt() ?: 0, item.clone())
                        .apply {
                            userInfo = this@MessageDetailViewModel.userInfo.value
                            val attachment: Attachment? = item.attachments?.firstOrNull()
                            var url = MessageUtils.FORMATTER.getDisplayThumb(attachment)
                            // Only the first attachment is used. Its thumbnail URL is preferred
                            // and the preview URL is used when the thumbnail URL is empty.
                            if (url.isEmpty()) {
                                url = MessageUtils.FORMATTER.getDisplayPreview(attachment)
                            }
                            imageUrl = url
                            inboxType = conversation?.inboxType
                            attachmentStatus = attachment?.status
                            attachmentUploadProgress = attachment?.uploadProgress
                            // Only the card at index 0 gets bottom padding, 20dp converted to
                            // pixels.
                            paddingBottom = if (index == 0) padding else 0
                        }
            }
        }
    }

    fun sendText(text: String?) {
        if (text.isNullOrEmpty()) {
            MyToast.show("输入内容为空")
            return
        }

        // Blocks sending only when silent is 1 and silentNormalOnly is 0. For example, silent 1
        // with silentNormalOnly 1 lets the text through.
        if (conversation?.coreInfo?.silent == 1 && conversation?.coreInfo?.silentNormalOnly == 0){
            MyToast.show("会话禁言中")
            return
        }

        val content = TextContent()
        content.text = text
        // The text is wrapped in a TextContent, turned into JSON with BCYGson, and set as a
        // text-type message for the current conversation.
        `as`.c(Message.a_2().a(conversation).a(MessageType.MESSAGE_TYPE_TEXT.getValue()).a(BCYGson.get().toJson(content)).a())
    }

    fun saveDraft(draft: String) {
        l.a(draft, conversation?.conversationId ?: "")
    }

    fun isStickTop(): Boolean {
        return conversation?.isStickTop == true
    }

    fun setStickTop(sticked: Boolean) {
        // Replaces conversation with the object returned by the callback. The toast reflects that
        // object's isStickTop, not the requested flag.
        conversationHandler?.a(sticked, object : b<Conversation> {
            override fun a(data: Conversation?) {
                conversation = data
                if (data?.isStickTop == true) {
                    MyToast.show("置顶成功")
                } else {
                    MyToast.show("取消置顶成功")
                }
            }

            override fun a(error: z?) {
                MyToast.show(error?.e())
            }
        })
    }

    fun refreshMessages() {
        messageManager?.apply {
            this.j()
        }
    }

    /**
     * Requests exactly one user id, with the platform string and app version. The result arrives
     * through callback.
     */
    fun fetchUserInfo(uid: Long, callback: BCYDataCallback<MessageUserInfos>) {
        val request = UsersRequest(listOf(uid), "android", App.getBDVersionName())
        BCYCaller.call(BCYCaller.getService(MessageApi::class.java).getUserInfoList(request), callback)
    }

    fun sendImage(photoModel: PhotoModel) {
        // Copied to a local so the null check holds and the success callback uses this same
        // conversation even if the field is replaced meanwhile.
        val conv = conversation
        if (conv == null || TextUtils.isEmpty(photoModel.originalPath)) return
        val c = buildImageMessage(conv, photoModel) ?: return
        // The message is added to MediaMessageTracker.messages before `as`.d is called, so it is
        // tracked whether the call succeeds or fails.
        MediaMessageTracker.messages.add(c)
        c.let { message ->
            `as`.d(message, object : b<Message> {
                override fun a(sent: Message?) {
                    // The success path configures a new i, calling a(true) on it only when
                    // TTNetBOEHelper.isEnabled, and then gives it to n.a(). It then passes the
                    // inbox type and the locally built message, not the sent argument, to n.a().
                    i().let {
                        if (TTNetBOEHelper.isEnabled) {
                            it.a(true)
                        }
                        n.a().a(it)
                        // Uses the conversation captured when sending began.
                        n.a().a(conv.inboxType, message)
                    }
                }

                override fun a(error: z?) {
                    MyToast.show(error?.e())
                }

            })
        }

    }

    /**
     * Calls a() on messageManager and unregisters this object from the default EventBus.
     */
    public override fun onCleared() {
        messageManager?.a()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Returns null when conversation or path is missing or the file does not exist. The caller
     * then skips sending.
     */
    private fun buildImageMessage(conversation: Conversation?, model: PhotoModel): Message? {
        if (conversation == null || model.originalPath.isNullOrEmpty()) return null
        val file = File(model.originalPath)
        if (!file.exists()) return null
        var desc = ""
        // The description is the JSON object {"text": <localized image label>}. If building it
        // throws, desc stays empty and the message is still built.
        try {
            val json = JSONObject()
            json.put("text", App.context().getString(R.string.message_type_desc_image))
            desc = json.toString()
        } catch (e: Exception) {
        }
        val message = Message.a_2().a(conversation).a(desc).a(MessageType.MESSAGE_TYPE_IMAGE.getValue()).a()
        val size = MessageUtils.FORMATTER.getImageSize(model.originalPath)
        // The thumbnail size is fitSize applied to the real image size. The preview entries below
        // store the real size unchanged.
        val thumbSize: Pair<Int, Int> = MessageUtils.FORMATTER.fitSize(size.first, size.second)
        val attachment = Attachment().apply {
            length = file.length()
            localPath = model.originalPath
            msgUuid = message.uuid
            mimeType = getMimeType(model)
            hash = s.a(model.originalPath)
            displayType = "image"
            // Dimensions are stored as decimal strings under fixed keys. The image suffix entry is
            // always left empty.
            ext = HashMap<String, String>().apply {
                put("s:file_ext_key_type", "file_ext_value_type_image")
                put("s:file_ext_key_thumb_width", thumbSize.first.toString())
                put("s:file_ext_key_thumb_height", thumbSize.second.toString())
                put("s:file_ext_key_preview_width", size.first.toString())
                put("s:file_ext_key_preview_height", size.second.toString())
                put("s:file_ext_key_img_suffix", "")
            }
        }

        message.attachments = listOf(attachment)
        return message
    }

    /**
     * Looks up the MIME type from the path's extension; for example, a path ending in ".jpg" maps
     * to "image/jpeg". When the lookup fails and imageType is "gif", it returns "image/gif". It
     * returns null when the lookup fails for any other type, and also when any exception is
     * thrown.
     */
    private fun getMimeType(model: PhotoModel): String? {
        return try {
            val extension = MimeTypeMap.getFileExtensionFromUrl(model.originalPath)
            val type = if (extension == null) null else MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            if (type == null && TextUtils.equals(model.imageType, "gif"))
                "image/gif"
            else
                type
        } catch (e: Exception) {
            null
        }
    }


    /**
     * Called by EventBus with a UserIdRequest event. It compares the request's userId with the
     * shown user's uid as a string.
     */
    @Subscribe
    fun onUserBlocked(request: UserIdRequest?) {
        if (request?.userId == userInfo.value?.uid?.toString()) {
            // Changes the object held by userInfo in place without assigning userInfo.value, so
            // LiveData observers are not notified.
            userInfo.value?.isBlocked = 1
        }
    }

    @Subscribe
    fun onUserUnblocked(request: ProfileIdRequest?) {
        // Same as onUserBlocked, but for a ProfileIdRequest event, and it sets isBlocked to 0.
        if (request?.userId == userInfo.value?.uid?.toString()) {
            userInfo.value?.isBlocked = 0
        }
    }

}
