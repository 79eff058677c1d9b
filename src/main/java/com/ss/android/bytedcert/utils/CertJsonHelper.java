/*
 * Copies the current CertParams from CertConfigManager into the caller's JSON object in place,
 * then adds auto-test and face-liveness model details and returns the same object. Any exception
 * is swallowed, so a failure partway through leaves the object only partly filled.
 */
package com.ss.android.bytedcert.utils;

import android.text.TextUtils;

import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.bytedcert.model.CertParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * 向事件 JSON 追加认证参数
 */
public class CertJsonHelper {
    /**
     * Fallback flow, used only when CertParams has an empty flow; it is public and static, so
     * whatever sets it affects every later call.
     */
    public static String defaultFlow = null;

    public static JSONObject appendCertParams(String autoTestEvent, JSONObject jsonObject) {
        try {
            CertParams certParams;
            certParams = CertConfigManager.getInstance().getCertParams();
            if (certParams != null) {
                // org.json's put removes the key when the value is null, so a null scene, mode or
                // ticket leaves that key absent.
                jsonObject.put("scene", certParams.scene);
                jsonObject.put("mode", certParams.mode);
                jsonObject.put("ticket", certParams.ticket);

                // flow 逻辑
                if (!TextUtils.isEmpty(certParams.flow)) {
                    jsonObject.put("flow", certParams.flow);
                } else if (!TextUtils.isEmpty(defaultFlow)) {
                    jsonObject.put("flow", defaultFlow);
                }

                // 活体类型
                if (TextUtils.isEmpty(certParams.livenessType)) {
                    jsonObject.put("verify_detection_type", "motion");
                } else {
                    jsonObject.put("verify_detection_type", certParams.livenessType);
                }

                // 验证渠道
                if (!TextUtils.isEmpty(certParams.verifyChannel)) {
                    jsonObject.put("verify_source", certParams.verifyChannel);
                }
            }

            // 青少年模式
            Map<String, String> extraParams = CertConfigManager.getInstance().getCertParams() == null ? null : CertConfigManager.getInstance().getCertParams().extraParams;
            if (extraParams != null && extraParams.containsKey("youth_cert_scene")) {
                // An empty value maps to 0 and a numeric one is parsed, so "1" gives 1; a
                // non-numeric value throws, and the catch then skips the auto-test and model
                // fields.
                jsonObject.put("age_larger_14", TextUtils.isEmpty(extraParams.get("youth_cert_scene")) ? 0 : Integer.parseInt(extraParams.get("youth_cert_scene")));
            }

            if (AutoTestManager.getInstance().isAutoTest()) {
                jsonObject.put("auto_test_event", autoTestEvent);
                // Logged before the model name and SDK version are added, so the output lacks
                // those two keys.
                AutoTestManager.outputLog(jsonObject.toString());
            }
            jsonObject.put("smash_live_model_name", FaceLiveness.native_FL_GetModelName());
            jsonObject.put("smash_sdk_version", FaceLiveness.native_FL_GetSdkVersion());
        } catch (Exception e) {

        }

        return jsonObject;
    }
}
