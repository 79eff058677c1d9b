/*
 * Keeps one process-wide cookie jar that persists cookies through SharedPrefsCookiePersistor and
 * copies each saved cookie into the WebView CookieManager. clear and clearSession empty both
 * stores. Each public method first calls PatchProxy.proxy. When the result isSupported, the method
 * returns that result, or simply returns, without running its own body.
 */
package com.garnomex.lib.net.cookie;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class BcyCookieJar extends PersistentCookieJar {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static BcyCookieJar instance;
    private CookieManager cookieManager = CookieManager.getInstance();

    private BcyCookieJar(Context context){
        super(new SetCookieCache(),new SharedPrefsCookiePersistor(context));
    }

    /**
     * Locks on the class for every call. The Context of the first call that reaches the lock
     * builds the jar, and later Context arguments are ignored.
     */
    public static BcyCookieJar getInstance(Context context){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 24028);
        if (proxyResult.isSupported) {
            return (BcyCookieJar) proxyResult.result;
        }
        synchronized (BcyCookieJar.class) {
            if(instance == null){
                instance = new BcyCookieJar(context);
            }
            return instance;
        }
    }


    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (PatchProxy.proxy(new Object[]{url, cookies}, this, changeQuickRedirect, false, 24030).isSupported) {
            return;
        }
        try {
            // Any exception from the persistent save or the WebView copy is swallowed. If super
            // throws, no cookie is copied into CookieManager.
            super.saveFromResponse(url, cookies);
            String urlString = url.toString();
            for (Cookie cookie : cookies) {
                // Each cookie is set against the full request URL string, query included, in the
                // text form Cookie.toString produces.
                cookieManager.setCookie(urlString, cookie.toString());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public synchronized void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24027).isSupported) {
            return;
        }
        super.clear();
        // From API 21 the removal runs asynchronously and reports to onAllCookiesRemoved. Older
        // versions use the synchronous removeAllCookie instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(BcyCookieJar::onAllCookiesRemoved);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    @Override
    public synchronized void clearSession() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24029).isSupported) {
            return;
        }
        super.clearSession();
        // Same version split as clear, but only session cookies are removed from both stores.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(BcyCookieJar::onSessionCookiesRemoved);
        } else {
            cookieManager.removeSessionCookie();
        }
    }

    /**
     * Receives the Boolean result of the WebView removal and does nothing with it.
     */
    private static void onSessionCookiesRemoved(Boolean value) {
    }

    private static void onAllCookiesRemoved(Boolean value) {
    }
}
