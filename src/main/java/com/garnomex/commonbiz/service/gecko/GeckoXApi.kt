/*
 * Describes the Retrofit endpoints GeckoNetWork uses; @Url lets each call take its relative path
 * at runtime against the host the service was built for.
 */
package com.garnomex.commonbiz.service.gecko

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Streaming
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput

interface GeckoXApi {

    /**
     * The map entries are sent as form-encoded body fields, not as HTTP headers.
     */
    @FormUrlEncoded
    @POST
    fun doPost(@Url relativePath: String, @FieldMap fieldMap: Map<String, String>): Call<String>

    /**
     * The body is sent as given, with the content type it carries.
     */
    @POST
    fun postBody(@Url relativePath: String, @Body body: TypedOutput): Call<String>

    @GET
    fun doGet(@Url relativePath: String): Call<String>

    @Streaming
    @GET
    fun downloadFile(@Url relativePath: String, @QueryMap queryMap: Map<String, String>, @HeaderList headerList: List<Header>?): Call<TypedInput>
}
