package com.bytedance.bytewebview.jsb;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttnet.http.RequestContext;

import java.util.List;
import java.util.Map;

/**
 * The page's fetch sent through TTNet: a GET with the params as query, or a form POST with the data as
 * fields, to the path under the request's base URL.
 */
public interface IBridgeDataNetApi {
    @GET
    Call<String> fetchGet(@Url String path, @AddCommonParam boolean needCommonParams, @HeaderList List<Header> headers,
                          @QueryMap Map<String, String> params, @ExtraInfo RequestContext context);

    @FormUrlEncoded
    @POST
    Call<String> fetchPost(@Url String path, @AddCommonParam boolean needCommonParams, @HeaderList List<Header> headers,
                           @FieldMap Map<String, String> fields, @ExtraInfo RequestContext context);
}
