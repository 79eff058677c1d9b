/*
 * Thin wrapper over android.util.Log. The info, debug and error methods log only once
 * MobileDataSdk reports ready, and they replace an empty tag with "MobileDataSDK" and an empty
 * message with "". logSdkError writes directly with the default tag, with no readiness check. The
 * two-argument methods are synchronized because they share one field map that buildLogFields
 * clears and refills on each call.
 */
package com.bytedance.sdk.mobiledata.log;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.mobiledata.MobileDataSdk;

import java.util.HashMap;
import java.util.Map;

public class SdkLog {
    private static final String TAG = "MobileDataSDK";
    /**
     * Created lazily and reused for every log call. It is reached only from the synchronized
     * methods, which read both values before releasing the class lock.
     */
    private static Map<String, String> cachedParams;

    public static synchronized void logInfo(String tag, String msg) {
        if (MobileDataSdk.isReady()) {
            Map<String, String> fields = buildLogFields(tag, msg);
            Log.i(fields.get("tag"), fields.get("msg"));
        }
    }

    public static synchronized void logDebug(String tag, String msg) {
        if (MobileDataSdk.isReady()) {
            Map<String, String> fields = buildLogFields(tag, msg);
            Log.d(fields.get("tag"), fields.get("msg"));
        }
    }

    public static synchronized void logError(String tag, String msg) {
        if (MobileDataSdk.isReady()) {
            Map<String, String> fields = buildLogFields(tag, msg);
            Log.e(fields.get("tag"), fields.get("msg"));
        }
    }

    /**
     * Passing a null tag makes buildLogFields fall back to the default tag.
     */
    public static void logInfo(String msg) {
        logInfo(null, msg);
    }

    public static void logDebug(String msg) {
        logDebug(null, msg);
    }

    public static void logError(String msg) {
        logError(null, msg);
    }

    /**
     * Skips the readiness check and the field map, so it logs even before the SDK is ready.
     */
    public static void logSdkError(String msg) {
        Log.e(TAG, msg);
    }

    // Reuses a single map; falls back to the default tag and an empty message
    private static Map<String, String> buildLogFields(String tag, String msg) {
        // For example, tag "" and message null produce tag "MobileDataSDK" and message "".
        if (cachedParams == null) {
            cachedParams = new HashMap<>();
        }
        cachedParams.clear();
        if (TextUtils.isEmpty(msg)) {
            cachedParams.put("msg", "");
        } else {
            cachedParams.put("msg", msg);
        }
        if (TextUtils.isEmpty(tag)) {
            cachedParams.put("tag", TAG);
        } else {
            cachedParams.put("tag", tag);
        }
        return cachedParams;
    }
}
