/*
 * Links the Weibo profile lookup to the binding request. A readable profile leads to the owner's
 * bindSinaAccount; anything else leads to the binding-failed toast.
 */
package com.calvito.bcywebview.biz.Setting;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.auth.thirdplatform.sina.WeiboUserApi;
import com.garnomex.design.toast.MyToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;

/**
 * The authorized Weibo user's profile: its name goes with the uid, the token's expiry and the token to the binding.
 */
class BindSinaUserListener implements WeiboUserApi.WeiboUserCallback {
    private final UserRelevanceActivity owner;
    private final Oauth2AccessToken token;
    private final Long uid;

    BindSinaUserListener(UserRelevanceActivity owner, Oauth2AccessToken token, Long uid) {
        this.owner = owner;
        this.token = token;
        this.uid = uid;
    }

    @Override
    public void onSuccess(String body) {
        try {
            String name = new JSONObject(body).getString("screen_name");
            // Both outcomes post to runOnUiThread because they touch the screen. The uid and the
            // token's expiry time are sent as decimal text.
            owner.runOnUiThread(() -> owner.bindSinaAccount(String.valueOf(uid), name,
                    String.valueOf(token.getExpiresTime()), token.getAccessToken()));
        } catch (Exception e) {
            // A body that is not JSON or lacks "screen_name" makes getString throw, so it ends
            // like a failed lookup.
            onFailure();
        }
    }

    @Override
    public void onFailure() {
        owner.runOnUiThread(() -> MyToast.show(owner, owner.getString(R.string.sina_bind_failed)));
    }
}
