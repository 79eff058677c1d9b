/*
 * Turns Weibo's reply to a share into a toast on the share screen, with the text picked from the
 * reply's error code; nothing else on the screen changes.
 */
package com.calvito.bcywebview.biz.share;

import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * Weibo's answer to a share the screen sent: says whether it went out, was cancelled or failed.
 */
class WeiboResponseHandler implements IWeiboHandler.Response {
    private final ShareActivity activity;

    WeiboResponseHandler(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        switch (response.errCode) {
            case BaseResponse.ERR_OK:
                MyToast.show(activity, activity.getString(R.string.share_success));
                break;
            case BaseResponse.ERR_CANCEL:
                MyToast.show(activity, activity.getString(R.string.share_cancel));
                break;
            // Any code other than success or cancel, such as a failure code, shows the
            // share-failed text.
            default:
                MyToast.show(activity, activity.getString(R.string.share_fail));
                break;
        }
    }
}
