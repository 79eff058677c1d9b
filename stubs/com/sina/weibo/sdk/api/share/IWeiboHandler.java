// Stand-in for the older Weibo share SDK's answer handler (com.sina.weibo.sdk.api.share; not served).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
