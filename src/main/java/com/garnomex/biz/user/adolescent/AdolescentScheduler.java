/*
 * Enforces the adolescent-mode time lock. requestStatus fetches the server status, and applyStatus
 * stores the switch and passcode in the "bcy_adolescent_mode" preferences and calls start, which
 * posts check messages to SchedulerHandler. Each check runs about once a minute while scheduled.
 * It counts one step of foreground use, clears the count after 5 a.m., and opens
 * AdolescentLockActivity when the count passes timeLimit or when the night window or a saved time
 * block applies. Opening a lock screen stops the loop until start is called again. Most methods
 * first let PatchProxy replace their body when the proxy reports the call as supported.
 */
package com.garnomex.biz.user.adolescent;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.calvito.bcywebview.api.SettingsApi;
import com.calvito.bcywebview.utils.encrypt.Encrypt;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.SharePlatformDisabledDialog;
import com.garnomex.commonbiz.model.AdolescentStatus;
import com.garnomex.commonbiz.notification.NotificationChannelHelper;
import com.garnomex.commonbiz.notification.NotificationHelper;
import com.garnomex.commonbiz.service.user.request.AppModeRequest;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.GlobalSettings;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.app.ActivityStack;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class AdolescentScheduler {
    /**
     * Starting value of timeLimit. Each 60-second foreground check adds one step, so with 40 the
     * lock opens on the 41st counted check, when the count reaches 41 and 41 > 40.
     */
    public static final long DEFAULT_LIMIT = 40;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    static volatile AdolescentScheduler instance;
    private static final int MSG_CHECK = 100008;
    /**
     * Amount added to the stored counter on each foreground check.
     */
    private static final long DEFAULT_STEP = 1;
    private static final int DAY_RESET_HOUR = 5;
    private static final int NIGHT_START_HOUR = 22;
    private static final int NIGHT_END_HOUR = 6;
    /**
     * 10 × 3,600,000 ms = 36,000,000 ms. checkNightLock fires again only when more time than this
     * has passed since its last stamp.
     */
    private static final long TEN_HOURS_MILLIS = 10 * 3600000L;
    private static final int FIRST_TIP_FREQUENCY = 1;
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Created lazily in start. A no-argument Handler binds to the Looper of the thread that
     * creates it, so the first start must run on a thread that has one.
     */
    private Handler handler;
    /**
     * Guards start against posting a second check loop. checkTimeLock re-posts only while this is
     * true, so stop ends the loop after the current tick.
     */
    private boolean scheduled = false;
    public boolean lockEnabled = false;
    public boolean isConfirming = false;
    public boolean needResetInput = false;
    /**
     * Replaced in requestStatus by the remote teenager-mode limit when that value is positive. It
     * is compared with the accumulated counter in checkTimeLock.
     */
    public long timeLimit = DEFAULT_LIMIT;

    /**
     * The null check runs once outside and once inside the class lock, so concurrent first callers
     * still create exactly one instance.
     */
    public static AdolescentScheduler getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 13284);
        if (result.isSupported) {
            return (AdolescentScheduler) result.result;
        }
        if (instance == null) {
            synchronized (AdolescentScheduler.class) {
                if (instance == null) {
                    instance = new AdolescentScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Runs requestStatus and reports any thrown exception to the stack monitor under the
     * "AdolescentScheduler" tag, so a failed refresh never reaches the caller. The flag is passed
     * through and allows the tip dialog.
     */
    public void refreshStatus(Context context, boolean z) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 13276).isSupported) {
            return;
        }
        try {
            requestStatus(context, z);
        } catch (Exception e) {
            com.bytedance.article.common.monitor.stack.b.a(e, "AdolescentScheduler");
        }
    }

    /**
     * Repeated calls while already scheduled return at once. The first check fires after 1 s and
     * later ones every 60 s. The status notification is posted and a "mode_change" security event
     * is reported.
     */
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13296).isSupported) {
            return;
        }
        if (this.scheduled) {
            return;
        }
        if (this.handler == null) {
            this.handler = new SchedulerHandler();
        }
        this.handler.sendEmptyMessageDelayed(MSG_CHECK, 1000L);
        this.scheduled = true;
        showPushNotification(App.context());
        BcyGuardSecurity.reportEvent("mode_change");
    }

    /**
     * Clears the flag and any pending check. Only a true argument also removes the status
     * notification, and the lock-screen paths pass false, so the notification stays while a lock
     * screen is shown.
     */
    public void stop(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 13285).isSupported) {
            return;
        }
        this.scheduled = false;
        if (this.handler != null) {
            this.handler.removeMessages(MSG_CHECK);
        }
        if (z) {
            cancelNotification(App.context());
        }
    }

    /**
     * The switch is read from preferences on every tick, so turning it off stops the loop and
     * removes the notification on the next check.
     */
    private void checkTimeLock() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13292).isSupported) {
            return;
        }
        if (!isLockEnabled()) {
            stop(true);
            return;
        }
        // While the app is in the background nothing is counted, but the loop is still re-posted
        // below.
        if (!App.isBackground()) {
            if (checkNightLock() || isTimeBlocked(App.context())) {
                // The return skips the re-post. The screen launcher has already stopped the loop
                // when an activity was on top.
                showTimeBlockActivity();
                return;
            }
            // The daily reset must run before the increment, so a new day starts counting from 1
            // rather than continuing yesterday's total.
            resetDailyLimit();
            long accumulatedTime = DEFAULT_STEP + getAccumulatedTime();
            saveAccumulatedTime(accumulatedTime);
            // The comparison is strict. With a limit of 40, a stored 40 plus one step gives 41,
            // which opens the lock. showLockActivity then calls stop, so the check below sees
            // scheduled false and does not re-post.
            if (accumulatedTime > getLimit()) {
                showLockActivity();
            }
        }
        if (this.scheduled) {
            this.handler.sendEmptyMessageDelayed(MSG_CHECK, 60000L);
        }
    }

    /**
     * A null context ends the call before the time limit is refreshed.
     */
    private void requestStatus(final Context context, final boolean z) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 13299).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        int teenagerModeTimeLimit = BcySettings.get(GlobalSettings.class).getTeenagerModeTimeLimit();
        if (teenagerModeTimeLimit > 0) {
            this.timeLimit = teenagerModeTimeLimit;
        }
        // The status is not requested on the very first launch.
        int i = KV.defaultKV().getInt("app_launch_time");
        // While the stored launch count is below 1 it is bumped by one and no request is sent.
        // Every later call requests the status with the current session token.
        if (i < 1) {
            KV.defaultKV().put("app_launch_time", Integer.valueOf(i + 1));
        } else {
            BCYCaller.call(BCYCaller.getService(SettingsApi.class).getAdolescentModeStatusV2(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), new BCYDataCallback<String>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(String str) {
                    handleStatusResponse(str);
                }

                // The response body is decrypted, parsed into AdolescentStatus and applied.
                // Decrypt or parse failures are reported, not thrown.
                public void handleStatusResponse(String str) {
                    if (PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 13259).isSupported) {
                        return;
                    }
                    try {
                        applyStatus(BCYGson.get().fromJson(Encrypt.decryptString(str), AdolescentStatus.class), context, z);
                    } catch (Exception e) {
                        com.bytedance.article.common.monitor.stack.b.a(e, "AdolescentScheduler");
                    }
                }

                @Override
                public void onDataError(BCYNetError bCYNetError) {
                    if (PatchProxy.proxy(new Object[]{bCYNetError}, this, quickRedirect, false, 13258).isSupported) {
                        return;
                    }
                    // Network errors go only to the base callback, so the stored switch and
                    // passcode keep their last values.
                    super.onDataError(bCYNetError);
                }
            });
        }
    }

    /**
     * When the server mode is off and the status is valid, the tip dialog is offered, but only if
     * the caller allowed it.
     */
    private void applyStatus(AdolescentStatus adolescentStatus, Context context, boolean z) {
        if (PatchProxy.proxy(new Object[]{adolescentStatus, context, new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 13268).isSupported) {
            return;
        }
        boolean mode = adolescentStatus.getMode();
        String password = adolescentStatus.getPassword();
        int frequency = adolescentStatus.getFrequency();
        if (!mode && adolescentStatus.getValid() && z) {
            showTipPopup(frequency, context);
        }
        // The lock counts as on only when the mode is on and the trimmed passcode has exactly four
        // characters. For example, mode true with " 1234 " gives on, while mode true with "123"
        // gives off.
        boolean z2 = mode && password != null && password.trim().length() == 4;
        // The stored switch is read before setTimeLockSwitch overwrites it, so AppModeRequest is
        // posted only on a real change. Posting after the write would never detect one.
        if (z2 != (SPHelper.getBoolean(App.context(), "bcy_adolescent_mode", "time_lock_switch", false))) {
            EventBus.getDefault().post(new AppModeRequest(z2 ? 1 : 0));
        }
        setTimeLockSwitch(context, z2);
        // A null passcode is stored as "", so getConfig never yields null from this path.
        saveConfig(context, password == null ? "" : password.trim());
        // Turning off does not stop a running loop here. Its next tick reads the switch as off and
        // stops itself.
        if (z2) {
            start();
        }
    }

    /**
     * isTipFrequencyExceeded updates the daily count before this method knows whether an activity
     * is on top. The popup time is saved only when the dialog is actually shown.
     */
    private void showTipPopup(int i, Context context) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), context}, this, quickRedirect, false, 13282).isSupported) {
            return;
        }
        if (!isTipFrequencyExceeded(i, context)) {
            final Activity topActivity = ActivityStack.getTopActivity();
            if (topActivity != null) {
                // The clickable text opens the settings screen through onOpenModeClick. The
                // continue button and a dismiss reporting true are both tracked as a "close"
                // action.
                DialogUtils.safeShow(new SharePlatformDisabledDialog(topActivity, topActivity.getString(R.string.adoset_popup_enter_tip)).setClickableText(topActivity.getString(R.string.adoset_open_adolescent_mode), view -> onOpenModeClick(topActivity, view)).setContinueTextResId(R.string.i_know).setHeadConfig(new SharePlatformDisabledDialog.ShareHeadConfig(R.drawable.adolescent_tip_icon, 156, 156)).setCallback(new SharePlatformDisabledDialog.ShareActionCallback() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onContinue() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13260).isSupported) {
                            return;
                        }
                        AdolescentScheduler.this.trackPopupClick(topActivity, true);
                    }

                    @Override
                    public void onDismiss(boolean z) {
                        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 13261).isSupported) {
                            return;
                        }
                        if (z) {
                            AdolescentScheduler.this.trackPopupClick(topActivity, true);
                        }
                    }
                }).setSingleLine(true).setDialogCancelable(true));
                Event create = Event.create("popups");
                create.addParams("type", "teenage");
                create.addParams("is_login", SessionManager.getInstance().isLogin() ? 1 : 0);
                // Activities that implement ITrackHandler log through themselves. Any other
                // activity uses the plain logger.
                if (topActivity instanceof ITrackHandler) {
                    EventLogger.log((ITrackHandler) topActivity, create);
                } else {
                    EventLogger.log(create);
                }
                savePopupTime();
            }
        }
    }

    /**
     * A failure to open the settings screen is swallowed, so the "open" click is still tracked.
     */
    private void onOpenModeClick(Activity activity, View view) {
        if (PatchProxy.proxy(new Object[]{activity, view}, this, quickRedirect, false, 13266).isSupported) {
            return;
        }
        try {
            CMC.getService(IUserService.class).goAdolescentSettingActivity(activity);
        } catch (Exception unused) {
        }
        trackPopupClick(activity, false);
    }

    /**
     * A true flag tracks the action as "close" and false tracks it as "open". The logger is chosen
     * the same way as in showTipPopup.
     */
    private void trackPopupClick(Activity activity, boolean z) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 13298).isSupported) {
            return;
        }
        Event create = Event.create("popups_click");
        create.addParams("type", "teenage");
        create.addParams("is_login", SessionManager.getInstance().isLogin() ? 1 : 0);
        create.addParams("action", z ? "close" : "open");
        if (activity instanceof ITrackHandler) {
            EventLogger.log((ITrackHandler) activity, create);
        } else {
            EventLogger.log(create);
        }
    }

    /**
     * Does nothing when the lock screen is already on top, so repeated ticks never stack lock
     * screens. In that case the loop keeps running and the counter keeps growing. Launching stamps
     * the last-lock time and stops the loop without removing the notification. Launch failures are
     * swallowed.
     */
    private void showLockActivity() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13263).isSupported) {
            return;
        }
        try {
            Activity topActivity = ActivityStack.getTopActivity();
            if (topActivity != null) {
                if (!(topActivity instanceof AdolescentLockActivity)) {
                    topActivity.startActivity(AdolescentLockActivity.createLockIntent(topActivity));
                    updateLastLockTime();
                    stop(false);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Unlike showLockActivity, this launches even over an existing lock screen. It saves the block
     * flag so isTimeBlocked keeps reporting true through the night.
     */
    private void showTimeBlockActivity() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13269).isSupported) {
            return;
        }
        try {
            Activity topActivity = ActivityStack.getTopActivity();
            if (topActivity != null) {
                topActivity.startActivity(AdolescentLockActivity.createLimitIntent(topActivity));
                saveTimeBlockStatus(topActivity, true);
                stop(false);
            }
        } catch (Exception unused) {
        }
    }

    // The accumulated time is reset once a day at 5 a.m.
    private void resetDailyLimit() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13293).isSupported) {
            return;
        }
        // When no last-lock time has been stored yet, the current time is stored as the starting
        // point, so the daily reset takes effect from the next 5 a.m.
        long lastLockTime = getLastLockTime();
        if (lastLockTime <= 0) {
            updateLastLockTime();
            return;
        }
        // Calendar fields 11, 12, 13 and 5 are HOUR_OF_DAY, MINUTE, SECOND and DATE. Before 05:00
        // the boundary is yesterday's 05:00. For example, at 03:00 on day D the boundary is D-1
        // 05:00, and at 14:00 it is D 05:00.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        int i = instance.get(11);
        if (i >= 0 && i < 5) {
            instance.add(5, -1);
        }
        instance.set(11, 5);
        instance.set(12, 0);
        instance.set(13, 0);
        // A stamp older than the boundary means the period rolled over. The counter is zeroed and
        // re-stamped to now, so the reset happens once per period.
        if (lastLockTime < instance.getTimeInMillis()) {
            saveAccumulatedTime(0L);
            updateLastLockTime();
        }
    }

    // Returns true when the tip was already shown today as often as allowed.
    private boolean isTipFrequencyExceeded(int i, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i), context}, this, quickRedirect, false, 13272);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A missing popup time (-1, or -1 with no context) counts as never shown. The count
        // becomes 1 and false is returned.
        long popupTime = getPopupTime();
        if (popupTime <= 0) {
            saveTipFrequency(context, 1);
            return false;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(popupTime);
        // Fields 6 and 1 are DAY_OF_YEAR and YEAR, so "same day" means the same calendar day of
        // the same year.
        boolean z = instance.get(6) == instance2.get(6) && instance.get(1) == instance2.get(1);
        if (z) {
            int tipFrequency = getTipFrequency(context);
            // With i = 1, the first popup sets the count to 1, and a later call that day fails 1 <
            // 1 and returns true, giving one popup per day. With i = 2, the second call raises the
            // count to 2 and returns false. An i of 0 or less blocks every repeat on the same day.
            // On a new day the count resets to 1 and false is returned.
            if (i > 0 && tipFrequency < i) {
                saveTipFrequency(context, tipFrequency + 1);
                z = false;
            }
        } else {
            saveTipFrequency(context, 1);
        }
        return z;
    }

    // Night hours run from 22:00 to 06:00; the night lock fires at most once per ten hours.
    private boolean checkNightLock() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13290);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        int i = instance.get(11);
        // Hours 6 to 21 are daytime and never lock. At night the check also needs more than ten
        // hours since the last stamp. The stored default of 0 makes the first night check fire.
        // For example, a fire at 23:00 blocks another fire until after 09:00 the next day.
        if ((i < 22 && i >= 6) || System.currentTimeMillis() - getLimitTime() <= TEN_HOURS_MILLIS) {
            return false;
        }
        // Stamped before returning true, so later checks the same night return false.
        // isTimeBlocked then carries the block.
        saveLimitTime();
        return true;
    }

    private long getAccumulatedTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13274);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Returns -1 without a context, so checkTimeLock's next value is 0. A stored value
        // defaults to 0.
        if (App.context() == null) {
            return -1L;
        }
        return SPHelper.getLong(App.context(), "bcy_adolescent_mode", "time_lock_accumulated", 0L);
    }

    private long getLimit() {
        return this.timeLimit;
    }

    /**
     * Returns -1 without a context or stored stamp. resetDailyLimit treats any value of 0 or less
     * as no stamp. Both lock launches and daily resets write this value.
     */
    public long getLastLockTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13289);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (App.context() == null) {
            return -1L;
        }
        return SPHelper.getLong(App.context(), "bcy_adolescent_mode", "time_lock_last_time", -1L);
    }

    public void updateLastLockTime() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13273).isSupported) {
            return;
        }
        SPHelper.putLong(App.context(), "bcy_adolescent_mode", "time_lock_last_time", System.currentTimeMillis());
    }

    private long getPopupTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13267);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (App.context() == null) {
            return -1L;
        }
        return SPHelper.getLong(App.context(), "bcy_adolescent_mode", "adolescent_popup_time", -1L);
    }

    private void savePopupTime() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13264).isSupported) {
            return;
        }
        SPHelper.putLong(App.context(), "bcy_adolescent_mode", "adolescent_popup_time", System.currentTimeMillis());
    }

    /**
     * Defaults to 0 so checkNightLock's first elapsed-time test always passes.
     */
    private long getLimitTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13277);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (App.context() == null) {
            return 0L;
        }
        return SPHelper.getLong(App.context(), "bcy_adolescent_mode", "adolescent_limit_time", 0L);
    }

    private void saveLimitTime() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13265).isSupported) {
            return;
        }
        SPHelper.putLong(App.context(), "bcy_adolescent_mode", "adolescent_limit_time", System.currentTimeMillis());
    }

    /**
     * Uses notification id 21001, the same id cancelNotification removes. Tapping it opens the
     * settings screen, and auto-cancel removes it after that tap.
     */
    private void showPushNotification(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 13280).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        // With FLAG_UPDATE_CURRENT the existing intent is reused with
        // updated extras.
        PendingIntent activity = PendingIntent.getActivity(context, 0, AdolescentSettingActivity.createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.notify(context, 21001, createNotificationBuilder(context).setSmallIcon(R.drawable.bcy_ic_launcher).setContentTitle(context.getString(R.string.adoset_push_tip_title)).setContentText(context.getString(R.string.adoset_push_tip_detail)).setAutoCancel(true).setOngoing(false).setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(activity).build());
    }

    private void cancelNotification(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 13278).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            ((NotificationManager) context.getSystemService("notification")).cancel(21001);
        } catch (Exception unused) {
        }
    }

    private NotificationCompat.Builder createNotificationBuilder(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 13288);
        if (result.isSupported) {
            return (NotificationCompat.Builder) result.result;
        }
        // From Android O a notification needs a channel, so the default channel id is passed.
        // Older versions use the channel-less constructor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId(context)) : new NotificationCompat.Builder(context);
    }

    /**
     * Writes are dropped when the app context is null. The value is the counter that checkTimeLock
     * compares with timeLimit.
     */
    public void saveAccumulatedTime(long j) {
        if (PatchProxy.proxy(new Object[]{new Long(j)}, this, quickRedirect, false, 13286).isSupported) {
            return;
        }
        if (App.context() == null) {
            return;
        }
        SPHelper.putLong(App.context(), "bcy_adolescent_mode", "time_lock_accumulated", j);
    }

    /**
     * Reads the same "time_lock_switch" key that applyStatus compares and setTimeLockSwitch
     * writes. Without a context it reports off.
     */
    public boolean isLockEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13281);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (App.context() == null) {
            return false;
        }
        return SPHelper.getBoolean(App.context(), "bcy_adolescent_mode", "time_lock_switch", false);
    }

    /**
     * Writes the switch and reports one of two scene ids chosen by the flag.
     */
    public void setTimeLockSwitch(Context context, boolean z) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 13295).isSupported) {
            return;
        }
        com.ss.android.pushmanager.client.b.a().a(context, !z);
        SPHelper.putBoolean(context, "bcy_adolescent_mode", "time_lock_switch", z);
        if (z) {
            BcyGuardSecurity.reportSceneId(280);
        } else {
            BcyGuardSecurity.reportSceneId(99999);
        }
    }

    /**
     * Holds the passcode under "time_lock_config". getConfig returns "" when nothing is stored.
     */
    public void saveConfig(Context context, String str) {
        if (PatchProxy.proxy(new Object[]{context, str}, this, quickRedirect, false, 13270).isSupported) {
            return;
        }
        SPHelper.putString(context, "bcy_adolescent_mode", "time_lock_config", str);
    }

    public String getConfig(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 13291);
        if (result.isSupported) {
            return (String) result.result;
        }
        return SPHelper.getString(context, "bcy_adolescent_mode", "time_lock_config", "");
    }

    public void saveTipFrequency(Context context, int i) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(i)}, this, quickRedirect, false, 13283).isSupported) {
            return;
        }
        SPHelper.putInt(context, "bcy_adolescent_mode", "adolescent_tip_frequency", i);
    }

    /**
     * Defaults to 0 when no count has been saved. isTipFrequencyExceeded compares it with the
     * server frequency.
     */
    public int getTipFrequency(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 13297);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return SPHelper.getInt(context, "bcy_adolescent_mode", "adolescent_tip_frequency", 0);
    }

    public void saveTimeBlockStatus(Context context, boolean z) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(z ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 13279).isSupported) {
            return;
        }
        SPHelper.putBoolean(context, "bcy_adolescent_mode", "adolescent_time_block_status", z);
    }

    /**
     * The flag is cleared the first time it is read during daytime hours (06:00 to 21:59). For
     * example, a block set at 23:00 still reads true at 02:00 but reads false and is cleared at
     * 07:00.
     */
    public boolean isTimeBlocked(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 13275);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (context == null) {
            return false;
        }
        boolean z = SPHelper.getBoolean(context, "bcy_adolescent_mode", "adolescent_time_block_status", false);
        if (z) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            int i = instance.get(11);
            if (i < 22 && i >= 6) {
                saveTimeBlockStatus(context, false);
                return false;
            }
        }
        return z;
    }

    // The forms the older passcode screens (biz.setting) call these members by.
    public static AdolescentScheduler getDefault() { return getInstance(); }
    public static boolean isAdolescentModeOpen() { return getInstance().isLockEnabled(); }
    public static boolean isLockActive() { return getInstance().isLockEnabled(); }
    public static void setModeOpen(Context context, boolean z) { getInstance().setTimeLockSwitch(context, z); }
    public static void setAdolescentMode(Context context, boolean z) { getInstance().setTimeLockSwitch(context, z); }
    public static String getPassword(Context context) { return getInstance().getConfig(context); }
    public static String getPasscode(Context context) { return getInstance().getConfig(context); }
    public static void savePassword(Context context, String str) { getInstance().saveConfig(context, str); }
    public static void savePasscode(Context context, String str) { getInstance().saveConfig(context, str); }
    /**
     * Both setters write the accumulated counter that checkTimeLock compares with the limit.
     */
    public static void setOpenTimestamp(long j) { getInstance().saveAccumulatedTime(j); }
    public static void setUsedTime(long j) { getInstance().saveAccumulatedTime(j); }
    public static void setTimeLimitLocked(Context context, boolean z) { getInstance().saveTimeBlockStatus(context, z); }
    public static void setLockState(Context context, int i) { getInstance().saveTipFrequency(context, i); }
    /**
     * Both forward their flag to stop, where true also removes the status notification.
     */
    public void setStatusChanged(boolean z) { stop(z); }
    public void stopTiming(boolean z) { stop(z); }
    public void startTiming() { start(); }
    public long getStartTime() { return getLastLockTime(); }
    public void initStartTime() { updateLastLockTime(); }
    /**
     * These four expose the public needResetInput and isConfirming fields under other names.
     */
    public boolean getShouldReset() { return needResetInput; }
    public void setShouldReset(boolean z) { needResetInput = z; }
    public boolean isSettingUp() { return isConfirming; }
    public void setSettingUp(boolean z) { isConfirming = z; }

    /**
     * Static, so it holds no scheduler reference. Each MSG_CHECK message looks up the singleton
     * and runs one check, and other message codes are ignored.
     */
    private static class SchedulerHandler extends Handler {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void handleMessage(Message message) {
            if (PatchProxy.proxy(new Object[]{message}, this, quickRedirect, false, 13262).isSupported) {
                return;
            }
            if (message.what == MSG_CHECK) {
                AdolescentScheduler.getInstance().checkTimeLock();
            }
        }
    }
}
