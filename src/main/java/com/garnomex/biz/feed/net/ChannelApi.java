/*
 * Declares channel endpoints: fetching the channel list and saving the user's channel order.
 */
package com.garnomex.biz.feed.net;

import com.garnomex.commonbiz.model.Channel;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.b.b_2;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.c_2;

import java.util.List;

/**
 * Description：频道相关接口定义
 */
public interface ChannelApi {

    @s(a = "/apiv2/channel/list")
    c_2<BaseDataResponse<List<Channel>>> getChannelList(@b_2 SimpleParamsRequest params);

    /**
     * Data comes back as a String, not a model.
     */
    @s(a = "/apiv2/channel/setuserorder")
    c_2<BaseDataResponse<String>> setUserOrder(@b_2 SimpleParamsRequest params);
}
