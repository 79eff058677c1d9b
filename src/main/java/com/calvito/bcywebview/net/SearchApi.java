/*
 * Declares the search endpoints: search by tag returns a typed SearchItemResponseData, while
 * autocomplete returns its body as an unparsed String.
 */
package com.calvito.bcywebview.net;

import com.garnomex.commonbiz.model.SearchItemRequest;
import com.garnomex.commonbiz.model.SearchItemResponseData;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

/**
 * Both methods only build a Call; nothing is sent until it is executed or enqueued.
 */
public interface SearchApi {

    /**
     * ugc搜索
     *
     * @param searchItemRequest 请求参数
     */
    @POST("/apiv2/search/item/bytag")
    Call<BaseDataResponse<SearchItemResponseData>> searchItemByTag(@Body SearchItemRequest searchItemRequest);


    /**
     * 标签自动补全
     *
     * @param simpleParamsRequest 请求参数
     */
    @POST("/apiv2/search/autoComplete")
    Call<String> searchAutoComplete(@Body SimpleParamsRequest simpleParamsRequest);
}
