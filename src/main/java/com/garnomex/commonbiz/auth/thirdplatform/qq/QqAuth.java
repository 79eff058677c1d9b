/*
 * Runs QQ sign-in through the Tencent SDK and reports success only after a follow-up user-info
 * request succeeds. The constructor clears any earlier session, and setListener starts login when
 * no valid session exists. The hosting activity must pass its results to forwardActivityResult so
 * that the SDK calls back into onComplete, onError or onCancel here. onComplete stores the token
 * on the SDK instance and in the accessToken and expiresIn fields, then requestUserInfo hands off
 * to UserInfoListener. UserInfoListener reads those fields to build the AuthResult, so they must
 * be set before the user-info request is sent.
 */
package com.garnomex.commonbiz.auth.thirdplatform.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garnomex.commonbiz.auth.service.AuthConfig;
import com.garnomex.commonbiz.auth.thirdplatform.AuthError;
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener;
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult;
import com.garnomex.commonbiz.auth.thirdplatform.BaseAuthorizable;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqAuth extends BaseAuthorizable implements IUiListener {
    /**
     * Checked at the start of each method through PatchProxy; when the returned result reports
     * isSupported, the method returns at once and skips its own logic.
     */
    public static ChangeQuickRedirect patchRedirect;

    private Activity activity;
    private Tencent tencent;
    /**
     * Replaced on every setListener call and filled in onComplete with the openid, token and
     * expiry as received strings.
     */
    private QqAuthData authData;

    /**
     * Parsed from the "expires_in" string in onComplete and passed with accessToken to AuthResult
     * once user info returns ret 0.
     */
    private long expiresIn;
    private String accessToken;

    public QqAuth(Activity activity) {
        Context appContext = activity.getApplicationContext();
        // A logout runs before the working instance is created, so a session stored by an earlier
        // login is cleared first.
        Tencent.createInstance(AuthConfig.getAppId(),appContext).logout(appContext);
        tencent = Tencent.createInstance(AuthConfig.getAppId(),appContext,App.getAppName());
        this.activity = activity;
    }

    @Override
    public void setListener(AuthListener listener) {
        if(PatchProxy.proxy(new Object[]{listener},this,patchRedirect,false,17411).isSupported){
            return;
        }
        super.setListener(listener);
        authData = new QqAuthData();
        // When the session is already valid, login is not called and this method sends nothing to
        // the listener.
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "get_info,get_user_info,get_simple_userinfo", this);
        }
    }

    @Override
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchProxy.proxy(new Object[]{new Integer(requestCode),new Integer(resultCode),data},this,patchRedirect,false,17416).isSupported){
            return;
        }
        // A null intent is dropped without any callback, so the listener hears nothing from this
        // result.
        if (data == null) {
            return;
        }
        // The SDK parses the result and calls this object's IUiListener methods.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object o) {
        if(PatchProxy.proxy(new Object[]{o},this,patchRedirect,false,17417).isSupported){
            return;
        }
        try {
            // A parse failure goes to the catch and becomes an AuthError. A missing "expires_in"
            // yields "" from optString, and Long.parseLong("") throws, so that case ends here too.
            JSONObject jsonObject = new JSONObject(o.toString());
            // Runs before requestUserInfo so the SDK holds the token and openid when
            // isSessionValid is checked there.
            saveToken(jsonObject);
            String openId = jsonObject.optString("openid");
            String expiresIn = jsonObject.optString("expires_in");
            this.expiresIn = Long.parseLong(expiresIn);
            accessToken = jsonObject.optString("access_token");

            authData.openId = openId;
            // authData keeps the expiry as the raw string, while the field above holds the parsed
            // long.
            authData.expiresIn = expiresIn;
            authData.accessToken = accessToken;

            requestUserInfo();
        } catch (Exception e) {
            notifyError(new AuthError(e.getMessage()));
        }
    }

    @Override
    public void onError(UiError uiError) {
        if(PatchProxy.proxy(new Object[]{uiError},this,patchRedirect,false,17412).isSupported){
            return;
        }
        handleError(uiError);
    }

    @Override
    public void onCancel() {
        if(PatchProxy.proxy(new Object[0],this,patchRedirect,false,17421).isSupported){
            return;
        }
        notifyCancel();
    }

    @Override
    public void onWarning(int i) {

    }

    /**
     * A null error becomes a generic message; otherwise its code, message and detail are copied
     * into the AuthError.
     */
    private void handleError(UiError uiError) {
        if(PatchProxy.proxy(new Object[]{uiError},this,patchRedirect,false,17420).isSupported){
            return;
        }
        if (uiError == null) {
            notifyError(new AuthError("unknown qq error!"));
        } else {
            notifyError(new AuthError(uiError.errorCode, uiError.errorMessage,
                    uiError.errorDetail));
        }
    }

    /**
     * Any exception here, such as getString throwing on a missing key, is printed and swallowed,
     * so the SDK is not updated and onComplete carries on.
     */
    private void saveToken(JSONObject json) {
        if(PatchProxy.proxy(new Object[]{json},this,patchRedirect,false,17419).isSupported){
            return;
        }
        try {
            String token = json.getString("access_token");
            String expires = json.getString("expires_in");
            String openId = json.getString("openid");
            // All three values must be non-empty, or the SDK keeps whatever token state it already
            // had.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestUserInfo() {
        if(PatchProxy.proxy(new Object[0],this,patchRedirect,false,17422).isSupported){
            return;
        }
        // Fails with "qq session invalid!" when saveToken did not leave the SDK with a valid
        // session.
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new UserInfoListener();
            // getQQToken supplies the token and openid that saveToken placed on the SDK instance.
            UserInfo info = new UserInfo(activity, tencent.getQQToken());
            info.getUserInfo(listener);
        } else {
            notifyError(new AuthError("qq session invalid!"));
        }
    }

    /**
     * Receives the user-info reply and shares the outer object's notify methods, handleError and
     * token fields.
     */
    private class UserInfoListener implements IUiListener {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onComplete(Object o) {
            if(PatchProxy.proxy(new Object[]{o},this,patchRedirect,false,17409).isSupported){
                return;
            }
            try {
                // A result that is not a JSONObject throws ClassCastException, which the catch
                // turns into an AuthError.
                JSONObject json = (JSONObject) o;
                // optInt returns 0 when "ret" is absent, so a reply without "ret" counts as
                // success.
                int ret = json.optInt("ret");
                if (ret == 0) {
                    notifySuccess(new AuthResult(accessToken, expiresIn));
                } else {
                    notifyError(new AuthError("qq user info error: " + ret));
                }
            } catch (Exception e) {
                notifyError(new AuthError(e.getMessage()));
            }
        }

        @Override
        public void onError(UiError uiError) {
            if(PatchProxy.proxy(new Object[]{uiError},this,patchRedirect,false,17408).isSupported){
                return;
            }
            handleError(uiError);
        }

        @Override
        public void onCancel() {
            if(PatchProxy.proxy(new Object[0],this,patchRedirect,false,17410).isSupported){
                return;
            }
            notifyCancel();
        }

        @Override
        public void onWarning(int i) {

        }
    }

}
