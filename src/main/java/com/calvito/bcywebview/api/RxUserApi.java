/*
 * Declares one POST endpoint that returns an RxJava Observable instead of a Call, so the request
 * runs on subscription and its result arrives through the stream.
 */
package com.calvito.bcywebview.api;

import com.garnomex.commonbiz.model.UserAccess;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import io.reactivex.Observable;

import java.util.List;

public interface RxUserApi {

    @POST("/api/user/userAccessList")
    Observable<BaseDataResponse<List<UserAccess>>> getUserAccess(@Body SimpleParamsRequest request);
}
