/*
 * Static front for app monitoring. It configures the APM SDK once, with a header built from app
 * and device details and a callback that supplies the user id. Its other helpers report status,
 * duration and image metrics through MonitorUtils, MultiProcessAppLog and an image monitor.
 * Methods first ask PatchProxy whether a patch handles the call and, if one does, return early
 * with the patch's result. Most reporting helpers catch exceptions and drop them or only log them,
 * so a failed report does not reach the caller.
 */
package com.calvito.bcywebview.base.monitor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.calvito.bcywebview.utils.http.NetUtils;
import com.garnomex.commonbiz.util.NightModeUtil;
import com.garnomex.commonbiz.video.settings.PlaybackSettings;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.command.CommandRouter;
import com.garnomex.lib.base.monitor.MonitorBase;
import com.garnomex.lib.base.monitor.MultiProcessAppLog;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.net.BcyNetMonitor;
import com.bytedance.apm.a_2;
import com.bytedance.apm.config.e;
import com.bytedance.apm.core.c;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.h;
import com.bytedance.sdk.account.f.g;
import com.monitor.cloudmessage.b_2;
import com.ss.android.deviceregister.a.b;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BcyMonitor extends MonitorBase {
    private static final String BCY_DOWNLOAD_IMAGE = "bcy_download_image";
    private static final String BCY_IMAGE_UPLOAD = "bcy_image_upload";
    private static final String BCY_IMAGE_UPLOAD_CANCEL = "bcy_image_upload_cancel";
    public static final int BCY_ITEM_CACHE_STATUS_DISK = 2;
    public static final int BCY_ITEM_CACHE_STATUS_MEMORY = 1;
    public static final int BCY_ITEM_CACHE_STATUS_NONE = 0;
    private static final String BCY_ITEM_HIT_CACHE = "bcy_item_hit_cache";
    private static final String BCY_MONITOR_PUBLISH = "bcy_monitor_publish_info";
    public static final String BCY_NOTIFICATIONS_ENABLED = "bcy_notifications_enabled";
    private static final String BCY_VIDEO_FIRST_RENDERER = "bcy_video_first_renderer";
    private static final String BCY_VIEW_READY = "bcy_view_ready";
    private static final String BCY_WINDOW_FOCUS = "bcy_window_focus";
    public static final String ERROR = "error_info";
    public static final String QQ = "qq";
    private static final String TAG = BcyMonitor.class.getSimpleName();
    public static final String UID = "uid";
    public static final String WEIBO = "weibo";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set before initMonitor runs and never reset, so only the first init call configures the SDK,
     * even when that setup throws.
     */
    private static boolean initialized = false;
    /**
     * Set only after every start-up metric has been sent without an exception, so a run that
     * throws lets a later call try again.
     */
    private static boolean sMonitorOnAppStartedDone = false;

    public static void init() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 63).isSupported || initialized) {
            return;
        }
        initialized = true;
        initMonitor();
    }

    /**
     * A put that throws JSONException skips the remaining keys, but the partly filled object is
     * still returned.
     */
    private static JSONObject getHeaderInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 65);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("aid", App.getAppId());
            String did = BcyAppLog.getDid();
            // When the app log has no device id yet, the id saved in shared preferences is used
            // instead.
            if (TextUtils.isEmpty(did)) {
                did = readFromSp();
            }
            jSONObject.put("device_id", did);
            jSONObject.put("app_version", App.getBDVersionName());
            jSONObject.put("channel", App.getChannel());
            jSONObject.put("update_version_code", App.getBDUpdateVersionCode());
            jSONObject.put("manifest_version_code", App.getManifestVersionCode());
            jSONObject.put("version_code", App.getBDVersionCode());
            jSONObject.put("version_name", App.getBDVersionName());
        } catch (JSONException e) {
            Logger.d(TAG, "getHeaderInfo", e);
        }
        return jSONObject;
    }

    private static String readFromSp() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 72);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads device_id from the preferences file whose name b.a() returns, with an empty
        // default when the key is missing.
        return App.context().getSharedPreferences(b.a(), Context.MODE_PRIVATE).getString("device_id", "");
    }

    private static void initMonitor() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 77).isSupported) {
            return;
        }
        // All setup runs in one TracedTask.runNow task in a fixed order: the builder gets the
        // header and the callback object, the built config goes to a_2.a(), and only after that
        // are the default commands registered.
        TracedTask.runNow(() -> {
            if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 75).isSupported) {
                return;
            }
            e.a_2 builder = e.a();
            builder.a(getHeaderInfo());
            builder.l(true);
            builder.j(true).e(true).a(2500L);
            builder.a(new b_2());
            // Supplies the APM SDK with extra headers and the logged-in user id
            builder.a(new c() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Map<String, String> a() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 59);
                    if (result.isSupported) {
                        return (Map) result.result;
                    }
                    // No extra headers are supplied, and each call returns a fresh empty map.
                    return new HashMap<>();
                }

                @Override
                public long c() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60);
                    if (result.isSupported) {
                        return (Long) result.result;
                    }
                    // When g.a returns no user the id falls back to 0, otherwise the value of e()
                    // is returned.
                    h user = g.a(App.context());
                    return user != null ? user.e() : 0L;
                }

                @Override
                public String b() {
                    return null;
                }
            });
            a_2.a().a(builder.a());
            CommandRouter.registerDefaults();
        });
    }

    /**
     * Sends the status and data through MultiProcessAppLog under bcy_image_upload. Debug builds
     * also log them as status|json, so status 1 with {} logs "1|{}".
     */
    public static void postImageUploadMonitor(int i, JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), jSONObject}, null, changeQuickRedirect, true, 66).isSupported) {
            return;
        }
        if (Logger.debug()) {
            Logger.d(BCY_IMAGE_UPLOAD, i + "|" + jSONObject.toString());
        }
        MultiProcessAppLog.onMonitor(BCY_IMAGE_UPLOAD, i, jSONObject, null);
    }

    public static void cancelImageUploadMonitor() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 62).isSupported) {
            return;
        }
        MonitorUtils.monitorStatusRate(BCY_IMAGE_UPLOAD_CANCEL, 0, null);
    }

    /**
     * Errors from the monitor are swallowed here, so callers such as doMonitorOnAppStarted and
     * monitorHitItemCache do not see them.
     */
    public static void monitorStatus(String serviceName, int status, JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{serviceName, new Integer(status), jSONObject}, null, changeQuickRedirect, true, 70).isSupported) {
            return;
        }
        try {
            MonitorUtils.monitorStatusRate(serviceName, status, jSONObject);
        } catch (Throwable unused) {
        }
    }

    public static void monitorStatusDuration(String serviceName, int status, long duration) {
        if (PatchProxy.proxy(new Object[]{serviceName, new Integer(status), new Long(duration)}, null, changeQuickRedirect, true, 74).isSupported) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            // The duration is wrapped under one key: duration=350 sends {"duration":350}.
            jSONObject.put("duration", duration);
            MonitorUtils.monitorStatusAndDuration(serviceName, status, jSONObject, null);
        } catch (Throwable th) {
            Logger.d(TAG, "monitorStatusDuration", th);
        }
    }

    public static void setIsBackGround(boolean background) {
        if (PatchProxy.proxy(new Object[]{new Byte(background ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 67).isSupported) {
            return;
        }
        // The captured flag is passed to MonitorUtils inside a TracedTask.runNow task, and the
        // lambda runs its own patch check first.
        TracedTask.runNow(() -> {
            if (PatchProxy.proxy(new Object[]{new Byte(background ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 78).isSupported) {
                return;
            }
            MonitorUtils.setIsBackGround(background);
        });
    }

    public static void monitorImageSample(String str, int i, String str2, long j, JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{str, new Integer(i), str2, new Long(j), jSONObject}, null, changeQuickRedirect, true, 68).isSupported) {
            return;
        }
        if (Logger.debug()) {
            String str3 = TAG;
            Object[] objArr = new Object[5];
            objArr[0] = str;
            objArr[1] = Integer.valueOf(i);
            objArr[2] = str2;
            objArr[3] = Long.valueOf(j);
            // A null ext prints as empty text in the debug line instead of throwing.
            objArr[4] = jSONObject == null ? "" : jSONObject.toString();
            Logger.d(str3, String.format("monitorImageSample %s %s %s %s，\next = %s", objArr));
        }
        // Samples are dropped unless BcyNetMonitor accepts the duration. For an accepted sample
        // with status 404, a message is also sent made of "image 404 : " followed by the first
        // argument.
        if (BcyNetMonitor.isValidDuration(j)) {
            try {
                com.bytedance.article.common.monitor.a_2.a().a(str, i, str2, j, jSONObject);
                if (i == 404) {
                    com.bytedance.article.common.monitor.stack.b.a("image 404 : " + str);
                }
            } catch (Throwable th) {
                Logger.d(TAG, "monitorImageSample", th);
            }
        }
    }

    /**
     * Sends the data as a duration metric under serviceName. In debug builds a null jSONObject
     * throws at toString, and the catch below swallows it, so nothing is sent.
     */
    public static void monitorImage(String serviceName, JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{serviceName, jSONObject}, null, changeQuickRedirect, true, 73).isSupported) {
            return;
        }
        try {
            if (Logger.debug()) {
                String str2 = TAG;
                Logger.d(str2, "monitorImage: " + jSONObject.toString());
            }
            MonitorUtils.monitorDuration(serviceName, jSONObject, null);
        } catch (Throwable unused) {
        }
    }

    public static void monitorPublishInfo(String metricName, int value) {
        if (PatchProxy.proxy(new Object[]{metricName, new Integer(value)}, null, changeQuickRedirect, true, 71).isSupported) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            // The metric name becomes the JSON key, so ("cost", 120) sends {"cost":120} under
            // bcy_monitor_publish_info.
            jSONObject.put(metricName, value);
            MonitorUtils.monitorDuration(BCY_MONITOR_PUBLISH, jSONObject, null);
        } catch (Exception unused) {
        }
    }

    public static void monitorNotificationsEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 69).isSupported) {
            return;
        }
        try {
            MonitorUtils.monitorStatusRate(BCY_NOTIFICATIONS_ENABLED, enabled ? 1 : 0, null);
        } catch (Throwable th) {
            Logger.d(TAG, "monitorNotificationsEnabled", th);
        }
    }

    public static void recordVideoRender(String metricName, long value) {
        if (PatchProxy.proxy(new Object[]{metricName, new Long(value)}, null, changeQuickRedirect, true, 76).isSupported) {
            return;
        }
        // Only values from 1 to 10000 are sent. A value of 0, any negative value and anything
        // above 10000 is dropped without a message.
        if (value > 0 && value <= 10000) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(metricName, value);
                // The status is 1 only when playback optimization is on and the device is on
                // Wi-Fi, and 0 in every other case.
                MonitorUtils.monitorStatusAndDuration(BCY_VIDEO_FIRST_RENDERER, PlaybackSettings.isPlaybackOptimized() && NetUtils.isWifi(App.context()) ? 1 : 0, jSONObject, null);
            } catch (Exception unused) {
            }
        }
    }

    public static void doMonitorOnAppStarted(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 61).isSupported || sMonitorOnAppStartedDone) {
            return;
        }
        try {
            // The notification state is sent first. The font scale is sent only when there is an
            // activity, multiplied by 100 and cut to an int, so 1.5 is sent as 150.
            monitorNotificationsEnabled(NotificationManagerCompat.from(App.context()).areNotificationsEnabled());
            if (activity != null) {
                monitorStatus("sys_font_scale", (int) (activity.getResources().getConfiguration().fontScale * 100.0f), null);
            }
            monitorStatus("night_mode", NightModeUtil.isNightModeOn(activity) ? 1 : 0, null);
            sMonitorOnAppStartedDone = true;
        } catch (Exception unused) {
        }
    }

    public static void monitorHitItemCache(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 64).isSupported) {
            return;
        }
        try {
            // The value is forwarded unchecked, so it need not be one of the cache status
            // constants declared above.
            monitorStatus(BCY_ITEM_HIT_CACHE, i, null);
        } catch (Exception unused) {
        }
    }
}
