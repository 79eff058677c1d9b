/*
 * Retrofit-style service with one POST call that sends a params body to /api/core/status and
 * returns a wrapped DiscoverData response.
 */
package com.calvito.bcywebview.biz.main.bangumi.api;

import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

public interface BangumiApiV2 {

    @POST("/api/core/status")
    Call<BaseDataResponse<DiscoverData>> getCoreStatus(@Body SimpleParamsRequest param);
}
