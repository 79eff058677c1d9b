// Stand-in for the older Weibo share SDK's share answer (com.sina.weibo.sdk.api.share; not served).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public int errCode;
    public String errMsg;
}
