package com.ss.android.bytedcert.net;

import com.ss.android.bytedcert.adapter.network.NetRequestHelper;
import com.ss.android.bytedcert.b.NetResultCallbacks;
import com.ss.android.cert.manager.concurrent.TaskRunnable;
import com.ss.android.cert.manager.config.ApiPaths;
import com.ss.android.cert.manager.config.ErrorCodes;
import com.ss.android.cert.manager.core.net.CertResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The cert flow's requests to the cert server; each answers its callback with the server's response (or a network
 * error) off the calling thread.
 */
public class NetClient {

    /**
     * Sends one face-compare check of the recorded face (the cert path {@link ApiPaths#getFaceComparePath()}).
     */
    public static void requestFaceCompare(final NetResultCallbacks.ErrorCallback callback,
                                          final Map<String, String> params) {
        new TaskRunnable(new Runnable() {
            @Override
            public void run() {
                BytedCertResponse response;
                try {
                    String body = NetRequestHelper.doPost2(ApiPaths.getBaseUrl() + ApiPaths.getFaceComparePath(),
                            null, new HashMap<>(params), null);
                    response = new BytedCertResponse(new CertResponse(new JSONObject(body)));
                } catch (Exception e) {
                    response = new BytedCertResponse(ErrorCodes.NETWORK_ERROR);
                }
                if (callback != null) {
                    callback.onError(response);
                }
            }
        }).execute();
    }
}
