/*
 * Routes a deep-link URI to a handler. It first offers the URI to CMC's own dispatch; when that
 * declines and the caller allows a fallback, it opens http or https links through the main router
 * service's web view. It returns true only when one of those paths took the link. Any throwable is
 * rethrown on the local test channel and otherwise reported, which yields false.
 */
package com.garnomex.commonbiz.deeplink;

import android.content.Context;
import android.net.Uri;

import com.garnomex.commonbiz.service.main.service.IMainRouterService;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DeepLinkDispatcher2 {
    public static ChangeQuickRedirect patchRedirect;

    public static boolean openDeepLink(Context context, Uri uri, boolean openIfNotSupported) {
        // The boolean reaches the redirect hook as a byte, 1 or 0. When the hook reports the call
        // as supported, its result replaces the whole body.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, Byte.valueOf(openIfNotSupported ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 18150);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if (CMC.dispatchDeepLink(context, uri)) {
                return true;
            }
            if (openIfNotSupported) {
                // Only the exact lowercase schemes match, so "HTTPS" or a null URI leaves the flag
                // false and the method ends with false.
                boolean isHttpScheme = (uri != null && uri.getScheme() != null &&
                        (uri.getScheme().equals("http") || uri.getScheme().equals("https"))) ? true : false;
                if (isHttpScheme) {
                    try {
                        IMainRouterService mainRouterService = CMC.getService(IMainRouterService.class);
                        if (mainRouterService != null) {
                            // 使用 openwebview 的方式打开webview
                            mainRouterService.openWebView(context, Uri.parse(uri.toString()));
                            return true;
                        }
                    } catch (Exception e) {
                        BcyExceptionMonitor.ensureNotReachHere(e);
                    }
                }
            }
        } catch (Throwable e) {
            if (App.isLocalTestChannel()) {
                throw e;
            } else {
                BcyExceptionMonitor.ensureNotReachHere(e);
            }
        }

        return false;
    }
}
