/*
 * Periodically fetches one local notification from the server and arms an exact alarm to show it.
 * Each enqueued work item runs scheduleFetch on the job thread. It reads settings from
 * SharedPrefsStore, takes a timed wake lock and a Wi-Fi lock, re-arms the next service alarm, and
 * posts a PendingFetch to a main-looper handler once enough time has passed. The handler calls
 * fetchLocalPush, whose callback schedules the received data through handlePushResponse, then
 * releases the locks and stops this start. Alarms target PushMessageReceiver, and the ids of armed
 * notifications are kept under local_push_last_ids so the next response can cancel them.
 */
package com.garnomex.biz.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.garnomex.biz.push.PushMessageReceiver;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.MultiProcessAppLog;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.base.utils.DeviceIdUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本地通知调度服务
 */
public class LocalPushService extends JobIntentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used both as the job id passed to enqueueWork and as the request code of the next-service
     * alarm, so each reschedule replaces the previous alarm.
     */
    public static final int REQUEST_CODE = Math.abs(-1182127632);

    private static final long MIN_FETCH_INTERVAL_MS = 1000 * 60 * 60; // 1 hours
    private static final long DEFAULT_FETCH_INTERVAL_MS = 1000 * 3600 * 4; // 4 hours
    private static final String TAG = "LocalPushService";

    private static final int MSG_FETCH_DATA = 2;
    /**
     * In-memory copy of the last fetch time; scheduleFetch overwrites it from preferences and uses
     * this value only as the default.
     */
    private long lastFetchTime;
    /**
     * The last id passed to onStartCommand; scheduleFetch tags the locks with it, and stopSelf
     * uses it.
     */
    private int startId = -1;
    /**
     * Created in onCreate on the main looper, so fetch work posted from onHandleWork runs on the
     * main thread.
     */
    private LocalPushHandler handler;

    public static void enqueue(Context context, Intent intent) {
        // When PatchProxy reports the call as supported, the method returns without running its
        // body, or returns proxy.result where a value is expected; the same guard opens most
        // methods here.
        if (PatchProxy.proxy(new Object[]{context, intent}, null, changeQuickRedirect, true, 11848).isSupported) {
            return;
        }
        try {
            // Any Throwable from enqueueWork is swallowed, so callers see no error when enqueueing
            // fails.
            enqueueWork(context, LocalPushService.class, REQUEST_CODE, intent);
        } catch (Throwable t) {
            //never crash here ?
        }
    }

    /**
     * Sends a "local_push" event with step, desc and result, plus extra key/value pairs taken from
     * kvs two at a time. Step 1 marks the service start, 2 the fetch and 3 the alarm scheduling.
     */
    public static void reportEvent(int step, String desc, String result, String... kvs) {
        Object[] objArr = new Object[]{new Integer(step), desc, result, kvs};
        int i = 0;
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect, true, 11836).isSupported) {
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put("push_step", step);
            extra.put("push_desc", desc);
            extra.put("push_result", result);
            // Pairs are read while a value index exists. With kvs {"push_enabled","true"}, one
            // pair is added; with three entries, the third key has no value and is dropped.
            while (true) {
                int valueIndex = i + 1;
                if (valueIndex >= kvs.length) {
                    break;
                }
                extra.put(kvs[i], kvs[valueIndex]);
                i += 2;
            }
            MultiProcessAppLog.onEvent("local_push", extra);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Maps Boolean true and false to "success" and "failed"; null also gives "success", and any
     * other object gives its toString.
     */
    public static String toResultString(Object val) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{val}, null, changeQuickRedirect, true, 11851);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (val instanceof Boolean) {
            return Boolean.TRUE.equals(val) ? "success" : "failed";
        }

        return val != null ? val.toString() : "success";
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11842).isSupported) {
            return;
        }
        super.onCreate();
        if (Logger.debug()) {
            Logger.d(TAG, "LocalPushService onCreate ");
        }
        // The handler holds the service only weakly (see LocalPushHandler).
        handler = new LocalPushHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11850).isSupported) {
            return;
        }
        try {
            super.onDestroy();
        } catch (Throwable t) {
            //never crash here ?
        }
        if (Logger.debug()) {
            Logger.d(TAG, "LocalPushService onDestroy");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 11852).isSupported) {
            return;
        }
        // Runs on the JobIntentService worker thread.
        scheduleFetch();
    }

    private void scheduleFetch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11840).isSupported) {
            return;
        }
        boolean pendingFetch = false;

        // The wake lock times out after 60 seconds, which bounds how long it is held if no release
        // comes.
        final PowerManager.WakeLock wl = DeviceIdUtils.acquireWakeLockTimed(this, PowerManager.PARTIAL_WAKE_LOCK,
                "LocalPushService" + startId, 60 * 1000L);
        final WifiManager.WifiLock wifiLock = DeviceIdUtils.acquireWifiLock(this, "LocalPushService" + startId);
        boolean pushEnabled;
        long interval;
        boolean checkNotification;
        try {
            // All four settings are read inside the try; a failure in any of them releases the
            // locks and stops without rescheduling.
            pushEnabled = SharedPrefsStore.getBoolean2("local_push_enabled", true);
            lastFetchTime = SharedPrefsStore.getLong2("local_push_last_get_time", lastFetchTime);
            interval = SharedPrefsStore.getLong2("local_push_get_interval", getFetchInterval());

            checkNotification = SharedPrefsStore.getBoolean2("local_push_fetch_when_notification_disabled", true);

            Logger.i(TAG, pushEnabled + ", " + lastFetchTime + ", " + interval
                    + ", " + System.currentTimeMillis() + ", " + checkNotification);
        } catch (Throwable e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
            releaseAndStopSelf(startId, wl, wifiLock);
            return;
        }
        // Clamps the interval: for example, a stored 600000 (10 minutes) becomes 3600000, or
        // 180000 on the local test channel.
        if (interval < getMinFetchInterval()) {
            interval = getMinFetchInterval();
        }
        // By default, a device with notifications turned off is treated as push disabled, so
        // nothing is fetched, but the next alarm is still set.
        if (checkNotification && !DeviceIdUtils.areNotificationsEnabled2(this)) {
            Logger.w(TAG, "local push disabled when notification disabled!");
            pushEnabled = false;
        }

        if (pushEnabled) {
            long elapsed = System.currentTimeMillis() - lastFetchTime;
            // Fetching may start up to five minutes early. With a 4-hour interval of 14400000, an
            // elapsed 14160000 (3 h 56 min) passes the 14100000 threshold.
            boolean fetch = elapsed >= interval - 1000 * 300; // 5 mins ahead
            reportEvent(1, "service started", toResultString(fetch), "push_enabled", "true");
            if (fetch) {
                pendingFetch = true;
                // The time is saved before the async fetch runs, so a service start that arrives
                // in the meantime reads a fresh time and does not fetch.
                saveLastGetTime();
                Logger.i(TAG, "scheduling fetch data");
                // A fetch still queued from an earlier start is dropped, so only this one runs.
                handler.removeMessages(MSG_FETCH_DATA);
                // The locks travel with the message. From here on they are released by the fetch
                // callback or by LocalPushHandler, not by this method.
                handler.sendMessage(handler.obtainMessage(MSG_FETCH_DATA, new PendingFetch(startId, wl, wifiLock)));
                scheduleNextService(System.currentTimeMillis() + interval); // next fetch time
            } else {
                Logger.i(TAG, "not time to fetch data: " + (interval - elapsed));
                // Re-arms for lastFetchTime + interval, the moment the full interval ends.
                scheduleNextService(System.currentTimeMillis() + interval - elapsed); // re-schedule alarm
            }
        } else {
            // When push is disabled, the alarm is still re-armed one interval ahead, so a later
            // re-enable is picked up on the next run.
            scheduleNextService(System.currentTimeMillis() + interval); // next fetch time
            reportEvent(1, "service started", toResultString(false), "push_enabled", "false");
        }
        // With no queued fetch, nothing else will release the locks, so they are released and this
        // start is stopped now.
        if (!pendingFetch) {
            releaseAndStopSelf(startId, wl, wifiLock);
        }
    }

    /**
     * Releases both locks, then stops only the start with this id; stopSelf(int) leaves the
     * service running if a newer start has arrived.
     */
    private void releaseAndStopSelf(int startId, PowerManager.WakeLock wl, WifiManager.WifiLock wifiLock) {
        if (PatchProxy.proxy(new Object[]{new Integer(startId), wl, wifiLock}, this, changeQuickRedirect, false, 11835).isSupported) {
            return;
        }
        DeviceIdUtils.releaseWakeLock(wl);
        DeviceIdUtils.releaseWifiLock(wifiLock);
        try {
            stopSelf(startId);
            Logger.d(TAG, "stop self with id: " + startId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called on the main thread by LocalPushHandler. The callback owns the locks from here and
     * releases them on both success and error.
     */
    private void fetchLocalPush(final int startId, final PowerManager.WakeLock wl, final WifiManager.WifiLock wifiLock) {
        if (PatchProxy.proxy(new Object[]{new Integer(startId), wl, wifiLock}, this, changeQuickRedirect, false, 11847).isSupported) {
            return;
        }
        // The last fetch time is written again here, just before the request.
        saveLastGetTime();
        Logger.i(TAG, "fetchLocalPushData");
        BCYCaller.call(BCYCaller.getService(PushApi.class).getLocalPush(SimpleParamsRequest.create()), new BCYDataCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object data) {
                handleResult((LocalPushData) data);
            }

            public void handleResult(LocalPushData localPush) {
                if (PatchProxy.proxy(new Object[]{localPush}, this, changeQuickRedirect, false, 11832).isSupported) {
                    return;
                }
                // Reported as success only for a non-null, valid record.
                LocalPushService.reportEvent(2, "fetch data",
                        toResultString(localPush != null && localPush.isValid()));
                handlePushResponse(localPush);
                // The release comes after handlePushResponse, so the locks also cover alarm
                // scheduling.
                releaseAndStopSelf(startId, wl, wifiLock);
            }

            @Override
            public void onDataError(BCYNetError bcyError) {
                if (PatchProxy.proxy(new Object[]{bcyError}, this, changeQuickRedirect, false, 11833).isSupported) {
                    return;
                }
                Logger.e(TAG, "onDataError: error = [" + bcyError + "], ");
                // Errors report "failed" and leave existing alarms in place.
                LocalPushService.reportEvent(2, "fetch data", toResultString(false));
                releaseAndStopSelf(startId, wl, wifiLock);
            }
        });
    }

    /**
     * Arms an exact alarm that broadcasts the record to PushMessageReceiver and returns the one
     * request code used. It returns null when nothing was armed: no AlarmManager, test data in a
     * non-debug build, a time already passed, or any exception.
     */
    private List<Integer> scheduleLocalPush(final LocalPushData localPush) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{localPush}, this, changeQuickRedirect, false, 11843);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (localPush == null) {
            return null;
        }
        try {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (am == null || (localPush.isTest() && !App.debug())) {
                return null;
            }
            List<Integer> ids = new ArrayList<>();
            // Any positive integer stored in local_push_show_push_with_alarm enables aligning the
            // notification with the system alarm.
            boolean useSystemAlarm = SharedPrefsStore.getInt2("local_push_show_push_with_alarm", 0) > 0;
            // show_at is in seconds, and one second is added before converting; for example,
            // show_at 100 gives 101000 ms.
            long showAt = (localPush.getShowAt() + 1L) * 1000L;
            long currentTime = System.currentTimeMillis();
            Logger.i(TAG, "local push schedule time: " + showAt + "," + currentTime);
            reportEvent(3, "schedule local push", toResultString(showAt > currentTime));
            // The "schedule local push" event above has already been reported as failed when this
            // returns.
            if (showAt <= currentTime) {
                return null;
            }
            if (useSystemAlarm) {
                long scheduled = DeviceIdUtils.getNextAlarmTime(this);
                long delta = scheduled - System.currentTimeMillis();
                // The system's next alarm replaces showAt only if it lies between now and 12 hours
                // (43200000 ms) ahead; otherwise showAt stays as computed.
                if (delta > 0 && delta < 43200000L) {
                    if (Logger.debug()) {
                        Log.i(TAG, "schedule at system alarm time: " + scheduled);
                    }
                    showAt = scheduled;
                } else if (Logger.debug()) {
                    Log.w(TAG, "not schedule, system alarm time: " + scheduled);
                }
            }
            if (Logger.debug()) {
                Logger.i(TAG, "shceduleLocalPush showAt: " + showAt + "; currentTime: " + System.currentTimeMillis() + "; data: " + localPush);
            }
            Intent intent = new Intent(this, PushMessageReceiver.class);
            intent.setAction("action_local_push");
            intent.putExtra("local_push_data", localPush.toString());
            // The request code is getLocalId, which cancelLocalPush later parses from preferences
            // to rebuild a matching PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an
            // existing PendingIntent with the same code.
            PendingIntent pi = PendingIntent.getBroadcast(this, localPush.getLocalId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Uses setExact on KITKAT and later, and set below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, showAt, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, showAt, pi);
            }
            ids.add(localPush.getLocalId());

            return ids;
        } catch (Throwable t) {
            if (Logger.debug()) {
                t.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Cancels every alarm whose id handlePushResponse stored under local_push_last_ids. The Intent
     * has the same component and action but no extras; PendingIntent matching ignores extras, so
     * it still finds the armed alarm. Ids that fail to parse are skipped.
     */
    private void cancelLocalPush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11838).isSupported) {
            return;
        }
        try {
            String ids = SharedPrefsStore.getString3("local_push_last_ids", null);
            Logger.d(TAG, "cancelLocalPush, ids: " + ids);
            if (TextUtils.isEmpty(ids)) {
                return;
            }

            String[] idArr = ids.split(",");
            if (idArr.length > 0) {
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (am == null) {
                    return;
                }

                Intent intent = new Intent(this, PushMessageReceiver.class);
                intent.setAction("action_local_push");
                for (String id : idArr) {
                    try {
                        PendingIntent pi = PendingIntent.getBroadcast(this, Integer.parseInt(id), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        am.cancel(pi);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void handlePushResponse(LocalPushData localPush) {
        if (PatchProxy.proxy(new Object[]{localPush}, this, changeQuickRedirect, false, 11845).isSupported) {
            return;
        }
        if (Logger.debug()) {
            Logger.d(TAG, "handle push with response: " + localPush);
        }

        // A null or invalid response returns before cancelling, so previously armed notifications
        // remain.
        if (localPush == null || !localPush.isValid()) {
            return;
        }

        // Old alarms are cancelled before the new one is armed; if scheduling then fails, the
        // stored ids are not rewritten.
        cancelLocalPush();

        List<Integer> ids = scheduleLocalPush(localPush);
        // Ids are joined with commas, the form cancelLocalPush splits on; scheduleLocalPush
        // returns at most one id.
        if (ids != null && !ids.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(ids.get(0));
            for (int i = 1, size = ids.size(); i < size; i++) {
                sb.append(",");
                sb.append(ids.get(i));
            }

            try {
                SharedPrefsStore.putString2("local_push_last_ids", sb.toString());
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Arms the alarm that broadcasts action_schedule_local_push to PushMessageReceiver at
     * triggerTime. Because every call shares REQUEST_CODE and FLAG_UPDATE_CURRENT, each call
     * replaces the earlier alarm instead of adding one.
     */
    private void scheduleNextService(long triggerTime) {
        if (PatchProxy.proxy(new Object[]{new Long(triggerTime)}, this, changeQuickRedirect, false, 11841).isSupported) {
            return;
        }
        try {
            long delta = triggerTime - System.currentTimeMillis();
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (am == null) {
                return;
            }
            Intent serviceIntent = new Intent(this, PushMessageReceiver.class);
            serviceIntent.setAction("action_schedule_local_push");
            PendingIntent pi = PendingIntent.getBroadcast(this, REQUEST_CODE, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);

            Logger.i(TAG, "scheduleNextServiceIfNeed, " + triggerTime + "," + delta);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Carries the start id and both locks through the handler message, so the fetch can release
     * them and stop the matching start.
     */
    private static class PendingFetch {
        final int startId;
        final PowerManager.WakeLock wakeLock;
        final WifiManager.WifiLock wifiLock;

        PendingFetch(int startId, PowerManager.WakeLock wakeLock, WifiManager.WifiLock wifiLock) {
            this.startId = startId;
            this.wakeLock = wakeLock;
            this.wifiLock = wifiLock;
        }
    }

    /**
     * Runs on the main looper and reaches the service only through a WeakReference.
     */
    private static class LocalPushHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final WeakReference<LocalPushService> serviceRef;

        LocalPushHandler(Looper looper, LocalPushService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11834).isSupported) {
                return;
            }
            if (msg == null) {
                return;
            }
            LocalPushService service = serviceRef.get();
            if (service == null) {
                // If the service is gone, the locks of a pending fetch are released here, because
                // no callback will do it.
                if (msg.obj instanceof PendingFetch) {
                    PendingFetch fetch = (PendingFetch) msg.obj;
                    DeviceIdUtils.releaseWakeLock(fetch.wakeLock);
                    DeviceIdUtils.releaseWifiLock(fetch.wifiLock);
                }
                return;
            }
            try {
                // Only MSG_FETCH_DATA is handled; other codes are ignored, and any Throwable from
                // the fetch is logged.
                switch (msg.what) {
                    case MSG_FETCH_DATA:
                        if (msg.obj instanceof PendingFetch) {
                            PendingFetch fetch = (PendingFetch) msg.obj;
                            service.fetchLocalPush(fetch.startId, fetch.wakeLock,
                                    fetch.wifiLock);
                        }
                        break;
                    default:
                }
            } catch (Throwable t) {
                Log.e(TAG, Log.getStackTraceString(t));
            }
        }
    }

    private long getMinFetchInterval() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11844);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        // Three minutes (180000 ms) on the local test channel, one hour otherwise.
        return App.isLocalTestChannel() ? 1000 * 60 * 3L : MIN_FETCH_INTERVAL_MS;
    }

    private long getFetchInterval() {
        return DEFAULT_FETCH_INTERVAL_MS;
    }

    /**
     * Stores the current time both in the field and in preferences; a write failure is printed
     * only in debug builds.
     */
    private void saveLastGetTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11849).isSupported) {
            return;
        }
        try {
            lastFetchTime = System.currentTimeMillis();
            SharedPrefsStore.putLong2("local_push_last_get_time", lastFetchTime);
        } catch (Throwable t) {
            if (Logger.debug()) {
                t.printStackTrace();
            }
        }
    }
}
