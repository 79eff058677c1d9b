/*
 * Declares a Retrofit service for item and group endpoints. Each method maps one POST path to a
 * Call, sends its request object as the body, and expects a BaseDataResponse wrapping a model or a
 * list of models. Nothing is sent until the caller executes or enqueues the returned Call, and
 * each Call can run only once.
 */
package com.garnomex.biz.item.network;

import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.FavorUserList;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface IItemService {
    /**
     * These are numeric codes shared by users of this interface; the methods here never read them.
     */
    public static final int CODE_BASE_4000 = 4000;
    public static final int CODE_BASE_4010 = 4010;
    public static final int CODE_BASE_4020 = 4020;
    public static final int CODE_BASE_4050 = 4050;
    public static final int CODE_540001 = 540001;

    /**
     * The key string is kept in one place so every caller uses the same spelling.
     */
    public static final String SCENE_KEY = "scene";
    public static final int TYPE_ONE = 1;
    public static final int TYPE_ONE_TEN = 110;
    public static final int TYPE_ONE_TWENTY = 120;
    public static final int TYPE_ONE_THIRTY = 130;
    public static final int TYPE_ONE_FORTY = 140;
    public static final int TYPE_ONE_FORTY_ONE = 141;
    public static final int TYPE_TWENTY_ONE = 21;

    /**
     * Detail and reply lookups take a SimpleParamsRequest, while the relative-item and feed calls
     * take a FeedRequest body.
     */
    @POST("/apiv2/item/detail")
    public Call<BaseDataResponse<Complex>> getItemDetail(@Body SimpleParamsRequest request);

    @POST("/apiv2/item/reply/getreply")
    public Call<BaseDataResponse<List<DetailComment>>> getItemReply(@Body SimpleParamsRequest request);

    @POST("/apiv2/item/relative")
    public Call<BaseDataResponse<Complex>> getItemRelative(@Body FeedRequest request);

    @POST("/apiv2/group/detail")
    public Call<BaseDataResponse<QuestionInfo>> getGroupDetail(@Body SimpleParamsRequest request);

    @POST("/apiv2/item/relativefeedstyle")
    public Call<BaseDataResponse<List<Feed>>> getRecommendFeed(@Body FeedRequest request);

    /**
     * The user list comes back as one FavorUserList object, not as a List.
     */
    @POST("/apiv2/item/like/userinfo")
    public Call<BaseDataResponse<FavorUserList>> getFavorUserInfo(@Body SimpleParamsRequest request);
}
