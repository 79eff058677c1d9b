/*
 * Declares three POST endpoints in a Retrofit-style interface. The full list of Bangumi containers
 * and a single Bangumi both take a SimpleParamsRequest body. The circle hot tags take a
 * FeedRequest. Each returns a Call whose data is wrapped in a BaseDataResponse.
 */
package com.garnomex.biz.bangumi.net;

import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.model.BangumiContainer;
import com.garnomex.commonbiz.model.CircleHotBean;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface BcyBangumiApi {
    @POST("/apiv2/bangumi/getalllist")
    Call<BaseDataResponse<List<BangumiContainer>>> getAllList(@Body SimpleParamsRequest request);

    @POST("/apiv2/bangumi/getonebangumi")
    Call<BaseDataResponse<Bangumi>> getOneBangumi(@Body SimpleParamsRequest request);

    @POST("/apiv2/circle/itemhottags")
    Call<BaseDataResponse<CircleHotBean>> getCircleHotTags(@Body FeedRequest request);
}
