/*
 * Requests preview information about conversations by id, short id and type, and turns the reply
 * into Conversation objects. requestConversationInfo or sendConversationInfoRequest sends the
 * request. onResponse checks the reply with checkResponse, then hands it to the Loader on
 * TaskExecutor, which saves conversations the user takes part in and builds the rest as previews.
 * The Loader and the callback share one HashSet of ids whose first member page has more entries.
 * The callback uses that set to pick between ConversationRemovalTask and a member update, then
 * passes the whole list to notifyResult; a failed reply goes to notifyError instead.
 */
package com.bytedance.im.core.preview

import android.os.SystemClock
import android.text.TextUtils
import com.bytedance.im.core.box.Boxer
import com.bytedance.im.core.internal.api.BaseRequest2
import com.bytedance.im.core.internal.api.ConversationBuilder
import com.bytedance.im.core.internal.api.ConversationRemovalTask
import com.bytedance.im.core.internal.task.AsyncCallback
import com.bytedance.im.core.internal.task.AsyncCallback2
import com.bytedance.im.core.internal.task.TaskExecutor
import com.bytedance.im.core.internal.db.IMConversationMemberDao
import com.bytedance.im.core.internal.queue.ErrorFactory
import com.bytedance.im.core.internal.utils.SPUtils
import com.bytedance.im.core.internal.utils.ConvertUtils
import com.bytedance.im.core.internal.utils.Logger2
import com.bytedance.im.core.client.callback.ResultCallback
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.ConversationManager
import com.bytedance.im.core.proto.ConversationInfoV2
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.PreviewOperationStatus
import com.bytedance.im.core.proto.PreviewerGetConversationInfoListRequestBody
import com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody
import com.bytedance.im.core.proto.RequestBody

class PreviewConversationListTask(listener: ResultCallback<List<Conversation>>) : BaseRequest2<List<Conversation>>(IMCMD.PREVIEWER_GET_CONVERSATION_INFO_LIST.value, listener) {
    lateinit var requestBody: PreviewerMessagesInConversationRequestBody

    override fun isEnabled() = true

    override fun onResponse(item: ErrorFactory, runnable: Runnable?) {
        if (checkResponse(item)) {
            // Conversations with more members than the first page; their members are fetched separately
            val ids = HashSet<String>()
            // Each response gets a new ids set, which the Loader fills during load. onResult
            // receives the list that load returns, so the set is already complete when it is read
            // below.
            TaskExecutor.execute(Loader(item, ids), object : AsyncCallback2<ArrayList<Conversation>> {
                override fun onResult(result: ArrayList<Conversation>) {
                    // Example: a reply holding A (participant, has_more true), B (participant,
                    // has_more false) and C (not a participant) sends A to
                    // ConversationRemovalTask, updates B's members from its first page and leaves
                    // C alone. notifyResult still gets A, B and C in reply order.
                    for (conversation in result) {
                        // Preview conversations make no ConversationManager calls; they reach the
                        // listener only through notifyResult.
                        if (!conversation.isPreview) {
                            if (ids.contains(conversation.conversationId)) {
                                ConversationRemovalTask().request(conversation.conversationId, null)
                            } else {
                                ConversationManager.getInstance().updateMembers(conversation.conversationId, conversation.members)
                            }
                            // Runs for every saved conversation, whichever branch above was taken.
                            ConversationManager.getInstance().onUpdateConversation(conversation, 12)
                        }
                    }
                    notifyResult(result)
                }
            })
        } else {
            notifyError(item)
        }
    }

    /**
     * Wraps a single conversation into a one-element list, so each call asks about exactly one
     * conversation.
     */
    fun requestConversationInfo(conId: String, conversationShortId: Long, conversationType: Int) {
        val requestList: MutableList<GetConversationInfoV2RequestBody> = ArrayList()
        val body = GetConversationInfoV2RequestBody.Builder()
                .conversation_id(conId)
                .conversation_short_id(conversationShortId)
                .conversation_type(conversationType)
                .build()
        requestList.add(body)
        sendConversationInfoRequest(requestList)
    }

    fun sendConversationInfoRequest(requestList: List<GetConversationInfoV2RequestBody>) {
        val requestBody = PreviewerGetConversationInfoListRequestBody.Builder()
                .request_list(requestList).build()

        // The second sendWithBody argument is the slot PreviewMessagesTask fills with its
        // dataType; here it is always 0.
        sendWithBody(RequestBody.Builder().previewer_get_conversation_info_list_body(requestBody).build(), 0)
    }

    /**
     * Passes only when all four hold: a non-null reply, isSuccess, a present
     * previewer_get_conversation_info_list_body and status PREVIEW_OP_SUCCEED. A successful
     * transport with any other status counts as failure.
     */
    override fun checkResponse(response: ErrorFactory?): Boolean {
        return response != null && response.isSuccess() &&
                response.getResponse()?.body?.previewer_get_conversation_info_list_body != null && response.getResponse()?.body?.previewer_get_conversation_info_list_body?.status == PreviewOperationStatus.PREVIEW_OP_SUCCEED.value
    }
    /**
     * Builds a fresh Conversation from one ConversationInfoV2 and the given inbox type. Any field
     * absent from info keeps whatever the new Conversation starts with.
     */
    fun convertConversation(inbox: Int, info: ConversationInfoV2): Conversation {
        var conversation = Conversation()
        val coreInfo = info.conversation_core_info
        val settingInfo = info.conversation_setting_info

        conversation.setConversationId(info.conversation_id)
        info.conversation_type?.also { conversation.setConversationType(it) }
        info.conversation_short_id?.also { conversation.setConversationShortId(it) }

        val members = ConvertUtils.convertMembers(info.conversation_id ,info.first_page_participants.participants)
        // Member ids come from the first member page when it yields at least one member. A null or
        // empty page falls back to the ids stored locally for this conversation id.
        if (members != null  && members.size > 0) {
            val list: MutableList<Long?> = ArrayList()
            for (member in members) {
                list.add(member.uid)
            }
            conversation.setMemberIds(list)
        } else {
            val ids = IMConversationMemberDao.queryMemberIds(info.conversation_id)
            conversation.setMemberIds(ids)
        }
        info.participants_count?.also { conversation.setMemberCount(it) }
        // The server badge count is taken only while the conversation's own count is zero or
        // below.
        if (info.badge_count != null && conversation.getBadgeCount() <= 0) {
            conversation.setBadgeCount(info.badge_count)
        }

        // min_index and read_index only move forward: a server read_index of 50 over a held 40
        // becomes 50, while 30 leaves 40. The v2 indexes below are copied without comparison.
        if (settingInfo != null && settingInfo.min_index != null && settingInfo.min_index > conversation.getMinIndex()) {
            conversation.setMinIndex(settingInfo.min_index)
        }
        if (settingInfo != null && settingInfo.read_index != null && settingInfo.read_index > conversation.getReadIndex()) {
            conversation.setReadIndex(settingInfo.read_index)
        }
        if (settingInfo != null && settingInfo.min_index_v2 != null) {
            conversation.setMinIndexV2(settingInfo.min_index_v2)
        }
        if (settingInfo != null && settingInfo.read_index_v2 != null) {
            conversation.setReadIndexV2(settingInfo.read_index_v2)
        }
        if (settingInfo != null && settingInfo.read_badge_count != null) {
            conversation.setReadBadgeCount(settingInfo.read_badge_count)
            conversation.getLocalExt()["s:read_badge_count_update"] = "1"
        }
        if (settingInfo != null
                && settingInfo.ext != null
                && settingInfo.ext["a:s_is_in_box"] != null) {
            // The ext value is compared as a string: "1" puts the conversation in the box, "0"
            // takes it out, and any other value leaves inBox unchanged.
            if (settingInfo.ext["a:s_is_in_box"].toString() == 1.toString()) {
                conversation.setInBox(true)
                // Entering the box refreshes Boxer's update time from the uptime clock and resets
                // the stored in-box time to 0, but only when Boxer is enabled.
                if (Boxer.isEnabled()) {
                    Boxer.getInstance().setUpdateTime(SystemClock.uptimeMillis())
                    val config = SPUtils.get()
                    config.setInBoxTime(0)
                }
            } else if (settingInfo.ext["a:s_is_in_box"].toString() == 0.toString()) {
                conversation.setInBox(false)
            }
        }
        conversation.setInboxType(inbox)
        // Core and setting info are merged with what the Conversation already holds rather than
        // replacing it.
        if (coreInfo != null) {
            conversation.setCoreInfo(
                ConvertUtils.mergeCoreInfo(
                    info.conversation_id,
                    conversation.getCoreInfo(),
                    coreInfo
                )
            )
        }
        if (settingInfo != null) {
            conversation.setSettingInfo(
                ConvertUtils.mergeSettingInfo(
                    conversation.settingInfo,
                    settingInfo
                )
            )
        }

        if (!TextUtils.isEmpty(info.ticket)) {
            conversation.setTicket(info.ticket)
        }
        info.is_participant?.also { conversation.setIsMember(it) }

        val user = ConvertUtils.convertMember(info.conversation_id ,info.user_info)
        conversation.setMember(user)

        return conversation
    }

    // Saves the conversations the user takes part in; the others are only built as previews
    private class Loader(
        val item: ErrorFactory,
        val ids: HashSet<String>
    ) : AsyncCallback<ArrayList<Conversation>> {
        /**
         * Walks the reply's list in order, so the result keeps reply order, minus any participant
         * conversation whose save fails.
         */
        override fun load(): ArrayList<Conversation> {
            val list: ArrayList<Conversation> = ArrayList<Conversation>()
            for (v in item.getResponse().body.previewer_get_conversation_info_list_body.conversation_info_list) {
                if (v.is_participant) {
                    val pair = ConversationBuilder.saveConversation(
                        if (v.inbox_type != null) v.inbox_type.toInt() else 0, 0, v
                    )

                    if (pair != null) {
                        val con = pair.first as Conversation
                        // An id enters the shared set only when first_page_participants and
                        // has_more are both present and has_more is true.
                        if (v.first_page_participants != null && v.first_page_participants.has_more != null && v.first_page_participants.has_more) {
                            ids.add(v.conversation_id)
                        }
                        // Saved conversations carry only their first page of members, even when
                        // has_more marks that page as partial.
                        val members = ConvertUtils.convertMembers(v.conversation_id ,v.first_page_participants?.participants)
                        con.setMembers(members)
                        list.add(con)
                    } else {
                        // A failed save is logged and the conversation is left out of the result.
                        Logger2.e("conv save failed info = $v")
                    }
                } else {
                    // Conversations the user is not part of skip saveConversation and are flagged
                    // as previews, which makes onResult pass over them.
                    val members = ConvertUtils.convertMembers(v.conversation_id ,v.first_page_participants.participants)
                    val con: Conversation = ConvertUtils.convert(
                        0,
                        null,
                        v,
                        0,
                        null,
                        members,
                        false
                    )
                    con.setMembers(members)
                    con.setPreview(true)
                    list.add(con)
                }
            }
            return list
        }
    }
}
