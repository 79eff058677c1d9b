// Stand-in for the older Weibo share SDK's factory (com.sina.weibo.sdk.api.share; not served): no Weibo client is
// here; the API it makes registers locally and reads a share's answer from the intent Weibo returns with.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = true;
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (!registered || intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
