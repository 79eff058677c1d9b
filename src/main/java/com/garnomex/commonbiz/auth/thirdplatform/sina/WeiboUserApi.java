/*
 * Builds Weibo user-API request URLs and issues the user-show request asynchronously. A static
 * table maps request-type constants to endpoint URLs under the users path. fetchUserInfo appends
 * the query from buildQuery to the user-show endpoint and enqueues a GET through BCYNetworkUtils.
 * It relays either the raw body or a failure to the caller's WeiboUserCallback.
 */
package com.garnomex.commonbiz.auth.thirdplatform.sina;

import android.text.TextUtils;
import android.util.SparseArray;

import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeiboUserApi {

    public static ChangeQuickRedirect quickRedirect;

    private static final int TYPE_USER_SHOW = 0;
    private static final int TYPE_DOMAIN_SHOW = 1;
    private static final int TYPE_COUNTS = 2;

    private static final String BASE_URL = "https://api.weibo.com/2";
    private static final String USERS_URL = BASE_URL + "/users";

    /**
     * Endpoint URLs keyed by the TYPE_ constants, filled once when the class loads.
     */
    private static final SparseArray<String> urlMap;
    static {
        urlMap = new SparseArray<>();
        urlMap.put(TYPE_USER_SHOW, USERS_URL + "/show.json");
        urlMap.put(TYPE_DOMAIN_SHOW, USERS_URL + "/domain_show.json");
        urlMap.put(TYPE_COUNTS, USERS_URL + "/counts.json");
    }

    public void fetchUserInfo(String uid, String accessToken, WeiboUserCallback callback) {
        if (PatchProxy.proxy(new Object[]{uid, accessToken, callback}, this, quickRedirect, false, 17445).isSupported) {
            return;
        }
        String query = buildQuery(uid, accessToken);
        // The call is asynchronous, so the callback runs later and fetchUserInfo returns before
        // any result arrives.
        BCYNetworkUtils.enqueueGet(urlMap.get(TYPE_USER_SHOW) + query, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final SsResponse<String> response) {
                // The body is forwarded as is; the response status is not inspected here.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                throwable.printStackTrace();
                callback.onFailure();
            }
        });
    }

    /**
     * Returns an empty string when either argument is null or empty, so the request then goes to
     * the bare endpoint. Example: uid "123" and token "a b" give "?uid=123&access_token=a+b",
     * since URLEncoder turns a space into '+'.
     */
    private String buildQuery(String uid, String accessToken) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid, accessToken}, this, quickRedirect, false, 17446);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)) {
                sb.append("?");
                sb.append(URLEncoder.encode("uid", "UTF-8") + "=" + URLEncoder.encode(uid, "UTF-8"));
                sb.append("&");
                sb.append(URLEncoder.encode("access_token", "UTF-8") + "=" + URLEncoder.encode(accessToken, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Receives the outcome of fetchUserInfo: the response body on any response, or a bare failure
     * signal.
     */
    public interface WeiboUserCallback {
        void onSuccess(String response);
        void onFailure();
    }
}
