/*
 * Routes a deep-link Uri to the first registered handler that accepts it. dispatch normalizes the
 * scheme and host in preProcess, then asks each handler in registration order. Each route key from
 * a handler's getRoutes() becomes a regex in which {name} placeholders match one path segment. On
 * a match, placeholder values and query parameters are gathered into a map and passed to that
 * route's DeepLinkHandler2. The handler list lives in the single enum instance and grows with
 * every register call.
 */
package com.garnomex.lib.cmc.deeplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garnomex.lib.cmc.router.RouteRequest;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dispatch a deep link
 */
public enum DeepLinkDispatcher {
    INSTANCE;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Handlers in registration order, created on the first register; may hold null entries, which
     * dispatch skips.
     */
    private List<DeepLinkHandler> handlerList;
    /**
     * Finds a {name} placeholder in a route and captures the name, e.g. {id} captures id.
     */
    private static final String PARAMS_KEY_PATTERN = "\\{([A-Za-z0-9_-]+)\\}";
    /**
     * Regex that each placeholder becomes: one path segment, possibly empty, since it cannot span
     * '/'.
     */
    private static final String PARAMS_PATTERN = "([^/]*)";

    public void register(DeepLinkHandler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 23632).isSupported) {
            return;
        }
        if (handlerList == null) {
            handlerList = new ArrayList<>();
        }
        handlerList.add(handler);
    }

    public boolean dispatch(Context context, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri}, this, changeQuickRedirect, false, 23625);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Returns false without calling any handler when the Uri has no scheme or nothing is
        // registered.
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        if (handlerList == null || handlerList.isEmpty()) {
            return false;
        }
        uri = preProcess(uri);
        // The first handler returning true ends the loop, so earlier registration means higher
        // priority.
        for (int i = 0; i < handlerList.size(); i++) {
            DeepLinkHandler handler = handlerList.get(i);
            if (handler != null && handleWithRealHandler(context, handler, uri)) {
                return true;
            }
        }

        return false;
    }

    private Uri preProcess(Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 23624);
        if (proxyResult.isSupported) {
            return (Uri) proxyResult.result;
        }
        // http and https pass unchanged; bcyapp-http and intent are rewritten to the bcyapp scheme
        // before the host check below.
        if (uri.getScheme().equals(RouteRequest.SCHEME_HTTP) || uri.getScheme().equals(RouteRequest.SCHEME_HTTPS)) {
            return uri;
        }
        if (uri.getScheme().equals(RouteRequest.SCHEME_BCYAPP_HTTP)) {
            uri = uri.buildUpon().scheme(RouteRequest.SCHEME_BCYAPP).build();
        }
        if (uri.getScheme().equals(RouteRequest.SCHEME_INTENT)) {
            uri = uri.buildUpon().scheme(RouteRequest.SCHEME_BCYAPP).build();
        }

        String host = uri.toString();
        //缺少 bcy.net 主机时补上
        if (host.startsWith(RouteRequest.SCHEME_BCYAPP + "://") && !host.startsWith(RouteRequest.SCHEME_BCYAPP + "://" + RouteRequest.HOST_BCY_NET)) {
            String newUrl = host.replace(RouteRequest.SCHEME_BCYAPP + "://", RouteRequest.SCHEME_BCYAPP + "://" + RouteRequest.HOST_BCY_NET + "/");
            uri = Uri.parse(newUrl);
        }

        return uri;
    }

    private boolean handleWithRealHandler(Context context, DeepLinkHandler handler, Uri uri) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, handler, uri}, this, changeQuickRedirect, false, 23627);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // canHandle is asked for each route but does not depend on it; the first matching route
        // returns its handler's result, even false, without trying later routes, and dispatch then
        // moves on to the next handler.
        if (handler == null || handler.getRoutes().isEmpty()) {
            return false;
        }
        if (uri == null) {
            return false;
        }
        for (String route : handler.getRoutes().keySet()) {
            if (handler.canHandle(uri) && matches(route, uri)) {
                Map<String, String> map = getBcyParamMap(route, uri);
                DeepLinkHandler2 handler2 = handler.getRoutes().get(route);
                return handler2.handle(context, uri, map);
            }
        }
        return false;
    }

    private boolean matches(String route, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{route, uri}, this, changeQuickRedirect, false, 23626);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Matches the whole path, with trailing slashes removed and an empty path taken as "/",
        // against the route with placeholders swapped for segment groups; the rest of the route is
        // read as regex syntax. Example: /user/{id} becomes /user/([^/]*) and matches /user/42/,
        // which is trimmed to /user/42.
        String path = uri.getPath();
        path = StringUtils.isEmpty(path) ? "/" : path;
        path = removeLastSlash(path);
        route = route.replaceAll(PARAMS_KEY_PATTERN, PARAMS_PATTERN);
        Pattern pattern = Pattern.compile(route);
        Matcher matcher = pattern.matcher(path);
        return matcher.matches();
    }

    private Map<String, String> getBcyParamMap(String route, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{route, uri}, this, changeQuickRedirect, false, 23629);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        String path = uri.getPath();
        path = StringUtils.isEmpty(path) ? "/" : path;
        Map<String, String> map = new HashMap<>();
        path = removeLastSlash(path);

        // Collects placeholder names in route order, then pairs group i+1 of the path match with
        // the i-th name. For route /user/{id} and uri /user/42?tab=1 this gives id=42 and tab=1.
        Pattern pp = Pattern.compile(PARAMS_KEY_PATTERN);
        Matcher matcher = pp.matcher(route);
        List<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        route = matcher.replaceAll(PARAMS_PATTERN);
        Pattern pattern = Pattern.compile(route);
        Matcher m2 = pattern.matcher(path);
        if (m2.find()) {

            int current = 0;
            while (current < m2.groupCount()) {
                // Groups beyond the number of names get no entry.
                if (current < list.size()) {
                    map.put(list.get(current), m2.group(current + 1));
                }
                current++;
            }
        }
        // Query parameters go in last, so a query key equal to a placeholder name overwrites the
        // path value.
        Set<String> paramsKey = uri.getQueryParameterNames();
        if (paramsKey != null && !paramsKey.isEmpty()) {
            for (String key : paramsKey) {
                map.put(key, uri.getQueryParameter(key));
            }
        }
        return map;
    }

    /**
     * Strips every trailing slash but keeps a lone "/": "/a//" becomes "/a", "///" becomes "/",
     * and empty input is returned as is.
     */
    private String removeLastSlash(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 23630);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (!StringUtils.isEmpty(path)) {
                while (!path.equals("/") && path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
            }
        } catch (Exception e) {
        }
        return path;
    }

}
