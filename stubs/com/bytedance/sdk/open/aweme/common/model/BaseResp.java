// Stand-in for the Douyin open SDK (not served by any registry): the base of a response from Douyin, under its
// clear name (the tree also names it com.bytedance.sdk.open.aweme.a.c.b).
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp extends com.bytedance.sdk.open.aweme.a.c.b {
    public int errorCode;

    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
