/*
 * Builds the query parameters shared by every SSP request: protocol version, ad position, device
 * model, an identifier u, network type, screen size, OS version, language, package name and
 * version name. Each device lookup is wrapped so that one failure leaves its parameter empty or
 * omitted instead of failing the whole list.
 */
package com.calvito.bcywebview.utils.baidussp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SspUtils {

    public static List<NameValuePair> parseParams(Context context, String adPosition) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("v", "1.3"));
        nvps.add(new BasicNameValuePair("adPosition", adPosition));
        nvps.add(new BasicNameValuePair("device", Build.MODEL));
        // u starts as "_"; with both permissions it becomes "<MAC>_<deviceId>" before
        // EncrptUtils.encrypt, with neither it stays "_". If a lookup or encrypt throws, u keeps
        // whatever it held at that point.
        String u = "_";
        try {
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                u += ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                u = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress()
                        + u;
            }
            u = EncrptUtils.encrypt(u);
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
        nvps.add(new BasicNameValuePair("u", u));
        // net stays "" with no active network, with a type other than Wi-Fi or mobile, for
        // subtypes mapped to 0, or after any exception.
        String net = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    net = "WIFI";
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int _netWorkType = getNetworkGeneration(activeNetInfo.getSubtype());
                    if (_netWorkType == 1) {
                        net = "2G";
                    } else if (_netWorkType == 2) {
                        net = "3G";
                    } else if (_netWorkType == 3) {
                        net = "4G";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nvps.add(new BasicNameValuePair("net", net));
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int sw = dm.widthPixels;
            int sh = dm.heightPixels;
            // Sizes are in pixels; if the lookup throws, both sw and sh are left out rather than
            // sent empty.
            nvps.add(new BasicNameValuePair("sw", "" + sw));
            nvps.add(new BasicNameValuePair("sh", "" + sh));
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
        nvps.add(new BasicNameValuePair("sys", "android " + Build.VERSION.RELEASE));
        nvps.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
        String app = context.getPackageName();
        nvps.add(new BasicNameValuePair("app", app));
        try {
            // versionName comes from this app's own package info; on failure appv is left out of
            // the list.
            String appv = context.getPackageManager().getPackageInfo(app, 0).versionName;
            nvps.add(new BasicNameValuePair("appv", appv));
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
        return nvps;
    }

    // 网络子类型对应的代数：1=2G，2=3G，3=4G，0=其他
    public static int getNetworkGeneration(int ct) {
        // Any subtype not listed below, such as NETWORK_TYPE_UNKNOWN, falls to 0, which
        // parseParams turns into an empty net value.
        int netWorkType = 0;
        switch (ct) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netWorkType = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_LTE:
                netWorkType = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netWorkType = 3;
                break;
            default:
                netWorkType = 0;
                break;
        }
        return netWorkType;
    }

    // 判断是否有权限
    public static boolean hasPermission(Context context, String permission) {
        // Counts as granted unless PERMISSION_DENIED is returned; checkCallingOrSelfPermission
        // checks the calling process during IPC and otherwise this app itself.
        return (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED);
    }

}
