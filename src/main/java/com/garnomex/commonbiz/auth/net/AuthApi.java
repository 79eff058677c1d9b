/*
 * Declares the one login endpoint: a POST of a parameter body to the user login path. The reply is
 * the signed-in user's info wrapped in a data response.
 */
package com.garnomex.commonbiz.auth.net;

import com.garnomex.commonbiz.auth.session.LoginUserInfo;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;

public interface AuthApi {

    @POST("/apiv2/user/login")
    Call<BaseDataResponse<LoginUserInfo>> login(@Body SimpleParamsRequest param);

}
