/*
 * Carries verification request parameters and converts them to and from a flat string map. toMap
 * writes the named fields first, then extra entries, then H5 entries under a prefix; fromMap sends
 * known keys to fields, prefixed keys to h5Params and every other key to extraParams, so an H5
 * entry such as token survives toMap followed by fromMap.
 */
package com.ss.android.bytedcert.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CertParams {
    public static final String ACTION_NUM = "action_num";
    public static final String VIDEO_RECORD_POLICY = "video_record_policy";

    public static final String H5_PARAMS_PREFIX = "h5-params-";

    public String scene;
    public String mode;
    public String flow;
    public String ticket;
    public String certAppId;
    public boolean useNewApi;
    public String livenessType;
    public int actionNum;
    public String identityCode;
    public String identityName;
    public String verifyChannel;
    public boolean skipPreview;

    /**
     * Both maps stay null until a value is added; toMap skips them when null or empty.
     */
    public Map<String, String> extraParams, h5Params;

    public int videoRecordPolicy;

    private void putExtraParam(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    /**
     * Null fields are stored as null values. Extra entries are copied after the named fields, so
     * an extra entry with the same key, e.g. scene, replaces the field's value.
     */
    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene);
        params.put("ticket", ticket);
        params.put("mode", mode);
        params.put("flow", flow);
        params.put("cert_app_id", certAppId);
        params.put("use_new_api", String.valueOf(useNewApi));
        params.put("liveness_type", livenessType);
        params.put(ACTION_NUM, String.valueOf(actionNum));
        params.put("identity_code", identityCode);
        params.put("identity_name", identityName);
        params.put("verify_channel", verifyChannel);
        params.put(VIDEO_RECORD_POLICY, String.valueOf(videoRecordPolicy));

        if (extraParams != null && !extraParams.isEmpty()) {
            for (Entry<String, String> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        if (h5Params != null && !h5Params.isEmpty()) {
            for (Entry<String, String> entry : h5Params.entrySet()) {
                // e.g. key token becomes h5-params-token.
                params.put(H5_PARAMS_PREFIX + entry.getKey(), entry.getValue());
            }
        }

        return params;
    }

    public static CertParams fromMap(Map<String, String> params) {
        CertParams ce = new CertParams();

        // Keys verify_channel and video_record_policy have no case here, so they land in
        // extraParams, which toMap writes back under the same keys.
        for (String k : params.keySet()) {
            String v = params.get(k);

            switch (k) {
                case "scene":
                    ce.scene = v;
                    break;
                case "ticket":
                    ce.ticket = v;
                    break;

                case "mode":
                    ce.mode = v;
                    break;

                case "flow":
                    ce.flow = v;
                    break;

                // app_id and aid fill certAppId only while it is still null, but cert_app_id
                // always overwrites, so given app_id A and cert_app_id B the result is B in any
                // iteration order.
                case "aid":
                case "app_id":
                    if (ce.certAppId == null) { // 以'cert_app_id'为准
                        ce.certAppId = v;
                    }
                    break;

                case "cert_app_id":
                    ce.certAppId = v;
                    break;

                case "use_new_api":
                    // Only the exact string true sets the flag; null or TRUE give false.
                    ce.useNewApi = TextUtils.equals("true", v);
                    break;

                case "liveness_type":
                    ce.livenessType = v;
                    break;

                case ACTION_NUM:
                    // A missing or non-numeric value throws NumberFormatException out of fromMap.
                    ce.actionNum = Integer.parseInt(v);
                    break;

                case "identity_code":
                    ce.identityCode = v;
                    break;

                case "identity_name":
                    ce.identityName = v;
                    break;

                default:
                    /* H5 parameters */
                    if (k.startsWith(H5_PARAMS_PREFIX)) {
                        if (ce.h5Params == null) {
                            ce.h5Params = new HashMap<>();
                        }
                        // replace strips every occurrence of the prefix, not just the leading one.
                        ce.h5Params.put(k.replace(H5_PARAMS_PREFIX, ""), v);
                    } else {
                        ce.putExtraParam(k, v);
                    }
                    break;
            }
        }
        return ce;
    }
}
