/*
 * Lazily builds one shared IWXAPI for the configured WeChat app id and registers the app on first
 * use. Every later call returns that same instance, whatever context is passed in.
 */
package com.garnomex.commonbiz.auth.thirdplatform.wechat;

import android.content.Context;

import com.garnomex.commonbiz.auth.service.AuthConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatApiProvider {

    public static ChangeQuickRedirect patchRedirect;

    private static IWXAPI api;

    public static IWXAPI getApi(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context},null, patchRedirect,true,17433);
        if(result.isSupported){
            return (IWXAPI) result.result;
        }
        // The context only matters on the first call, when the instance is created and registered.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, AuthConfig.WECHAT_APP_ID, true);
            api.registerApp(AuthConfig.WECHAT_APP_ID);
        }
        return api;
    }
}
