/*
 * Retrofit declaration for the circle tips endpoint, plus shared request parameter keys.
 */
package com.calvito.bcywebview.biz.post;

import com.calvito.bcywebview.biz.post.tags.CircleSearchTips;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface PostService {
    /**
     * CircleSearchHelper uses this key for its query parameter.
     */
    String QUERY = "query";
    String TOKEN = "token";

    /**
     * Posts the request body and returns the tips wrapped in BaseDataResponse.
     */
    @POST ("/apiv2/circle/tips")
    Call<BaseDataResponse<List<CircleSearchTips>>> getCircleTips(@Body SimpleParamsRequest request);
}
