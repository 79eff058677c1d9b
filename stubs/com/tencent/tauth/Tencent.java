// Stand-in for the QQ connect SDK (a sign-in and share service, not served by any registry).
// No QQ client or server is here: a session holds only the token it is given; sign-in, sharing and
// publishing report an error to their listener; no activity result comes from QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return unavailable(listener, "QQ sign-in is not available");
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener, "QQ share is not available");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener, "Qzone share is not available");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener, "Qzone publish is not available");
    }

    public void releaseResource() {
    }

    private static int unavailable(IUiListener listener, String message) {
        if (listener != null) {
            listener.onError(new UiError(-1, message, null));
        }
        return -1;
    }
}
