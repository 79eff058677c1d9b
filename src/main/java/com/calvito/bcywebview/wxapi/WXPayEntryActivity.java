/*
 * Passes WeChat Pay callbacks to the payment plugin and then closes itself. onCreate and
 * onNewIntent both call handleIntent. That method looks up IPaymentClient through PluginLoader,
 * hands it this activity and getIntent(), and then calls finish(). The create, start and resume
 * overrides wrap their super calls in ActivityAgent trace calls, and every method first offers the
 * call to PatchProxy.
 */
package com.calvito.bcywebview.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnomex.lib.cmc.plugin.PluginLoader;
import com.garnomex.plugin.payment.api.IPaymentClient;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class WXPayEntryActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2221).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXPayEntryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the activity is fully created before the plugin receives
        // it.
        handleIntent();
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXPayEntryActivity", "onCreate", false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 2225).isSupported) {
            return;
        }
        super.onNewIntent(intent);

        handleIntent();
    }

    /**
     * The service is looked up on each call and not stored in a field.
     */
    private void handleIntent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2224).isSupported) {
            return;
        }
        // handleWXPayIntent receives this activity along with the intent returned by getIntent().
        PluginLoader.getService(IPaymentClient.class).handleWXPayIntent(this, getIntent());

        // Called straight after the plugin call, so the activity stays open only while the
        // callback is being handled.
        finish();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2223).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXPayEntryActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXPayEntryActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2222).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXPayEntryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXPayEntryActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a byte, 1 or 0, to fit the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2226).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.wxapi.WXPayEntryActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
