package com.calvito.bcywebview.api;

import com.garnomex.commonbiz.model.Event;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface BcyEventApi {

    /**
     * Parameter keys for event requests; "p" names the page parameter.
     */
    String eventIdKey = "event_id";
    String orderKey = "order";
    String pageParamKey = "p";

    /**
     * Takes EmptyParamsRequest because this call sends no parameters.
     */
    @POST("/apiv2/circle/event/hotSearch")
    Call<BaseDataResponse<List<Event>>> getHotSearch(@Body EmptyParamsRequest emptyBody);
}
