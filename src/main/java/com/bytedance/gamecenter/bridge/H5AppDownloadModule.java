/*
 * Exposes app-download operations to a page in a WebView through the JS bridge, and sends the
 * download controller's events back to that same page. Each bridge method parses its "data" string
 * as JSON, passes the object and the module's own Context to the one AppDownloadController, and
 * then reports success to the caller. The controller is built with this module as its
 * JsEventSender, so events it raises go out through sendEvent to the WebView. The module observes
 * the host Lifecycle it is given, so pause, resume and destroy on the host are forwarded to the
 * controller.
 */
package com.bytedance.gamecenter.bridge;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.gamecenter.sdk.GameSdkManager;
import com.bytedance.gamecenter.base.AppDownloadController;
import com.bytedance.gamecenter.base.JsEventSender;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.json.JSONException;
import org.json.JSONObject;

public class H5AppDownloadModule implements LifecycleObserver, JsEventSender {
    protected static final String TAG = "H5DownloadModule";
    /**
     * Context given to every controller call; each bridge method's own context parameter shadows
     * it, which is why those methods write this.context.
     */
    private final Context context;
    protected final WebView webView;
    private final AppDownloadController downloadController;

    public H5AppDownloadModule(Context context, WebView webView, Lifecycle lifecycle) {
        this.context = context;
        this.webView = webView;
        // The controller is built with the application context, while later calls receive the
        // original context; passing this makes sendEvent the path for controller events.
        downloadController = new AppDownloadController(context.getApplicationContext(), this);
        // Registration is what makes onPause, onResume and onDestroy run; without it the
        // controller would never be paused or released.
        lifecycle.addObserver(this);
        // Declares the "app_ad_event" JS event with "public" privilege in the process-wide bridge
        // manager, once per module constructed.
        JsBridgeManager.INSTANCE.registerJsEvent("app_ad_event", "public");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases the controller when the host is destroyed; the module is not expected to serve
        // bridge calls after this.
        downloadController.release();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        downloadController.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resume gets the module's stored context rather than the application context.
        downloadController.resume(context);
    }

    /**
     * Called by the page as "gsdk.downloadApp" with "protected" privilege. Success is reported
     * once the controller call returns; if body is not valid JSON, the exception is only printed
     * and no callback is sent.
     */
    @BridgeMethod(
            privilege = "protected",
            value = "gsdk.downloadApp"
    )
    public void downloadApp(@BridgeContext IBridgeContext context, @BridgeParam("data") String body) {
        Log.d(TAG, "downloadApp");
        try {
            JSONObject data = new JSONObject(body);
            downloadController.downloadApp(this.context, data);
            context.callback(BridgeResult.Companion.createSuccessResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @BridgeMethod(
            privilege = "protected",
            value = "gsdk.preconnect"
    )
    public void preconnect(@BridgeContext IBridgeContext context, @BridgeParam("data") String body) {
        Log.d(TAG, "preconnect");
        try {
            JSONObject data = new JSONObject(body);
            downloadController.preconnect(this.context, data);
            context.callback(BridgeResult.Companion.createSuccessResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @BridgeMethod(
            privilege = "protected",
            value = "gsdk.cancelDownloadApp"
    )
    public void cancelDownloadApp(@BridgeContext IBridgeContext context, @BridgeParam("data") String body) {
        Log.d(TAG, "cancelDownloadApp");
        try {
            JSONObject data = new JSONObject(body);
            downloadController.cancelDownload(this.context, data);
            context.callback(BridgeResult.Companion.createSuccessResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @BridgeMethod(
            privilege = "protected",
            value = "gsdk.subscribeApp"
    )
    public void subscribeApp(@BridgeContext IBridgeContext context, @BridgeParam("data") String body) {
        Log.d(TAG, "subscribeApp");
        try {
            JSONObject data = new JSONObject(body);
            // Unlike the other bridge methods, this one passes a third argument to the controller.
            downloadController.subscribeApp(this.context, data, null);
            context.callback(BridgeResult.Companion.createSuccessResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @BridgeMethod(
            privilege = "protected",
            value = "gsdk.unsubscribeApp"
    )
    public void unsubscribeApp(@BridgeContext IBridgeContext context, @BridgeParam("data") String body) {
        Log.d(TAG, "unsubscribeApp");
        try {
            JSONObject data = new JSONObject(body);
            downloadController.unsubscribeApp(this.context, data);
            context.callback(BridgeResult.Companion.createSuccessResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @BridgeMethod(
            privilege = "protected",
            value = "gsdk.orderApp"
    )
    public void orderApp(@BridgeContext IBridgeContext context, @BridgeParam("data") String body) {
        try {
            JSONObject data = new JSONObject(body);
            downloadController.orderApp(this.context, data);
            context.callback(BridgeResult.Companion.createSuccessResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @BridgeMethod(
            privilege = "protected",
            value = "gsdk.getSdkInfo"
    )
    public void getSdkInfo(@BridgeContext IBridgeContext context) {
        // This is the only bridge method without a "data" parameter and without JSON parsing; the
        // SDK info object is returned as the success payload.
        JSONObject jsonObject = GameSdkManager.getInstance().getSdkInfo();
        context.callback(BridgeResult.Companion.createSuccessResult(jsonObject, ""));
    }

    @BridgeMethod(
            privilege = "protected",
            value = "gsdk.getDownloadList"
    )
    public void getDownloadList(@BridgeContext IBridgeContext context, @BridgeParam("data") String body) {
        try {
            JSONObject data = new JSONObject(body);
            // The success callback carries no payload, and nothing returned by this controller
            // call is read here.
            downloadController.getDownloadList(this.context, data);
            context.callback(BridgeResult.Companion.createSuccessResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendEvent(String eventName, JSONObject data) {
        // Every controller event is pushed to this module's own webView under the given event
        // name.
        JsbridgeEventHelper.INSTANCE.sendEvent(eventName, data, webView);
    }
}
