package com.calvito.bcywebview.api;

import com.garnomex.commonbiz.model.Event;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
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

    /**
     * The older event detail screen's two requests, their paths read from the members' names in this holder's form
     * (getHotSearch is event/hotSearch): the event itself, and one page of its posts (event_id, order, p).
     */
    @POST("/apiv2/circle/event/detail")
    Call<BaseDataResponse<Event>> getDetail(@Body SimpleParamsRequest request);

    @POST("/apiv2/circle/event/listPosts")
    Call<BaseDataResponse<List<Feed>>> getListPosts(@Body SimpleParamsRequest request);
}
