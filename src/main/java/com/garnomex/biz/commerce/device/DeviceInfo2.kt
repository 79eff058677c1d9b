/*
 * Gathers device identifiers: a MAC string from eth0 or wlan0, the Android ID, a local IPv4
 * address and an open UDID. Every public getter first calls PatchProxy.proxy with patchRedirect
 * and returns its result when isSupported is set; otherwise it runs its own body. The raw system
 * reads go through the static wrappers at the end of the object. Each wrapper first asks the
 * statichook call for a result and calls the real API only when that result's a() is false.
 * Failures in the getters are printed and turned into null.
 */
package com.garnomex.biz.commerce.device

import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.TextUtils
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.knot.base.a_2
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

object DeviceInfo2 {
    /**
     * Starts null and is passed to every PatchProxy.proxy call in this object, each time with a
     * distinct integer per method.
     */
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    fun getMacAddress(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4560)
        if (result.isSupported) {
            return result.result as String?
        }
        val macSerial = StringBuilder()
        try {
            // eth0 is tried first, and wlan0 only when no eth0 interface exists; with neither, the
            // result is null.
            var iF: NetworkInterface? = NetworkInterface.getByName("eth0")
            if (iF == null) {
                iF = NetworkInterface.getByName("wlan0")
            }
            if (iF == null) {
                return null
            }
            // The read goes through getHardwareAddress2, so a hook result, or readMacAddress with
            // its caching, applies here too.
            val addr = iF.getHardwareAddress2() ?: return null
            for (b in addr) {
                // Each byte becomes two uppercase hex digits and a colon, and %02X on a negative
                // Byte adds 256, so bytes 0x00, 0x1A, -1 give 00:1A:FF: before the trailing colon
                // is removed.
                macSerial.append(String.format("%02X:", b))
            }
            // An empty address array leaves the builder empty, so the method returns an empty
            // string rather than null.
            if (macSerial.isNotEmpty()) {
                macSerial.deleteCharAt(macSerial.length - 1)
            }
            return macSerial.toString()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    fun getAndroidId(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4563)
        if (result.isSupported) {
            return result.result as String?
        }
        // Reads the Secure setting android_id through getSecureString; any throw is printed and
        // gives null.
        return try {
            getSecureString(App.context().contentResolver, "android_id")
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    fun getIpAddress(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4562)
        if (result.isSupported) {
            return result.result as String?
        }
        val context: Context = App.context()
        val activeNetwork = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // Only a connected active network is used; network types other than mobile and wifi fall
        // through to null.
        if (activeNetwork != null && activeNetwork.isConnected) {
            // On mobile, the result is the first non-loopback IPv4 address found while walking
            // every interface in enumeration order, whichever interface it belongs to.
            if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                try {
                    val en = getNetworkInterfaces()
                    while (en != null && en.hasMoreElements()) {
                        val intf = en.nextElement()
                        val enumIpAddr = intf.inetAddresses
                        while (enumIpAddr != null && enumIpAddr.hasMoreElements()) {
                            val inetAddress = enumIpAddr.nextElement()
                            if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress) {
                                return inetAddress.hostAddress
                            }
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            } else if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                try {
                    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.getWifiConnectionInfo2()
                    // WifiInfo holds the address as an int, which intToIp converts; a null
                    // WifiInfo throws here and is caught below.
                    return intToIp(wifiInfo!!.ipAddress)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
        return null
    }

    fun getOpenUdid(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4559)
        if (result.isSupported) {
            return result.result as String?
        }
        return BcyAppLog.getOpenUdid()
    }

    private fun intToIp(i: Int): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(i), this, patchRedirect, false, 4561)
        if (result.isSupported) {
            return result.result as String
        }
        return (i and 0xFF).toString() + "." + (i shr 8 and 0xFF) + "." + (i shr 16 and 0xFF) + "." + (i shr 24 and 0xFF)
    }

    // 读取网卡硬件地址，并把有效的 MAC 地址记入缓存
    @JvmStatic
    @Throws(SocketException::class)
    fun readMacAddress(sourceCaller: a_2): ByteArray? {
        // With no hardware address, the method returns null before anything is cached.
        val hardwareAddress = (sourceCaller.b as NetworkInterface).hardwareAddress ?: return null

        val macSerial = StringBuilder()
        for (byte in hardwareAddress) {
            macSerial.append(String.format("%02X:", byte))
        }
        if (macSerial.isNotEmpty()) {
            macSerial.deleteCharAt(macSerial.length - 1)
        }
        val mac = macSerial.toString()
        // Only a non-empty string other than 02:00:00:00:00:00 is passed on under the key
        // MAC_ADDRESS; the raw bytes are returned either way.
        if (!TextUtils.isEmpty(mac) && "02:00:00:00:00:00" != mac) {
            com.bytedance.upc.cache.c.g.a("MAC_ADDRESS", mac)
        }

        return hardwareAddress
    }

    // 先交给 Helios 拦截，未拦截时才真正调用系统接口
    @JvmStatic
    private fun WifiManager.getWifiConnectionInfo2(): WifiInfo? {
        // The call carries the target class, method name, receiver, empty argument list, return
        // type and JVM descriptor; when a() is true, b() is returned as the WifiInfo.
        val hookResult = com.bytedance.helios.statichook.a.c().a(
            102301,
            "android/net/wifi/WifiManager",
            "getConnectionInfo",
            this,
            arrayOf<Any?>(),
            "android.net.wifi.WifiInfo",
            com.bytedance.helios.statichook.a.b(false, "()Landroid/net/wifi/WifiInfo;")
        )
        if (hookResult.a()) return hookResult.b() as WifiInfo?

        return this.connectionInfo
    }

    /**
     * Uses the same hook pattern, but the fallback goes through readMacAddress, passing this
     * interface and caller strings to a_2.a, so a usable MAC is cached whenever the real read
     * runs.
     */
    @JvmStatic
    @Throws(SocketException::class)
    private fun NetworkInterface.getHardwareAddress2(): ByteArray? {
        val hookResult = com.bytedance.helios.statichook.a.c().a(
            101701,
            "java/net/NetworkInterface",
            "getHardwareAddress",
            this,
            arrayOf<Any?>(),
            "byte[]",
            com.bytedance.helios.statichook.a.b(false, "()[B")
        )
        if (hookResult.a()) return hookResult.b() as ByteArray?

        return readMacAddress(
            a_2.a(
                this,
                null,
                "com/garnomex/biz/commerce/adtrack/AdTrackHelper",
                "com_garnomex_biz_commerce_adtrack_AdTrackHelper_java_net_NetworkInterface_getHardwareAddress",
                ""
            )
        )
    }

    /**
     * The Settings.Secure class is passed as the receiver because the target method is static; the
     * hook also receives the content resolver and key.
     */
    @JvmStatic
    fun getSecureString(contentResolver: ContentResolver?, key: String?): String? {
        val hookResult = com.bytedance.helios.statichook.a.c().a(
            102004,
            "android/provider/Settings\$Secure",
            "getString",
            Settings.Secure::class.java,
            arrayOf<Any?>(contentResolver, key),
            "java.lang.String",
            com.bytedance.helios.statichook.a.b(false, "(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;")
        )
        if (hookResult.a()) return hookResult.b() as String?

        return Settings.Secure.getString(contentResolver, key)
    }

    /**
     * A null result here, whether from the hook or from the system call, makes getIpAddress find
     * no interfaces.
     */
    @JvmStatic
    @Throws(SocketException::class)
    fun getNetworkInterfaces(): Enumeration<NetworkInterface>? {
        val hookResult = com.bytedance.helios.statichook.a.c().a(
            100016,
            "java/net/NetworkInterface",
            "getNetworkInterfaces",
            NetworkInterface::class.java,
            arrayOf<Any?>(),
            "java.util.Enumeration",
            com.bytedance.helios.statichook.a.b(false, "()Ljava/util/Enumeration;")
        )
        if (hookResult.a()) return hookResult.b() as Enumeration<NetworkInterface>?

        return NetworkInterface.getNetworkInterfaces()
    }
}
