/*
 * Reads the SIM operator code (MCC+MNC) from TelephonyManager and maps it to SIM_* constants and
 * Chinese display names. getSimOperator2 gets the string through getSimOperatorHooked. That method
 * returns a statichook-supplied b() when a() is true, and otherwise reads the real value via
 * getSimOperatorWithTracking. The type and display-name methods both build on that string.
 */
package com.bytedance.sdk.mobiledata.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.sdk.mobiledata.log.SdkLog;

public class SimOperatorUtils {
    /**
     * 未知sim卡
     */
    public static final int SIM_UNKNOWN = 0;
    /**
     * 中国移动
     */
    public static final int SIM_CHINA_MOBILE = 1;
    /**
     * 中国电信
     */
    public static final int SIM_CHINA_TELECOM = 2;
    /**
     * 中国联通
     */
    public static final int SIM_CHINA_UNICOM = 3;

    /**
     * 获得sim卡运营商代码(MCC+MNC)
     */
    public static String getSimOperator2(Context ctx) {
        // Returns an empty string for a null context or any exception; otherwise the value read is
        // passed through unchanged.
        if (ctx == null) {
            SdkLog.logError("getSimOperator(Context context):context == null");
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = getSimOperatorHooked(telephonyManager);

            return operator;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获得类型SIM_CHINA_MOBILE/SIM_CHINA_TELECOM/SIM_CHINA_UNICOM
     */
    public static int getSimOperatorType(Context ctx) {
        String operator = getSimOperator2(ctx);
        // The empty check also covers null, which the string switch below would reject with a
        // NullPointerException. For example, "46001" gives SIM_CHINA_UNICOM, and any unlisted code
        // gives SIM_UNKNOWN.
        if (TextUtils.isEmpty(operator)) {
            return SIM_UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
            case "46008":
                return SIM_CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return SIM_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return SIM_CHINA_TELECOM;
            default:
                return SIM_UNKNOWN;
        }
    }

    /**
     * 获取sim卡运营商显示名称: 中国移动、中国电信、中国联通
     */
    public static String getSimOperatorDisplayName(Context ctx) {
        int operatorType = getSimOperatorType(ctx);
        switch (operatorType) {
            case SIM_CHINA_MOBILE:
                return "中国移动";
            case SIM_CHINA_TELECOM:
                return "中国电信";
            case SIM_CHINA_UNICOM:
                return "中国联通";
            default:
                // SIM_UNKNOWN maps to null, so unlisted or unreadable operators have no display
                // name.
                return null;
        }
    }

    public static String getSimOperatorWithTracking(com.bytedance.knot.base.a_2 hookContext) {
        String imsi = ((TelephonyManager) hookContext.b).getSimOperator();
        // Only a non-empty value is passed on under the key "IMSI"; null or empty results are
        // returned without that call.
        if (!TextUtils.isEmpty(imsi)) {
            com.bytedance.upc.cache.c.g.a("IMSI", imsi);
        }
        return imsi;
    }

    private static String getSimOperatorHooked(TelephonyManager thiz) {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(102021, "android/telephony/TelephonyManager", "getSimOperator", thiz, new Object[0],
                        "java.lang.String", new com.bytedance.helios.statichook.a.b(false, "()Ljava/lang/String;"));

        // When a() is true, b() is returned as the operator, and the real TelephonyManager read
        // together with its "IMSI"-keyed call is skipped.
        if (result.a())
            return (String) result.b();

        return getSimOperatorWithTracking(com.bytedance.knot.base.a_2.a(thiz, null,
                "com/bytedance/sdk/mobiledata/utils/SimUtils", "com_bytedance_sdk_mobiledata_utils_SimUtils_android_telephony_TelephonyManager_getSimOperator",
                ""));
    }
}
