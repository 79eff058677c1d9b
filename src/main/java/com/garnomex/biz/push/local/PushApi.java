/*
 * Declares the POST endpoint that LocalPushService calls to fetch one LocalPushData wrapped in a
 * BaseDataResponse.
 */
package com.garnomex.biz.push.local;

import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

public interface PushApi {

    @POST("/apiv2/pps/localpush")
    Call<BaseDataResponse<LocalPushData>> getLocalPush(@Body SimpleParamsRequest request);
}
