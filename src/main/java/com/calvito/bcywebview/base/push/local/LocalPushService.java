/*
 * Decides, each time work is enqueued, whether to fetch a local push message from the server, and
 * turns a valid response into an exact wake-up alarm that later broadcasts the message to
 * PushMessageReceiver. checkLocalPush runs on the JobIntentService work thread. It reads the
 * enable flag, last fetch time and interval through SPHelper and, once they are read, re-arms its
 * own next-check alarm in every branch. When a fetch is due, it hands a FetchTask holding a wake
 * lock and a Wi-Fi lock to a main-thread handler, which calls fetchLocalPush; the request
 * callbacks schedule the alarm and release the locks. pendingTask is shared between the two
 * threads under the service's monitor, so a newer check supersedes a fetch that has not started
 * yet.
 */
package com.calvito.bcywebview.base.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import android.text.TextUtils;
import android.util.Log;

import com.calvito.bcywebview.base.push.PushMessageReceiver;
import com.garnomex.biz.push.local.LocalPushData;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.MultiProcessAppLog;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.utils.DeviceIdUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalPushService extends JobIntentService {

    /**
     * Handed to the PatchProxy checks in the service's own methods and in its fetch callback.
     */
    public static ChangeQuickRedirect quickRedirect;

    private static final String TAG = "LocalPushService";
    /**
     * This is the only message kind PushHandler acts on. removeMessages with this code drops a
     * queued fetch before a newer one is posted.
     */
    private static final int MSG_FETCH_DATA = 2;
    /** four hours */
    private static final long FOUR_HOURS_INTERVAL = 4 * 3600 * 1000; // 14400000
    /**
     * Lower bound for the fetch interval outside the local test channel; a stored interval of 30
     * minutes is raised to this.
     */
    private static final long ONE_HOUR_INTERVAL = 60 * 60 * 1000; // 3600000
    /**
     * Serves both as the JobIntentService job id in enqueue and as the request code of the
     * next-check alarm, so each new check alarm replaces the previous one.
     */
    public static final int ALARM_REQUEST_CODE = Math.abs(TAG.hashCode());

    /**
     * Bound to the main looper in onCreate, so fetches start on the main thread while
     * checkLocalPush runs on the work thread.
     */
    private PushHandler handler;
    /** The fetch that is queued on the handler and has not started yet, guarded by this. */
    private FetchTask pendingTask;
    /**
     * Last id received by onStartCommand, or -1 before any arrives. It tags the locks and is
     * passed to stopSelf.
     */
    private int startId = -1;
    /**
     * In-memory copy of the last fetch time. It is the fallback when nothing is stored, and
     * recordFetchTime updates it.
     */
    private long lastFetchTime;

    /**
     * Carries the start id and both locks from checkLocalPush to the handler. Whichever path ends
     * the task releases both locks.
     */
    private static class FetchTask {
        final int startId;
        final WakeLock wakeLock;
        final WifiLock wifiLock;

        FetchTask(int startId, WakeLock wakeLock, WifiLock wifiLock) {
            this.startId = startId;
            this.wakeLock = wakeLock;
            this.wifiLock = wifiLock;
        }
    }

    /**
     * Holds the service weakly so a queued message does not keep it alive. If the service is gone,
     * the task's locks are released here instead.
     */
    private static class PushHandler extends Handler {
        public static ChangeQuickRedirect quickRedirect;
        private final WeakReference<LocalPushService> serviceRef;

        PushHandler(Looper looper, LocalPushService service) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if(PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 312,
                new Class[]{Message.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 312,
                    new Class[]{Message.class}, Void.TYPE);
                return;
            }
            if (msg == null) {
                return;
            }

            // A collected service can no longer fetch, so the locks it handed over are released on
            // the spot.
            LocalPushService service = serviceRef.get();
            if (service == null) {
                if (msg.obj instanceof FetchTask) {
                    FetchTask task = (FetchTask) msg.obj;
                    DeviceIdUtils.releaseWakeLock(task.wakeLock);
                    DeviceIdUtils.releaseWifiLock(task.wifiLock);
                }
                return;
            }

            try {
                switch (msg.what) {
                    case MSG_FETCH_DATA: {
                        if (msg.obj instanceof FetchTask) {
                            FetchTask task = (FetchTask) msg.obj;
                            // Checked under the service monitor, the same one checkLocalPush takes
                            // when swapping pendingTask, so a task is either run here or released
                            // there, never both.
                            synchronized (service) {
                                // A task replaced by a newer check has had its locks released.
                                if (service.pendingTask != task) {
                                    break;
                                }
                                // Clearing it marks the task as started, so a later check will not
                                // release locks that fetchLocalPush now owns.
                                service.pendingTask = null;
                            }
                            service.fetchLocalPush(task.startId, task.wakeLock, task.wifiLock);
                        }
                    }
                }
            } catch (Throwable e) {
                // Any throwable from handling the message is logged and swallowed, so it does not
                // escape into the main looper.
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueue(Context context, Intent work) {
        // If PatchProxy reports a redirect for this call, the call is dispatched there and the
        // body below is skipped; the same check opens most methods here.
        if (PatchProxy.isSupport(new Object[]{context, work}, null, quickRedirect, true, 294, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, work}, null, quickRedirect, true, 294, new Class[]{Context.class, Intent.class}, Void.TYPE);
        } else {
            try{
                // Any failure to enqueue is dropped silently, so no check runs for this intent.
                enqueueWork(context, LocalPushService.class, ALARM_REQUEST_CODE, work);
            }catch (Throwable throwable){

            }
        }
    }

    /**
     * Sends one local_push event with the step number, description and result, plus extras read as
     * key/value pairs.
     */
    public static void logPushEvent(int step, String desc, String result, String... extras) {
        if(PatchProxy.isSupport(new Object[]{step, desc, result, extras}, null, quickRedirect, true, 295, new Class[]{int.class, String.class, String.class, String[].class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{step, desc, result, extras}, null, quickRedirect, true, 295, new Class[]{int.class, String.class, String.class, String[].class}, Void.TYPE);
        }else{
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("push_step", step);
                jsonObject.put("push_desc", desc);
                jsonObject.put("push_result", result);
                // Extras are taken two at a time and a trailing odd item is ignored, so
                // ("push_enabled", "true") adds one key. A null extras array throws here and is
                // caught below, which drops the event.
                for (int i = 0; i + 1 < extras.length; i = i + 2) {
                    jsonObject.put(extras[i], extras[i + 1]);
                }
                MultiProcessAppLog.onEvent("local_push", jsonObject);
            } catch (Exception exception) {
                Logger.e(TAG, exception.toString());
            }
        }
    }

    /**
     * Maps true to "success" and false to "failed". A null result also counts as "success", and
     * any other object is reported by its toString.
     */
    public static String describeResult(Object result) {
        if (PatchProxy.isSupport(new Object[]{result}, null, quickRedirect, true, 296, new Class[]{Object.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{result}, null, quickRedirect, true, 296, new Class[]{Object.class}, String.class);
        }else{
            if (result instanceof Boolean) {
                return Boolean.TRUE.equals(result) ? "success" : "failed";
            } else {
                return result == null ? "success" : result.toString();
            }
        }
    }

    @Override
    public void onCreate() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 297, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 297, new Class[0], Void.TYPE);
        }else {
            super.onCreate();
            if (Logger.debug()) {
                Logger.d(TAG, "LocalPushService onCreate ");
            }
            // The handler uses the main looper while onHandleWork runs on a worker thread, which
            // is why pendingTask is guarded.
            handler = new PushHandler(Looper.getMainLooper(), this);
        }
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 298, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 298, new Class[0], Void.TYPE);
        }else {
            // Errors from the base teardown are swallowed. The handler is not cleared, so queued
            // messages rely on its weak reference after this point.
            try{
                super.onDestroy();
            }catch (Throwable throwable){

            }
            if (Logger.debug()) {
                Logger.d(TAG, "LocalPushService onDestroy");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(PatchProxy.isSupport(new Object[]{intent, flags, startId}, this, quickRedirect, false, 299, new Class[]{Intent.class, int.class, int.class}, Integer.TYPE)){
            return ((Integer) PatchProxy.accessDispatch(new Object[]{intent, flags, startId}, this, quickRedirect, false, 299, new Class[]{Intent.class, int.class, int.class}, Integer.TYPE)).intValue();
        }else {
            // Kept for lock tags and stopSelf. Work that reaches onHandleWork without passing
            // through here keeps the previous value, -1 at first.
            this.startId = startId;
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if(PatchProxy.isSupport(new Object[]{intent}, this, quickRedirect, false, 300, new Class[]{Intent.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{intent}, this, quickRedirect, false, 300, new Class[]{Intent.class}, Void.TYPE);
        }else {
            // Runs on the work thread; only the fetch itself is started on the main-thread
            // handler.
            checkLocalPush();
        }
    }

    /**
     * 检查是否应该起服务获取本地推送
     */
    private void checkLocalPush() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 301, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 301, new Class[0], Void.TYPE);
        }else {
            boolean pushEnabled;
            long interval;
            boolean onlyWhenPermissionOn;
            // The locks are taken before anything else and tagged with the start id. Every exit
            // below either releases them or hands them to a FetchTask. The wake lock is requested
            // with a 60000 ms limit.
            WakeLock wakeLock = DeviceIdUtils.acquireWakeLockTimed(this, PowerManager.PARTIAL_WAKE_LOCK, TAG + startId, 60000L);
            WifiLock wifiLock = DeviceIdUtils.acquireWifiLock(this, TAG + startId);
            // Becomes false only when the locks have been handed to a FetchTask, which then owns
            // their release.
            boolean shouldStopSelf = true;
            try {
                pushEnabled = SPHelper.getBoolean("local_push_enabled", true);
                // The in-memory lastFetchTime is the fallback if nothing is stored. All four
                // settings have defaults, so a missing key does not stop the check.
                lastFetchTime = SPHelper.getLong("local_push_last_get_time", lastFetchTime);
                interval = SPHelper.getLong("local_push_get_interval", getDefaultFetchInterval());
                onlyWhenPermissionOn = SPHelper.getBoolean("local_push_fetch_when_notification_disabled", true);
                Logger.i(TAG, pushEnabled + ", " + lastFetchTime + ", " + interval + ", " + System.currentTimeMillis() + ", " + onlyWhenPermissionOn);
            } catch (Throwable throwable) {
                if (Logger.debug()) {
                    throwable.printStackTrace();
                }
                // If the settings cannot be read, the service stops without arming the next check.
                releaseAndStop(startId, wakeLock, wifiLock);
                return;
            }

            // Clamps the stored interval to 1 hour normally, or 3 minutes on the local test
            // channel; a stored 600000 ms becomes 3600000 ms.
            if (interval < getMinFetchInterval()) {
                interval = getMinFetchInterval();
            }
            // 推送权限打开才拉取消息
            if (onlyWhenPermissionOn && !DeviceIdUtils.areNotificationsEnabled2(this)) {
                Logger.w(TAG, "local push disabled when notification disabled!");
                // With its default of true, disabled notifications send the whole check into the
                // not-enabled branch, which only re-arms the next check.
                pushEnabled = false;
            }
            if (pushEnabled) {
                long currentInterval = System.currentTimeMillis() - lastFetchTime;
                // 距离上次拉取超过间隔则拉取数据(预留5分钟的缓冲时间)
                boolean shouldFetch = currentInterval >= interval - 300000;
                logPushEvent(1, "service started", describeResult(shouldFetch), "push_enabled", "true");
                if (shouldFetch) {
                    // Recorded before the fetch starts, so a check arriving in the meantime
                    // measures from now.
                    recordFetchTime();
                    Logger.i(TAG, "scheduling fetch data");
                    FetchTask task = new FetchTask(startId, wakeLock, wifiLock);
                    FetchTask previous;
                    // The swap happens under the monitor PushHandler also takes. A previous task
                    // still present here was never started, so this method releases its locks
                    // after posting the new one.
                    synchronized (this) {
                        previous = pendingTask;
                        pendingTask = task;
                    }
                    // Drops the older queued message so only the newest fetch stays queued.
                    handler.removeMessages(MSG_FETCH_DATA);
                    handler.sendMessage(handler.obtainMessage(MSG_FETCH_DATA, task));
                    if (previous != null) {
                        DeviceIdUtils.releaseWakeLock(previous.wakeLock);
                        DeviceIdUtils.releaseWifiLock(previous.wifiLock);
                    }
                    // The next check comes a full interval after this fetch.
                    scheduleNextService(System.currentTimeMillis() + interval);
                    shouldStopSelf = false;
                } else {
                    Logger.i(TAG, "not time to fetch data: " + (interval - currentInterval));
                    // Waits only for the remaining time: an interval of 14,400,000 ms with
                    // 3,600,000 ms elapsed gives a check 10,800,000 ms from now.
                    scheduleNextService(System.currentTimeMillis() + interval - currentInterval);
                }
            } else {
                // While disabled, polling continues at the interval, so turning the feature on is
                // picked up by the next check.
                scheduleNextService(System.currentTimeMillis() + interval);
                logPushEvent(1, "service started", describeResult(false), "push_enabled", "false");
            }
            if (shouldStopSelf) {
                releaseAndStop(startId, wakeLock, wifiLock);
            }
        }
    }

    /**
     * Releases both locks before stopping. stopSelf is wrapped so its failure does not escape into
     * the callbacks or the work thread.
     */
    private void releaseAndStop(int startId, WakeLock wakeLock, WifiLock wifiLock) {
        if(PatchProxy.isSupport(new Object[]{new Integer(startId), wakeLock, wifiLock}, this, quickRedirect, false, 302, new Class[]{Integer.TYPE, WakeLock.class, WifiLock.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Integer(startId), wakeLock, wifiLock}, this, quickRedirect, false, 302, new Class[]{Integer.TYPE, WakeLock.class, WifiLock.class}, Void.TYPE);
        }else {
            DeviceIdUtils.releaseWakeLock(wakeLock);
            DeviceIdUtils.releaseWifiLock(wifiLock);
            try {
                stopSelf(startId);
                Logger.d(TAG, "stop self with id: " + startId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the request and records the fetch time again. Every callback path ends in
     * releaseAndStop with the task's start id and locks, so both stay held until the server
     * answers or the call fails.
     */
    private void fetchLocalPush(final int startId, final WakeLock wakeLock,
                                final WifiLock wifiLock) {
        if(PatchProxy.isSupport(new Object[]{new Integer(startId), wakeLock, wifiLock}, this, quickRedirect, false, 303, new Class[]{Integer.TYPE, WakeLock.class, WifiLock.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Integer(startId), wakeLock, wifiLock}, this, quickRedirect, false, 303, new Class[]{Integer.TYPE, WakeLock.class, WifiLock.class}, Void.TYPE);
        }else {
            recordFetchTime();
            Logger.i(TAG, "fetchLocalPushData");
            // The callback captures the final parameters, so the matching start id and locks are
            // released.
            BCYCaller.call(BCYCaller.getService(PushApi.class).getLocalPush(SimpleParamsRequest.create()), new BCYDataCallback<LocalPushData>() {
                @Override
                public void onDataResult(LocalPushData data) {
                    onFetchResult(data);
                }

                public void onFetchResult(LocalPushData data) {
                    if(PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 310, new Class[]{LocalPushData.class}, Void.TYPE)){
                        PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 310, new Class[]{LocalPushData.class}, Void.TYPE);
                    }else {
                        // Step 2 reports success only for non-null, valid data. handlePushResponse
                        // still receives the data and ignores invalid responses itself.
                        logPushEvent(2, "fetch data", describeResult(data != null && data.isValid()));
                        handlePushResponse(data);
                        releaseAndStop(startId, wakeLock, wifiLock);
                    }
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if(PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 311, new Class[]{BCYNetError.class}, Void.TYPE)){
                        PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 311, new Class[]{BCYNetError.class}, Void.TYPE);
                    }else {
                        // A failure schedules no alarm and leaves the stored ids untouched;
                        // checkLocalPush already armed the next check.
                        Logger.e(TAG, "onDataError: error = [" + error + "], ");
                        logPushEvent(2, "fetch data", describeResult(false));
                        releaseAndStop(startId, wakeLock, wifiLock);
                    }
                }
            });
        }
    }

    /**
     * @return 调度了推送消息会返回非null
     */
    private List<Integer> scheduleAlarm(LocalPushData data) {
        if(PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 304, new Class[]{LocalPushData.class}, List.class)){
            return (List) PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 304, new Class[]{LocalPushData.class}, List.class);
        }else {
            // Returns null on every path that arms nothing: no data, no AlarmManager, test data
            // outside a debug app, a show time already past, or any throwable. Otherwise it
            // returns a one-element list holding the local id.
            if (data == null) {
                return null;
            }
            try {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager == null) {
                    return null;
                }
                if (data.isTest() && !App.debug()) {
                    return null;
                }
                List<Integer> scheduledMessages = new ArrayList<>();
                // Any stored value above zero turns on aligning the push with the device's next
                // alarm.
                boolean showPushWithAlarm = SPHelper.getInt("local_push_show_push_with_alarm", 0) > 0;
                // The server time is read in seconds, moved one second later and converted to
                // milliseconds: a show time of 1000 gives 1001000 ms.
                long showAt = (data.getShowAt() + 1L) * 1000L;
                long currentTime = System.currentTimeMillis();
                Logger.i(TAG, "local push schedule time: " + showAt + "," + currentTime);
                logPushEvent(3, "schedule local push", describeResult(showAt > currentTime));
                if (showAt <= currentTime) {
                    return null;
                } else {
                    if (showPushWithAlarm) {
                        long alarmTime = DeviceIdUtils.getNextAlarmTime(this);
                        long schedulePushDistance12Hours = alarmTime - System.currentTimeMillis();
                        // Aligns only when the next alarm is in the future and less than 43200000
                        // ms (12 hours) away; otherwise the server time stays.
                        if (schedulePushDistance12Hours > 0 && schedulePushDistance12Hours < 12 * 60 * 60 * 1000) {
                            showAt = alarmTime;
                            if (Logger.debug()) {
                                Log.i(TAG, "schedule at system alarm time: " + alarmTime);
                            }
                        } else if (Logger.debug()) {
                            Log.w(TAG, "not schedule, system alarm time: " + alarmTime);
                        }
                    }
                    if (Logger.debug()) {
                        Logger.i(TAG, "shceduleLocalPush" + " showAt: " + showAt
                            + "; currentTime: " + System.currentTimeMillis()
                            + "; data: " + data);
                    }
                    Intent intent = new Intent(this, PushMessageReceiver.class);
                    intent.setAction("action_local_push");
                    // The whole data object travels to the receiver in its string form.
                    intent.putExtra("local_push_data", data.toString());
                    // The local id is the request code. With FLAG_UPDATE_CURRENT, the same id
                    // replaces an existing pending broadcast, and cancelLocalPush can rebuild it
                    // from the stored ids.
                    PendingIntent sender = PendingIntent.getBroadcast(this, data.getLocalId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // setExact is used from KitKat on; older versions fall back to set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, showAt, sender);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, showAt, sender);
                    }
                    scheduledMessages.add(data.getLocalId());
                    return scheduledMessages;
                }
            } catch (Throwable throwable) {
                if (Logger.debug()) {
                    throwable.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * 关闭上一次调度的闹钟
     */
    private void cancelLocalPush() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 305, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 305, new Class[0], Void.TYPE);
        }else {
            try {
                // handlePushResponse stores the ids as a comma-separated list. A missing or empty
                // value cancels nothing.
                String lastIds = SPHelper.getString("local_push_last_ids", null);
                Logger.d(TAG, "cancelLocalPush, ids: " + lastIds);
                if (!TextUtils.isEmpty(lastIds)) {
                    String[] idArray = lastIds.split(",");
                    if (idArray.length > 0) {
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager == null) {
                            return;
                        }
                        Intent intent = new Intent(this, PushMessageReceiver.class);
                        // 必须与调度时的 action 一致才能匹配到原来的 PendingIntent
                        intent.setAction("action_local_push");
                        for (String id : idArray) {
                            try {
                                // An entry that is not a number is skipped, so one bad id does not
                                // stop the rest from being cancelled.
                                alarmManager.cancel(PendingIntent.getBroadcast(this, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT));
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void handlePushResponse(LocalPushData data) {
        if(PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 306, new Class[]{LocalPushData.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 306, new Class[]{LocalPushData.class}, Void.TYPE);
        }else {
            if (Logger.debug()) {
                Logger.d(TAG, "handle push with response: " + data);
            }
            // Null or invalid data leaves earlier alarms in place; only a valid response cancels
            // them before scheduling the new one.
            if (data != null && data.isValid()) {
                // 取消上次的闹钟
                cancelLocalPush();
                // 调度闹钟
                List<Integer> scheduledIds = scheduleAlarm(data);
                // If nothing was scheduled, the stored id list is left as it was.
                if (scheduledIds == null || scheduledIds.isEmpty()) {
                    return;
                }
                // Joins the ids with commas, the format cancelLocalPush splits; a single id 42
                // gives "42".
                StringBuilder builder = new StringBuilder();
                builder.append(scheduledIds.get(0));
                for (int i = 1, count = scheduledIds.size(); i < count; i++) {
                    builder.append(",")
                        .append(scheduledIds.get(i));
                }
                try {
                    // A failed write is ignored.
                    SPHelper.putString("local_push_last_ids", builder.toString());
                } catch (Throwable throwable) {
                }
            }
        }
    }

    /**
     * Arms the broadcast that starts the next check. The fixed request code and
     * FLAG_UPDATE_CURRENT mean each call replaces the previous check alarm rather than adding one.
     */
    private void scheduleNextService(long checkAt) {
        if(PatchProxy.isSupport(new Object[]{new Long(checkAt)}, this, quickRedirect, false, 307, new Class[]{Long.TYPE}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Long(checkAt)}, this, quickRedirect, false, 307, new Class[]{Long.TYPE}, Void.TYPE);
        }else {
            try {
                // Used only in the log line below.
                long distance = checkAt - System.currentTimeMillis();
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager == null) {
                    return;
                }
                Intent intent = new Intent(this, PushMessageReceiver.class);
                intent.setAction("action_schedule_local_push");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, checkAt, pendingIntent);
                Logger.i(TAG, "scheduleNextServiceIfNeed, " + checkAt + "," + distance);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 记录拉取时间
     */
    private void recordFetchTime() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 308, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 308, new Class[0], Void.TYPE);
        }else {
            try {
                // The field is updated even if the write below fails, so this process still
                // measures from now.
                lastFetchTime = System.currentTimeMillis();
                SPHelper.putLong("local_push_last_get_time", lastFetchTime);
            } catch (Throwable throwable) {
                if (Logger.debug()) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the lower bound for the fetch interval: 180000 ms on the local test channel,
     * ONE_HOUR_INTERVAL otherwise.
     */
    private long getMinFetchInterval() {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 309, new Class[0], Long.TYPE)){
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 309, new Class[0], Long.TYPE)).longValue();
        }else {
            //for test
            return App.isLocalTestChannel() ? 3 * 60 * 1000 : ONE_HOUR_INTERVAL;
        }
    }

    /**
     * Used when no interval is stored; checkLocalPush still clamps it to the minimum.
     */
    private long getDefaultFetchInterval() {
        return FOUR_HOURS_INTERVAL;
    }
}
