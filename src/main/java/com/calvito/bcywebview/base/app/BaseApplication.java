/*
 * Sets up the app once per process. onCreate saves the application as a static context, then
 * initAll runs each init step in a fixed order, covering logging, push, HTTP, Weibo, upgrades,
 * crash reporting, image display options and React Native. Manifest meta-data read through
 * ManifestMetaReader drives several steps, and three of them read meta_umeng_channel. A lifecycle
 * callback keeps a static count of started activities, which isInForeground reads.
 */
package com.calvito.bcywebview.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.event.EventConfig;
import com.calvito.bcywebview.base.applog.AppLogConfigProvider;
import com.calvito.bcywebview.base.applog.AppLogParams;
import com.calvito.bcywebview.base.applog.ActivityLogTracker;
import com.calvito.bcywebview.base.applog.logger.LoggerBridge;
import com.calvito.bcywebview.base.account.manager.AccountManager;
import com.calvito.bcywebview.base.launch.AppLaunchTimes;
import com.calvito.bcywebview.base.push.PushConfig;
import com.calvito.bcywebview.base.push.PushMessageReceiver;
import com.calvito.bcywebview.base.reactnative.ReactNativeInitializer;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.process.ProcessUtils;
import com.calvito.bcywebview.utils.meta.ManifestMetaReader;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.calvito.bcywebview.utils.universalimageloader.config.DisplayOptions;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.i;
import com.bytedance.framwork.core.monitor.f;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.ss.android.a.g;
import com.ss.android.common.applog.AppLog;
import com.ss.android.pushmanager.client.MessageAppManager;
import com.ss.android.pushmanager.client.d;
import com.ss.android.pushmanager.e;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public class BaseApplication extends MultiDexApplication {
    /**
     * Null until onCreate assigns it. That happens before initAll, so every init step can already
     * use getAppContext.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        initAll();
    }

    /**
     * Stores this package's versionName in the static ApiRequest.versionName. If the lookup throws
     * NameNotFoundException, the trace is printed and the field keeps its old value.
     */
    private void loadAppVersion() {
        try {
            ApiRequest.versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Runs once, from onCreate. The start time is recorded first so that it comes before all other
     * work. AppLog is configured before the callbacks that call it are registered. Beta fields are
     * set before initBugly calls Bugly.init.
     */
    private void initAll() {
        recordStartTime();
        preloadAsyncTask();
        initLogLevel();
        initAppLog();
        initPush();
        loadAppVersion();
        registerActivityCallbacks();
        initHttp();
        initEvents();
        initWeibo();
        initBeta();
        initBugly();
        initImageLoader();
        initReactNative();
    }

    /**
     * Raises the log level only when meta_umeng_channel is exactly local_test; String.valueOf
     * turns a missing value into the text null, which never matches. A stored non-empty
     * event_sender is then passed on as well. Exceptions are printed and swallowed so later steps
     * still run.
     */
    private void initLogLevel() {
        try {
            if (StringUtils.isEqual(String.valueOf(
                    ManifestMetaReader.getInstance(this).getMetaData("meta_umeng_channel")), "local_test")) {
                Logger.setLogLevel(3);
                if (!TextUtils.isEmpty(SPHelper.getString(this, "event_sender", ""))) {
                    com.ss.android.common.d.a.a().a(SPHelper.getString(this, "event_sender", ""));
                    com.ss.android.common.d.a.a().a(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One started activity gives a count of 1 and a result of true. After that activity's onStop
     * the count is 0 and this returns false.
     */
    public static boolean isInForeground() {
        return startedActivityCount > 0;
    }

    /**
     * Passes AppLogParams, its app id and name, and release_build (default empty) to AppLog.
     * AppLog.a(this) runs only in the main process, while AppLog.f(this) runs in every process.
     */
    private void initAppLog() {
        AppLog.a(AppLogParams.getInstance(this));
        AppLog.o(AppLogParams.getInstance(this).getAppId());
        AppLog.c(AppLogParams.getInstance(this).getAppName());
        AppLog.q(ManifestMetaReader.getInstance(this).getMetaData("release_build", ""));
        i.a(new LoggerBridge(this));

        if (ProcessUtils.isMainProcess(this)) {
            AppLog.a(this);
        }
        AppLog.f(this);

        AppLog.a(AppLogConfigProvider.getInstance(this));
    }

    private void recordStartTime() {
        AppLaunchTimes.appStartTimeMillis = System.currentTimeMillis();
    }

    private void initWeibo() {
        WbSdk.install(this, new AuthInfo(this, HttpUtils.getWeibo(), "http://app.example/public/sinalogin",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                        "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
    }

    private void initHttp() {
        HttpUtils.init();
    }

    /**
     * Counts started minus stopped activities. Only the callbacks below change it, and the
     * platform delivers them on the main thread.
     */
    private static int startedActivityCount = 0;

    private void registerActivityCallbacks() {
        // When switching activities, the new one's onStart comes before the old one's onStop. The
        // count therefore goes 1, 2, 1 and does not reach 0. f.a(false) fires only on the step
        // from 0 to 1, and f.a(true) only on the step from 1 to 0.
        registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                if (startedActivityCount == 1) {
                    f.a(false);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    f.a(true);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppLog.d(activity);
                ActivityLogTracker.getInstance(activity).trackResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                AppLog.e(activity);
            }
        });
    }

    private void initPush() {
        e.a(PushConfig.getConfig());
        MessageAppManager.inst().initOnApplication(this, PushMessageReceiver.create(this));
        d.a().g(this, false);
        d.a().h(this, false);
    }

    /**
     * An empty meta_umeng_channel nulls the strategy, so Bugly.init runs without one. Bugly.init
     * comes before the device id lookup, so an exception there, caught below, does not undo the
     * crash reporting setup. An empty id leaves the user id unset.
     */
    private void initBugly() {
        try {

            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext()); //app渠道标识
            String channelKey = ManifestMetaReader.getInstance(this).getMetaData("meta_umeng_channel", "");
            if (!TextUtils.isEmpty(channelKey)) {
                strategy.setAppChannel(channelKey);
            } else {
                strategy = null;
            }
            if (strategy == null) {
                Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
            } else {
                Bugly.init(this, "YOUR_BUGLY_APP_ID", false, strategy);
            }
            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                CrashReport.setUserId(deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables automatic upgrade checks and supplies custom dialog layouts. The channel defaults
     * to an empty string when the meta-data is missing.
     */
    private void initBeta() {
        Beta.autoCheckUpgrade = false;
        Beta.canShowApkInfo = true;

        // 设置自定义的升级的对话框界面
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        // 设置自定义tip弹窗显示界面
        Beta.tipsDialogLayoutId = R.layout.tip_dialog;

        Beta.appChannel = ManifestMetaReader.getInstance(this).getMetaData("meta_umeng_channel", "");
    }

    private void initImageLoader() {
        DisplayOptions.init(this);
    }

    private void initReactNative() {
        ReactNativeInitializer.init(this);
    }

    private void initEvents() {
        g.a(new EventConfig());
        AccountManager.init(this);
    }

    /**
     * Loads and initializes AsyncTask on the thread running onCreate, which is the main thread.
     * Any Throwable is ignored so startup goes on.
     */
    private void preloadAsyncTask() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
    }
}
