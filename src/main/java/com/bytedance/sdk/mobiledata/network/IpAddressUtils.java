/*
 * Finds the device's IPv4 address as text for the active network. getIpAddress2 first reads the
 * active network's link addresses from ConnectivityManager. Only when that yields nothing does it
 * walk the interfaces listed through NetworkInterfaceHook, which may hand back null and so end the
 * walk with no result. The Wi-Fi route reads WifiManager connection info and formats its packed
 * integer address. The Wi-Fi info and interface listing calls first go through a statichook call
 * whose b() is used in place of the real call when its a() is true.
 */
package com.bytedance.sdk.mobiledata.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.mobiledata.log.SdkLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class IpAddressUtils {

    /**
     * 通过Link获取ipv4地址
     */
    private static String getLinkIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        String ipStr = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) {
                return null;
            }
            LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
            if (linkProperties == null) {
                return null;
            }
            List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
            if (linkAddresses != null) {
                for (LinkAddress linkAddress : linkAddresses) {
                    if (linkAddress != null) {
                        InetAddress inetAddress = linkAddress.getAddress();
                        if (inetAddress instanceof Inet4Address) {
                            ipStr = inetAddress.getHostAddress();
                        }
                    }
                }
            }

        }
        return ipStr;
    }

    /**
     * 通过getNetworkInterfaces获取ipv4地址
     */
    private static String getInterfaceIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return null;
        }
        InetAddress candidateAddress = null;
        // The Wi-Fi shortcut needs both a connected state and TYPE_WIFI; otherwise the loop keeps
        // going and the last IPv4 address found is used.
        boolean isWifiConnected = networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        // 遍历网络接口只取ipv4地址；WIFI下直接返回第一个，否则返回最后一个
        try {
            // A null enumeration from the guard ends the loop at once, and the method then returns
            // null.
            for (Enumeration<NetworkInterface> en = NetworkInterfaceHook.getNetworkInterfacesGuarded();
                 en != null && en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf != null && intf.isUp() && !intf.isLoopback()) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                         enumIpAddr != null && enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address) {
                            candidateAddress = inetAddress;
                            if (isWifiConnected) {
                                return candidateAddress.getHostAddress();
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // An exception part way through the walk is swallowed, and any IPv4 address already
            // seen is still returned below.
            e.printStackTrace();
        }
        return candidateAddress != null ? (candidateAddress.getHostAddress()) : null;
    }

    /**
     * 获取wifi中的ipAddress
     */
    private static String getWifiIpAddress(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = getWifiInfo(wifiManager);
        // A null WifiInfo gives null; otherwise the packed integer address is turned into dotted
        // text by formatIpv4.
        return (wifiInfo != null) ? formatIpv4(wifiInfo.getIpAddress()) : null;
    }

    private static String formatIpv4(int ip) {
        StringBuilder sb = new StringBuilder();
        // Low byte first, each byte masked with 0xFF so the sign of the int cannot leak in:
        // 0x0100A8C0 gives 192.168.0.1.
        sb.append(ip & 0xFF).append('.').append((ip >> 8) & 0xFF).append('.')
                .append((ip >> 16) & 0xFF).append('.').append((ip >> 24) & 0xFF);
        return sb.toString();
    }

    public static String getIpAddress2(Context context) {
        // A null context gives an empty string, while a lookup that finds nothing gives null, so
        // callers must treat both as no address.
        if (context == null) {
            SdkLog.logError("getIpAddress(Context context):context==null");
            return "";
        }
        try {
            // 优先通过link方案获取，link不包含ipv6，
            String ipStr = getLinkIpAddress(context);
            // 如果link不包含ipv4或者获取不到地址，则使用这个方案获取
            if (TextUtils.isEmpty(ipStr)) {
                ipStr = getInterfaceIpAddress(context);
            }
            return ipStr;
        } catch (Exception e) {
            // Exceptions thrown outside the interface walk's own catch, such as from the
            // ConnectivityManager calls, end up here and give an empty string.
            e.printStackTrace();
            return "";
        }
    }

    private static WifiInfo getWifiInfo(WifiManager wifiManager) {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(102301, "android/net/wifi/WifiManager", "getConnectionInfo", wifiManager, new Object[0],
                        "android.net.wifi.WifiInfo",
                        new com.bytedance.helios.statichook.a.b(false, "()Landroid/net/wifi/WifiInfo;"));

        // When a() is true, b() is cast and returned as the WifiInfo and getConnectionInfo is not
        // called.
        if (result.a()) {
            return (WifiInfo) result.b();
        }
        return wifiManager.getConnectionInfo();
    }

    /**
     * Package-private so NetworkInterfaceHook can call it after its checks. It returns b() when
     * a() is true, and otherwise the real NetworkInterface listing, which may throw
     * SocketException.
     */
    static Enumeration listNetworkInterfaces() throws SocketException {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(100016, "java/net/NetworkInterface", "getNetworkInterfaces", NetworkInterface.class, new Object[0],
                        "java.util.Enumeration",
                        new com.bytedance.helios.statichook.a.b(false, "()Ljava/util/Enumeration;"));

        if (result.a()) {
            return (Enumeration) result.b();
        }
        return NetworkInterface.getNetworkInterfaces();
    }
}
