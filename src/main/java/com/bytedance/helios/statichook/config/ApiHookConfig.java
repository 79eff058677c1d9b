/*
 * Builds, once per class load, a fixed registry that maps integer API IDs to ApiInfo records for
 * sensitive platform and library calls, and resolves each record's handler names into shared hook
 * instances. The static initializer first fills a name-to-hook table and then fills the ID table,
 * replacing each record's handler name list with the matching hook objects, so the second step
 * depends on the first. After loading, getInvokers answers per-ID lookups with the resolved hooks
 * or a shared empty array, and getApis exposes the whole ID table. All state is static, and the
 * constructor only logs the description text.
 */
package com.bytedance.helios.statichook.config;

import android.util.Log;

import com.bytedance.anti_survival_impl.core.AntiSurvivalStaticHook;
import com.bytedance.helios.sdk.SdkHook;
import com.bytedance.helios.statichook.api.hook;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member that holds data is static, so all callers share one registry; creating an instance
 * adds no state and only writes the description to the log.
 */
public class ApiHookConfig {

    /**
     * Built from concatenated literals and read only by the constructor, which logs it; nothing in
     * the lookup path depends on its wording.
     */
    private static String desc = "This class is used as a dictionary maintains.\n" +
            "Dictionary layout:\n" +
            "    |---- key: API ID, an integer value\n" +
            "    |---- value: {API ID, API name hash code," +
            "                   API related resource id(may be empty)," +
            "                  API related resource name(maybe empty)," +
            "                  permissions(maybe empty)," +
            "                  permission type(anyOf/allOf, maybe empty)," +
            "                  data types," +
            "                  monitor class hash code," +
            "                  invoke type (before or/and around)}\n" +
            "In runtime, Streamora will monitor these sensitive API usage according to this dictionary to make sure there is no misuse. " +
            "For example *getDeviceId/getSSID...etc* is not allowed in Streamora. And the ActionInvokers are used to intercept the usage of these API";

    //ActionInvoker Set
    private static Map<String, hook> invokers = Collections.emptyMap();
    //Api to ActionInvoker
    private static Map<Integer, ApiInfo> apis = Collections.emptyMap();

    /**
     * One zero-length array is returned for every ID that has no entry, so a miss allocates
     * nothing and callers can always loop over the result without a null check.
     */
    private static final hook[] emptyInvokers = new hook[0];

    static {
        // The order of these two calls matters: initApis looks up each handler name in the
        // invokers table, so if it ran first every lookup would hit the empty map and each
        // resolved slot would be null.
        try {
            initInvokers();
            initApis();
        } catch (Throwable e) {
            // A failure is reported only through this printed stack trace; callers see no
            // exception and no flag, just missing or partial entries.
            e.printStackTrace();
        }
    }

    /**
     * Logging happens on every construction, so each new instance writes the full description
     * again; lookups never need an instance, because getInvokers and getApis are static.
     */
    public ApiHookConfig() {
        Log.d("Description", desc);
    }

    /**
     * Fills the ID table with one put per API and then, in a second pass, swaps each record's
     * handler names for hook objects taken from the invokers table. It must run after
     * initInvokers, and it assigns a fresh map, so a failure partway leaves apis holding only the
     * entries put before the failing line.
     */
    private static void initApis() {
        // The method makes 137 puts. HashMap rounds a requested capacity of 137 up to a table of
        // 256, whose resize threshold at the default load factor 0.75 is 192, so every entry fits
        // without rehashing; adding more than 55 entries would cause one resize but change no
        // lookup result.
        apis = new HashMap<Integer, ApiInfo>(137);
        // Argument layout, as passed throughout: the ID again, the fully qualified API name
        // string, two empty strings, a permission array, 0, data type labels, an array of handler
        // names, and the mode "before" or "around". The key and the first argument should stay
        // equal, because getInvokers looks up by key only, while the record carries its own ID.
        apis.put(100000, new ApiInfo(100000, "android.location.LocationManager.getLastKnownLocation", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        // IDs 100000 to 100012 form a location group: LocationManager queries and listener
        // registrations plus two WebView geolocation entry points, each tagged "location" and run
        // in "before" mode.
        apis.put(100001, new ApiInfo(100001, "android.location.LocationManager.requestLocationUpdates", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100002, new ApiInfo(100002, "android.location.LocationManager.requestSingleUpdate", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100003, new ApiInfo(100003, "android.webkit.WebChromeClient.onGeolocationPermissionsShowPrompt", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100004, new ApiInfo(100004, "android.location.LocationManager.getCurrentLocation", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100005, new ApiInfo(100005, "android.location.LocationManager.addGpsStatusListener", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100006, new ApiInfo(100006, "android.location.LocationManager.addNmeaListener", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100007, new ApiInfo(100007, "android.location.LocationManager.addProximityAlert", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100008, new ApiInfo(100008, "android.location.LocationManager.registerAntennaInfoListener", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100009, new ApiInfo(100009, "android.location.LocationManager.registerGnssMeasurementsCallback", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100010, new ApiInfo(100010, "android.location.LocationManager.registerGnssNavigationMessageCallback", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100011, new ApiInfo(100011, "android.location.LocationManager.registerGnssStatusCallback", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        // Nested classes are written with a dollar sign, as in GeolocationPermissions$Callback,
        // the same form Class.getName returns, so the string names the nested type rather than a
        // member of the outer class.
        apis.put(100012, new ApiInfo(100012, "android.webkit.GeolocationPermissions$Callback.invoke", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        // The "around" mode appears only on the camera, microphone and recorder entries: Camera
        // open and release, CameraDevice.close, the AudioRecord and MediaRecorder calls, and
        // CameraManager.openCamera. Every other entry, including
        // CameraDevice$StateCallback.onOpened at 100200, uses "before".
        apis.put(100100, new ApiInfo(100100, "android.hardware.Camera.open", "", "", new String[]{}, 0, new String[]{"video"}, new String[]{"6886601629960594338"}, "around"));
        apis.put(100101, new ApiInfo(100101, "android.hardware.Camera.release", "", "", new String[]{}, 0, new String[]{"video"}, new String[]{"6886601629960594338"}, "around"));
        apis.put(100200, new ApiInfo(100200, "android.hardware.camera2.CameraDevice$StateCallback.onOpened", "", "", new String[]{}, 0, new String[]{"video"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100201, new ApiInfo(100201, "android.hardware.camera2.CameraDevice.close", "", "", new String[]{}, 0, new String[]{"video"}, new String[]{"6886601629960594338"}, "around"));
        // The AudioRecord IDs skip 100402. IDs are map keys, not array indexes, so gaps are
        // harmless: getInvokers(100402) finds no record and returns emptyInvokers.
        apis.put(100400, new ApiInfo(100400, "android.media.AudioRecord.startRecording", "", "", new String[]{}, 0, new String[]{"audio"}, new String[]{"6886601629960594338"}, "around"));
        apis.put(100401, new ApiInfo(100401, "android.media.AudioRecord.stop", "", "", new String[]{}, 0, new String[]{"audio"}, new String[]{"6886601629960594338"}, "around"));
        apis.put(100403, new ApiInfo(100403, "android.media.AudioRecord.release", "", "", new String[]{}, 0, new String[]{"audio"}, new String[]{"6886601629960594338"}, "around"));
        // The MediaRecorder entries carry two data type labels, "audio" and "video", because one
        // recorder can capture both; the labels array may hold any number of strings, including
        // none.
        apis.put(100500, new ApiInfo(100500, "android.media.MediaRecorder.prepare", "", "", new String[]{}, 0, new String[]{"audio", "video"}, new String[]{"6886601629960594338"}, "around"));
        apis.put(100501, new ApiInfo(100501, "android.media.MediaRecorder.release", "", "", new String[]{}, 0, new String[]{"audio", "video"}, new String[]{"6886601629960594338"}, "around"));
        apis.put(100502, new ApiInfo(100502, "android.media.MediaRecorder.start", "", "", new String[]{}, 0, new String[]{"audio", "video"}, new String[]{"6886601629960594338"}, "around"));
        apis.put(100503, new ApiInfo(100503, "android.media.MediaRecorder.stop", "", "", new String[]{}, 0, new String[]{"audio", "video"}, new String[]{"6886601629960594338"}, "around"));
        // Sensor listing and lookup are tagged "motion". SensorManager.registerListener joins this
        // group later at ID 100700, so entries for one area are not always listed next to each
        // other.
        apis.put(100702, new ApiInfo(100702, "android.hardware.SensorManager.getSensorList", "", "", new String[]{}, 0, new String[]{"motion"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100703, new ApiInfo(100703, "android.hardware.SensorManager.getDefaultSensor", "", "", new String[]{}, 0, new String[]{"motion"}, new String[]{"6886601629960594338"}, "before"));
        // IDs 100900 to 100912 cover cell tower data from TelephonyManager, the CDMA and GSM cell
        // location classes, and the PhoneStateListener callbacks, all tagged "location" because
        // cell IDs reveal position.
        apis.put(100900, new ApiInfo(100900, "android.telephony.TelephonyManager.getCellLocation", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100901, new ApiInfo(100901, "android.telephony.cdma.CdmaCellLocation.getBaseStationId", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100902, new ApiInfo(100902, "android.telephony.cdma.CdmaCellLocation.getBaseStationLatitude", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100903, new ApiInfo(100903, "android.telephony.cdma.CdmaCellLocation.getBaseStationLongitude", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100904, new ApiInfo(100904, "android.telephony.cdma.CdmaCellLocation.getSystemId", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100905, new ApiInfo(100905, "android.telephony.cdma.CdmaCellLocation.getNetworkId", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100906, new ApiInfo(100906, "android.telephony.gsm.GsmCellLocation.getCid", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100907, new ApiInfo(100907, "android.telephony.gsm.GsmCellLocation.getLac", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100908, new ApiInfo(100908, "android.telephony.gsm.GsmCellLocation.getPsc", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100909, new ApiInfo(100909, "android.telephony.TelephonyManager.getAllCellInfo", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100910, new ApiInfo(100910, "android.telephony.TelephonyManager.requestCellInfoUpdate", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100911, new ApiInfo(100911, "android.telephony.PhoneStateListener.onCellLocationChanged", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100912, new ApiInfo(100912, "android.telephony.PhoneStateListener.onCellInfoChanged", "", "", new String[]{}, 0, new String[]{"location"}, new String[]{"6886601629960594338"}, "before"));
        // Wi-Fi identity calls carry up to three labels. Label order differs between entries, for
        // example "location", "wifi" here against "wifi", "location" at 102300, so a reader of the
        // labels should not rely on their order.
        apis.put(101000, new ApiInfo(101000, "android.net.wifi.WifiInfo.getSSID", "", "", new String[]{}, 0, new String[]{"location", "wifi", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101001, new ApiInfo(101001, "android.net.wifi.WifiManager.getConfiguredNetworks", "", "", new String[]{}, 0, new String[]{"location", "wifi"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101100, new ApiInfo(101100, "android.net.wifi.WifiInfo.getBSSID", "", "", new String[]{}, 0, new String[]{"location", "wifi", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101200, new ApiInfo(101200, "android.os.Build.getSerial", "", "", new String[]{}, 0, new String[]{"device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101300, new ApiInfo(101300, "android.app.ActivityManager.getRecentTasks", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101301, new ApiInfo(101301, "android.app.ActivityManager.getRunningTasks", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101302, new ApiInfo(101302, "android.app.ActivityManager.getRunningServices", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101304, new ApiInfo(101304, "android.content.pm.PackageManager.getInstalledApplications", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101305, new ApiInfo(101305, "android.content.pm.PackageManager.getInstalledApplicationsAsUser", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101306, new ApiInfo(101306, "android.view.accessibility.AccessibilityManager.getInstalledAccessibilityServiceList", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        // This entry passes an empty data type array, as do the permission-request group at
        // 102600, Method.invoke, Runtime.exec, bindService and a few others; such entries still
        // get the same handler name and resolve to the same hook.
        apis.put(101307, new ApiInfo(101307, "android.view.accessibility.AccessibilityManager.getEnabledAccessibilityServiceList", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101308, new ApiInfo(101308, "android.content.pm.PackageManager.getInstalledPackagesAsUser", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101309, new ApiInfo(101309, "android.content.pm.PackageManager.getInstalledPackages", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101310, new ApiInfo(101310, "android.content.pm.PackageManager.getPackagesForUid", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101311, new ApiInfo(101311, "android.content.pm.PackageManager.queryIntentActivities", "", "", new String[]{}, 0, new String[]{"application"}, new String[]{"6886601629960594338"}, "before"));
        // SIM and subscriber identifiers from TelephonyManager and SubscriptionInfo are tagged
        // both "network" and "device_info".
        apis.put(101400, new ApiInfo(101400, "android.telephony.TelephonyManager.getSimSerialNumber", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101500, new ApiInfo(101500, "android.telephony.SubscriptionInfo.getIccId", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101600, new ApiInfo(101600, "android.telephony.TelephonyManager.getDeviceId", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101601, new ApiInfo(101601, "android.telephony.TelephonyManager.getImei", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101602, new ApiInfo(101602, "android.telephony.TelephonyManager.getMeid", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101700, new ApiInfo(101700, "android.net.wifi.WifiInfo.getMacAddress", "", "", new String[]{}, 0, new String[]{"location", "wifi", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101701, new ApiInfo(101701, "java.net.NetworkInterface.getHardwareAddress", "", "", new String[]{}, 0, new String[]{"device_info"}, new String[]{"6886601629960594338"}, "before"));
        // IDs 101800 to 101809 cover ClipboardManager reads, writes and listener changes, all
        // tagged "clipboard" and all in "before" mode.
        apis.put(101800, new ApiInfo(101800, "android.content.ClipboardManager.clearPrimaryClip", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101801, new ApiInfo(101801, "android.content.ClipboardManager.addPrimaryClipChangedListener", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101802, new ApiInfo(101802, "android.content.ClipboardManager.removePrimaryClipChangedListener", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101803, new ApiInfo(101803, "android.content.ClipboardManager.getPrimaryClip", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101804, new ApiInfo(101804, "android.content.ClipboardManager.getText", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101805, new ApiInfo(101805, "android.content.ClipboardManager.hasPrimaryClip", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101806, new ApiInfo(101806, "android.content.ClipboardManager.hasText", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101807, new ApiInfo(101807, "android.content.ClipboardManager.setPrimaryClip", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101808, new ApiInfo(101808, "android.content.ClipboardManager.setText", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101809, new ApiInfo(101809, "android.content.ClipboardManager.getPrimaryClipDescription", "", "", new String[]{}, 0, new String[]{"clipboard"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101900, new ApiInfo(101900, "android.telephony.TelephonyManager.getSubscriberId", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102000, new ApiInfo(102000, "android.telephony.TelephonyManager.getLine1Number", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102001, new ApiInfo(102001, "android.telephony.TelephonyManager.getVoiceMailNumber", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        // Build.SERIAL is a static field rather than a method, yet it uses the same
        // class-dot-member form; its ID, 102002, is distinct from Build.getSerial at 101200, so
        // each access path has its own record.
        apis.put(102002, new ApiInfo(102002, "android.os.Build.SERIAL", "", "", new String[]{}, 0, new String[]{"device_info"}, new String[]{"6886601629960594338"}, "before"));
        // Settings$System and Settings$Secure are separate nested classes with separate IDs,
        // 102003 and 102004, though both name a getString member.
        apis.put(102003, new ApiInfo(102003, "android.provider.Settings$System.getString", "", "", new String[]{}, 0, new String[]{"device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102004, new ApiInfo(102004, "android.provider.Settings$Secure.getString", "", "", new String[]{}, 0, new String[]{"device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102005, new ApiInfo(102005, "android.telephony.SubscriptionManager.getActiveSubscriptionInfo", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102006, new ApiInfo(102006, "android.telephony.SubscriptionManager.getActiveSubscriptionInfoCount", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102007, new ApiInfo(102007, "android.telephony.SubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102008, new ApiInfo(102008, "android.telephony.SubscriptionManager.getActiveSubscriptionInfoList", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102009, new ApiInfo(102009, "android.telephony.SubscriptionManager.getOpportunisticSubscriptions", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102010, new ApiInfo(102010, "android.telephony.SubscriptionManager.getSubscriptionsInGroup", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102011, new ApiInfo(102011, "android.telephony.SubscriptionManager.isActiveSubscriptionId", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102012, new ApiInfo(102012, "android.telecom.TelecomManager.getLine1Number", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102014, new ApiInfo(102014, "android.telephony.TelephonyManager.getSubscriptionId", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        // The screen capture group starts here at 102100; VirtualDisplay.release,
        // PixelCopy.request and UiAutomation.takeScreenShot join it later at 102103 to 102105
        // under the same "screen_record" label.
        apis.put(102100, new ApiInfo(102100, "android.media.projection.MediaProjectionManager.createScreenCaptureIntent", "", "", new String[]{}, 0, new String[]{"screen_record"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102101, new ApiInfo(102101, "android.media.projection.MediaProjectionManager.getMediaProjection", "", "", new String[]{}, 0, new String[]{"screen_record"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102102, new ApiInfo(102102, "android.media.projection.MediaProjection.stop", "", "", new String[]{}, 0, new String[]{"screen_record"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102300, new ApiInfo(102300, "android.net.wifi.WifiManager.getScanResults", "", "", new String[]{}, 0, new String[]{"wifi", "location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102301, new ApiInfo(102301, "android.net.wifi.WifiManager.getConnectionInfo", "", "", new String[]{}, 0, new String[]{"wifi", "location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102302, new ApiInfo(102302, "android.net.wifi.WifiManager.startScan", "", "", new String[]{}, 0, new String[]{"wifi"}, new String[]{"6886601629960594338"}, "before"));
        // AccountManager lookups and, further down at 102503 and 102504, account creation calls
        // share the "account" label.
        apis.put(102500, new ApiInfo(102500, "android.accounts.AccountManager.getAccounts", "", "", new String[]{}, 0, new String[]{"account"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102501, new ApiInfo(102501, "android.accounts.AccountManager.getAccountsByType", "", "", new String[]{}, 0, new String[]{"account"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102502, new ApiInfo(102502, "android.accounts.AccountManager.getAccountsByTypeAndFeatures", "", "", new String[]{}, 0, new String[]{"account"}, new String[]{"6886601629960594338"}, "before"));
        // The permission-request group covers Activity and Fragment requestPermissions and the
        // WebView PermissionRequest flow; it skips 102602 and 102603, which therefore resolve to
        // emptyInvokers.
        apis.put(102600, new ApiInfo(102600, "android.app.Activity.requestPermissions", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102601, new ApiInfo(102601, "android.app.Fragment.requestPermissions", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102604, new ApiInfo(102604, "android.webkit.WebChromeClient.onPermissionRequest", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102605, new ApiInfo(102605, "android.webkit.PermissionRequest.grant", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102606, new ApiInfo(102606, "android.webkit.PermissionRequest.deny", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        // Reflective calls through Method.invoke get their own ID, 110000, which sits outside the
        // 100000 to 102999 range used by most of the platform entries.
        apis.put(110000, new ApiInfo(110000, "java.lang.reflect.Method.invoke", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        // ContentResolver.query is the one entry tagged with three content labels, "album",
        // "calendar" and "contact", since one query method can reach any of those providers.
        apis.put(240004, new ApiInfo(240004, "android.content.ContentResolver.query", "", "", new String[]{}, 0, new String[]{"album", "calendar", "contact"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(240016, new ApiInfo(240016, "android.content.ContentResolver.acquireContentProviderClient", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        // This is the only entry with a non-empty permission array, holding the camera permission
        // string; the permission type argument stays 0 here as in every other entry.
        apis.put(100206, new ApiInfo(100206, "android.hardware.camera2.CameraManager.openCamera", "", "", new String[]{"android.permission.CAMERA" }, 0, new String[]{"video"}, new String[]{"6886601629960594338"}, "around"));
        // From here on, IDs are added out of numeric order. That has no effect: lookups go by key,
        // and the resolution loop treats each record on its own, so HashMap iteration order never
        // matters.
        apis.put(100014, new ApiInfo(100014, "android.bluetooth.BluetoothDevice.getAddress", "", "", new String[]{}, 0, new String[]{"device_info", "bluetooth"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100015, new ApiInfo(100015, "android.bluetooth.BluetoothAdapter.getAddress", "", "", new String[]{}, 0, new String[]{"device_info", "bluetooth"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100016, new ApiInfo(100016, "java.net.NetworkInterface.getNetworkInterfaces", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100017, new ApiInfo(100017, "android.bluetooth.BluetoothAdapter.getBondedDevices", "", "", new String[]{}, 0, new String[]{"bluetooth"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100018, new ApiInfo(100018, "android.bluetooth.BluetoothAdapter.startDiscovery", "", "", new String[]{}, 0, new String[]{"bluetooth"}, new String[]{"6886601629960594338"}, "before"));
        // ExifInterface readers and MediaMetadataRetriever.extractMetadata are tagged "exif" and
        // "location", since image and media metadata can carry coordinates.
        apis.put(100019, new ApiInfo(100019, "android.media.ExifInterface.getLatLong", "", "", new String[]{}, 0, new String[]{"exif", "location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100020, new ApiInfo(100020, "android.media.ExifInterface.getAttribute", "", "", new String[]{}, 0, new String[]{"exif", "location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100021, new ApiInfo(100021, "android.media.ExifInterface.getAttributeDouble", "", "", new String[]{}, 0, new String[]{"exif", "location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100022, new ApiInfo(100022, "android.media.ExifInterface.getAttributeInt", "", "", new String[]{}, 0, new String[]{"exif", "location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100023, new ApiInfo(100023, "android.media.MediaMetadataRetriever.extractMetadata", "", "", new String[]{}, 0, new String[]{"exif", "location"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100700, new ApiInfo(100700, "android.hardware.SensorManager.registerListener", "", "", new String[]{}, 0, new String[]{"motion"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(100913, new ApiInfo(100913, "android.telephony.TelephonyManager.listen", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102015, new ApiInfo(102015, "android.telephony.TelephonyManager.getDeviceSoftwareVersion", "", "", new String[]{}, 0, new String[]{"network", "device_info"}, new String[]{"6886601629960594338"}, "before"));
        // Cell identity and SIM country or operator queries in this run are tagged "network" only,
        // without "device_info".
        apis.put(102016, new ApiInfo(102016, "android.telephony.CellIdentityLte.getTac", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102017, new ApiInfo(102017, "android.telephony.TelephonyManager.getEsn", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102021, new ApiInfo(102021, "android.telephony.TelephonyManager.getSimOperator", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102022, new ApiInfo(102022, "android.telephony.TelephonyManager.getNetworkCountryIso", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102023, new ApiInfo(102023, "android.telephony.TelephonyManager.getSimCountryIso", "", "", new String[]{}, 0, new String[]{"network"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102103, new ApiInfo(102103, "android.hardware.display.VirtualDisplay.release", "", "", new String[]{}, 0, new String[]{"screen_record"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102104, new ApiInfo(102104, "android.view.PixelCopy.request", "", "", new String[]{}, 0, new String[]{"screen_record"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102105, new ApiInfo(102105, "android.app.UiAutomation.takeScreenShot", "", "", new String[]{}, 0, new String[]{"screen_record"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102503, new ApiInfo(102503, "android.accounts.AccountManager.addAccount", "", "", new String[]{}, 0, new String[]{"account"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102504, new ApiInfo(102504, "android.accounts.AccountManager.addAccountExplicitly", "", "", new String[]{}, 0, new String[]{"account"}, new String[]{"6886601629960594338"}, "before"));
        apis.put(102800, new ApiInfo(102800, "android.provider.Browser.getAllBookmarks", "", "", new String[]{}, 0, new String[]{"bookmark"}, new String[]{"6886601629960594338"}, "before"));
        // Runtime.exec has ID 102900 and no data type labels, like the reflection entry at 110000.
        apis.put(102900, new ApiInfo(102900, "java.lang.Runtime.exec", "", "", new String[]{}, 0, new String[]{}, new String[]{"6886601629960594338"}, "before"));
        apis.put(101312, new ApiInfo(101312, "android.content.pm.PackageManager.getPackageInfo", "", "", new String[] {}, 0, new String[]{"application"}, new String[] {"6886601629960594338"}, "before"));
        apis.put(101313, new ApiInfo(101313, "android.content.pm.PackageManager.getApplicationInfo", "", "", new String[] {}, 0, new String[]{"application"}, new String[] {"6886601629960594338"}, "before"));
        // IDs 910001 to 910003 name advertising ID classes from Google Play services and AndroidX
        // rather than from the platform; the registry stores only their name strings.
        apis.put(910001, new ApiInfo(910001, "com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo", "", "", new String[] {}, 0, new String[]{"device_info"}, new String[] {"6886601629960594338"}, "before"));
        apis.put(910002, new ApiInfo(910002, "androidx.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo", "", "", new String[] {}, 0, new String[]{"device_info"}, new String[] {"6886601629960594338"}, "before"));
        apis.put(910003, new ApiInfo(910003, "androidx.ads.identifier.AdvertisingIdClient.isAdvertisingIdProviderAvailable", "", "", new String[] {}, 0, new String[]{"device_info"}, new String[] {"6886601629960594338"}, "before"));
        // Context.bindService, IdProviderImpl.getOAID and SystemProperties.get close the table
        // with empty data type arrays; these three put calls bring the total to 137.
        apis.put(101401, new ApiInfo(101401, "android.content.Context.bindService", "", "", new String[] {}, 0, new String[]{}, new String[] {"6886601629960594338"}, "before"));
        apis.put(101603, new ApiInfo(101603, "com.android.id.impl.IdProviderImpl.getOAID", "", "", new String[] {}, 0, new String[]{}, new String[] {"6886601629960594338"}, "before"));
        apis.put(101604, new ApiInfo(101604, "android.os.SystemProperties.get", "", "", new String[] {}, 0, new String[]{}, new String[] {"6886601629960594338"}, "before"));
        // Second pass: each record's handler names become hook objects. With the shown data every
        // record lists one name, "6886601629960594338", so each ends up with a one-element array
        // holding the single SdkHook instance made in initInvokers, shared by all 137 records.
        for (ApiInfo apiInfo : apis.values()) {
            String[] invokerNames = apiInfo.getInvokerNames();
            // This local array shadows the static invokers table, which is why the lookup below
            // qualifies the table as ApiHookConfig.invokers; without the prefix it would index
            // this array with a String and not compile.
            final hook[] invokers = new hook[invokerNames.length];
            for (int i = 0; i < invokerNames.length; i++) {
                // A name that is missing from the table yields a null slot rather than an
                // exception, so a misspelled handler name in a put above fails silently here and
                // shows up as a null element in the array getInvokers later returns.
                invokers[i] = ApiHookConfig.invokers.get(invokerNames[i]);
            }
            // The names are read first, the hook array is stored, and only then is null passed to
            // setInvokerNames; the names are needed just for this lookup, and once they are
            // cleared the hook array is what each record carries.
            apiInfo.setInvokers(invokers);
            apiInfo.setInvokerNames(null);
        }
    }

    /**
     * Looks up the boxed ID in the static table; an int argument is autoboxed, and Integer keys
     * compare by value. Example: getInvokers(100000) returns the one-element array holding
     * SdkHook, while getInvokers(100013) finds no record and returns emptyInvokers. A null ID also
     * ends in the else branch, since both the empty map and HashMap return null for a null key.
     */
    public static hook[] getInvokers(Integer apiId) {
        ApiInfo apiInfo = apis.get(apiId);
        if (apiInfo != null) {
            return apiInfo.getInvokers();
        } else {
            // Every miss returns the same zero-length instance, so callers can tell a miss by
            // length 0 but should not compare arrays by identity to detect it.
            return emptyInvokers;
        }
    }

    /**
     * Returns the static map itself: the immutable empty map if initApis never ran, otherwise the
     * HashMap it filled. A caller that changes the HashMap changes what getInvokers returns
     * afterwards.
     */
    public static Map<Integer, ApiInfo> getApis() {
        return apis;
    }

    /**
     * Registers the two hooks under their string keys; the keys must match the handler names in
     * initApis exactly. With a requested capacity of 2, HashMap builds a table of 2 with threshold
     * 1 (2 times 0.75, truncated), so the second put triggers one resize to 4, which costs only a
     * little at startup.
     */
    private static void initInvokers() {
        invokers = new HashMap<String, hook>(2);
        // Each hook is constructed once here, during class initialization, and the same instance
        // is handed to every record that names this key, so any state a hook keeps is shared
        // across all of those APIs.
        invokers.put("6886601629960594338", new SdkHook());
        invokers.put("-873591393820875123", new AntiSurvivalStaticHook());
    }
}
