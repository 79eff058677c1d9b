/*
 * Declares the endpoint that fetches discover banners, returned as a list of ChannelBanner.
 */
package com.garnomex.biz.feed.net;

import com.garnomex.commonbiz.model.ChannelBanner;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.b.b_2;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.c_2;

import java.util.List;

/**
 * Description：内容流Api定义
 */
public interface StreamApi {
    @s(a = "/apiv2/stream/banner/list")
    c_2<BaseDataResponse<List<ChannelBanner>>> getDiscoverBanner(@b_2 SimpleParamsRequest params);
}
