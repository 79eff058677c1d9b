/*
 * Fills a request parameter map with a fixed algorithm version, the non-empty CertParams fields,
 * their extra params and the native liveness model details, then returns it.
 */
package com.ss.android.bytedcert.utils;

import android.text.TextUtils;

import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.bytedcert.model.CertParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 向请求参数追加公共认证参数
 */
public class CertParamsHelper {
    public static Map<String, String> addCommonParams(final Map<String, String> params) {

        // A non-null map is changed in place and returned, so the caller's own map is modified;
        // null gets a new HashMap.
        Map<String, String> paramsMap = params;
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        // Set first, so an extraParams entry with the same key replaces it.
        paramsMap.put("algo_action_version", "3.0");

        final CertParams certParams = CertConfigManager.getInstance().getCertParams();
        if (certParams != null) {
            if (!TextUtils.isEmpty(certParams.scene)) {
                paramsMap.put("scene", certParams.scene);
            }
            if (!TextUtils.isEmpty(certParams.ticket)) {
                paramsMap.put("ticket", certParams.ticket);
            }
            if (!TextUtils.isEmpty(certParams.mode)) {
                paramsMap.put("mode", certParams.mode);
            }
            if (!TextUtils.isEmpty(certParams.certAppId)) {
                paramsMap.put("cert_app_id", certParams.certAppId);
            }
            // flow 逻辑
            if (!TextUtils.isEmpty(certParams.flow)) {
                paramsMap.put("flow", certParams.flow);
            }
            if (certParams.extraParams != null) {
                // Copied after the named fields, so an extra entry such as scene overrides
                // certParams.scene.
                paramsMap.putAll(certParams.extraParams);
            }
        }
        // Written last, so these two keys always hold the native values even if extraParams
        // supplied them.
        paramsMap.put("smash_live_model_name", FaceLiveness.native_FL_GetModelName());
        paramsMap.put("smash_sdk_version", FaceLiveness.native_FL_GetSdkVersion());
        return paramsMap;
    }
}
