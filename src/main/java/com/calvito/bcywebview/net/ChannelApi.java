/*
 * Declares the channel banner request: POSTing a ChannelBannerRequest body to
 * /apiv2/channel/banner yields a BaseDataResponse holding a list of Banner.
 */
package com.calvito.bcywebview.net;

import com.garnomex.commonbiz.model.HotspotDetail.Banner;
import com.garnomex.commonbiz.model.ChannelBannerRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

import java.util.List;

public interface ChannelApi {

    @POST("/apiv2/channel/banner")
    Call<BaseDataResponse<List<Banner>>> getChannelBanner(@Body ChannelBannerRequest channelBannerRequest);
}
