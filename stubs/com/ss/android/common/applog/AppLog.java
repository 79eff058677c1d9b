// Stand-in for the vendor event-logging and device-register SDK (AppLog/Tea; not served by any
// registry). Events handed to it are kept in memory (the newest MAX_EVENTS) and written to the
// logger set with setLogger; nothing is sent anywhere. Device registration is a server service, so
// it never happens here: the device, install and user ids stay empty, no remote config arrives
// and the listeners for it are not called.
package com.ss.android.common.applog;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.common.c_2;
import com.ss.android.common.util.a_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.UUID;

public class AppLog {
    private static final int MAX_EVENTS = 1000;

    private static final ArrayDeque<JSONObject> events = new ArrayDeque<>();
    private static final AppLog instance = new AppLog();

    private static volatile c_2 appContext;
    private static volatile int appId;
    private static volatile String channel;
    private static volatile String abSdkVersion;
    private static volatile boolean touristMode;
    private static volatile boolean enableEventInTouristMode;
    private static volatile a_2 logger;
    private static volatile String sessionId;

    private final NewUserMode newUserMode = new NewUserMode();

    public interface ILogEncryptConfig {
        boolean getEncryptSwitch();

        boolean getEventV3Switch();

        boolean getRecoverySwitch();
    }

    public interface ConfigUpdateListenerEnhanced {
        void onRemoteConfigUpdate(boolean success);

        void handleConfigUpdate(JSONObject config);

        void onConfigUpdate();
    }

    /**
     * a() is the current new-user mode, a(boolean) sets the next one and e() applies it.
     */
    public static class NewUserMode {
        private volatile boolean enabled;
        private volatile boolean pending;

        public boolean a() {
            return enabled;
        }

        public NewUserMode a(boolean enable) {
            pending = enable;
            return this;
        }

        public void e() {
            enabled = pending;
        }
    }

    public static AppLog getInstance(Context context) {
        return instance;
    }

    public NewUserMode newUserMode(Context context) {
        return newUserMode;
    }

    public static void setAppContext(c_2 context) {
        appContext = context;
    }

    static c_2 getAppContext() {
        return appContext;
    }

    public static void setAppId(int id) {
        appId = id;
    }

    public static int getAppId() {
        return appId;
    }

    static void setChannel(String appChannel) {
        channel = appChannel;
    }

    static String getChannel() {
        return channel;
    }

    public static void setAbSDKVersion(String version) {
        abSdkVersion = version;
    }

    public static String getAbSDKVersion() {
        return abSdkVersion;
    }

    /**
     * In tourist mode events are dropped unless setEnableEventInTouristMode(true) was called.
     */
    public static void setTouristMode(boolean tourist) {
        touristMode = tourist;
    }

    public static void setEnableEventInTouristMode(boolean enable) {
        enableEventInTouristMode = enable;
    }

    /**
     * Child mode only changes what the server side records; there is none here.
     */
    public static void setChildModeBeforeInit(boolean childMode) {
    }

    /**
     * The release build name goes to device registration only, which does not happen here.
     */
    public static void setReleaseBuild(String releaseBuild) {
    }

    /**
     * The header goes to device registration only, which does not happen here.
     */
    public static void setCustomerHeader(Bundle header) {
    }

    /**
     * There is one event store here, whichever tracker is chosen.
     */
    public static void setSwitchToBdtracker(boolean switchToBdtracker) {
    }

    /**
     * No remote config arrives, so the listener is never called and is not kept.
     */
    public static void setConfigUpdateListener(ConfigUpdateListenerEnhanced listener) {
    }

    public static void setLogger(a_2 appLogger) {
        logger = appLogger;
    }

    public static String getServerDeviceId() {
        return "";
    }

    public static String getInstallId() {
        return "";
    }

    public static String getUserId() {
        return "";
    }

    public static String getUserUniqueId() {
        return "";
    }

    /**
     * Puts the ids that are known; with no device registration there are none.
     */
    public static void getSSIDs(Map<String, String> ssids) {
    }

    /**
     * No registration is pending, so this returns at once.
     */
    public static void tryWaitDeviceInit() {
    }

    /**
     * Starts the session of this process on the first call.
     */
    public static void onActivityCreate(Context context) {
        ensureSession();
    }

    public static void onResume(Context context) {
        ensureSession();
    }

    public static void onPause(Context context) {
    }

    public static String getCurrentSessionId() {
        String id = sessionId;
        return id == null ? "" : id;
    }

    private static void ensureSession() {
        if (sessionId == null) {
            synchronized (AppLog.class) {
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString();
                }
            }
        }
    }

    public static void recordMiscLog(Context context, String type, JSONObject log) {
        JSONObject record = new JSONObject();
        try {
            record.put("log_type", type);
            record.put("params", log);
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    /**
     * Keeps a v3 event: its name and a copy of its params.
     */
    public static void onEventV3(String event, JSONObject params) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    /**
     * Keeps an event of the older category/tag/label form.
     */
    public static void onEvent(String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        JSONObject record = new JSONObject();
        try {
            record.put("category", category);
            record.put("tag", tag);
            record.put("label", label);
            record.put("value", value);
            record.put("ext_value", extValue);
            record.put("params", extJson == null ? new JSONObject() : new JSONObject(extJson.toString()));
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    private static void keep(JSONObject record) {
        if (touristMode && !enableEventInTouristMode) {
            return;
        }
        try {
            record.put("session_id", getCurrentSessionId());
            record.put("local_time_ms", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.removeFirst();
            }
            events.addLast(record);
        }
        a_2 appLogger = logger;
        if (appLogger != null) {
            appLogger.b("event " + record, null);
        }
    }
}
