/*
 * Declares the POST endpoint fetchLocalPush calls, sending a SimpleParamsRequest body and reading
 * a BaseDataResponse that wraps LocalPushData.
 */
package com.calvito.bcywebview.base.push.local;

import com.garnomex.biz.push.local.LocalPushData;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

public interface PushApi {

    @POST("/apiv2/pps/localpush")
    Call<BaseDataResponse<LocalPushData>> getLocalPush(@Body SimpleParamsRequest request);
}
