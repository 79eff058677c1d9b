/*
 * Classifies the active connection into the NETWORK_* codes. getNetworkType asks
 * NetworkCapabilities on Android M and later, falls back to the legacy NetworkInfo, and, when
 * detail is requested, refines cellular through TelephonyManager. The public methods differ in the
 * detail they request and in how MobileDataSdk.isFullyReady changes a Wi-Fi result:
 * getNetworkType3 and getNetworkTypeName request detail, and isMobileConnected does not.
 * isValidNetworkType only judges a code already obtained.
 */
package com.bytedance.sdk.mobiledata.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bytedance.sdk.mobiledata.MobileDataSdk;
import com.bytedance.sdk.mobiledata.log.SdkLog;

public class NetworkTypeUtils {
    /**
     * 网络类型：无效网络，无任何网络连接
     */
    public static final int NETWORK_INVALID = -1;
    /**
     * 网络类型：网络未知类型
     */
    public static final int NETWORK_UNKNOWN = 0;
    /**
     * 网络类型：移动网络未知类型或2，3，4G
     */
    public static final int NETWORK_MOBILE_OTHER = 1;
    /**
     * 网络类型：2G网络
     */
    public static final int NETWORK_2G = 2;
    /**
     * 网络类型：3G网络
     */
    public static final int NETWORK_3G = 3;

    /**
     * 网络类型：4G网络
     */
    public static final int NETWORK_4G = 4;
    /**
     * 网络类型：预留
     */
    public static final int NETWORK_RESERVED = 5;
    /**
     * 网络类型：WIFI
     */
    public static final int NETWORK_WIFI = 6;

    public static int getNetworkType3(Context ctx) {
        int type = getNetworkType(ctx, true);
        // SDK就绪时WIFI按移动网络处理
        if (MobileDataSdk.isFullyReady() && type == NETWORK_WIFI) {
            return NETWORK_MOBILE_OTHER;
        }
        return type;

    }

    /**
     * Returns UNKNOWN only for a null context. No matching transport or any exception gives
     * INVALID. Cellular is tested before Wi-Fi, so a network reporting both transports counts as
     * cellular.
     */
    private static int getNetworkType(Context ctx, boolean moreInfo) {
        if (ctx == null) {
            SdkLog.logError("getNetworkType(Context context, boolean moreInfo):context == null");
            return NETWORK_UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = cm.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            if (moreInfo) {
                                return getCellularNetworkType(ctx);
                            }
                            return NETWORK_MOBILE_OTHER;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return NETWORK_WIFI;
                        }
                    }
                }
            }
            // Reached below M, and also on M and later when there is no active network, no
            // capabilities, or neither transport, so in those cases the legacy info decides.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NETWORK_WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (moreInfo) {
                        return getCellularNetworkType(ctx);
                    }
                    return NETWORK_MOBILE_OTHER;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return NETWORK_INVALID;
    }

    private static int getCellularNetworkType(Context context) {
        // Called only from inside getNetworkType's try block, so an exception from
        // TelephonyManager here becomes NETWORK_INVALID there.
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context
                .TELEPHONY_SERVICE);
        // Any network type not listed, such as NR (20), falls to
        // NETWORK_MOBILE_OTHER.
        int type = tm.getNetworkType();
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_UNKNOWN;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_MOBILE_OTHER;
        }
    }

    /**
     * 获取网络类型名称
     */
    public static String getNetworkTypeName(Context context) {
        // Returns null for INVALID, UNKNOWN and RESERVED. Because getNetworkType3 turns Wi-Fi into
        // MOBILE_OTHER once the SDK is fully ready, "wifi" appears only before that.
        switch (getNetworkType3(context)) {
            case NETWORK_MOBILE_OTHER:
                return "mobile";
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_2G:
                return "2g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_4G:
                return "4g";
        }
        return null;
    }

    public static boolean isMobileConnected(Context context) {
        // Without detail, cellular always comes back as MOBILE_OTHER and never as 2G, 3G or 4G, so
        // comparing against MOBILE_OTHER covers every cellular case; once the SDK is fully ready,
        // Wi-Fi counts too.
        int type = getNetworkType(context, false);
        if (MobileDataSdk.isFullyReady()) {
            if (type == NETWORK_WIFI) {
                return true;
            }
        }

        return type == NETWORK_MOBILE_OTHER;
    }

    public static boolean isValidNetworkType(int networkType) {
        // True for 1 to 5 and for any code other than -1, 0 and 6: 4 (4G) is valid, 6 (Wi-Fi) is
        // not.
        return NetworkTypeUtils.NETWORK_INVALID != networkType && NetworkTypeUtils.NETWORK_WIFI != networkType &&
                networkType != NETWORK_UNKNOWN;
    }
}
