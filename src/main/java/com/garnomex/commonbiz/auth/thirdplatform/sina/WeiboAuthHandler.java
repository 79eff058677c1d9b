/*
 * Connects the Weibo SDK's authorization flow to the app's BaseAuthorizable contract. The
 * constructor registers the app with the SDK. setListener then starts authorization, and the host
 * activity must pass its results to forwardActivityResult so the SDK can reach the WbAuthListener
 * callbacks here. A valid token triggers a WeiboUserApi profile request, after which success is
 * reported with token, expiry and uid. An invalid session, SDK error or cancel goes to notifyError
 * or notifyCancel.
 */
package com.garnomex.commonbiz.auth.thirdplatform.sina;

import android.app.Activity;
import android.content.Intent;

import com.garnomex.commonbiz.auth.service.AuthConfig;
import com.garnomex.commonbiz.auth.thirdplatform.AuthError;
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener;
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult;
import com.garnomex.commonbiz.auth.thirdplatform.BaseAuthorizable;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiboAuthHandler extends BaseAuthorizable implements WbAuthListener {

    public static ChangeQuickRedirect quickRedirect;
    private final Activity activity;
    /**
     * SDK entry point; it may be null, and every use checks for that, so a null API leaves the
     * handler inert and no callback ever fires.
     */
    private final IWBAPI wbApi;

    public WeiboAuthHandler(Activity activity) {
        this.activity = activity;
        // AuthConfig.cachedState goes in the SDK's app-key position, followed by the redirect
        // address and the comma-separated permission scopes requested from the user.
        AuthInfo authInfo = new AuthInfo(activity, AuthConfig.cachedState, "http://auth.example/public/sinalogin",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        wbApi = WBAPIFactory.createWBAPI(activity);

        if (wbApi != null) {
            wbApi.registerApp(activity, authInfo);
        }
    }

    @Override
    public void setListener(AuthListener listener) {
        // Each method first asks PatchProxy; when it reports the call as supported, the method
        // returns at once and its own body does not run.
        if (PatchProxy.proxy(new Object[]{listener}, this, quickRedirect, false, 17436).isSupported) {
            return;
        }
        // The listener goes to the base class before authorization begins, because the callbacks
        // below report only through the base class's notify methods.
        super.setListener(listener);
        if (wbApi != null) {
            // The installed Weibo app is preferred; without it the SDK's web page flow is used,
            // and both report back to this object.
            if (wbApi.isWBAppInstalled()) {
                wbApi.authorizeClient(activity, this);
            } else {
                wbApi.authorizeWeb(activity, this);
            }
        }
    }

    @Override
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 17438).isSupported) {
            return;
        }
        if (wbApi != null) {
            // Lets the SDK turn the returned intent into one of the WbAuthListener callbacks;
            // without this call the client-based flow never completes.
            wbApi.authorizeCallback(activity, requestCode, resultCode, data);
        }
    }

    private void handleToken(Oauth2AccessToken token) {
        if (PatchProxy.proxy(new Object[]{token}, this, quickRedirect, false, 17439).isSupported) {
            return;
        }
        String accessToken = token.getAccessToken();
        long expiresTime = token.getExpiresTime();
        String uid = token.getUid();
        // The result carries the token and its expiry time, and the Weibo uid rides along as an
        // extra under the key "uid".
        AuthResult result = new AuthResult(accessToken, expiresTime);
        result.putExtra("uid", uid);
        notifySuccess(result);
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        if (PatchProxy.proxy(new Object[]{token}, this, quickRedirect, false, 17440).isSupported) {
            return;
        }
        // Only a session the SDK reports as valid moves on; any other token ends the flow with an
        // error instead of success.
        if (token.isSessionValid()) {
            WeiboUserApi api = new WeiboUserApi();
            // Parsing the uid to a long and back yields plain decimal digits, so "00123" is sent
            // as "123"; a non-numeric uid throws NumberFormatException here. Both profile outcomes
            // lead to handleToken, so sign-in succeeds whether or not the profile request does.
            api.fetchUserInfo(String.valueOf(Long.parseLong(token.getUid())), token.getAccessToken(), new WeiboUserApi.WeiboUserCallback() {
                @Override
                public void onSuccess(String response) {
                    handleToken(token);
                }

                @Override
                public void onFailure() {
                    handleToken(token);
                }
            });
        } else {
            notifyError(new AuthError("invalid weibo session!"));
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (PatchProxy.proxy(new Object[]{uiError}, this, quickRedirect, false, 17437).isSupported) {
            return;
        }
        // The SDK's numeric error code becomes the first AuthError string, and its message the
        // second.
        String msg = String.valueOf(uiError.errorCode);
        String msg2 = uiError.errorMessage;
        notifyError(new AuthError(msg, msg2));
    }

    @Override
    public void onCancel() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 17441).isSupported) {
            return;
        }
        notifyCancel();
    }

}
