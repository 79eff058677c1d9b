/*
 * Declares the POST endpoints for searching collections, circles, content, all results, groups and
 * users. Each takes a SimpleParamsRequest body that SearchRequests builds, and returns a Call of
 * BaseDataResponse. OFFSET_KEY is the paging parameter name that the circle search sends.
 */
package com.garnomex.biz.search.ui;

import com.garnomex.biz.search.ui.content.SearchFeedResponse;
import com.garnomex.biz.search.ui.hashtag.HashtagResultResponse;
import com.garnomex.biz.search.ui.result.TeamSearchResponse;
import com.garnomex.biz.search.ui.user.SearchUserResponse;
import com.garnomex.commonbiz.model.CollectionSearchResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

public interface CommonSearchApi {
    public static final String FROM_KEY = "from";
    public static final String OFFSET_KEY = "offset";

    @POST("/apiv2/search/collection")
    Call<BaseDataResponse<CollectionSearchResult>> searchCollection(@Body SimpleParamsRequest request);

    @POST("/apiv2/search/circle")
    Call<BaseDataResponse<HashtagResultResponse>> searchCircle(@Body SimpleParamsRequest request);

    @POST("/apiv2/search/content")
    Call<BaseDataResponse<SearchFeedResponse>> searchContent(@Body SimpleParamsRequest request);

    /**
     * Shares the SearchFeedResponse type with searchContent; SearchRequests.searchAllContent calls
     * this endpoint, not searchContent.
     */
    @POST("/apiv2/search/all")
    Call<BaseDataResponse<SearchFeedResponse>> searchContentV2(@Body SimpleParamsRequest request);

    @POST("/apiv2/search/group")
    Call<BaseDataResponse<TeamSearchResponse>> searchGroup(@Body SimpleParamsRequest request);

    @POST("/apiv2/search/user")
    Call<BaseDataResponse<SearchUserResponse>> searchUser(@Body SimpleParamsRequest request);

}
