/*
 * Declares four request shapes for the retrofit2 client; each returns the response body as a
 * String and takes a flag for the client's common parameters plus an extra-info object. The full
 * URL is passed with each call through @Url, so one service instance serves any endpoint.
 */
package com.ss.android.bytedcert.adapter.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

/**
 * The cert flow's requests to its server: GET with query, form POST, body POST and multipart upload.
 */
interface NetService {
    /**
     * Query values go into the URL; headers are passed as a list, so a name may repeat.
     */
    @GET
    Call<String> doGet(@AddCommonParam boolean addCommonParams, @Url String url, @QueryMap Map<String, String> params,
                       @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);

    /**
     * The fields are sent form-encoded in the request body.
     */
    @FormUrlEncoded
    @POST
    Call<String> doPost(@AddCommonParam boolean addCommonParams, @Url String url, @HeaderList List<Header> headers,
                        @FieldMap Map<String, String> fields, @ExtraInfo Object extraInfo);

    /**
     * The body's content type and bytes come from the TypedOutput.
     */
    @POST
    Call<String> postBody(@AddCommonParam boolean addCommonParams, @Url String url, @HeaderList List<Header> headers,
                          @Body TypedOutput body, @ExtraInfo Object extraInfo);

    /**
     * Each map entry becomes one part named by its key; the timeout travels through the MaxLength
     * annotation, and this call takes no headers.
     */
    @Multipart
    @POST
    Call<String> postMultiPart(@AddCommonParam boolean addCommonParams, @MaxLength int timeout, @Url String url,
                               @QueryMap Map<String, String> params, @PartMap Map<String, TypedOutput> parts,
                               @ExtraInfo Object extraInfo);
}
