/*
 * Declares the message module's HTTP calls for a Retrofit-style client: each is a POST to a fixed
 * path and returns a Call whose result is wrapped in BaseDataResponse. The official notifications
 * and user info calls send a request body, while the share user list call sends none.
 */
package com.garnomex.biz.message.net

import com.garnomex.commonbiz.model.ShareItemWithUsersModel
import com.garnomex.commonbiz.model.message.MessageUserInfos
import com.garnomex.commonbiz.model.message.OfficialNotifications
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST

interface MessageApi {

    @POST("/apiv2/user/mynotifyhomepage")
    fun getOfficialMessages(@Body data: SimpleParamsRequest): Call<BaseDataResponse<OfficialNotifications>>

    @POST("/apiv2/user/repostuser")
    fun getShareUserList(): Call<BaseDataResponse<List<ShareItemWithUsersModel>>>

    @POST("/apiv2/message/getusers")
    fun getUserInfoList(@Body data: UsersRequest): Call<BaseDataResponse<MessageUserInfos>>

}
