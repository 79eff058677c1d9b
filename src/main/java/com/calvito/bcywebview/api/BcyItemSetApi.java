/*
 * Declares POST endpoints for item sets. Every method takes a SimpleParamsRequest body and returns
 * a Call for a BaseDataResponse, so nothing is sent until the caller executes or enqueues that
 * Call.
 */
package com.calvito.bcywebview.api;

import com.garnomex.commonbiz.model.Novel;
import com.garnomex.commonbiz.model.SeriesItem;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface BcyItemSetApi {

    /**
     * 获取我的专辑
     */
    @POST("/api/itemset/myItemSet")
    Call<BaseDataResponse<List<SeriesItem>>> myItemSet(@Body SimpleParamsRequest request);

    /**
     * 专辑详情
     */
    @POST("/api/itemset/setDetail")
    Call<BaseDataResponse<Novel>> getItemSetDetail(@Body SimpleParamsRequest request);

    /**
     * 删除专辑
     */
    @POST("/api/itemset/deleteSet")
    Call<BaseDataResponse<Void>> deleteItemSet(@Body SimpleParamsRequest request);

    /**
     * 订阅专辑
     */
    @POST("/api/itemset/subscribe")
    Call<BaseDataResponse<Void>> subscribe(@Body SimpleParamsRequest request);

    /**
     * 取消订阅
     */
    @POST("/api/itemset/unSubscribe")
    Call<BaseDataResponse<Void>> unSubscribe(@Body SimpleParamsRequest request);

    /**
     * 获取订阅的专辑列表
     */
    @POST("/api/space/focusedItemSet")
    Call<BaseDataResponse<List<SeriesItem>>> getFocusedItemSet(@Body SimpleParamsRequest request);
}
