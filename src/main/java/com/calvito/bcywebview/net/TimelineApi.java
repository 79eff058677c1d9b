/*
 * Declares timeline feed endpoints, each pairing a path with one request-parameter argument. Each
 * method returns c_2 wrapping a BaseDataResponse of its data type.
 */
package com.calvito.bcywebview.net;

import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedRequest;
import com.garnomex.commonbiz.model.FeedResponseData;
import com.garnomex.lib.net.params.RequestParams;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.b.b_2;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.c_2;

import java.util.List;

/**
 * Description：内容流Api定义
 */
public interface TimelineApi {

    @s(a = "/apiv2/timeline/friendfeed")
    c_2<BaseDataResponse<List<Feed>>> getFollowFeed(@b_2 FeedRequest params);

    /**
     * Unlike friendfeed, which yields a plain List of Feed, this returns a FeedResponseData
     * wrapper.
     */
    @s(a = "/apiv2/timeline/stream")
    c_2<BaseDataResponse<FeedResponseData>> getStreamFeed(@b_2 FeedRequest params);

    /**
     * Uses the "/api" prefix and generic RequestParams, and its data is a String.
     */
    @s(a = "/api/timeline/banFeed")
    c_2<BaseDataResponse<String>> banFeed(@b_2 RequestParams params);

    @s(a = "/apiv2/timeline/user/post")
    c_2<BaseDataResponse<List<Feed>>> getUserPostList(@b_2 RequestParams params);
}
