/*
 * Hands the Weibo SDK's authorization result to the screen: a granted token becomes a Bundle of
 * strings for bindSinaToken. An exception there, or an SDK error, shows the bind-failed toast, and
 * a cancel does nothing.
 */
package com.calvito.bcywebview.biz.main.mineinfo.sina;

import android.os.Bundle;

import com.garnomex.design.toast.MyToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

/**
 * The Weibo authorization's end: a granted token goes on to the binding in the form the screen reads it; a refusal
 * says so.
 */
class SinaAuthListener implements WbAuthListener {
    private final SinaFriendsActivity owner;

    SinaAuthListener(SinaFriendsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        Bundle values = new Bundle();
        values.putString("uid", token.getUid());
        values.putString("access_token", token.getAccessToken());
        values.putString("refresh_token", token.getRefreshToken());
        // expires_in is the remaining lifetime in whole seconds: an expiry 7,200,000 ms after now
        // gives 7200; an already expired token gives zero or less.
        values.putString("expires_in", String.valueOf((token.getExpiresTime() - System.currentTimeMillis()) / 1000));
        try {
            owner.bindSinaToken(values);
        } catch (Exception e) {
            onError(null);
        }
    }

    @Override
    public void onError(UiError error) {
        MyToast.show(owner, owner.getString(com.calvito.bcywebview.R.string.sina_bind_failed));
    }

    @Override
    public void onCancel() {
    }
}
