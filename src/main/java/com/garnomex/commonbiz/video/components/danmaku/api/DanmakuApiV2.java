/*
 * Declares the danmaku HTTP endpoints for the bytedance retrofit2 client: four POST calls, each
 * taking a SimpleParamsRequest body and returning a Call that wraps a BaseDataResponse, with a set
 * of string constants alongside them.
 */
package com.garnomex.commonbiz.video.components.danmaku.api;

import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.google.gson.JsonObject;

/**
 * getDanmaku's data is a raw JsonObject that the caller must read itself, the like and report
 * calls carry no data, and the send call returns a DanmakuInfo.
 */
public interface DanmakuApiV2 {
    String ITEM_ID = "item_id";
    String SESSION_KEY = "session_key";
    String OFFSET_TIME = "offset_time";
    String DTYPE = "dtype";
    String TEXT = "text";
    String DURATION = "duration";
    String DANMAKU_ID = "danmaku_id";
    String ACTION = "action";

    /**
     * 获取弹幕
     */
    @POST("/apiv2/item/danmaku/get")
    Call<BaseDataResponse<JsonObject>> getDanmaku(@Body SimpleParamsRequest params);

    /**
     * 弹幕点赞
     */
    @POST("/apiv2/item/danmaku/digg")
    Call<BaseDataResponse<Void>> likeDanmaku(@Body SimpleParamsRequest params);

    /**
     * 弹幕举报
     */
    @POST("/apiv2/item/danmaku/denounce")
    Call<BaseDataResponse<Void>> reportDanmaku(@Body SimpleParamsRequest params);

    /**
     * 发弹幕
     */
    @POST("/apiv2/item/danmaku/add")
    Call<BaseDataResponse<DanmakuInfo>> sendDanmaku(@Body SimpleParamsRequest params);
}
