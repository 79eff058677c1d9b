package com.bytedance.mobsec.matrix.utils.m;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;

/**
 * Stand-in for the device-security SDK's request API (not served by any registry): a POST of a payload and a GET,
 * each to the given URL with the given headers, through the Retrofit fork's stand-in.
 */
public interface TN {
    @POST
    Call<TypedInput> p1(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);

    @GET
    Call<TypedInput> p2(@Url String url, @HeaderList List<Header> headers);
}
