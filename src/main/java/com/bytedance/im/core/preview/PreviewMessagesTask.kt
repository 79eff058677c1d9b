/*
 * Fetches a page of messages from a previewed conversation, identified by id, short id and type.
 * requestMessages builds and sends the request. onResponse runs the reply through checkResponse
 * and gives the listener the previewer messages body on success, or passes the reply to
 * notifyError otherwise.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.internal.api.BaseRequest2
import com.bytedance.im.core.internal.queue.ErrorFactory
import com.bytedance.im.core.client.callback.ResultCallback
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.MessageDirection
import com.bytedance.im.core.proto.PreviewOperationStatus
import com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody
import com.bytedance.im.core.proto.PreviewerMessagesInConversationResponseBody
import com.bytedance.im.core.proto.RequestBody

class PreviewMessagesTask(listener: ResultCallback<PreviewerMessagesInConversationResponseBody?>) : BaseRequest2<PreviewerMessagesInConversationResponseBody?>(IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.value, listener) {
    lateinit var requestBody: PreviewerMessagesInConversationRequestBody

    override fun isEnabled() = true

    override fun onResponse(response: ErrorFactory?, runnable: Runnable?) {
        if (checkResponse(response)) {
            // checkResponse has already required this body to be non-null, so the elvis throw only
            // turns the nullable chain into a non-null value.
            val body = response?.getResponse()?.body?.previewer_messages_in_conversation_body ?: throw NullPointerException()
            notifyResult(body)
        } else {
            notifyError(response)
        }
    }

    /**
     * All paging values go into the request body unchanged. dataType stays out of the body and
     * goes to sendWithBody instead, defaulting to 0.
     */
    fun requestMessages(conId: String, conversationShortId: Long, conversationType: Int,
                        direction: MessageDirection, firstMessageOrderIndex: Long, limit: Int, dataType: Int = 0) {
        val requestBody = PreviewerMessagesInConversationRequestBody.Builder()
                .first_message_order_index(firstMessageOrderIndex)
                .direction(direction)
                .conversation_id(conId)
                .conversation_short_id(conversationShortId)
                .conversation_type(conversationType)
                .limit(limit)
                .build()

        sendWithBody(RequestBody.Builder().previewer_messages_in_conversation_body(requestBody).build(), dataType)
    }

    /**
     * Uses the same four-part check as the conversation list task: a non-null reply, isSuccess, a
     * present body and status PREVIEW_OP_SUCCEED.
     */
    override fun checkResponse(response: ErrorFactory?): Boolean {
        return response != null && response.isSuccess() &&
                response.getResponse()?.body?.previewer_messages_in_conversation_body != null && response.getResponse()?.body?.previewer_messages_in_conversation_body?.status == PreviewOperationStatus.PREVIEW_OP_SUCCEED.value
    }
}
