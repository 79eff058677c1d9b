/*
 * Declares POST endpoints for bangumi data. Each method sends a SimpleParamsRequest as the request
 * body and returns a Call whose result is wrapped in a BaseDataResponse.
 */
package com.calvito.bcywebview.api;

import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.model.BangumiContainer;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface BcyBangumiApi {


    /**
     * Returns a list of BangumiContainer objects, not plain Bangumi, while getOneBangumi returns a
     * single Bangumi.
     */
    @POST("/apiv2/bangumi/getalllist")
    Call<BaseDataResponse<List<BangumiContainer>>> getAllList(@Body SimpleParamsRequest request);


    @POST("/apiv2/bangumi/getonebangumi")
    Call<BaseDataResponse<Bangumi>> getOneBangumi(@Body SimpleParamsRequest request);
}
