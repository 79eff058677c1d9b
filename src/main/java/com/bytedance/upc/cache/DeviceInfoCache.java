/*
 * Wraps reads of device identifiers: each getter gets its value from b.a and passes non-empty
 * results to DeviceInfoReporter.INSTANCE.report with a type tag. IMEI and device ID reads first
 * return an empty string while SearchPresenter.INSTANCE.getBlocker() is non-null. Otherwise they
 * serve a value from SearchPresenter string storage and call b.a only on a miss, storing and
 * reporting what it returns. IMSI, MAC, OAID and secure-setting reads are not cached, and OAID is
 * reported at most once while oaidReported stays true.
 */
package com.bytedance.upc.cache;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.bytedance.upc.common.log.ErrorReporter;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceInfoCache {
   /**
    * Set to true by the first getOaid call even when that call's value is empty, after which
    * getOaid no longer reports.
    */
   public static AtomicBoolean oaidReported = new AtomicBoolean(false);

    public static String getImei(int simId) {
        // a present blocker means the identifier must not be read
        if (SearchPresenter.INSTANCE.getBlocker() != null) {
            return "";
        }
        // Slot 0 keeps the plain key and other slots get a suffix, e.g. simId 2 gives
        // "upc_cache_imei_2", so each SIM slot is cached separately.
        String key = simId == 0 ? "upc_cache_imei" : "upc_cache_imei_" + simId;
        String imeiCache = SearchPresenter.INSTANCE.getString(key, "");
        // An empty cached value counts as a miss, and an empty result from b.a is neither stored
        // nor reported, so the next call asks b.a again.
        if (TextUtils.isEmpty(imeiCache)) {
            ErrorReporter.debug("cache imei is null, call origin");
            String imeiOrigin = (String) com.bytedance.knot.base.b.a(Integer.valueOf(simId));
            if (!TextUtils.isEmpty(imeiOrigin)) {
                SearchPresenter.INSTANCE.putString(key, imeiOrigin);
                // Reporting happens only when a value is freshly stored, so later calls that hit
                // the cache return the IMEI without reporting it again.
                DeviceInfoReporter.INSTANCE.report("IMEI", imeiOrigin);
            }
            return imeiOrigin;
        }
        return imeiCache;
    }

    public static String getDeviceId() {
        if (SearchPresenter.INSTANCE.getBlocker() != null) {
            return "";
        }

        String deviceIdCache = SearchPresenter.INSTANCE.getString("upc_cache_deviceid", "");
        if (TextUtils.isEmpty(deviceIdCache)) {
            ErrorReporter.debug("cache deviceId is null, call origin");
            String deviceIdOrigin = (String) com.bytedance.knot.base.b.a();
            if (!TextUtils.isEmpty(deviceIdOrigin)) {
                SearchPresenter.INSTANCE.putString("upc_cache_deviceid", deviceIdOrigin);
                DeviceInfoReporter.INSTANCE.report("DEVICE_ID", deviceIdOrigin);
            }
            return deviceIdOrigin;
        }
        return deviceIdCache;
    }

    public static String getDeviceIdFallback(int simIndex) {
        if (SearchPresenter.INSTANCE.getBlocker() != null) {
            return "";
        }

        // Uses the same key as getDeviceId and ignores simIndex for caching, so whichever method
        // fills the cache first decides what both return.
        String deviceIdCache = SearchPresenter.INSTANCE.getString("upc_cache_deviceid", "");
        if (TextUtils.isEmpty(deviceIdCache)) {
            ErrorReporter.debug("cache deviceId is null, call origin");
            String deviceIdOrigin = (String) com.bytedance.knot.base.b.a(Integer.valueOf(simIndex));
            if (!TextUtils.isEmpty(deviceIdOrigin)) {
                SearchPresenter.INSTANCE.putString("upc_cache_deviceid", deviceIdOrigin);
                DeviceInfoReporter.INSTANCE.report("DEVICE_ID", deviceIdOrigin);
            }
            return deviceIdOrigin;
        }
        return deviceIdCache;
    }

    public static String getImsi() {
        // There is no blocker check or cache here: b.a runs on every call and each non-empty
        // result is reported again.
        String imsiOrigin = (String) com.bytedance.knot.base.b.a();
        if (!TextUtils.isEmpty(imsiOrigin)) {
            DeviceInfoReporter.INSTANCE.report("IMSI", imsiOrigin);
        }
        return imsiOrigin;
    }

    public static String getImsiFallback(int simIndex) {
        String imsiOrigin = (String) com.bytedance.knot.base.b.a();
        if (!TextUtils.isEmpty(imsiOrigin)) {
            DeviceInfoReporter.INSTANCE.report("IMSI", imsiOrigin);
        }
        return imsiOrigin;
    }

    public static String getMacAddressFallback(int wifiInfo) {
        String wifiMac = (String) com.bytedance.knot.base.b.a();
        // A null or empty value, or one equal to this fixed address, is returned but not reported.
        if (!TextUtils.isEmpty(wifiMac) && !"02:00:00:00:00:00".equals(wifiMac)) {
            DeviceInfoReporter.INSTANCE.report("MAC_ADDRESS", wifiMac);
        }
        return wifiMac;
    }

    public static byte[] getMacAddress() {
        byte[] macCache = (byte[]) com.bytedance.knot.base.b.a();
        if (macCache == null) {
            return null;
        }
        // Builds a colon-separated upper-case hex string only for reporting, e.g. bytes 0x0A, 0xFF
        // give "0A:FF:" and then "0A:FF" once the trailing colon is dropped.
        StringBuilder sb = new StringBuilder();
        int len = macCache.length;
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X:", macCache[i]));
        }
        // Guards the empty-array case, where there is no trailing colon to remove; the resulting
        // empty string is then not reported.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String strMac = sb.toString();
        if (!TextUtils.isEmpty(strMac) && !"02:00:00:00:00:00".equals(strMac)) {
            DeviceInfoReporter.INSTANCE.report("MAC_ADDRESS", strMac);
        }
        // Returns the raw bytes from b.a, not the formatted string.
        return macCache;
    }

    public static String getOaid() {
        String oaid = (String) com.bytedance.knot.base.b.a();
        // compareAndSet lets exactly one call, even across threads, take the reporting branch; if
        // that call's OAID is empty, nothing is reported and later calls only return the value.
        if (oaidReported.compareAndSet(false, true)) {
            if (!TextUtils.isEmpty(oaid)) {
                DeviceInfoReporter.INSTANCE.report("OAID", oaid);
            }
        }
        return oaid;
    }

    public static String getSecureSetting(ContentResolver cr, String name) {
        // TextUtils.equals also accepts a null name, which falls to the plain path below; only
        // android_id reads are reported.
        if (TextUtils.equals(name, "android_id")) {
            String androidId = (String) com.bytedance.knot.base.b.a(cr, name);
            if (!TextUtils.isEmpty(androidId)) {
                DeviceInfoReporter.INSTANCE.report("ANDROID_ID", androidId);
            }
            return androidId;
        }
        String secureSetting = (String) com.bytedance.knot.base.b.a(cr, name);
        return secureSetting;
    }
}
