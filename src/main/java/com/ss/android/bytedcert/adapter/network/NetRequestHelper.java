/*
 * Sends GET, form POST, raw-body POST and multipart POST requests synchronously through a
 * NetService and returns the response body as a string. Each public method picks a service with
 * its own base URL, converts the header map to a Header list, builds a Call and executes it on the
 * calling thread. When no Call was produced, the method returns the literal "request error"
 * instead. Exceptions thrown by execute propagate to the caller.
 */
package com.ss.android.bytedcert.adapter.network;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.ss.android.cert.manager.config.ApiPaths;
import com.ss.android.cert.manager.common.net.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetRequestHelper {
    /**
     * Binds the service to the shared base URL from ApiPaths. It is used for relative paths and
     * for multipart uploads.
     */
    private static NetService createNetService() {
        return RetrofitUtils.createSsService(ApiPaths.getBaseUrl(), NetService.class);
    }

    private static NetService createService(String url) {
        // Only strings starting with "http", which covers "https" too, count as absolute, and
        // their base part as parsed by UrlBuilder becomes the service base. Anything else uses the
        // shared base. The url must be non-null, since startsWith is called on it directly.
        if (url.startsWith("http")) {
            UrlBuilder builder = new UrlBuilder(url);
            builder.parse();
            return RetrofitUtils.createSsService(builder.getBaseUrl(), NetService.class);
        }
        return createNetService();
    }

    private static SsResponse<String> executeCall(Call<String> call) throws Exception {
        // A null Call gives a null response instead of an exception, and each caller maps that
        // null to "request error".
        if (call != null) {
            return call.execute();
        } else {
            return null;
        }
    }

    /**
     * prefix both selects the service base and is passed to doGet as the request target. The flag
     * true and extraInfo are forwarded unchanged.
     */
    public static String doGet2(String prefix, Map<String, String> headers, Map<String, String> params, Object extraInfo) throws Exception {
        NetService netService = createService(prefix);
        Call<String> call = netService.doGet(true, prefix, params, toHeaders(headers), extraInfo);
        SsResponse<String> response = executeCall(call);
        // "request error" is returned as an ordinary string, not thrown, so callers must compare
        // against it to spot a request that never ran.
        return response == null ? "request error" : response.body();
    }

    /**
     * Same flow as doGet2, but doPost takes the headers before params, which is the reverse of
     * doGet's argument order.
     */
    public static String doPost2(String prefix, Map<String, String> headers, Map<String, String> params, Object extraInfo) throws Exception {
        NetService netService = createService(prefix);
        Call<String> call = netService.doPost(true, prefix, toHeaders(headers), params, extraInfo);
        SsResponse<String> response = executeCall(call);
        return response == null ? "request error" : response.body();
    }

    public static String postBody2(String prefix, Map<String, String> headers, String postStr, Object extraInfo) throws Exception {
        NetService netService = createService(prefix);
        // postStr is wrapped whole as the request body. The body's content type comes from f, not
        // from the headers map.
        Call<String> call = netService.postBody(true, prefix, toHeaders(headers), new f(postStr), extraInfo);
        SsResponse<String> response = executeCall(call);
        return response == null ? "request error" : response.body();
    }

    /**
     * Text parts are added first and byte parts second into one HashMap, so a byte part replaces a
     * text part with the same key. For example, partMap {"a":"x"} with bytesMap
     * {"a":("img.jpg",data)} sends only the byte part for "a". partMap must be non-null, but
     * bytesMap may be null or empty.
     */
    public static String postMultiPart2(int timeout, String prefix, Map<String, String> partMap, Map<String, Pair<String, byte[]>> bytesMap) throws Exception {
        Map<String, TypedOutput> doReqPartMap = new HashMap<>();
        Set<Map.Entry<String, String>> partEntrys = partMap.entrySet();
        for (Map.Entry<String, String> entry : partEntrys) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty or null key or value are skipped silently.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                doReqPartMap.put(key, new f(value));
            }
        }
        if (bytesMap != null && bytesMap.size() != 0) {
            Set<Map.Entry<String, Pair<String, byte[]>>> bytesEntrys = bytesMap.entrySet();
            for (Map.Entry<String, Pair<String, byte[]>> entry : bytesEntrys) {
                String key = entry.getKey();
                Pair<String, byte[]> value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    String partName = value.first;
                    byte[] bytes = value.second;
                    if (!TextUtils.isEmpty(partName) && bytes != null) {
                        // Each file part is typed application/octet-stream and named by the pair's
                        // first element. Pairs with an empty name or null bytes are skipped.
                        doReqPartMap.put(key, new TypedByteArray("application/octet-stream", bytes, partName));
                    }
                }
            }
        }
        // Unlike the other methods, this one ignores whether prefix is absolute and uses the
        // shared base. timeout is forwarded per call.
        NetService netService = createNetService();
        Call<String> call = netService.postMultiPart(true, timeout, prefix, null, doReqPartMap, null);
        SsResponse<String> response = executeCall(call);
        return response == null ? "request error" : response.body();
    }

    /**
     * Returns an empty list, never null, for a null or empty map. Null entries are skipped, but
     * null keys or values inside an entry are passed through.
     */
    private static List<Header> toHeaders(Map<String, String> headers) {
        List<Header> headerList = new ArrayList<>();
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    headerList.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
        }
        return headerList;
    }
}
