// Stand-in for the older Weibo share SDK's API (com.sina.weibo.sdk.api.share; not served, the served 11.x SDK has other names).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    /** Hands a share's answer that Weibo put into the intent to the handler; false when the intent holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
