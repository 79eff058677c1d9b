/*
 * Declares the raw retrofit calls for the TTNet client: each returns a Call of unparsed TypedInput
 * for the caller to run. Extra info is typed as a plain Object here, not a RequestContext. Every
 * method ends with the isLowPriority boolean.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

/**
 * The raw requests AoNetworkServiceTTNetImpl sends: the path relative to the base URL, the query, the headers and the
 * request context; the low-priority flag rides along unannotated.
 */
public interface BdpNetworkTTNetApi {
    /**
     * GET with no body; its response is buffered whole.
     */
    @GET
    Call<TypedInput> getRaw(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                            @HeaderList List<Header> headers, @ExtraInfo Object extraInfo, boolean isLowPriority);

    /**
     * Streaming GET: the caller reads and closes the open response body.
     */
    @Streaming
    @GET
    Call<TypedInput> getStream(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                               @HeaderList List<Header> headers, @ExtraInfo Object extraInfo, boolean isLowPriority);

    /**
     * POST with a TypedOutput body.
     */
    @POST
    Call<TypedInput> post(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                          @Body TypedOutput body, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo,
                          boolean isLowPriority);

    /**
     * PUT with a TypedOutput body.
     */
    @HTTP(method = "PUT")
    Call<TypedInput> put(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                         @Body TypedOutput body, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo,
                         boolean isLowPriority);

    /**
     * PATCH with a TypedOutput body.
     */
    @HTTP(method = "PATCH")
    Call<TypedInput> patch(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                           @Body TypedOutput body, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo,
                           boolean isLowPriority);

    /**
     * DELETE that accepts a TypedOutput body.
     */
    @HTTP(method = "DELETE")
    Call<TypedInput> delete(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                            @Body TypedOutput body, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo,
                            boolean isLowPriority);

    /**
     * HEAD takes no body and expects response headers only.
     */
    @HTTP(method = "HEAD")
    Call<TypedInput> head(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                          @HeaderList List<Header> headers, @ExtraInfo Object extraInfo, boolean isLowPriority);

    /**
     * OPTIONS here accepts a TypedOutput body.
     */
    @HTTP(method = "OPTIONS")
    Call<TypedInput> options(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                             @Body TypedOutput body, @HeaderList List<Header> headers, @ExtraInfo Object extraInfo,
                             boolean isLowPriority);
}
