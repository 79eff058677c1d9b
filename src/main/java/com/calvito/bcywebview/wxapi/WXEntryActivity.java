/*
 * Receives callbacks from the WeChat open SDK. onCreate passes the launching intent to the API
 * object from WechatApiProvider, with this activity as the event handler, and the SDK then reports
 * through onReq or onResp. Only authorization (SendAuth) responses are forwarded to WechatAuth,
 * and onResp calls finish() for any response it handles. The create, start and resume overrides
 * wrap their super calls in ActivityAgent trace calls, and each override first offers the call to
 * PatchProxy.
 */
package com.calvito.bcywebview.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garnomex.commonbiz.auth.thirdplatform.wechat.WechatAuth;
import com.garnomex.commonbiz.auth.thirdplatform.wechat.WechatApiProvider;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 用于接收并处理微信的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Hotfix hook shared by every method here; while it is null the methods run their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2216).isSupported) {
            return;
        }
        // onTrace is called with true before the work and with false after it, so the two calls
        // bracket super.onCreate and intent handling.
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXEntryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        WechatApiProvider.getApi(this).handleIntent(getIntent(), this);
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXEntryActivity", "onCreate", false);
    }

    /**
     * Incoming requests from WeChat are ignored, and this path does not finish the activity.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 2217).isSupported) {
            return;
        }

        // Both the command type and the class are checked before the cast, so a response of
        // another kind is skipped instead of throwing ClassCastException.
        if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            if (resp instanceof SendAuth.Resp) {
                WechatAuth.onWechatResponse((SendAuth.Resp) resp);
            }
        }

        // Runs for every response type, which closes this callback screen once the result has been
        // delivered.
        finish();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2219).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXEntryActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXEntryActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2218).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXEntryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXEntryActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a byte, 1 or 0, to fit the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2220).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXEntryActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
