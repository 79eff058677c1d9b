/*
 * Declares the POST endpoints for the catalog rank list, the hot search words and keyword
 * autocomplete. Each one takes a request body and returns a Call whose payload is wrapped in
 * BaseDataResponse. CATEGORY_KEY is the parameter name that SearchRequests uses when it sends a
 * category with a content search.
 */
package com.garnomex.biz.search.api;

import com.garnomex.commonbiz.model.HotSearchData;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface SearchApiV2 {
    String CATEGORY_KEY = "category";
    String NEED_CATALOG_KEY = "need_catalog";
    String CATALOG_ID_KEY = "catalog_id";

    @POST("/apiv2/catalog/list")
    Call<BaseDataResponse<HotSearchRankData>> getHotSearchList(@Body SimpleParamsRequest request);

    @POST("/apiv2/search/gethotwords")
    Call<BaseDataResponse<HotSearchData>> getSearchTags(@Body EmptyParamsRequest request);

    @POST("/apiv2/search/autoComplete")
    Call<BaseDataResponse<List<SearchRealNameData>>> autoComplete(
            @Body SimpleParamsRequest request);

}
