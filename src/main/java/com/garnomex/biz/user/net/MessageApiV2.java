/*
 * Declares the two message endpoints as Retrofit-style POST calls, each returning a Call whose
 * payload is wrapped in BaseDataResponse; MessageRequests builds the bodies and passes the calls
 * to BCYCaller.
 */
package com.garnomex.biz.user.net;

import com.garnomex.commonbiz.model.NotificationData;
import com.garnomex.biz.user.message.MessagePromotion;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface MessageApiV2 {
    @POST("/apiv2/message/noticecount")
    Call<BaseDataResponse<NotificationData>> getNoticeCount(@Body SimpleParamsRequest simpleParamsRequest);

    /**
     * Takes an empty body and yields a list of promotions.
     */
    @POST("/api/ext/getMessPromotion")
    Call<BaseDataResponse<List<MessagePromotion>>> getAdInfo(@Body EmptyParamsRequest emptyParamsRequest);
}
