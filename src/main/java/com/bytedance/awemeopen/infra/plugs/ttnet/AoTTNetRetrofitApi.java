/*
 * Declares one retrofit call for each HTTP method used with the TTNet client. Each method returns
 * a Call of raw TypedInput, which the caller must run; declaring it sends nothing. All methods
 * share the same leading and trailing arguments. Those for PUT, POST, PATCH and DELETE also carry
 * a TypedOutput body.
 */
package com.bytedance.awemeopen.infra.plugs.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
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
import com.bytedance.ttnet.http.RequestContext;

import java.util.List;
import java.util.Map;

/**
 * The requests TtNetRequestAdapter sends for one host request: the path relative to the base URL, the query, the
 * headers, the request context and whether the host's common parameters are added.
 */
public interface AoTTNetRetrofitApi {
    /**
     * OPTIONS without a request body.
     */
    @HTTP(method = "OPTIONS")
    Call<TypedInput> options(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                             @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                             @AddCommonParam boolean addCommonParams);

    /**
     * Plain GET, with no request body.
     */
    @GET
    Call<TypedInput> get(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                         @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                         @AddCommonParam boolean addCommonParams);

    @Streaming
    @GET
    Call<TypedInput> getStream(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                               @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                               @AddCommonParam boolean addCommonParams);

    /**
     * PUT with a TypedOutput body; its response is buffered.
     */
    @HTTP(method = "PUT")
    Call<TypedInput> put(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                         @Body TypedOutput body, @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                         @AddCommonParam boolean addCommonParams);

    /**
     * Streaming PUT: the body is sent, and the response arrives as an open stream the caller must
     * close.
     */
    @Streaming
    @HTTP(method = "PUT")
    Call<TypedInput> putStream(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                               @Body TypedOutput body, @HeaderList List<Header> headers,
                               @ExtraInfo RequestContext context, @AddCommonParam boolean addCommonParams);

    /**
     * HEAD takes no body and expects response headers only.
     */
    @HTTP(method = "HEAD")
    Call<TypedInput> head(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                          @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                          @AddCommonParam boolean addCommonParams);

    /**
     * POST with a TypedOutput body; its response is buffered.
     */
    @POST
    Call<TypedInput> post(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                          @Body TypedOutput body, @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                          @AddCommonParam boolean addCommonParams);

    /**
     * Streaming POST: the response arrives unbuffered and must be consumed and closed by the
     * caller.
     */
    @Streaming
    @POST
    Call<TypedInput> postStream(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                                @Body TypedOutput body, @HeaderList List<Header> headers,
                                @ExtraInfo RequestContext context, @AddCommonParam boolean addCommonParams);

    /**
     * PATCH with a TypedOutput body.
     */
    @HTTP(method = "PATCH")
    Call<TypedInput> patch(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                           @Body TypedOutput body, @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                           @AddCommonParam boolean addCommonParams);

    /**
     * TRACE, with no request body.
     */
    @HTTP(method = "TRACE")
    Call<TypedInput> trace(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                           @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                           @AddCommonParam boolean addCommonParams);

    /**
     * CONNECT, with no request body.
     */
    @HTTP(method = "CONNECT")
    Call<TypedInput> connect(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                             @HeaderList List<Header> headers, @ExtraInfo RequestContext context,
                             @AddCommonParam boolean addCommonParams);

    /**
     * DELETE here accepts a TypedOutput body, unlike the bodiless methods above.
     */
    @HTTP(method = "DELETE")
    Call<TypedInput> delete(@MaxLength int maxLength, @Url String url, @QueryMap Map<String, String> queryMap,
                            @Body TypedOutput body, @HeaderList List<Header> headers,
                            @ExtraInfo RequestContext context, @AddCommonParam boolean addCommonParams);
}
