/*
 * Starts WeChat OAuth sign-in and passes the returned authorization code to the listener as an
 * AuthResult. setListener checks that WeChat is installed, records this object in pendingAuth and
 * sends a SendAuth request. The reply arrives either through the static onWechatResponse, which
 * looks up pendingAuth, or through forwardActivityResult, which rebuilds the reply from intent
 * extras. Both paths end in handleResponse. Separately, the static fetchAccessToken exchanges a
 * code over HTTP and gives the openid from the reply to a TokenCallback.
 */
package com.garnomex.commonbiz.auth.thirdplatform.wechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnomex.commonbiz.auth.R;
import com.garnomex.commonbiz.auth.service.AuthConfig;
import com.garnomex.commonbiz.auth.thirdplatform.AuthError;
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener;
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult;
import com.garnomex.commonbiz.auth.thirdplatform.BaseAuthorizable;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WechatAuth extends BaseAuthorizable {
    public static ChangeQuickRedirect patchRedirect;

    private final IWXAPI api;
    /**
     * Used only to load the localized not-installed message.
     */
    private Context context;

    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    /**
     * Held weakly so a pending sign-in does not keep this object alive. Each setListener
     * overwrites it and nothing clears it, so a reply goes to the most recent instance that is
     * still reachable.
     */
    private static WeakReference<WechatAuth> pendingAuth;

    public WechatAuth(Context context) {
        this.context = context;
        api = WechatApiProvider.getApi(context);
    }

    /**
     * Returns silently when no sign-in was started or the instance has been collected.
     */
    public static void onWechatResponse(final SendAuth.Resp resp) {
        if(PatchProxy.proxy(new Object[]{resp},null, patchRedirect,true,17432).isSupported){
            return;
        }
        WeakReference<WechatAuth> reference = pendingAuth;
        if (reference == null) {
            return;
        }
        WechatAuth auth = reference.get();
        if (auth == null) {
            return;
        }
        auth.handleResponse(resp);

    }

    @Override
    public void setListener(AuthListener listener) {
        if(PatchProxy.proxy(new Object[]{listener},this,patchRedirect,false,17425).isSupported){
            return;
        }
        super.setListener(listener);
        if (api == null || !api.isWXAppInstalled()) {
            // The AuthError carries an English message plus the localized toast text.
            notifyError(new AuthError("Wechat not installed!", context.getString(R.string.toast_weixin_not_install)));
            return;
        }

        try {
            // Set before sendReq so that a reply delivered through onWechatResponse can find this
            // instance.
            pendingAuth = new WeakReference<>(this);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wx_state";
            // A true return only means the request was sent; the outcome arrives later through one
            // of the response paths.
            if (!api.sendReq(req)) {
                notifyError(new AuthError("Error returned from Wechat!"));
            }
        } catch (Exception e) {
            notifyError(new AuthError(e.getMessage()));
        }
    }

    @Override
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchProxy.proxy(new Object[]{new Integer(requestCode),new Integer(resultCode),data},this,patchRedirect,false,17430).isSupported){
            return;
        }
        try {
            // An intent without extras is ignored and the listener gets no callback.
            if (data == null || data.getExtras() == null) {
                return;
            }
            final Bundle extras = data.getExtras();
            final SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(extras);
            int type = resp.getType();
            // Only type 1 is handled; any other type becomes an error naming it, for example type
            // 2 gives "illegal response type + 2".
            if (1 == type) {
                handleResponse(resp);
            } else {
                notifyError(new AuthError("illegal response type + " + type));
            }
        } catch (Exception e) {
            notifyError(new AuthError(e.getMessage()));
        }
    }

    private void handleResponse(SendAuth.Resp resp) {
        if(PatchProxy.proxy(new Object[]{resp},this,patchRedirect,false,17427).isSupported){
            return;
        }
        if (resp == null) {
            notifyError(new AuthError("unknown wechat error!"));
            return;
        }
        int errCode = resp.errCode;
        // errCode 0 means success; any other code is passed on with errStr.
        if (errCode == 0) {
            String code = resp.code;
            try {
                // With errCode 0 but an empty code, neither success nor error is reported.
                if (!TextUtils.isEmpty(code)) {
                    notifySuccess(new AuthResult(code));
                }
            } catch (Exception e) {
                notifyError(new AuthError(e.getMessage()));
            }
        } else {
            String errMsg = resp.errStr;
            notifyError(new AuthError(errCode, errMsg));
        }

    }

    /**
     * Static and independent of any listener; results go only to the given TokenCallback, whose
     * onSuccess receives the parsed openid.
     */
    public static void fetchAccessToken(String code, final TokenCallback callback) {
        if(PatchProxy.proxy(new Object[]{code,callback},null,patchRedirect,true,17431).isSupported){
            return;
        }
        final Callback<String> innerCallback = new Callback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                if(PatchProxy.proxy(new Object[]{call,response},this,patchRedirect,false,17423).isSupported){
                    return;
                }
                try {
                    // A body that is not JSON or has no "openid" throws here and is routed to
                    // onFailure2.
                    String openId = parseOpenId(response.body());
                    callback.onSuccess(openId);
                } catch (Exception e) {
                    callback.onFailure2(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable e) {
                if(PatchProxy.proxy(new Object[]{call,e},this,patchRedirect,false,17424).isSupported){
                    return;
                }
                callback.onFailure2(e);
            }
        };
        BCYNetworkUtils.enqueueGet(buildTokenUrl(code), false, innerCallback);
    }

    /**
     * appendQueryParameter percent-encodes each value, so a code of "a b" is sent as "a%20b".
     */
    private static String buildTokenUrl(String code) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{code},null,patchRedirect,true,17426);
        if(result.isSupported){
            return (String) result.result;
        }
        Uri uri = Uri.parse(ACCESS_TOKEN_URL);
        return uri.buildUpon()
                .appendQueryParameter("appid", AuthConfig.WECHAT_APP_ID)
                .appendQueryParameter("secret", "YOUR_WECHAT_APP_SECRET")
                .appendQueryParameter("code", code)
                .appendQueryParameter("grant_type", "authorization_code")
                .build()
                .toString();

    }

    private static String parseOpenId(String jsonString) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonString},null,patchRedirect,true,17429);
        if(result.isSupported){
            return (String) result.result;
        }
        // getString throws when "openid" is absent, so a body of "{}" fails instead of returning
        // an empty string.
        JSONObject object = new JSONObject(jsonString);
        return object.getString("openid");
    }

    /**
     * onSuccess gets the openid from fetchAccessToken; onFailure2 gets network errors and parse
     * errors alike.
     */
    public interface TokenCallback {
        void onSuccess(String token);

        void onFailure2(Throwable e);
    }
}
