package com.calvito.bcywebview.biz.Setting;

import android.os.Bundle;

import com.calvito.bcywebview.R;
import com.garnomex.design.toast.MyToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

/**
 * The Weibo authorization's end on the account-links screen: a granted token goes on to the binding in the bundle
 * form the screen reads; a failure says so.
 */
class WeiboAuthListener implements WbAuthListener {
    private final UserRelevanceActivity owner;

    WeiboAuthListener(UserRelevanceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        Bundle values = new Bundle();
        values.putString("uid", token.getUid());
        values.putString("access_token", token.getAccessToken());
        values.putString("refresh_token", token.getRefreshToken());
        values.putString("expires_in", String.valueOf((token.getExpiresTime() - System.currentTimeMillis()) / 1000));
        try {
            owner.handleWeiboToken(values);
        } catch (Exception e) {
            onError(null);
        }
    }

    @Override
    public void onError(UiError error) {
        MyToast.show(owner, owner.getString(R.string.sina_bind_failed));
    }

    @Override
    public void onCancel() {
    }
}
