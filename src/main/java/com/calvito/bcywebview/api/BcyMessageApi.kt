/*
 * Declares POST endpoints for private message detail, replies and new messages, and for answering
 * or reporting asks. Every method but answerAsk takes a SimpleParamsRequest body. A Void? payload
 * type marks a call where no data payload is expected back.
 */
package com.calvito.bcywebview.api

import com.garnomex.commonbiz.model.AnswerAskRequest
import com.garnomex.commonbiz.model.PrivateMessage
import com.garnomex.commonbiz.model.PrivateMessageDetailData
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface BcyMessageApi {

    @POST("/apiv2/message/detail")
    fun getMessageDetail(@Body request: SimpleParamsRequest): Call<BaseDataResponse<PrivateMessageDetailData>>

    @POST("/apiv2/message/replymessage")
    fun replyMessage(@Body request: SimpleParamsRequest): Call<BaseDataResponse<PrivateMessage>>

    /**
     * Only endpoint here with its own request model instead of SimpleParamsRequest.
     */
    @POST("/apiv2/ask/doAnswer")
    fun answerAsk(@Body request: AnswerAskRequest): Call<BaseDataResponse<Void?>>

    @POST("/apiv2/message/newmessage")
    fun newMessage(@Body request: SimpleParamsRequest): Call<BaseDataResponse<Void?>>

    /**
     * The payload is a nullable String, so callers must handle a missing value.
     */
    @POST("/apiv2/ask/denounceAsk")
    fun denounceAsk(@Body request: SimpleParamsRequest): Call<BaseDataResponse<String?>>

}
