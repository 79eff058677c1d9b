/*
 * retrofit2 GET endpoint whose full URL is passed on each call, returning the body as a String.
 */
package com.garnomex.commonbiz.settings;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Url;

/**
 * @file 同步数据用Api接口
 */
public interface SettingsApi {

    @GET
    Call<String> getSettings(@Url String url);

}
