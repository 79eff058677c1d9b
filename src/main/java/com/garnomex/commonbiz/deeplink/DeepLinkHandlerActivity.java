/*
 * Receives incoming deep links and forwards them. onCreate starts attribution reporting for the
 * URI on an io thread, launches a stage activity when there is no main activity, and finishes
 * itself on both of its paths. Without privacy consent the URI is only handed to the stage
 * service. With consent it goes to DeepLinkDispatcher2 with the web fallback on. For attribution,
 * parseAttributionParams decodes the _extendparams JSON and passes the map to
 * DeepLinkManager.logLaunch, and the observer sends the JSON as a launch_attribution event when it
 * is not empty.
 */
package com.garnomex.commonbiz.deeplink;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.observer.TerminateDisposingObserver;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.deeplink.ZlinkApi;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class DeepLinkHandlerActivity extends AppCompatActivity {

    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in each method here, a supported redirect hook replaces the body, and in onCreate
        // that also skips super.onCreate.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 18143).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Reporting starts before the privacy check, so it runs on both paths below.
        reportAttribution(uri);

        // 如果首页还未创建，需要构造一个
        IStageService stageService = CMC.getService(IStageService.class);
        if (!stageService.hasMainActivity()) {
            launchStageActivity();
        }
        // 1.如果未授权，等授权后处理
        if (!CMC.getService(IStageService.class).isPrivacyCollectAllowed()) {
            // This only stores the URI, and nothing in this class dispatches it later.
            stageService.setWakeUri(uri);
            finish();
            ActivityAgent.onTrace("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity", "onCreate", false);
            return;
        }
        // 2.已授权，直接处理: finishing first, so a handler knows this entry shows nothing itself
        finish();
        // openIfNotSupported is true, so http or https links that nothing else claims open in a
        // web view. The returned boolean is ignored.
        DeepLinkDispatcher2.openDeepLink(this, uri, true);
        ActivityAgent.onTrace("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity", "onCreate", false);
    }

    private void launchStageActivity() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18147).isSupported) {
            return;
        }
        CMC.getService(IStageService.class).launch(this,  true, null);
    }

    private void reportAttribution(Uri uri) {

        if (PatchProxy.proxy(new Object[]{uri}, this, patchRedirect, false, 18145).isSupported) {
            return;
        }

        // Opaque URIs such as mailto: have no hierarchical query, and getQueryParameter throws on
        // them. Null and opaque URIs are therefore skipped.
        if (uri == null || uri.isOpaque()) {
            return;
        }
        Observable.just(uri)
                .map(targetUri -> parseAttributionParams(uri, targetUri))
                .subscribeOn(Schedulers.io())
                .subscribe(new TerminateDisposingObserver<JSONObject>() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        logAttribution(jsonObject);
                    }

                    public void logAttribution(JSONObject object) {
                        if (PatchProxy.proxy(new Object[]{object}, this, patchRedirect, false, 18142).isSupported) {
                            return;
                        }
                        // An empty object is not logged. parseAttributionParams returns one when
                        // _extendparams is absent (decoded as "{}") or when parsing fails.
                        if (object == null || object.length() == 0) {
                            return;
                        }
                        try {
                            // Logging failures are swallowed so they never reach the stream.
                            BcyAppLog.onEventV3("launch_attribution", object);
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    private JSONObject parseAttributionParams(Uri uri, Uri extendUri) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri, extendUri}, this, patchRedirect, false, 18148);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }

        try {
            Logger.d("traceWakeUp", "map thead = " + Thread.currentThread().getName());
            String extendParams = extendUri.getQueryParameter("_extendparams");
            // URLDecoder.decode without a charset uses the platform default. For example,
            // %7B%22a%22%3A%221%22%7D decodes to {"a":"1"}, giving the map a=1 and a one-entry
            // JSONObject.
            String paramsJson = extendParams == null ? "{}" : URLDecoder.decode(extendParams);
            Map<String, String> params = BCYGson.get().fromJson(paramsJson,
                    new TypeToken<Map<String, String>>() {
                    }.getType());

            // zlink log
            DeepLinkManager.logLaunch(ZlinkApi.INSTANCE.getLaunchLogManager().a(uri), uri, "DeepLink", params);

            return new JSONObject(paramsJson);
        } catch (Exception e) {
            Logger.d("traceWakeUp", "parse attribution params failed: " + e);
            // It returns an empty object instead of rethrowing, so the stream does not error and
            // logAttribution skips it.
            return new JSONObject();
        }

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18146).isSupported) {
            return;
        }

        // onCreate, onStart and onResume wrap their super call between a start trace (true) and an
        // end trace (false) under this class name.
        ActivityAgent.onTrace("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18144).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity", "onStart", false);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 18149).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
