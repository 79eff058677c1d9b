/* Stand-in for the account SDK's session-token interceptor (not served by any registry; sign-in is not rebuilt):
   no token is added, so each request goes on unchanged. */
package com.ss.android.account.token;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.intercept.Interceptor;

public class a_2 implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        return chain.proceed(chain.request());
    }
}
