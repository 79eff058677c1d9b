package com.bytedance.bytewebview;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * <pre>
 *     Desc   : WebView Cookie逻辑的封装
 * </pre>
 */
public class CookieHelper {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile CookieHelper sInstance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops a second
     * instance from being created when two threads both pass the outer check before either takes
     * the lock.
     */
    public static CookieHelper getInstance() {
        if (sInstance == null) {
            synchronized (CookieHelper.class) {
                if (sInstance == null) {
                    sInstance = new CookieHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets whether the application's {@link WebView} instances should send and
     * accept cookies.
     * <p>
     *
     * @param accept whether {@link WebView} instances should send and accept
     *               cookies
     */
    public void setAcceptCookie2(boolean accept) {
        // Every instance method forwards to the process-wide CookieManager singleton. This class
        // holds no cookie state of its own, so several references to it all share the same store.
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    /**
     * Gets whether the application's {@link WebView} instances send and accept
     * cookies.
     * <p>
     *
     * @return true if {@link WebView} instances send and accept cookies
     */
    public boolean acceptCookie2() {
        return CookieManager.getInstance().acceptCookie();
    }

    /**
     * Sets whether the {@link WebView} should allow third party cookies to be set.
     * Allowing third party cookies is a per WebView policy and can be set
     * differently on different WebView instances.
     *
     * @param accept true if third party cookies are accepted
     */
    public void setAcceptThirdPartyCookies(WebContainer webView, boolean accept) {
        // webView must be non-null. Only the WebView it returns is handed to the platform, since
        // the third-party cookie policy is tracked per WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getWebView(), accept);
    }

    /**
     * Gets whether the {@link WebView} allows third party cookies to be set.
     * Allowing third party cookies is a per WebView policy and can be set
     * differently on different WebView instances.
     *
     * @return true if third party cookies are accepted
     */
    public boolean acceptThirdPartyCookies(WebContainer webView) {
        // Reads the policy of the WebView inside the container. webView must be non-null.
        return CookieManager.getInstance().acceptThirdPartyCookies(webView.getWebView());
    }

    /**
     * Sets a cookie for the given URL. Any existing cookie with the same host,
     * path and name will be replaced with the new cookie. The cookie being set
     * will be ignored if it is expired.
     *
     * @param url   the URL for which the cookie is to be set
     * @param value the cookie as a string, using the format of the 'Set-Cookie'
     *              HTTP response header
     */
    public void setCookie2(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    /**
     * Sets a cookie for the given url. Unlike
     * {@link #setCookie2(String, String)}, this method uses the
     * the provided callback to asynchronously notify the caller when the cookie
     * has been set. You must not make assumptions on the calling thread of the
     * callback.
     * <p>
     * <p class="note"><b>Note:</b> In addition to requirements listed under
     * {@link #setCookie2(String, String)}, the url parameter must be provided; if a null
     * url parameter is passed then scheme and host are taken from the url of initiating
     * request and domain is taken from the cookie value.
     * </p>
     *
     * @param url      the url for which the cookie is to be set
     * @param value    the cookie as a string, using the format of the 'Set-Cookie'
     *                 HTTP response header
     * @param callback an optional callback to be notified when the cookie has been set
     */
    public void setCookieWithCallback(String url, String value, ValueCallback<Boolean> callback) {
        // The callback may run on any thread, so callers must not assume the main thread or the
        // calling thread.
        CookieManager.getInstance().setCookie(url, value, callback);
    }

    /**
     * Gets the cookies for the given URL.
     *
     * @param url the URL for which the cookies are requested
     * @return value the cookies as a string, using the format of the 'Cookie'
     * HTTP request header
     */
    public String getCookie2(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * Removes session cookies.
     * Use {@link #removeSessionCookies2(ValueCallback)} if you want
     * a callback with the result of the operation.
     */
    public void removeSessionCookie2() {
        // Has no result callback. Use removeSessionCookies2 when completion or the outcome
        // matters.
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * Removes session cookies. Unlike
     * {@link #removeSessionCookie2()}, this method uses the
     * the provided callback to asynchronously notify the caller when finished
     * removing cookies, and if there are any that were removed
     * value true will be provided to the callback, or value false in
     * the alternate case.
     * Cookies set with a expires or max-age attribute will remain in effect until
     * that expires, regardless of the session cookies removal.
     *
     * @param callback a callback with the result of the operation; can be null
     */
    public void removeSessionCookies2(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeSessionCookies(callback);
    }

    /**
     * Removes all cookies.
     * Use {@link #removeAllCookies2(ValueCallback)} if
     * you want a callback with the result of the operation.
     */
    public void removeAllCookie2() {
        // Has no result callback. Use removeAllCookies2 to learn when removal finished and whether
        // anything was removed.
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Removes all cookies. Unlike {@link #removeAllCookie2()}, this method uses the
     * the provided callback to asynchronously notify the caller when finished
     * removing cookies, and if there are any that were removed.
     * true will be provided to the callback, or value false in
     * the alternate case.
     *
     * @param callback a callback with the result of the operation; can be null
     */
    public void removeAllCookies2(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(callback);
    }

    /**
     * Gets whether there are stored cookies.
     *
     * @return true if there are stored cookies
     */
    public boolean hasCookies2() {
        return CookieManager.getInstance().hasCookies();
    }

    /**
     * Removes all expired cookies.
     */
    public void removeExpiredCookie2() {
        CookieManager.getInstance().removeExpiredCookie();
    }

    /**
     * Ensures all {@link CookieManager} instances apply any changes and
     * persistent storage has been updated.
     */
    public void flush2() {
        // Forces pending cookie changes into persistent storage. Call this after setCookie2 when
        // the cookies must survive process death.
        CookieManager.getInstance().flush();
    }

    /**
     * Gets whether cookies are allowed for file scheme URLs.
     *
     * @return the value reported by {@link CookieManager#allowFileSchemeCookies()}
     */
    public static boolean allowFileSchemeCookies() {
        // Static because the setting belongs to CookieManager itself rather than to any helper
        // instance.
        return CookieManager.allowFileSchemeCookies();
    }

    /**
     * Forwards directly to the static platform setter. It needs no instance, to match
     * allowFileSchemeCookies.
     */
    public static void setAcceptFileSchemeCookies(boolean accept) {
        CookieManager.setAcceptFileSchemeCookies(accept);
    }
}
