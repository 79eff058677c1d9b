/*
 * Binds two circle lookups, each taking a SimpleParamsRequest body and returning a Call whose
 * BaseDataResponse carries the circle payload.
 */
package com.calvito.bcywebview.api;

import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.CirclesugData;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

public interface BcyCircleApi {

    @POST("/apiv2/circle/getByName")
    Call<BaseDataResponse<CircleStatus>> getCircleByName
            (@Body SimpleParamsRequest request);

    /**
     * The suggestion endpoint sits under search, not circle, and answers with CirclesugData.
     */
    @POST("/apiv2/search/circlesug")
    Call<BaseDataResponse<CirclesugData>> getCirclesugData(
            @Body SimpleParamsRequest request);

}
