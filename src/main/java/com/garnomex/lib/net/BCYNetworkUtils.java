/*
 * Sends HTTP GET, POST, multipart and download requests through the network library and finds this
 * device's IP address. Each request method runs the same path: UrlUtils.parseUrl splits the URL
 * into a base and a relative part and fills a query map. RetrofitUtils.createSsService builds an
 * INetworkApi for the base, and the request is made with the relative part, the query map and a
 * header list. execute methods block and return the body, while enqueue methods hand the call to a
 * Callback. Short overloads fill in defaults and pass on to the longest form. getIPAddress reads
 * interfaces through NetworkInterface_Lancet, which calls back into getNetworkInterfacesOriginal.
 */
package com.garnomex.lib.net;

import android.text.TextUtils;
import android.util.Pair;

import com.garnomex.lib.net.util.RequestHeaders;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.helios.statichook.a.b;
import com.bytedance.helios.statichook.a.c;
import com.bytedance.helios.statichook.a.d;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.INetworkApi;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every method here except getNetworkInterfacesOriginal first passes its arguments to
 * PatchProxy.proxy, boxing booleans as a Byte of 1 or 0 and ints as Integer. When the result
 * reports isSupported, the method returns that result (void methods just return) and skips its own
 * body.
 */
public class BCYNetworkUtils {

    public static final int RESPONSE_CODE_SUCCESS = 0;
    /**
     * Shared by every PatchProxy.proxy call in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Same as executeGet(url, true): common parameters on, no extra headers, no explicit query.
     */
    public static String executeGet(String url) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 23954);
        if (result.isSupported) {
            return (String) result.result;
        }
        return executeGet(url, true);
    }

    /**
     * Passes null headers, which the full form turns into an empty header list.
     */
    public static String executeGet(String url, boolean needCommonParams) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(needCommonParams ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 23965);
        if (result.isSupported) {
            return (String) result.result;
        }
        return executeGet(url, needCommonParams, null);
    }

    /**
     * A null query keeps the parameters that parseUrl reads from the URL itself.
     */
    public static String executeGet(String url, boolean needCommonParams, Map<String, String> extraHeaders) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(needCommonParams ? (byte) 1 : (byte) 0), extraHeaders}, null,
                changeQuickRedirect, true, 23952);
        if (result.isSupported) {
            return (String) result.result;
        }

        return executeGet(url, needCommonParams, extraHeaders, null);
    }

    /**
     * Blocking GET that returns the response body as a String. Returns null for a null or empty
     * URL and when no service could be built. Exceptions from parsing, building or executing reach
     * the caller.
     */
    public static String executeGet(String url, boolean needCommonParams, Map<String, String> extraHeaders, Map<String, String> query) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(needCommonParams ? (byte) 1 : (byte) 0), extraHeaders, query}, null,
                changeQuickRedirect, true, 23957);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // LinkedHashMap keeps the parameters in the order parseUrl put them in.
        Map<String, String> queryParameters = new LinkedHashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;

        // A new service is made for each call from the base; if it is null the method returns null
        // without any request.
        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        List<Header> headers = new LinkedList<>();
        // A null or empty extraHeaders gives an empty list, never null, for doGet.
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        if (iNetworkApi != null) {
            // explicit query parameters replace the ones parsed from the url
            if (query != null && query.size() != 0) {
                // The map parseUrl filled is dropped rather than merged, so any parameter it held
                // that the explicit map lacks is not sent in this map.
                queryParameters = query;
            }
            // execute() blocks the calling thread until the body is read.
            return iNetworkApi.doGet(needCommonParams, -1, qUrl, queryParameters, headers, null).execute().body();
        }
        return null;
    }

    /**
     * Same as the four-argument form with common parameters on and no extra headers.
     */
    public static void enqueueGet(String url, Callback<String> callback) {
        if (PatchProxy.proxy(new Object[]{url, callback}, null, changeQuickRedirect, true, 23960).isSupported) {
            return;
        }

        enqueueGet(url, true, null, callback);
    }

    /**
     * Passes null headers to the full form.
     */
    public static void enqueueGet(String url, boolean needCommonParams, Callback<String> callback) {
        if (PatchProxy.proxy(new Object[]{url, new Byte(needCommonParams ? (byte) 1 : (byte) 0), callback}, null, changeQuickRedirect,
                true, 23951).isSupported) {
            return;
        }
        enqueueGet(url, needCommonParams, null, callback);
    }

    /**
     * Asynchronous GET; unlike executeGet it has no explicit query map, so only the URL's own
     * parameters are sent. The callback is never called when the URL is empty, when no service is
     * built, or when building or enqueuing throws, because the catch discards the exception.
     */
    public static void enqueueGet(String url, boolean needCommonParams, Map<String, String> extraHeaders, Callback<String> callback) {
        if (PatchProxy.proxy(new Object[]{url, new Byte(needCommonParams ? (byte) 1 : (byte) 0), extraHeaders, callback}, null,
                changeQuickRedirect, true, 23950).isSupported) {
            return;
        }

        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            LinkedHashMap<String, String> queryParameters = new LinkedHashMap<>();
            Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
            String base = domainAndQuery.first;
            String qUrl = domainAndQuery.second;
            INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
            List<Header> header = new LinkedList<>();
            if (extraHeaders != null && !extraHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                    header.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
            if (iNetworkApi != null) {
                iNetworkApi.doGet(needCommonParams, -1, qUrl, queryParameters, header, null).enqueue(callback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts with a null JSON body and the default headers.
     */
    public static String executePostJson(String url) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 23966);
        if (result.isSupported) {
            return (String) result.result;
        }

        return executePostJson(url, null);
    }

    /**
     * Adds RequestHeaders.defaultHeaders() as the headers before the full form runs.
     */
    public static String executePostJson(String url, JSONObject json) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, json}, null, changeQuickRedirect, true, 23956);
        if (result.isSupported) {
            return (String) result.result;
        }
        return executePostJson(url, json, RequestHeaders.defaultHeaders());
    }

    /**
     * Blocking JSON POST that returns the body. It returns "" rather than null for an empty URL or
     * a missing service, unlike the GET form. A HashMap holds the parsed parameters, so their
     * order is not kept.
     */
    public static String executePostJson(String url, JSONObject body, Map<String, String> extraHeaders) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, body, extraHeaders}, null, changeQuickRedirect, true, 23959);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        Map<String, String> queryParameters = new HashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;

        // The header list and the request body both come from RequestHeaders, so the content type
        // of the body is set there.
        List<Header> headers = RequestHeaders.toHeaderList(extraHeaders);
        TypedOutput typedOutput = RequestHeaders.toTypedOutput(body);


        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        if (iNetworkApi != null) {
            return iNetworkApi.postBody(-1, qUrl, queryParameters, typedOutput, headers).execute().body();
        }
        return "";

    }

    /**
     * Posts a null JSON body with the default headers.
     */
    public static void enqueuePostJson(String url, Callback<String> callback) throws Exception {
        if (PatchProxy.proxy(new Object[]{url, callback}, null, changeQuickRedirect, true, 23968).isSupported) {
            return;
        }
        enqueuePostJson(url, null, callback);
    }

    /**
     * Adds RequestHeaders.defaultHeaders() before the full form runs.
     */
    public static void enqueuePostJson(String url, JSONObject body, Callback<String> callback) throws Exception {
        if (PatchProxy.proxy(new Object[]{url, body, callback}, null, changeQuickRedirect, true, 23953).isSupported) {
            return;
        }
        enqueuePostJson(url, body, RequestHeaders.defaultHeaders(), callback);
    }

    /**
     * Asynchronous JSON POST. For an empty URL or a null service it returns without calling the
     * callback. Exceptions thrown while preparing the call are not caught here and reach the
     * caller.
     */
    public static void enqueuePostJson(String url, JSONObject body, Map<String, String> extraHeaders, Callback<String> callback) throws Exception {
        if (PatchProxy.proxy(new Object[]{url, body, extraHeaders, callback}, null, changeQuickRedirect, true, 23969).isSupported) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }

        Map<String, String> queryParameters = new HashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;
        List<Header> headers = RequestHeaders.toHeaderList(extraHeaders);


        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        TypedOutput typedOutput = RequestHeaders.toTypedOutput(body);
        if (iNetworkApi != null) {
            iNetworkApi.postBody(-1, qUrl, queryParameters, typedOutput, headers).enqueue(callback);
        }
    }

    /**
     * Asynchronous form POST: the body map goes to doPost as form fields, and tag is passed
     * through to the call unchanged. When extraHeaders is null the header argument is null, not an
     * empty list.
     */
    public static void enqueuePostForm(String url, Map<String, String> extraHeaders, Map<String, String> body, Object tag, Callback<String> callback) throws Exception {
        if (PatchProxy.proxy(new Object[]{url, extraHeaders, body, tag, callback}, null, changeQuickRedirect, true, 23958).isSupported) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }

        HashMap<String, String> queryParameters = new HashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;
        List<Header> headers = extraHeaders != null ? RequestHeaders.toHeaderList(extraHeaders) : null;

        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        if (iNetworkApi != null) {
            iNetworkApi.doPost(-1, qUrl, queryParameters, body, headers, tag).enqueue(callback);
        }
    }

    /**
     * Asynchronous multipart POST in which each map entry is one part. Headers are null when
     * extraHeaders is null.
     */
    public static void enqueuePostMultiPart(String url, Map<String, String> extraHeaders, Map<String, TypedOutput> body, Callback<String> callback) throws Exception {
        if (PatchProxy.proxy(new Object[]{url, extraHeaders, body, callback}, null, changeQuickRedirect, true, 23961).isSupported) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, String> queryParameters = new HashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;
        List<Header> headers = extraHeaders != null ? RequestHeaders.toHeaderList(extraHeaders) : null;

        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        if (iNetworkApi != null) {
            iNetworkApi.postMultiPart(-1, qUrl, queryParameters, body, headers).enqueue(callback);
        }
    }

    /**
     * Asynchronous POST of raw bytes wrapped in a TypedByteArray with a null content type.
     */
    public static void enqueuePostByteArray(String url, byte[] data, Map<String, String> extraHeaders, Map<String, String> query, Callback<String> callback) throws Exception {
        if (PatchProxy.proxy(new Object[]{url, data, extraHeaders, query, callback}, null, changeQuickRedirect, true, 23962).isSupported) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }

        Map<String, String> queryParameters = new HashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        // Merges instead of replacing: if parseUrl put a=1 into the map and query is {a=2, b=3},
        // the call carries a=2 and b=3. query must be non-null, because putAll is called on it
        // directly.
        queryParameters.putAll(query);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;
        List<Header> headers = extraHeaders == null ? null : RequestHeaders.toHeaderList(extraHeaders);

        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        if (iNetworkApi != null) {
            iNetworkApi.postBody(-1, qUrl, queryParameters, new TypedByteArray(null, data), headers).enqueue(callback);
        }
    }

    /**
     * Blocking form POST that returns the body, or null for an empty URL or a missing service. A
     * null or empty extraHeaders gives an empty header list.
     */
    public static String executePostForm(String url, Map<String, String> extraHeaders, Map<String, String> formBody) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, extraHeaders, formBody}, null, changeQuickRedirect, true, 23967);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        HashMap<String, String> queryParameters = new HashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;
        List<Header> headers = new LinkedList<>();
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        if (iNetworkApi != null) {
            return iNetworkApi.doPost(-1, qUrl, queryParameters, formBody, headers, null).execute().body();
        }
        return null;
    }

    /**
     * Blocking GET whose body comes back as a TypedInput for the caller to read, instead of a
     * String. Returns null for an empty URL or a missing service.
     */
    public static TypedInput executeDownloadFile(String url, boolean needCommonParams, Map<String, String> extraHeaders) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(needCommonParams ? (byte) 1 : (byte) 0), extraHeaders}, null,
                changeQuickRedirect, true, 23955);
        if (result.isSupported) {
            return (TypedInput) result.result;
        }
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        HashMap<String, String> queryParameters = new HashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;
        List<Header> headers = new LinkedList<>();
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        if (iNetworkApi != null) {
            return iNetworkApi.downloadFile(needCommonParams, -1, qUrl, queryParameters, headers, null).execute().body();
        }
        return null;
    }

    /**
     * Blocking request where the caller picks method, which is passed to postBody where the other
     * helpers pass -1, and contentType, which labels the raw body. Results are null for an empty
     * URL or any Throwable during the call, "" when no service is built, and otherwise the body.
     */
    public static String executePost(int method, String url, String contentType, byte[] body, Map<String, String> extraHeaders) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(method), url, contentType, body, extraHeaders}, null,
                changeQuickRedirect, true, 23963);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Map<String, String> queryParameters = new LinkedHashMap<>();
        Pair<String, String> domainAndQuery = UrlUtils.parseUrl(url, queryParameters);
        String base = domainAndQuery.first;
        String qUrl = domainAndQuery.second;

        INetworkApi iNetworkApi = RetrofitUtils.createSsService(base, INetworkApi.class);
        List<Header> headers = new ArrayList<>();
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        // Only the call itself is guarded; a failure in parseUrl or createSsService still reaches
        // the caller.
        try {
            if (iNetworkApi != null) {
                return iNetworkApi.postBody(method, qUrl, queryParameters, new TypedByteArray(contentType, body), headers).execute().body();
            }
            return "";
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Returns the first non-loopback address of the requested family, in the order interfaces and
     * their addresses are listed. Returns "" when none matches or anything throws. That includes a
     * null enumeration from the audited call, since Collections.list throws on null.
     */
    public static String getIPAddress(boolean useIPv4) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(useIPv4 ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 23964);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Going through NetworkInterface_Lancet means the privacy gate there decides whether
            // interfaces are read at all.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface_Lancet.getNetworkInterfacesAudited());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // Textual IPv6 addresses always contain ':' and IPv4 ones never do, so the
                        // colon alone tells the family.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // Drops the zone suffix and uppercases the rest, for example
                                // "fe80::1%wlan0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when nothing matched or an exception was swallowed.
        return "";
    }

    // goes through the static hook before falling back to the system call
    static Enumeration getNetworkInterfacesOriginal() throws SocketException {
        d hookResult = new c()
                .a(100016, "java/net/NetworkInterface", "getNetworkInterfaces", NetworkInterface.class, new Object[0],
                "java.util.Enumeration", new b(false, "()Ljava/util/Enumeration;"));
        // When hookResult.a() is true, hookResult.b() is returned as the enumeration and the
        // system call below is skipped. Called only from
        // NetworkInterface_Lancet.getNetworkInterfacesAudited in this code.
        if (hookResult.a()) {
            return (Enumeration) hookResult.b();
        }
        return NetworkInterface.getNetworkInterfaces();
    }
}
