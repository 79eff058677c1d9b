/*
 * Opens links in the app's web view. openUrlWithBundle lets through only non-empty http or https
 * urls, and launchWebView hands the url and an optional bundle to the IWebService found through
 * CMC. isLocalTestChannel is read from App once, when the class loads.
 */
package com.calvito.bcywebview.base.web;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class UrlRouter {
    public static final boolean isLocalTestChannel;
    private static final String TAG = "BcyFrontier";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init(Application application) {
    }

    static {
        isLocalTestChannel = App.isLocalTestChannel();
    }

    public static boolean openUrl(Context context, String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, path}, null, changeQuickRedirect, true, 54);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return openUrlWithBundle(context, path, null);
    }

    public static boolean openUrlWithBundle(Context context, String url, Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, url, bundle}, null, changeQuickRedirect, true, 56);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null or empty url is logged and rejected. Any other scheme, such as mailto: or a
        // relative path with no scheme, returns false without opening anything.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "empty url!");
            return false;
        } else if (isHttpUrl(url)) {
            return launchWebView(context, url, bundle);
        } else {
            return false;
        }
    }

    /**
     * This skips openUrlWithBundle's empty-url and scheme checks and passes no bundle.
     */
    public static boolean openInWebView(Context context, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 52);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return launchWebView(context, url, null);
    }

    public static boolean launchWebView(Context context, String url, Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, url, bundle}, null, changeQuickRedirect, true, 55);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns true once startWebView returns. It does not report whether the page actually
        // loaded.
        CMC.getService(IWebService.class).startWebView(context, url, bundle);
        return true;
    }

    public static boolean isHttpUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 53);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
