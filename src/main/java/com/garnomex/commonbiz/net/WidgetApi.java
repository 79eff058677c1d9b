/*
 * Declares the single POST endpoint used to ban recommendations; the SimpleParamsRequest built by
 * BanRecommendHelper is sent as the request body.
 */
package com.garnomex.commonbiz.net;

import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

public interface WidgetApi {

    @POST("/apiv2/item/banrec")
    Call<BaseDataResponse<String>> banRecommendUser(@Body SimpleParamsRequest request);

}
