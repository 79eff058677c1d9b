/*
 * Configures the com.ss.android download classes once per process and hands out their entry
 * object. getDownloader and init both lead to setupDownloader, guarded by a volatile
 * double-checked flag. setupDownloader chains anonymous callbacks onto k.a(context).a() that route
 * event logging, deep links, HTTP GET/POST, toasts, notifications, confirm dialogs, settings and
 * background state into app services, then attaches the object built by createDownloader. Two
 * settings callbacks lazily fill the shared static settingsJson, which the version_update callback
 * only reads. Every method first calls PatchProxy.proxy and, when it reports isSupported, returns
 * that result instead of running its own body.
 */
package com.garnomex.commonbiz.download2;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.DownloadSdkSettings;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.download.api.callback.f;
import com.ss.android.download.api.callback.g;
import com.ss.android.download.api.callback.i;
import com.ss.android.download.api.callback.p;
import com.ss.android.download.api.callback.s;
import com.ss.android.download.api.callback.v;
import com.ss.android.download.api.e.c;
import com.ss.android.download.api.h.d;
import com.ss.android.download.api.h.e;
import com.ss.android.downloadlib.c_2;
import com.ss.android.downloadlib.k;
import com.ss.android.socialbase.downloader.depend.ad;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSetup {

    /**
     * Passed to every PatchProxy.proxy call in the static methods; each anonymous class below
     * declares its own redirect field for the same purpose.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Volatile so the unsynchronized first check in init sees a completed setup written by another
     * thread.
     */
    private static volatile boolean initialized = false;
    /**
     * Parsed settings cache shared by the two settings providers and the version_update check;
     * once set it is never reparsed.
     */
    private static JSONObject settingsJson;


    /**
     * Runs init with the application context before calling k.a, so the callback chain is
     * registered before the object is returned, unless PatchProxy supplies the result.
     */
    public static k getDownloader() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 20835);
        if (patchProxyResult.isSupported) {
            return (k) patchProxyResult.result;
        }
        init(App.context());
        return k.a(App.context());
    }

    /**
     * Double-checked locking: the lock is only taken while initialized is false. If
     * setupDownloader throws, the flag stays false and the next call retries the whole setup.
     */
    public static void init(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, redirect, true, 20839).isSupported) {
            return;
        }
        if (!initialized) {
            synchronized (DownloadSetup.class) {
                if (!initialized) {
                    setupDownloader(context);
                    initialized = true;
                }
            }
        }
    }

    /**
     * The passed context goes to k.a and createDownloader, but the file-provider authority and the
     * app metadata are read from App.context().
     */
    private static void setupDownloader(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, redirect, true, 20849).isSupported) {
            return;
        }

        k.a(context).a()
                .a(new f() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public void a(e downloadTaskItem) {
                        if (PatchProxy.proxy(new Object[]{downloadTaskItem}, this, redirect, false, 20831).isSupported) {
                            return;
                        }

                        // Forwards the item's n() and o() values to the V3 event logger.
                        logV3Event(downloadTaskItem);
                    }

                    @Override
                    public void b(e downloadTaskItem) {
                        if (PatchProxy.proxy(new Object[]{downloadTaskItem}, this, redirect, false, 20832).isSupported) {
                            return;
                        }

                        // Forwards the item's fields to the legacy app event reporter.
                        reportAppEvent(downloadTaskItem);
                    }
                })
                .a(new c_2())
                .a(createFileProviderAuthority(App.context()))
                .a(new com.ss.android.download.api.h.a_2.a_3()
                        .b(String.valueOf(App.getAppId()))
                        .a(App.getAppName())
                        .c(App.getChannel())
                        .d(App.getBDVersionName())
                        .e(String.valueOf(App.getBDVersionCode()))
                        .a())
                .a(new v() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public boolean a(Context context, String permission) {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, permission}, this, redirect, false, 20830);
                        if (patchProxyResult.isSupported) {
                            return (boolean) patchProxyResult.result;
                        }
                        // Treats the string argument as a URI and opens it as a deep link; a parse
                        // or dispatch failure prints the trace and returns false instead of
                        // propagating.
                        try {
                            return DeepLinkDispatcher2.openDeepLink(context, Uri.parse(permission), true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                })
                .a(new g() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public void a(String method, String url, Map<String, Object> params, s errorCallback) {
                        if (PatchProxy.proxy(new Object[]{method, url, params, errorCallback}, this, redirect, false, 20828).isSupported) {
                            return;
                        }

                        try {
                            // Matching is case-sensitive: "get" or "PUT" fall through with no
                            // callback at all. A null method throws inside the switch and, like
                            // failures from doGet or doPost, reaches errorCallback.a(Throwable).
                            switch (method) {
                                case "GET":
                                    doGet(url, params, errorCallback);
                                    break;
                                case "POST":
                                    doPost(url, params, errorCallback);
                                    break;
                            }
                        } catch (Throwable throwable) {
                            if (errorCallback != null) {
                                errorCallback.a(throwable);
                            }
                        }
                    }

                    @Override
                    public void a(String url, byte[] body, String tag, int timeout, s callback) {
                        if (PatchProxy.proxy(new Object[]{url, body, tag, new Integer(timeout), callback}, this, redirect, false, 20829).isSupported) {
                            return;
                        }

                        // The cookie carries the current session token, the same way doGet and
                        // doPost build it.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Cookie", "sessionid=" + SessionManager.getInstance().getUserSession().getToken());
                        String response = null;
                        // On an exception response stays null, so only callback.a(e) runs; a
                        // non-empty reply calls callback.a(response); an empty reply calls
                        // neither.
                        try {
                            response = BCYNetworkUtils.executePost(-1, url, "application/json;charset=utf-8", body, headers);
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.a(e);
                            }
                        }

                        if (callback != null && !TextUtils.isEmpty(response)) {
                            callback.a(response);
                        }
                    }
                })
                .a(new com.ss.android.download.api.c.k() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public void a(int i, Context context, c downloadModel, String s, Drawable drawable, int i1) {
                        if (PatchProxy.proxy(new Object[]{new Integer(i), context, downloadModel, s, drawable, new Integer(i1)}, this, redirect, false, 20825).isSupported) {
                            return;
                        }

                        // Shows the supplied text as a toast; the other arguments are not used.
                        MyToast.show(context, s);
                    }

                    @Override
                    public Notification a(NotificationCompat.Builder builder) {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{builder}, this, redirect, false, 20826);
                        if (patchProxyResult.isSupported) {
                            return (Notification) patchProxyResult.result;
                        }

                        Notification notification = builder.build();
                        // FLAG_ONGOING_EVENT marks the built notification as ongoing, so the user
                        // cannot swipe it away.
                        notification.flags |= Notification.FLAG_ONGOING_EVENT;
                        return notification;
                    }

                    @Override
                    public Dialog a(d dialogParams) {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{dialogParams}, this, redirect, false, 20827);
                        if (patchProxyResult.isSupported) {
                            return (Dialog) patchProxyResult.result;
                        }

                        // Builds and already shows the dialog; may return null when the parameters
                        // are null.
                        return buildConfirmDialog(dialogParams);
                    }
                })
                .a(new i() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public JSONObject a() {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, redirect, false, 20824);
                        if (patchProxyResult.isSupported) {
                            return (JSONObject) patchProxyResult.result;
                        }

                        // Loads settings on first use; missing or malformed text caches an empty
                        // JSONObject, so a bad value is not retried. The ad provider in
                        // createDownloader fills the same field, and whichever runs first decides
                        // the cached value.
                        if (settingsJson == null) {
                            try {
                                String settingsText = BcySettings.get(DownloadSdkSettings.class).getDownloadSdkSettings();
                                settingsJson = new JSONObject(settingsText);
                            } catch (Exception e) {
                                e.printStackTrace();
                                settingsJson = new JSONObject();
                            }
                        }
                        return settingsJson;
                    }
                })
                .a(new p() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public boolean a() {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, redirect, false, 20823);
                        if (patchProxyResult.isSupported) {
                            return (boolean) patchProxyResult.result;
                        }

                        // Reads the cache without loading it, so this returns false until a
                        // settings provider has run. Afterwards a missing key counts as 1: {}
                        // gives true, {"version_update":0} gives false.
                        return settingsJson != null && settingsJson.optInt("version_update", 1) == 1;
                    }
                })
                .a(new com.ss.android.download.api.c.b() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public boolean a() {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, redirect, false, 20820);
                        if (patchProxyResult.isSupported) {
                            return (boolean) patchProxyResult.result;
                        }
                        // Reports the app's current background state straight from
                        // App.isBackground().
                        return App.isBackground();
                    }
                })
                .a(createDownloader(context));

        com.ss.android.downloadlib.i.a().a(8000L);
    }

    private static void logV3Event(e downloadTaskItem) {
        if (PatchProxy.proxy(new Object[]{downloadTaskItem}, null, redirect, true, 20837).isSupported) {
            return;
        }

        BcyAppLog.onEventV3(downloadTaskItem.n(), downloadTaskItem.o());
    }

    private static void reportAppEvent(e downloadTaskItem) {
        if (PatchProxy.proxy(new Object[]{downloadTaskItem}, null, redirect, true, 20840).isSupported) {
            return;
        }

        // Passes six of the item's values unchanged, with the application context.
        com.ss.android.common.b.b.b(App.context(),
                downloadTaskItem.a(),
                downloadTaskItem.b(),
                downloadTaskItem.c(),
                downloadTaskItem.e(),
                downloadTaskItem.g(),
                downloadTaskItem.h());
    }

    private static String createFileProviderAuthority(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, redirect, true, 20844);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }

        // Appends a fixed suffix to the package name, e.g. package "com.example.app" gives
        // "com.example.app.fileProvider".
        return context.getPackageName() + ".fileProvider";
    }

    private static void doGet(String url, Map<String, Object> params, s errorCallback) throws Exception {
        if (PatchProxy.proxy(new Object[]{url, params, errorCallback}, null, redirect, true, 20846).isSupported) {
            return;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "sessionid=" + SessionManager.getInstance().getUserSession().getToken());
        // A non-empty reply goes to errorCallback.a(response); an empty or null reply is dropped
        // silently. Exceptions propagate to the GET/POST dispatcher, which passes them to
        // errorCallback.
        String response = BCYNetworkUtils.executeGet(appendParams(url, params), true, headers);
        if (errorCallback != null && !TextUtils.isEmpty(response)) {
            errorCallback.a(response);
        }
    }

    private static String appendParams(String url, Map<String, Object> params) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url, params}, null, redirect, true, 20851);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }

        // Null or empty params return the url untouched. Otherwise each entry is appended as a
        // query parameter via String.valueOf, e.g. "/api/item" with {id=7} gives "/api/item?id=7",
        // and a null value becomes the text "null".
        if (params == null || params.size() == 0) {
            return url;
        }
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return builder.build().toString();
        } catch (Throwable ignored) {

        }
        // Reached only when parsing or building the URI throws; the params are then dropped and
        // the bare url is used.
        return url;
    }


    private static void doPost(String url, Map<String, Object> params, s errorCallback) throws Exception {
        if (PatchProxy.proxy(new Object[]{url, params, errorCallback}, null, redirect, true, 20848).isSupported) {
            return;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "sessionid=" + SessionManager.getInstance().getUserSession().getToken());
        // The params are sent as a JSON body; String.getBytes() uses the platform default charset,
        // which on Android is UTF-8, matching the declared content type. Reply handling matches
        // doGet.
        String response = BCYNetworkUtils.executePost(-1, url, "application/json;charset=utf-8",
                toJson(params).toString().getBytes(), headers);
        if (errorCallback != null && !TextUtils.isEmpty(response)) {
            errorCallback.a(response);
        }
    }

    private static JSONObject toJson(Map<String, Object> data) throws JSONException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{data}, null, redirect, true, 20845);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }

        JSONObject jsonObject = new JSONObject();
        // Null data yields an empty object, so doPost sends "{}" rather than failing.
        if (data == null) {
            return jsonObject;
        }

        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // With the platform JSONObject a null value removes the key instead of storing it, and
            // a NaN or infinite Double throws JSONException, which propagates to the dispatcher's
            // catch.
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        return jsonObject;
    }

    private static Dialog buildConfirmDialog(final d params) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, null, redirect, true, 20841);
        if (patchProxyResult.isSupported) {
            return (Dialog) patchProxyResult.result;
        }

        // Null parameters produce no dialog; the caller receives null.
        if (params == null) {
            return null;
        }
        // The dialog's context, description, action text, cancel text and outside-touch behaviour
        // all come from fields of the parameter object.
        ConfirmDialog dialog = new ConfirmDialog.Builder(params.a)
                .setDescString(params.c)
                .setActionString(params.d_3)
                .setCancelString(params.e)
                .setActionClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 20834).isSupported) {
                            return;
                        }

                        // The action button calls h.a(null) and the cancel button h.b(null); when
                        // h is null the click only reaches the dialog itself.
                        if (params.h != null) {
                            params.h.a(null);
                        }
                    }
                })
                .setCancelClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, redirect, false, 20833).isSupported) {
                            return;
                        }

                        if (params.h != null) {
                            params.h.b(null);
                        }
                    }
                })
                .setCanceledOnTouchOutside(params.f)
                .create();
        // Shown before returning, so the caller receives a dialog that is already visible.
        dialog.safeShow();
        return dialog;
    }

    private static com.ss.android.socialbase.downloader.downloader.f createDownloader(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, redirect, true, 20847);
        if (patchProxyResult.isSupported) {
            return (com.ss.android.socialbase.downloader.downloader.f) patchProxyResult.result;
        }

        // A new DownloadHttpClient is created on each call; setupDownloader calls this once per
        // successful init.
        DownloadHttpClient downloadHttpClient = new DownloadHttpClient();
        return new com.ss.android.socialbase.downloader.downloader.f(context)
                .a(downloadHttpClient)
                .a(new ad() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public JSONObject a() {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, redirect, false, 20822);
                        if (patchProxyResult.isSupported) {
                            return (JSONObject) patchProxyResult.result;
                        }

                        // Same lazy load and fallback as the settings provider in setupDownloader,
                        // writing the same shared field.
                        if (settingsJson == null) {
                            try {
                                String settingsText = BcySettings.get(DownloadSdkSettings.class).getDownloadSdkSettings();
                                settingsJson = new JSONObject(settingsText);
                            } catch (Exception e) {
                                e.printStackTrace();
                                settingsJson = new JSONObject();
                            }
                        }
                        return settingsJson;
                    }
                })
                .a(new com.ss.android.socialbase.downloader.e.b() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public void a(String serviceName, JSONObject categoryJson, JSONObject metricJson, JSONObject extraJson) {
                        if (PatchProxy.proxy(new Object[]{serviceName, categoryJson, metricJson, extraJson}, this, redirect, false, 20821).isSupported) {
                            return;
                        }

                        // Forwards monitoring events as-is; any Throwable from MonitorUtils is
                        // printed and swallowed so it never reaches the caller.
                        try {
                            MonitorUtils.monitorEvent(serviceName, categoryJson, metricJson, extraJson);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }
}
