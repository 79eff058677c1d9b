/*
 * Stand-in for the face-verify SDK's entry (renamed name, not served by any registry; camera and liveness are device
 * services): keeps the verification's params, display params and activity, and on a(callback) hands the request to
 * the tree's cert manager (CertSdk.startVerify), answering the callback with the outcome as JSON
 * ({"error_code", "error_msg", "data"}).
 */
package com.ss.android.bytedcert.manager;

import android.app.Activity;

import com.ss.android.cert.manager.CertSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public interface Callback {
        void onResult(JSONObject result);
    }

    private static final a_2 INSTANCE = new a_2();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Object> extraParams = new HashMap<>();
    private Activity activity;

    public static a_2 h() {
        return INSTANCE;
    }

    public void a(HashMap<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
    }

    public void b(HashMap<String, Object> extraParams) {
        this.extraParams.clear();
        this.extraParams.putAll(extraParams);
    }

    public void a(Activity activity) {
        this.activity = activity;
    }

    public void a(Callback callback) {
        CertSdk.getInstance().startVerify(activity, new HashMap<>(params), response -> {
            JSONObject result = new JSONObject();
            try {
                result.put("error_code", response.success ? 0 : response.errorCode);
                result.put("error_msg", response.errorMsg);
                result.put("data", response.data);
            } catch (JSONException ignored) {
                // the keys are plain strings
            }
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }
}
