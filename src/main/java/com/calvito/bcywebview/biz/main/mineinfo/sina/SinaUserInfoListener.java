/*
 * Finishes the Weibo binding once the user's profile arrives: the body's screen_name joins the
 * uid, expiry and access token kept from construction, and bindSinaAccount gets them. Both
 * outcomes are posted with runOnUiThread, so the callback may come from another thread.
 */
package com.calvito.bcywebview.biz.main.mineinfo.sina;

import com.garnomex.commonbiz.auth.thirdplatform.sina.WeiboUserApi;
import com.garnomex.design.toast.MyToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;

/**
 * The authorized Weibo user's profile: its name goes with the uid, the token's expiry and the token to the binding.
 */
class SinaUserInfoListener implements WeiboUserApi.WeiboUserCallback {
    private final SinaFriendsActivity owner;
    private final Oauth2AccessToken token;
    private final Long uid;

    SinaUserInfoListener(SinaFriendsActivity owner, Oauth2AccessToken token, Long uid) {
        this.owner = owner;
        this.token = token;
        this.uid = uid;
    }

    @Override
    public void onSuccess(String body) {
        try {
            // A body without screen_name, or one that is not JSON, throws here and falls to the
            // bind-failed toast.
            String name = new JSONObject(body).getString("screen_name");
            // The expiry goes as the token's absolute expiry time, not the seconds remaining sent
            // by the authorization path.
            owner.runOnUiThread(() -> owner.bindSinaAccount(String.valueOf(uid), name,
                    String.valueOf(token.getExpiresTime()), token.getAccessToken()));
        } catch (Exception e) {
            onFailure();
        }
    }

    @Override
    public void onFailure() {
        owner.runOnUiThread(() -> MyToast.show(owner, owner.getString(com.calvito.bcywebview.R.string.sina_bind_failed)));
    }
}
