/*
 * Declares user-space endpoints for saving the private-message setting, listing liked items and
 * reading the app settings; each is a POST returning a BaseDataResponse.
 */
package com.calvito.bcywebview.net;

import com.garnomex.commonbiz.model.AppSetting;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface SpaceApi {

    /**
     * 保存私信设置
     *
     * @param simpleParamsRequest 参数
     */
    @POST("/apiv2/user/setting/message/save")
    Call<BaseDataResponse<String>> setPrivateMsgSetting(@Body SimpleParamsRequest simpleParamsRequest);


    /**
     * Takes a FeedRequest, like ItemApi.getUserFavorList, and returns a list of Feed from under
     * /apiv2/user.
     */
    @POST("/apiv2/user/likeitem/get")
    Call<BaseDataResponse<List<Feed>>> getUserLikeList(@Body FeedRequest simpleParamsRequest);

    /**
     * 获取设置接口
     *
     * @param simpleParamsRequest 参数
     */
    @POST("/apiv2/user/setting/get")
    Call<BaseDataResponse<AppSetting>> getSettings(@Body SimpleParamsRequest simpleParamsRequest);
}
