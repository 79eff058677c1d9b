/*
 * Chrome client for an ad landing page. It forwards progress and console output to listeners,
 * shows one geolocation dialog at a time, and turns a special JS prompt carrying the page's
 * DOM-complete time into analytics events. The constructor captures the ad id, log extra and group
 * id that tag the events it sends. The prompt path logs one event through the runtime's event
 * logger. When the stats listener has preload info for this ad, it also logs a second event with
 * the preload figures.
 */
package com.ss.android.adwebview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.bytedance.helios.statichook.api.HookBuilder;
import com.bytedance.helios.statichook.api.HookExtraInfo;
import com.ss.android.adwebview.base.AdWebViewRuntime;
import com.ss.android.adwebview.base.api.DialogFactory;
import com.ss.android.adwebview.preload.PreloadInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

final class AdWebChromeClient extends WebChromeClientBase {
    private static final String TAG = "b";
    /**
     * Prompts whose message starts with this prefix are treated as load-time reports, not as real
     * prompts, and the text after the prefix is parsed as a number.
     */
    private static final String LOADTIME_PREFIX = "sslocal://loadtime:";

    private Context context;
    private AdJsListener jsListener;
    private AdStatsListener statsListener;
    private long adId;
    private String logExtra;
    private long groupId;
    /**
     * Holds the latest geolocation dialog weakly, so the client does not keep a dismissed dialog
     * alive. It is shared by the show-prompt and hide-prompt callbacks.
     */
    private WeakReference<Dialog> geoDialogRef;

    AdWebChromeClient(Context context, AdJsListener jsListener, AdStatsListener statsListener, long adId, String logExtra, long groupId) {
        this.context = context;
        this.jsListener = jsListener;
        this.statsListener = statsListener;
        this.adId = adId;
        this.logExtra = logExtra;
        this.groupId = groupId;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress goes to the stats listener before the base class sees it.
        this.statsListener.onProgressChanged(newProgress);

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Log.d(TAG, message + " -- line " + lineNumber);

        // Failures in the listener are swallowed, so a failing listener cannot break console
        // handling, and the base class is still called afterwards.
        try {
            if(jsListener != null) {
                jsListener.onConsoleMessage(message);
            }
        } catch (Exception ex) {
            //ignored
        }

        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // When the HookBuilder check reports the call as intercepted, the method returns without a
        // dialog and never invokes the callback here.
        if (new HookBuilder().intercept(100003, "com/ss/android/adwebview/AdWebChromeClient", "onGeolocationPermissionsShowPrompt", this,
                new Object[]{origin, callback}, "void",
                new HookExtraInfo(false, "(Ljava/lang/String;Landroid/webkit/GeolocationPermissions$Callback;)V")).isIntercepted()) {
            return;
        }
        // With an empty origin or a missing callback, nothing is shown and the request is left
        // unanswered.
        if (!TextUtils.isEmpty(origin) && callback != null) {
            Dialog dlg = null;
            if (geoDialogRef != null) {
                dlg = geoDialogRef.get();
            }
            // Only one geolocation dialog is shown at a time: an earlier one that is still on
            // screen is dismissed before the new one is built.
            if (dlg != null && dlg.isShowing()){
                dlg.dismiss();
            }

            DialogFactory dialogFactory = AdWebViewRuntime.getDialogFactory();
            dlg = dialogFactory.createDialog(context, context.getString(R.string.webview_sdk_geo_dlg_title),
                    context.getString(R.string.webview_sdk_geo_dlg_message, origin),
                    context.getString(R.string.webview_sdk_geo_dlg_allow),
                    context.getString(R.string.webview_sdk_geo_dlg_disallow),
                    new DialogFactory.Callback() {
                        @Override
                        public void onPositiveClick(DialogInterface dlg) {
                            invokeGeolocationCallback(callback, origin, true, true);
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dlg) {
                            invokeGeolocationCallback(callback, origin, false, false);
                        }
                    });

            // The dialog is not cancelable, so back presses or outside taps cannot close it. It
            // closes only through its two buttons or onGeolocationPermissionsHidePrompt.
            dlg.setCancelable(false);
            dlg.show();
            geoDialogRef = new WeakReference<>(dlg);

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Routes the permission answer through the same interception check. If the call is
     * intercepted, the WebView callback is not invoked.
     */
    private static void invokeGeolocationCallback(GeolocationPermissions.Callback callback, String origin, boolean allow, boolean retain) {
        if (new HookBuilder().intercept(100012, "android/webkit/GeolocationPermissions$Callback", "invoke", callback,
                new Object[]{origin, Boolean.valueOf(allow), Boolean.valueOf(retain)}, "void",
                new HookExtraInfo(false, "(Ljava/lang/String;ZZ)V")).isIntercepted()) {
            return;
        }
        callback.invoke(origin, allow, retain);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        // Called when the WebView withdraws the request. It dismisses the dialog only if the
        // dialog is still alive and showing.
        Dialog dlg = null;
        if (geoDialogRef != null) {
            dlg = geoDialogRef.get();
        }
        if (dlg != null && dlg.isShowing()){
            dlg.dismiss();
        }

        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Only prompts with the load-time prefix are consumed here. Any other prompt, including
        // one with an empty or null message, goes to the base class.
        if (!TextUtils.isEmpty(message) && message.startsWith(LOADTIME_PREFIX)) {
            String loadTime = message.substring(LOADTIME_PREFIX.length());
            long time = -1;
            try {
                time = Long.parseLong(loadTime);
                if (time >= 90000) {
                    time = 90000;
                } else if (time <= 0) {
                    time = -2;
                }
            } catch (NumberFormatException e) {
                // ignored
            }

            JSONObject json = new JSONObject();
            try {
                // JSON errors are only printed, so a partly filled object may still be sent.
                json.putOpt("dom_complete_time", time);
                json.put("log_extra", logExtra);
                json.put("is_ad_event", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This first event is sent for every load-time prompt, tagged with this client's ad id
            // and a zero second id.
            AdWebViewRuntime.getEventLogger().onEvent("", "dom_complete_time", "ad_wap_stat", adId, 0, json);

            if (statsListener != null) {
                // The second event is sent only when a stats listener exists and has preload info
                // for this ad id. It uses the preload info's own ad id together with this client's
                // group id.
                PreloadInfo preloadInfo = statsListener.getPreloadInfo(adId);
                if (preloadInfo != null) {
                    JSONObject extraData = new JSONObject();
                    try {
                        extraData.putOpt("load_status", preloadInfo.loadStatus)
                                .putOpt("preload", preloadInfo.preload)
                                .putOpt("match_percent", preloadInfo.matchPercent)
                                .putOpt("load_count", preloadInfo.loadCount) // 预加载成功数
                                .putOpt("load_size", preloadInfo.loadSize)
                                .putOpt("total_count", preloadInfo.totalCount)
                                .putOpt("total_size", preloadInfo.totalSize)
                                .putOpt("dom_complete_time", time)
                                .putOpt("load_time", preloadInfo.loadTime); // 预加载时间
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject params = new JSONObject();
                    try {
                        params.put("is_ad_event", "1");
                        // The preload figures are nested under ad_extra_data as a JSON string, not
                        // as an object.
                        params.put("ad_extra_data", extraData.toString());
                        params.put("log_extra", logExtra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdWebViewRuntime.getEventLogger().onEvent("umeng", "ad_wap_stat", "landing_page", preloadInfo.adId, groupId, params);
                }
            }

            // Confirming with an empty string and returning true answers the prompt silently, so
            // the page never shows a prompt dialog.
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
