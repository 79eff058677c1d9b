/*
 * Singleton front end that assembles request parameters and passes them, with the caller's
 * callback, to one shared HttpClient for app info, device info, mobile and telecom tokens, and
 * flow status. requestAppInfo and requestDeviceInfo build their maps through RequestParams and
 * depend on MobileDataSdk.getConfig(); when it returns null they return without sending anything
 * or invoking the callback. The token methods take maps built by the caller, and requestFlowStatus
 * reads carrier, network type and IP from the device before delegating.
 */
package com.bytedance.sdk.mobiledata.api;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.mobiledata.MobileDataSdk;
import com.bytedance.sdk.mobiledata.api.callback.RequestCallback2;
import com.bytedance.sdk.mobiledata.api.client.HttpClient;
import com.bytedance.sdk.mobiledata.api.impl.DefaultHttpClient;
import com.bytedance.sdk.mobiledata.config.ClientInfo;
import com.bytedance.sdk.mobiledata.network.DateUtils2;
import com.bytedance.sdk.mobiledata.network.IpAddressUtils;
import com.bytedance.sdk.mobiledata.network.NetworkTypeUtils;
import com.bytedance.sdk.mobiledata.network.SimOperatorUtils;
import com.bytedance.sdk.mobiledata.response.AppInfoResponse;
import com.bytedance.sdk.mobiledata.response.MobileDataStatus;
import com.bytedance.sdk.mobiledata.response.MobileTokenResponse;
import com.bytedance.sdk.mobiledata.response.TelecomTokenResponse;

import java.net.URLEncoder;
import java.util.Map;

public class MobileDataClient {
    /**
     * Set once in the private constructor; every request in this class goes through this
     * DefaultHttpClient.
     */
    private HttpClient requester;

    private MobileDataClient() {
        this.requester = new DefaultHttpClient();
    }

    /**
     * The nested holder is initialised only on the first getInstance call, and JVM class
     * initialisation guarantees a single instance without explicit locking.
     */
    static class SingletonHolder {
        static MobileDataClient instance = new MobileDataClient();
    }

    public static MobileDataClient getInstance() {
        return MobileDataClient.SingletonHolder.instance;
    }

    public void requestAppInfo(RequestCallback2<AppInfoResponse> callback) {
        ClientInfo config = MobileDataSdk.getConfig();
        if (config != null) {
            Map<String, String> params = RequestParams.buildChannelParams(config.getName(), null);
            // The sign is computed from the sorted channel map and URL-encoded, but the map itself
            // is sent unencoded.
            String sign = URLEncoder.encode(DateUtils2.buildSign(params));
            requester.fetchAppInfo(sign, params, callback);
        }
    }

    /**
     * The caller's map is modified in place, and it must contain a "sign" entry because
     * URLEncoder.encode throws on a null string.
     */
    public void submitSignedRequest(Map<String, String> params, RequestCallback2<MobileTokenResponse> callback) {
        if (params != null && !params.isEmpty()) {
            params.put("sign", URLEncoder.encode(params.get("sign")));
            String expandParams = params.get("expandParams");
            // An empty or missing expandParams is left as is; only a non-empty value is replaced
            // by its encoded form.
            if (!TextUtils.isEmpty(expandParams)) {
                params.put("expandParams", URLEncoder.encode(expandParams));
            }
            requester.fetchMobileToken(params, callback);
        }
    }

    public void requestDeviceInfo(RequestCallback2<AppInfoResponse> callback) {
        ClientInfo config = MobileDataSdk.getConfig();
        if (config != null) {
            // The config's version value is used as the clientId, and the sign is the fixed-order
            // concatenation from buildSignSource, URL-encoded.
            Map<String, String> params = RequestParams.buildClientParams(config.getVersion());
            String sign = URLEncoder.encode(RequestParams.buildSignSource(params));
            requester.fetchDeviceInfo(sign, params, callback);
        }
    }

    /**
     * The map is forwarded unchanged, with no encoding or emptiness check.
     */
    public void sendRequest(Map<String, String> params, RequestCallback2<TelecomTokenResponse> callback) {
        requester.fetchTelecomToken(params, callback);
    }

    public void requestFlowStatus(Context context,
                                  String userPseudoCode,
                                  String telecomOpenidData,
                                  String lastPopupTime,
                                  RequestCallback2<MobileDataStatus> callback) {
        // Carrier, network type and IP are read from the device at call time, so each call
        // reflects the current connection.
        String carrier = SimOperatorUtils.getSimOperator2(context);
        String acType = NetworkTypeUtils.getNetworkTypeName(context);
        String ipAddress = IpAddressUtils.getIpAddress2(context);
        requester.fetchFlowStatus(carrier, acType, userPseudoCode, telecomOpenidData, ipAddress, lastPopupTime, callback);
    }
}
