/*
 * Reports login, logout, token and phone-lookup outcomes to the monitoring backends as JSON
 * events. Login results go out as the sign-in status event, with a category naming the platform
 * and a per-platform status key. The int-taking variants first turn a platform code into a name
 * through platformName. A reported login failure also clears the stored resume action. Every
 * report method first consults the redirect and does nothing else when the proxy result is marked
 * supported.
 */
package com.garnomex.commonbiz.auth.monitor;

import com.garnomex.commonbiz.auth.service.ResumeActionManager;
import com.garnomex.lib.base.monitor.MonitorBase;
import com.garnomex.lib.net.BcyNetMonitor;
import com.bytedance.apm.b_2;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMonitor {
    public static ChangeQuickRedirect redirect;
    private static final String TAG = "a";
    public static final String PLATFORM_UNKNOWN = "unknown";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_WEIBO = "weibo";
    public static final String PLATFORM_PHONE = "phone";
    public static final String ACCOUNT_MOBILE = "account_mobile";
    public static final String ACCOUNT_EMAIL = "account_email";
    public static final String SCENE_RESET_PASSWORD = "reset_password";
    public static final int SEND_CODE_STATUS_1 = 1;
    public static final int SEND_CODE_STATUS_2 = 2;
    public static final int SEND_CODE_STATUS_3 = 3;
    public static final int SEND_CODE_STATUS_4 = 4;

    public static void reportLoginFailByCode(int error_code, int platformInt, String logid, int flag) {
        // Primitives are boxed into an Object array because the proxy takes its arguments that
        // way; the same pattern recurs in each report method.
        Object[] args = {new Integer(error_code), new Integer(platformInt), logid, new Integer(flag)};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (!PatchProxy.proxy(args, null, changeQuickRedirect, true, 17283).isSupported) {
            // For example, platform code 594 becomes "qq", so the failure is reported under the qq
            // category.
            reportLoginFail(error_code, platformName(platformInt), logid, flag);
        }
    }

    public static void reportLoginFail(int error_code, String platform, String logid, int flag) {
        Object[] args = {new Integer(error_code), platform, logid, new Integer(flag)};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (!PatchProxy.proxy(args, null, changeQuickRedirect, true, 17279).isSupported) {
            // The reported status comes from both the error code and the flag, through the shared
            // monitor helper, not from the error code alone.
            int status = MonitorBase.getStatusWithFlag(error_code, flag);
            Logger.d(TAG, String.format("loginFail %s %s %s", new Object[]{status, platform, logid}));
            try {
                JSONObject category = new JSONObject();
                category.put("platform", platform);
                // The key embeds the platform, e.g. "status_wechat", so each platform's status can
                // be read on its own.
                category.put("status_" + platform, status);
                JSONObject json = new JSONObject();
                // The log id is sent as the error field of the extra JSON.
                json.put("error", logid);
                MonitorUtils.monitorStatusAndDuration("bcy_signin", status, category, json);
            } catch (JSONException e) {
                // A JSON failure only prints a stack trace; the resume action below is still
                // cleared.
                e.printStackTrace();
            }
            // Runs after the report even when building the JSON failed.
            ResumeActionManager.getInstance().clearResumeAction();
        }
    }

    public static void reportLoginSuccessByCode(int platformInt) {
        Object[] args = {new Integer(platformInt)};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (!PatchProxy.proxy(args, null, changeQuickRedirect, true, 17284).isSupported) {
            reportLoginSuccess(platformName(platformInt));
        }
    }

    public static void reportLoginSuccess(String platform) {
        if (!PatchProxy.proxy(new Object[]{platform}, null, redirect, true, 17276).isSupported) {
            Logger.d(TAG, String.format("loginSuccess %s", new Object[]{platform}));
            try {
                JSONObject category = new JSONObject();
                category.put("platform", platform);
                // Success always reports status 1, both in the per-platform key and as the event
                // status, with an empty extra JSON.
                category.put("status_" + platform, 1);
                MonitorUtils.monitorStatusAndDuration("bcy_signin", 1, category, new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportInterceptorAdded() {
        if (!PatchProxy.proxy(new Object[0], null, redirect, true, 17281).isSupported) {
            MonitorUtils.monitorEvent("token_interceptor_add", null, null, null);
        }
    }

    public static void reportAccountSync(boolean isLoginOld, String tokenOld) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy arguments only; the JSON below
        // stores the boolean itself.
        Object[] args = {new Byte(isLoginOld ? (byte) 1 : 0), tokenOld};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (!PatchProxy.proxy(args, null, changeQuickRedirect, true, 17282).isSupported) {
            try {
                JSONObject jsonCategory = new JSONObject();
                jsonCategory.put("is_login_old", isLoginOld);
                jsonCategory.put("token_old", tokenOld);
                MonitorUtils.monitorEvent("sync_new_account", jsonCategory, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportSendCodeResult(int status) {
        if (!PatchProxy.proxy(new Object[]{new Integer(status)}, null, redirect, true, 17277).isSupported) {
            try {
                JSONObject jsonCategory = new JSONObject();
                jsonCategory.put("login_sms_code_status", status);
                b_2.a("login_send_code_result", jsonCategory, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportLogoutResult(int status, String error_message) {
        if (!PatchProxy.proxy(new Object[]{new Integer(status), error_message}, null, redirect, true, 17278).isSupported) {
            try {
                JSONObject jsonCategory = new JSONObject();
                jsonCategory.put("status", status);
                jsonCategory.put("error_message", error_message);
                b_2.a("logout_result", jsonCategory, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void reportGetPhoneResult(int status, Long cost, String carrierName, String logid) {
        Object[] args = {new Integer(status), cost, carrierName, logid};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (!PatchProxy.proxy(args, null, changeQuickRedirect, true, 17280).isSupported) {
            // The status is combined with a fixed flag through the same helper that login failures
            // use.
            int finalStatus = MonitorBase.getStatusWithFlag(status, 200000000);
            try {
                JSONObject jsonCategory = new JSONObject();
                jsonCategory.put("carrierType", carrierName);
                JSONObject jsonMetric = new JSONObject();
                // The duration is added only when the net monitor accepts the cost. When it does
                // not, the metric object is sent empty.
                if (BcyNetMonitor.isValidDuration(cost)) {
                    jsonMetric.put("duration", cost);
                }
                JSONObject jsonLogType = new JSONObject();
                jsonLogType.put("logid", logid);
                b_2.a("get_phone_result", finalStatus, jsonCategory, jsonMetric, jsonLogType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the three known platform codes to names: 343 to weibo, 374 to wechat and 594 to qq. Any
     * other code, including 0 or a negative value, maps to unknown.
     */
    public static String platformName(int platform) {
        if (platform == 343) {
            return PLATFORM_WEIBO;
        }
        if (platform == 374) {
            return PLATFORM_WECHAT;
        }
        if (platform == 594) {
            return PLATFORM_QQ;
        }
        return PLATFORM_UNKNOWN;
    }
}
