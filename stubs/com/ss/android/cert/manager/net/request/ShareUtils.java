/*
 * Stand-in for the certification SDK's share-strategy request (not served by any registry): posts
 * the input to the grayscale-strategy path through the host's network adapter and hands the
 * answer, or an error response, to the callback.
 */
package com.ss.android.cert.manager.net.request;

import com.ss.android.cert.manager.CertSdk;
import com.ss.android.cert.manager.adapter.NetworkAdapter;
import com.ss.android.cert.manager.callback.ResultCallback;
import com.ss.android.cert.manager.config.ApiPaths;
import com.ss.android.cert.manager.config.ErrorCodes;
import com.ss.android.cert.manager.core.net.CertResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ShareUtils {

    public static void fetchStrategy(Map<String, String> input, ResultCallback callback) {
        NetworkAdapter adapter = CertSdk.getInstance().getNetworkAdapter();
        if (adapter == null) {
            callback.onResult(new CertResponse(ErrorCodes.DEFAULT));
            return;
        }
        try {
            String body = adapter.executePost(ApiPaths.getBaseUrl() + ApiPaths.getGrayscaleStrategyPath(),
                    new HashMap<>(), input, null);
            callback.onResult(new CertResponse(new JSONObject(body)));
        } catch (Exception e) {
            callback.onResult(new CertResponse(ErrorCodes.getErrorCode(e)));
        }
    }
}
