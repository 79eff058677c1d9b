/*
 * Network service that POSTs a SimpleParamsRequest to a caller-supplied url and returns a
 * BaseDataResponse wrapping TokenData.
 */
package com.garnomex.commonbiz.picture.upload.token;

import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;

public interface TokenApi {

    /**
     * Request field name under which ServerTokenFetcher sends the user's session token.
     */
    String sessionKey = "session_key";

    @POST
    Call<BaseDataResponse<TokenData>> getToken(@Url String url, @Body SimpleParamsRequest req);

}
