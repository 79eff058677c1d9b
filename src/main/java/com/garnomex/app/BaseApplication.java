/*
 * Bootstraps every process of the app: it registers CMC modules, sets up settings, networking,
 * logging, crash guarding, push, ads and many SDKs, and answers AppCommonContext queries from
 * App's values. Control starts in the constructor and attachBaseContext, which record launch
 * timing, start Mira and fill in App's version values and KV. onCreate then registers modules,
 * audit and UPC, and runs init unless com.bytedance.push.r.b.a(this) returns false or this is the
 * LeakCanary analyzer process. init starts background tasks on RxJava's io scheduler, runs
 * main-thread steps alongside them, and blocks in waitBackgroundInit until the net, ad and SDK
 * tasks end before its last steps. The static isMainProcess, appCount and volatile
 * backgroundInitialized fields are shared by these steps, the worker threads and the lifecycle
 * callbacks.
 */
package com.garnomex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.calvito.bcywebview.AppBuildConfig;
import com.calvito.bcywebview.base.applog.AppLogConfigUpdater;
import com.calvito.bcywebview.base.applog.BcyAppInfoProvider;
import com.calvito.bcywebview.base.applog.network.NetworkRequester;
import com.calvito.bcywebview.base.config.BcyNetHost;
import com.calvito.bcywebview.base.data.user.LoginDataTransporter;
import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.base.web.UrlRouter;
import com.calvito.bcywebview.base.setting.LogPbConfig;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.debug.DebugInfoHelper;
import com.calvito.bcywebview.biz.debug.DebugSettings;
import com.calvito.bcywebview.biz.debug.DebugToolActivity;
import com.calvito.bcywebview.biz.debug.UsageProxyConfig;
import com.calvito.bcywebview.biz.emoji.DefaultEmojiImageLoader;
import com.calvito.bcywebview.biz.emoji.EmojiListLoader;
import com.calvito.bcywebview.biz.emoji.ExceptionReporter;
import com.calvito.bcywebview.biz.emoji.QuickEmojiCache;
import com.calvito.bcywebview.biz.main.mineinfo.collection.service.CollectionCmcModule;
import com.calvito.bcywebview.cmc.MainModule;
import com.calvito.bcywebview.utils.config.AppConfig;
import com.calvito.bcywebview.utils.encrypt.Encrypt;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.calvito.bcywebview.utils.process.ProcessUtils;
import com.garnomex.app.net.AppApi;
import com.garnomex.biz.audit.AuditInitializer;
import com.garnomex.biz.audit.UpcManager;
import com.garnomex.biz.audit.service.AuditModule;
import com.garnomex.biz.bangumi.BangumiModule;
import com.garnomex.biz.circle.utils.CircleCmcModule;
import com.garnomex.biz.comic.impl.ComicEventInterceptor;
import com.garnomex.biz.commerce.cmc.CommerceModule;
import com.garnomex.biz.discuss.DiscussModule;
import com.garnomex.biz.event.utils.EventCmcModule;
import com.garnomex.biz.feed.FeedModule;
import com.garnomex.biz.feed.main.ad.AdManager;
import com.garnomex.biz.item.comment.utils.QuickCommentCache;
import com.garnomex.biz.item.detail.data.ArticleCache;
import com.garnomex.biz.item.module.ItemModule;
import com.garnomex.biz.message.cmc.MessageCmcModule;
import com.garnomex.biz.payment.impl.PaymentPlugin;
import com.garnomex.biz.push.PushManager;
import com.garnomex.biz.push.cmc.PushComponent;
import com.garnomex.biz.search.cmc.SearchCmcModule;
import com.garnomex.biz.stage.StageCmcModule;
import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.biz.user.cmc.UserCmcModule;
import com.garnomex.biz.user.mode.ModeManager;
import com.garnomex.biz.user.net.QueryParamInterceptor;
import com.garnomex.biz.web.WebBridgeInitializer;
import com.garnomex.biz.web.deeplink.WebCmcService;
import com.garnomex.biz.web.hybridapp.HybridAppService;
import com.garnomex.biz.web.utils.WebSecLinkInitializer;
import com.garnomex.commonbiz.abtest.AbTestManager;
import com.garnomex.commonbiz.auth.account.AccountSdkHelper;
import com.garnomex.commonbiz.auth.cert.CertVerifier;
import com.garnomex.commonbiz.auth.cookie.CookieSync;
import com.garnomex.commonbiz.auth.net.AuthInterceptor;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.service.AuthConfig;
import com.garnomex.commonbiz.auth.session.SessionListener;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.SessionManager2;
import com.garnomex.commonbiz.auth.settings.ThirdPartyManager;
import com.garnomex.commonbiz.auth.settings.ThirdPartySettingsRepo;
import com.garnomex.commonbiz.deeplink.DeepLinkManager;
import com.garnomex.commonbiz.dialog.AppScoreDialog;
import com.garnomex.commonbiz.download2.DownloadSetup;
import com.garnomex.commonbiz.emoji.EmojiManager;
import com.garnomex.commonbiz.emoji.EmojiManager2;
import com.garnomex.commonbiz.freedata.FreeDataManager;
import com.garnomex.commonbiz.model.ServerGlobalSettingsModel;
import com.garnomex.commonbiz.page.GlobalPageStateListener;
import com.garnomex.commonbiz.permission.BcyPermissionManager;
import com.garnomex.commonbiz.service.commerce.ICommerceService;
import com.garnomex.commonbiz.service.gecko.GeckoHelper;
import com.garnomex.commonbiz.service.message.IMessageService;
import com.garnomex.commonbiz.service.message.MessageSdk;
import com.garnomex.commonbiz.service.monitor.NetMonitorHook;
import com.garnomex.commonbiz.service.monitor.PadQueryInterceptor;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.SettingsStore;
import com.garnomex.commonbiz.settings.remote.AbTestSettings;
import com.garnomex.commonbiz.settings.remote.ImageSettings;
import com.garnomex.commonbiz.share.ShareChannel;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.util.ShareUrlHelper;
import com.garnomex.commonbiz.updater.UpdateRedDotChecker;
import com.garnomex.commonbiz.util.timer.BcyTimer;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.ImageLoaderConfig;
import com.garnomex.imageloader.ImageLoaderConfigManager;
import com.garnomex.imageloader.fresco.FrescoFlags;
import com.garnomex.imageloader.fresco.MemoryTrimRegistry;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.annotation.FeatureFlags;
import com.garnomex.lib.base.app.ActivityLifecycleCallbacksAdapter;
import com.garnomex.lib.base.app.AppProperties;
import com.garnomex.lib.base.app.ActivityStack;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.benchmark.BenchmarkSetup;
import com.garnomex.lib.base.crash.CrashGuard;
import com.garnomex.lib.base.crash.config.GuardConfig;
import com.garnomex.lib.base.crash2.CrashGuard2;
import com.garnomex.lib.base.eventbus.EventBusRegistrar;
import com.garnomex.lib.base.framework.DeviceGrade;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.install.history.InstallHistoryManager;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.monitor.FirstFeedMonitor;
import com.garnomex.lib.base.monitor.LaunchMonitor;
import com.garnomex.lib.base.observer.TerminateDisposingObserver;
import com.garnomex.lib.base.shake.ShakeDetector;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.storage.StorageManager;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.ScreenCompatUtil;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.base.utils.logging.LogInitializer;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.plugin.MorpheusHelper;
import com.garnomex.lib.cmc.plugin.PatchManager;
import com.garnomex.lib.list.block.BlockManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetConfig;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.garnomex.lib.net.boe.TTNetBOEHelper;
import com.garnomex.lib.net.cache.CommonParams;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.util.NetUtils;
import com.garnomex.lib.net.webview.WebViewInitializer;
import com.garnomex.lib.ui.page.lifecycle.PageLifecycleDispatcherKt;
import com.garnomex.lib.videocore.preload.PreloadCacheKt;
import com.bytedance.android.standard.tools.g.b;
import com.bytedance.crash.ICommonParams;
import com.bytedance.crash.Npth;
import com.bytedance.dataplatform.l;
import com.bytedance.feedbackerlib.Feedbacker;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.mira.Mira;
import com.bytedance.mira.e;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.squareup.leakcanary.LeakCanary;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.deviceregister.i;
import com.ss.android.token.f;
import com.taobao.accs.EventReceiver;
import com.taobao.agoo.AgooCommondReceiver;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Application for all of the app's processes; most setup steps check isMainProcess themselves, so
 * other processes get only part of it.
 */
public class BaseApplication extends MultiDexApplication implements AppCommonContext {

    private static final String TAG = "BaseApplication";
    public static final String TAG_LAUNCH = "AppLaunch";
    /**
     * Set once in attachBaseContext and read by most init steps, including the lambdas that run on
     * io threads; it is false until attachBaseContext runs. Some methods call
     * ProcessUtils.isMainProcess(this) directly instead of reading it.
     */
    private static boolean isMainProcess;
    /**
     * Started-minus-stopped activity count, changed only by the callbacks that getStates
     * registers, so it is touched only on the main thread; 0 means no activity is started.
     */
    private static int appCount = 0;
    private static boolean initTTWebview = false;
    /**
     * Written on an io thread when the zipped background tasks end and polled on the main thread
     * by waitBackgroundInit, so it must be volatile for the loop to see the write. Nothing resets
     * it to false.
     */
    private static volatile boolean backgroundInitialized = false;
    /** The older timeline switches screen's last "traitor" switch state. */
    public static int traitorState;

    /** The QQ sign-in under way, which the older QQ entry screen keeps here. */
    public static de.greenrobot.daoexample.model.QQMessage currentQqMessage;

    /** The avatar options the older recommended-people step shows its avatars with. */
    public static final com.garnomex.imageloader.CommonImageOptions imageOptions =
            com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions.avatarOptions;

    /**
     * Runs before attachBaseContext, so the construct mark is the first launch timestamp and the
     * feature flags are on before any other code in the class runs.
     */
    public BaseApplication() {
        FeatureFlags.setEnabled(true);
        LaunchMonitor.onAppConstruct();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The start mark comes before super.attachBaseContext so the timing includes the base
        // context attach.
        LaunchMonitor.onAppStartAttachBaseContext();
        super.attachBaseContext(base);
        // ProcessUtils needs a base context, so this can only run after super.attachBaseContext;
        // every later step relies on the field being set here.
        isMainProcess = ProcessUtils.isMainProcess(this);
        if (isMainProcess) {
            FirstFeedMonitor.INSTANCE.setAppStartAttachBaseContext(System.currentTimeMillis());
            // 设置主进程优先级
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        }
        com.bytedance.mira.plugin.hook.flipped.b.a();
        // Mira is set up before initBaseApp, with a builder given the two process suffixes ":push"
        // and ":pushservice"; Mira.start in initMiraSaveu later depends on this call having run.
        Mira.init(this, new e.a_2()
                .a(":push")
                .a(":pushservice")
                .a());
        // Runs here instead of in onCreate because Android creates ContentProviders between
        // attachBaseContext and Application.onCreate, so App's version values and KV are ready
        // before any provider code.
        initBaseApp();
        LaunchMonitor.onAppEndAttachBaseContext();
    }

    @Override
    public void onCreate() {
        LaunchMonitor.onAppStartOnCreate();
        // Module registration, audit and UPC run first and in every process, even when the checks
        // below end onCreate early, so CMC.getService lookups made during init can find them.
        initModule();
        initAudit();
        initUpc();
        // When this check returns false, super.onCreate runs and onCreate returns, so none of
        // init, the CMC lifecycle dispatch or the end launch mark happen.
        if (!com.bytedance.push.r.b.a(this)) {
            super.onCreate();
            return;
        }

        // The LeakCanary heap-analysis process returns here and skips all SDK setup; modules,
        // audit and UPC are already set up by this point.
        if (LeakCanary.isInAnalyzerProcess((Context) this)) {
            return;
        }
        init();
        // Dispatched after init so modules receive onCreate only once every init step, including
        // the wait for background tasks, has finished.
        CMC.dispatchAppLifeCycleOnCreate(this);
        LaunchMonitor.onAppEndOnCreate();
        // Pairs with the attach timestamp recorded in attachBaseContext; both are recorded only in
        // the main process.
        if (isMainProcess) {
            FirstFeedMonitor.INSTANCE.setAppEndOnCreate(System.currentTimeMillis());
        }
    }

    /**
     * Order matters: initBase installs the RxJava error handler before backgroundInit starts its
     * tasks, the steps from initTtWebview to CertVerifier run on the main thread while the tasks
     * work, and waitBackgroundInit holds back initServerSettings and the rest until the net task
     * has run initNet, whose BCYCaller setup initServerSettings uses.
     */
    private void init() {

        initBase();
        backgroundInit();
        initTtWebview();
        initMonitor();
        initGuarder();
        initDebug();
        initBcyGuard();
        initSettings();
        initApplog();
        initEventBus();
        initUser();
        initAuth();
        initUpdate();
        initToast();
        initScreenCompat();
        getStates();
        initPush();
        initZlink();
        initTTDownloader();
        initCommerce();
        CertVerifier.initCertSdk();
        // Blocks the main thread until the net, ad and SDK tasks have all completed or one of them
        // has failed; the third-party task is not waited for.
        waitBackgroundInit();
        initFeedback();
        initPermission();
        initServerSettings();
        initIM();
        initByteBench();

        updateShareUserList();
    }

    /**
     * Main process only; the lookup runs after initModule has registered modules, and the update
     * is asked for with a null argument.
     */
    private void updateShareUserList() {
        if (isMainProcess == false) {
            return;
        }
        IMessageService messageService = CMC.getService(IMessageService.class);

        messageService.updateShareUserList(null);
    }

    /**
     * Main process only and asynchronous: the request uses BCYCaller, which initNet set up before
     * waitBackgroundInit returned, and the callback arrives later, so SettingsStore picks up the
     * new values only after launch code has already run.
     */
    private void initServerSettings() {
        if (isMainProcess == false) {
            return;
        }
        SimpleParamsRequest paramsRequest = SimpleParamsRequest.create();

        AppApi appApi = BCYCaller.createService(AppApi.class);

        BCYCaller.call(appApi.getGlobalServerSettings(paramsRequest), new BCYDataCallback<ServerGlobalSettingsModel>() {

            @Override
            public void onDataResult(ServerGlobalSettingsModel result) {
                saveServerSettings(result);
            }

            @Override
            public void onDataError(BCYNetError error) {
                // Only the base handling runs; nothing is written, so the value KV stored on an
                // earlier launch stays as it was.
                super.onDataError(error);
            }

            private void saveServerSettings(ServerGlobalSettingsModel result) {
                // Stores the config under "global_server_settings", then reads the same key back
                // as a string so SettingsStore parses the form kept in KV, the same form a later
                // launch would read.
                KV.defaultKV().put("global_server_settings", result.getConfig());
                String config = KV.defaultKV().getString("global_server_settings");
                SettingsStore.INSTANCE.parseJson(config);
            }
        });
    }

    /**
     * Main process only.
     */
    private void initTTDownloader() {
        if (isMainProcess) {
            DownloadSetup.init(this);
        }
    }

    /**
     * Runs in every process that reaches init, unlike most steps here, and relies on a registered
     * ICommerceService.
     */
    private void initCommerce() {
        ICommerceService service = CMC.getService(ICommerceService.class);
        service.initCommerceAd(this);
    }

    /**
     * Main process only and run after waitBackgroundInit; the common-info object below is asked
     * for its values at the time of each call, not when it is registered.
     */
    private void initFeedback() {
        if (isMainProcess == false) {
            return;
        }
        Feedbacker.init(this);
        Feedbacker.setIFeedbackCommonInfo(new Feedbacker.IFeedbackCommonInfo() {
            @Override
            public String getDid() {
                // Read from AppLog on each call, so the value follows whatever AppLog holds at
                // that moment.
                return AppLog.getServerDeviceId();
            }

            @Override
            public String getUpdateVersionCode() {
                return String.valueOf(App.getBDUpdateVersionCode());
            }

            @Override
            public String getAppId() {
                return "YOUR_FEEDBACK_APP_ID";
            }

            @Override
            public int getAid() {
                // Returns the constant 1250, not App.getAppId(), which is what this class's own
                // getAid below returns.
                return 1250;
            }

            @Override
            public String getChannel() {
                return App.getChannel();
            }

            @Override
            public String getUserId() {
                // Reads the uid from the current SessionManager user session each time feedback
                // asks for it.
                return SessionManager.getInstance().getUserSession().getUid();
            }

            @Override
            public Feedbacker.b getOnFeedbackClickListener() {
                return () -> onFeedbackClicked();
            }

            private static void onFeedbackClicked() {

            }

            @Override
            public Feedbacker.c getOnMediasUploadFailedListener() {
                return () -> onMediaUploadFailed();
            }

            private static void onMediaUploadFailed() {

            }

            @Override
            public String getALogFilesDir() {
                return "/data/data/com.calvito.bcywebview/files/logs";
            }
        });
    }

    /**
     * Runs in every process that reaches init.
     */
    private void initPermission() {
        BcyPermissionManager.INSTANCE.init();
    }

    /**
     * Called only from the net background task, in the main process, right after initNet on the
     * same io thread.
     */
    private void initHybridAppService() {
        HybridAppService.init();
    }

    /**
     * The four Observables are cold: nothing runs until they are subscribed. Net, ad and SDK are
     * zipped and run in parallel on io threads; the third-party task starts only once that zip
     * completes. Priorities 10 and 5 are Java's MAX_PRIORITY and NORM_PRIORITY, used in the main
     * process; other processes use 1, MIN_PRIORITY.
     */
    private void backgroundInit() {
        // initNet and initHybridAppService share one task so the hybrid service is set up only
        // after networking is configured on the same thread.
        Observable<Boolean> task1Net = createBackgroundTask(() -> {
            initNet();
            if (isMainProcess == true) {
                initHybridAppService();
            }
        }, "net", isMainProcess ? 10 : 1);
        Observable<Boolean> task2Ad = createBackgroundTask(() -> initAd(), "ad", isMainProcess ? 10 : 1);
        // initDeviceGrade comes before initNpth because the crash tags built there read
        // DeviceGrade.getLevel().
        Observable<Boolean> task4SDK = createBackgroundTask(() -> {
            initDeviceGrade();
            initNpth();
            initImageLoader();
            NetUtils.init(this);
        }, "sdk", isMainProcess == true ? 10 : 1);

        // Only built here; it is subscribed inside the zip's onComplete, so it never runs when any
        // zipped task fails.
        Observable<Boolean> task3rdPartLib = createBackgroundTask(() -> {
            initEmojiAndQuickComment();
            initHybrid();
            initAppScore();
            initFreeData();
            initOneKeyLogin();
            initGecko();
        }, "3rdPartLib", isMainProcess == true ? 5 : 1);

        // Each task emits a single true, so zip emits once, after all three have run, and the
        // combined value is ignored. When any task throws, zip ends with onError and disposes the
        // other two, so onComplete does not run.
        Observable.zip(task1Net, task2Ad, task4SDK, (first, second, third) -> true)
                .subscribe(new TerminateDisposingObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable th) {
                        b.e(TAG_LAUNCH, "backgroundInit error", th);
                        super.onError(th);
                        // Reports the failure to BcyExceptionMonitor with the tag
                        // "App.backgroundInit"; launch continues with whatever the failed task had
                        // finished.
                        BcyExceptionMonitor.ensureNotReachHere(th, "App.backgroundInit");
                        // A failed task ends the zip without onComplete: release waitBackgroundInit too.
                        backgroundInitialized = true;
                    }

                    @Override
                    public void onComplete() {
                        // The flag is set before the third-party task is subscribed, so the main
                        // thread leaves waitBackgroundInit without waiting for that task, and that
                        // task's errors never reach the flag.
                        backgroundInitialized = true;
                        task3rdPartLib.subscribe(new TerminateDisposingObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                b.c(TAG_LAUNCH, "task3rdPartLib finished");
                            }

                            @Override
                            public void onError(Throwable th) {
                                super.onError(th);
                                b.e(TAG_LAUNCH, "task3rdPartLib error", th);
                            }
                        });
                        super.onComplete();

                    }
                });
        // Started right after the subscriptions, on the calling thread, without waiting for any
        // background task.
        if (isMainProcess) {
            BcyTimer.INSTANCE.start();
        }
    }

    /**
     * Wraps a runnable as a one-item Observable on the io scheduler that emits true when the
     * runnable returns; an exception from the runnable becomes onError and skips the timing
     * report.
     */
    private Observable<Boolean> createBackgroundTask(Runnable runnable, final String name, final int priority) {
        return Observable.fromCallable(() -> {
            long startTime = System.currentTimeMillis();
            Thread cur = Thread.currentThread();
            final int oldPriority = cur.getPriority();
            // io scheduler threads are pooled and reused, so the priority is restored in the
            // finally block; without that a later, unrelated task on the same thread would keep
            // the raised or lowered priority.
            cur.setPriority(priority);
            if (App.debug()) {
                // Trace sections must begin and end on the same thread; the finally block ends
                // this one even when the runnable throws. Both calls happen only in debug builds.
                Trace.beginSection(name);
            }
            try {
                runnable.run();
            } finally {
                if (App.debug()) {
                    Trace.endSection();
                }
                cur.setPriority(oldPriority);
            }

            long finishTime = System.currentTimeMillis();
            // Reports the wall-clock duration; for example, a net task starting at 1000 and ending
            // at 1042 gives "task net finished in 42ms".
            b.c(TAG_LAUNCH, String.format("task %s finished in %sms",
                    name, finishTime - startTime));
            return true;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Polls every 10 ms until the zip observer sets the flag; an InterruptedException does not end
     * the wait, the loop keeps polling.
     */
    private void waitBackgroundInit() {
        while (backgroundInitialized == false) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Compat mode is on only when all three hold: main process, not a tablet, and the
     * screen-compat setting equal to 1; a tablet with the setting at 1 gets false.
     */
    private void initScreenCompat() {
        boolean isCompatMode = isMainProcess
                && !UIUtils.isTablet(this)
                && BcySettings.get(SettingsInterface.class).getScreenCompat() == 1;

        ScreenCompatUtil.setScreenCompat(isCompatMode);
    }

    /**
     * Any exception from MyToast.init is discarded so that launch goes on without toasts.
     */
    private void initToast() {
        try {
            MyToast.init(this);
        } catch (Exception e) {
        }
    }

    /**
     * App.onCreate runs first, then the debug flag and version values are fixed in code;
     * getVersion, getVersionCode, getUpdateVersionCode and the manifest getters below return these
     * same values.
     */
    private void initBaseApp() {
        App.onCreate(this);
        App.setDebug(AppBuildConfig.debugBoxed);
        App.setManifestVersionCode(30057203);
        App.setManifestVersionName("5.7.2");
        App.setBDVersionCode(572);
        App.setBDVersionName("5.7.2");
        App.setBDUpdateVersionCode(57203);
        // KV is ready from attachBaseContext onward, before any onCreate step reads or writes it.
        initKV();
    }

    /**
     * Mira.start depends on the Mira.init call made in attachBaseContext. The RxJava handler must
     * be installed before backgroundInit: without one, RxJava passes undeliverable errors to the
     * thread's uncaught-exception handler, and this one reports them to BcyExceptionMonitor
     * instead.
     */
    private void initBase() {
        initMiraSaveu();
        InstallHistoryManager.recordInstall();
        // The install is recorded in every process, but launch times are counted only in the main
        // process, so one launch adds one.
        if (ProcessUtils.isMainProcess(this)) {
            InstallHistoryManager.incrementLaunchTimes();
        }
        RxJavaPlugins.setErrorHandler(throwable -> {
            BcyExceptionMonitor.ensureNotReachHere(throwable, "rxjava_unhandled_exp");
        });
        initCoverage();
    }

    /**
     * Runs in onCreate before the push and LeakCanary checks, so the receivers below are
     * registered even in processes that skip init.
     */
    private void initAudit() {
        AuditInitializer.INSTANCE.init(this);
        registerReceivers();
    }

    /**
     * The main process gets a NetworkStatusReceiver for connectivity changes; a process whose name
     * contains "pushservice" gets an EventReceiver and an AgooCommondReceiver; any other process,
     * or one whose name is null or empty and is not the main process, registers nothing.
     */
    private void registerReceivers() {
        IntentFilter filter;
        String processName = ProcessUtils.getProcessName(this);
        if (ProcessUtils.isMainProcess(this)) {
            filter = new IntentFilter();
            NetworkStatusReceiver networkStatusReceiver = new NetworkStatusReceiver();
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkStatusReceiver, filter);
        } else if (!TextUtils.isEmpty(processName) && processName.contains("pushservice")) {
            filter = new IntentFilter();
            EventReceiver eventReceiver = new EventReceiver();

            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(eventReceiver, filter);

            // A fresh IntentFilter is built so the second receiver gets only its own two actions
            // and not those added for EventReceiver.
            filter = new IntentFilter();
            AgooCommondReceiver agooCommondReceiver = new AgooCommondReceiver();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction("com.calvito.bcywebview.intent.action.COMMAND");
            registerReceiver(agooCommondReceiver, filter);
        }
    }

    /**
     * Three gates must all pass: the TTWebview setting equals 1, the process is the main one or
     * its name contains "sandboxed_process", and a device id exists either from AppLog or as
     * "ad_did" in the "bcy_ads_config" preferences. A fresh install with neither id returns early
     * and does not call WebViewInitializer on that launch.
     */
    private void initTtWebview() {
        if (BcySettings.get(SettingsInterface.class).getTTWebviewEnabled() != 1) {
            return;
        }

        String process = ProcessUtils.getProcessName(this);
        boolean isMatchKeyWordProcess =
                process != null && process.contains("sandboxed_process");
        if (!isMatchKeyWordProcess && !isMainProcess) {
            return;
        }

        if (TextUtils.isEmpty(AppLog.getServerDeviceId())) {
            SharedPreferences adsConfig = getSharedPreferences("bcy_ads_config",
                    Context.MODE_PRIVATE);
            String deviceId = adsConfig.getString("ad_did", null);
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
        }
        WebViewInitializer.initialize(this);
    }

    /**
     * PatchManager is given the update version code and channel set in initBaseApp and runs in the
     * main process only.
     */
    private void initMiraSaveu() {
        Mira.start();
        MorpheusHelper.init(this);
        if (isMainProcess) {
            PatchManager.init(App.getBDUpdateVersionCode(), App.getChannel());
        }
    }

    /**
     * Main process only.
     */
    private void initCoverage() {
        if (ProcessUtils.isMainProcess(this)) {
            uploadCoverageFileTask();
        }
    }

    private void uploadCoverageFileNow() {
    }

    private void uploadCoverageFileTask() {
    }

    private void initKV() {
        KV.init(this);
    }

    private void initEventBus() {
        EventBusRegistrar.registerFactories();
    }

    /**
     * Runs on an io thread inside the net task. The config gets the version name, a BcyNetHost for
     * local-test channels, the BOE settings, the request-id API list and three custom interceptors
     * before BCYCaller.init takes it, so all of them must be set before that call.
     */
    private void initNet() {
        HttpUtils.initNativeValues();
        BCYNetConfig netConfig = new BCYNetConfig().versionName(App.getBDVersionName());
        if (App.isLocalTestChannel()) {
            netConfig.host(new BcyNetHost());
        }
        initBoeForDebug(netConfig);
        // When the settings have no LogPbConfig, the request-id API list is left unset.
        LogPbConfig logPbConfig = BcySettings.get(SettingsInterface.class).getLogPbConfig();
        if (logPbConfig != null) {
            netConfig.setRequestIdInterceptApiList(logPbConfig.getShouldLogApiList());
        }
        // The interceptors are put in the list in this order: AuthInterceptor,
        // QueryParamInterceptor, PadQueryInterceptor; changing the list order changes the order
        // handed to the config.
        List<Interceptor> customInterceptors = new ArrayList<>();
        customInterceptors.add(new AuthInterceptor(this));
        customInterceptors.add(new QueryParamInterceptor());
        customInterceptors.add(new PadQueryInterceptor());
        netConfig.setCustomInterceptors(customInterceptors);
        BCYCaller.init(this, Encrypt::encryptString, netConfig, new NetMonitorHook());
        // Whenever StorageManager calls its listeners, the whole BCYCaller cache is cleared.
        StorageManager.getInstance().addListener(() -> {
            BCYCaller.getCache().clear();
        });
        // Main process only, fed with the cookie hosts from AccountSdkHelper.
        if (isMainProcess) {
            f.a(AccountSdkHelper.getShareCookieHosts(this));
        }
    }

    /**
     * BOE stays enabled only on a local-test channel; on any other channel an enabled flag is
     * turned off here, so the second check below then sees false. With BOE still on, the fixed
     * host list, the debug image hosts and the locally stored hosts bypass BOE, and so do the
     * listed paths.
     */
    private void initBoeForDebug(BCYNetConfig netConfig) {
        if (TTNetBOEHelper.INSTANCE.isEnabled()) {
            if (!App.isLocalTestChannel()) {
                TTNetBOEHelper.INSTANCE.setEnabled(false);
            } else {
                i.x();
            }
        }
        // Rechecked because the block above may have just turned BOE off.
        if (TTNetBOEHelper.INSTANCE.isEnabled()) {
            List<String> hosts = new ArrayList<>();
            hosts.add("cloudapi.corp.example");
            hosts.add("api.weibo.com");
            hosts.add("api.weixin.qq.com");
            hosts.add("env-history.corp.example");
            hosts.add("api.corp.example");
            hosts.addAll(DebugSettings.getBoeImageHosts());
            hosts.addAll(TTNetBOEHelper.INSTANCE.getLocalBoeByPassHosts());
            netConfig.setBoeByPassHosts(hosts);

            List<String> paths = Arrays.asList(
                    "/service/settings/v2/",
                    "/vendor/log/",
                    "/vendor/log",
                    "/api/plugin/config/v2/",
                    "/api/plugin/config/v1/",
                    "/et_api/logview/android_sdk_verify/");
            netConfig.setBoeByPassPaths(paths);
        }

        // 保存boe环境设置到服务端
        BcyHandlers.main().postDelayed(this::saveEnvHistoryToServer, 5000);
    }

    /**
     * Runs on the main thread 5 s after initBoeForDebug, whether or not BOE is on; it sends
     * nothing unless both the device id and the BOE env are non-empty.
     */
    private void saveEnvHistoryToServer() {
        String did = BcyAppLog.INSTANCE.getDidNotBoe();
        String env = TTNetBOEHelper.INSTANCE.getEnv();
        if (TextUtils.isEmpty(did) || TextUtils.isEmpty(env)) {
            return;
        }

        Map<String, String> data = new HashMap<>();
        data.put("device_id", did);
        data.put("boe_env", env);

        // ignore result
        try {
            // The form posts device_id and boe_env; both callbacks are empty, and any exception
            // thrown while enqueueing is discarded.
            BCYNetworkUtils.enqueuePostForm("https://env-history.corp.example/saveboe/",
                    null, data, null, new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Runs first in onCreate and in every process, so each CMC.getService call during init can
     * look up these modules.
     */
    private void initModule() {
        CMC.registerModule(new MainModule());
        CMC.registerModule(new UserCmcModule());
        CMC.registerModule(new ItemModule());
        CMC.registerModule(new CircleCmcModule());
        CMC.registerModule(new FeedModule());
        CMC.registerModule(new SearchCmcModule());
        CMC.registerModule(new StageCmcModule());
        CMC.registerModule(new EventCmcModule());
        CMC.registerModule(new PaymentPlugin());
        CMC.registerModule(new ComicEventInterceptor());
        CMC.registerModule(new WebCmcService());
        CMC.registerModule(new PushComponent());
        CMC.registerModule(new CollectionCmcModule());
        CMC.registerModule(new BangumiModule());
        CMC.registerModule(new CommerceModule());
        CMC.registerModule(new DiscussModule());
        CMC.registerModule(new AuditModule());
        CMC.registerModule(new MessageCmcModule());
    }

    /**
     * The AB version is the settings value, with the SDK version appended after a comma when it is
     * non-empty; for example "v1" and "sdk2" give "v1,sdk2", and an empty SDK version leaves "v1".
     */
    private void initSettings() {
        BcySettings.init(this);
        AbTestManager.init(this, isMainProcess);
        String abConfig = BcySettings.get(AbTestSettings.class).getAbVersion();
        String sdkVersion = AppLog.getAbSDKVersion();
        if (!TextUtils.isEmpty(sdkVersion)) {
            abConfig = abConfig + "," + sdkVersion;
        }
        App.setAbVersion(abConfig);

    }

    /**
     * Does anything only on a local-test channel. In the main process a shake vibrates for 100 ms
     * and opens DebugToolActivity; an exception from any of this is printed and does not stop
     * launch.
     */
    private void initDebug() {
        try {
            if (App.isLocalTestChannel()) {
                b.a(Log.VERBOSE);
                if (isMainProcess) {
                    DebugInfoHelper.showDebugNotification(this);
                    ShakeDetector.INSTANCE.start(this, () -> {
                        // The instanceof check also covers a null service, in which case there is
                        // no vibration but the debug tool still opens.
                        Object vibratorService = getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibratorService instanceof Vibrator) {
                            Vibrator vibrator = (Vibrator) vibratorService;
                            vibrator.vibrate(100);
                        }
                        DebugToolActivity.launch(this);
                    });
                }
                boolean abTestEnable = SPHelper.getBoolean(App.context(), "debug_settings",
                        "ab_sdk_test_enabled", false);
                l.a(abTestEnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initALog() {
        LogInitializer.initLogging(this, App.debug());
    }

    private void initApplog() {
        // The tracker switch is on only when the experiment value is exactly 1.
        boolean switchTracker = com.bytedance.dataplatform.experiment.a_2.T(true) == 1;
        BcyAppLog.switchToBdTracker(switchTracker);
        com.bytedance.common.utility.l.a(new NetworkRequester());

        // Mode 2 turns on tourist mode and mode 1 child mode, so at most one of the two is true
        // for any mode value.
        AppLog.setTouristMode(ModeManager.INSTANCE.getMode() == 2);
        AppLog.setChildModeBeforeInit(ModeManager.INSTANCE.getMode() == 1);
        AppLog.setAppContext(BcyAppInfoProvider.getInstance(this));
        AppLog.setAppId(BcyAppInfoProvider.getInstance(this).m());
        AppLog.setReleaseBuild(AppProperties.getInstance(this).getString("release_build", ""));
        // Full tracker setup runs only in the main process after privacy consent; every process
        // that reaches init still gets the plain AppLog settings around this block.
        if (ProcessUtils.isMainProcess(this) && PrivacyPermissionGate.isPrivacyAccepted()) {
            i.a(false, true);
            TeaConfigBuilder builder = BcyAppLog.getCommonConfigBuilder(this,
                    BcyAppInfoProvider.getInstance(this));
            builder.setTouristMode(ModeManager.INSTANCE.getMode() == 2);
            builder.setChildMode(ModeManager.INSTANCE.getMode() == 1);

            BcyAppLog.init(this, switchTracker, builder.build(), UsageProxyConfig.getUsageProxyHost());

            WebSecLinkInitializer.INSTANCE.init();
        }

        Bundle customerHeader = new Bundle();
        customerHeader.putInt("update_version_code", App.getBDUpdateVersionCode());
        // device_grade is left out of the header when the level is 0 or less.
        if (DeviceGrade.getLevel() > 0) {
            customerHeader.putInt("device_grade", DeviceGrade.getLevel());
        }
        customerHeader.putInt("show_ads", BcySettings.get(SettingsInterface.class).showAd());
        AppLog.setCustomerHeader(customerHeader);
        AppLog.onActivityCreate(this);

        AppLog.setConfigUpdateListener(AppLogConfigUpdater.getInstance(this));

        // web_id is added to the network custom params only when DeepLinkManager has a non-empty
        // one.
        String webId = DeepLinkManager.INSTANCE.getWebId();
        if (!TextUtils.isEmpty(webId)) {
            NetUtil.addCustomParams("web_id", webId);
        }
        EventLogger.init(com.ss.android.common.b.a_2::a);

        // Common params are filled only in the main process after privacy consent, matching the
        // gate on the tracker setup above.
        if (isMainProcess && PrivacyPermissionGate.isPrivacyAccepted()) {
            CommonParams.INSTANCE.fillCommonParams();
        }
    }

    /**
     * The builder is created in every process, but APM is started, and BcyMonitor set up, only in
     * the main process.
     */
    private void initMonitor() {
        com.bytedance.apm.config.c.a_2 builder = com.bytedance.apm.config.c.v();
        builder.b(1);
        builder.d(30000L).c(true).c(1000L);
        if (isMainProcess) {
            com.bytedance.apm.a_2.a().a(this, builder.b());

            BcyMonitor.init();
        }
    }

    /**
     * Runs inside the SDK background task on an io thread; the common-params object is asked for
     * its values by the crash SDK when needed, not only at init time.
     */
    public void initNpth() {
        TracedTask.runNow(() -> {
            Npth.init(App.context(), new ICommonParams() {
                @Override
                public Map<String, Object> getCommonParams() {
                    Map<String, String> param = CommonParams.INSTANCE.getCommonParams();
                    Map<String, Object> newMap = new HashMap<String, Object>();
                    // Entries are copied one by one because a Map<String, String> cannot be
                    // returned as Map<String, Object> under Java generics.
                    for (String key : param.keySet()) {
                        newMap.put(key, param.get(key));
                    }
                    return newMap;
                }

                @Override
                public long getUserId() {
                    // Stays 0 when no one is logged in or the uid does not parse; a uid such as
                    // "abc" throws NumberFormatException, which the Throwable catch swallows,
                    // giving 0.
                    long uid = 0;
                    try {
                        if (SessionManager.getInstance().isLogin()) {
                            uid = Long.parseLong(SessionManager.getInstance().getUserSession().getUid());
                        }
                    } catch (Throwable e) {
                    }
                    return uid;
                }

                @Override
                public String getSessionId() {
                    return null;
                }

                @Override
                public String getDeviceId() {
                    // When BcyAppLog has no device id yet, the value saved in SharedPreferences is
                    // used, and that read gives "" when nothing was saved.
                    String deviceId = BcyAppLog.getDid();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = readFromSp();
                    }
                    return deviceId;
                }

                @Override
                public List<String> getPatchInfo() {
                    return null;
                }

                @Override
                public Map<String, Integer> getPluginInfo() {
                    return null;
                }
            }, true, true, true);

            // Flags are "1" or "0"; branch is added only on local-test channels and device_grade
            // only when the level is above 0.
            Map<String, String> tags = new HashMap<>();
            tags.put("debug", App.debug() ? "1" : "0");
            tags.put("local_test", App.isLocalTestChannel() ? "1" : "0");
            if (App.isLocalTestChannel()) {
                tags.put("branch", DebugInfoHelper.getBranchName(this));
            }
            if (DeviceGrade.getLevel() > 0) {
                tags.put("device_grade", String.valueOf(DeviceGrade.getLevel()));
            }
            tags.put("show_ads", String.valueOf(BcySettings.get(SettingsInterface.class).showAd()));
            Npth.addTags(tags);
        });
    }

    /**
     * Reads "device_id" from the preferences file whose name comes from
     * com.ss.android.deviceregister.a.b.a(), with "" as the default when the key is absent.
     */
    final String readFromSp() {
        return App.context().getSharedPreferences(com.ss.android.deviceregister.a.b.a(), Context.MODE_PRIVATE)
                .getString("device_id", "");
    }

    /**
     * Main process only; the three calls run in this order.
     */
    private void initBcyGuard() {
        if (ProcessUtils.isMainProcess(this)) {
            BcyGuardSecurity.noOp();
            BcyGuardSecurity.init(this);
            BcyGuardSecurity.scheduleColdStartReport(this);
        }
    }

    /**
     * Main process only, and only once no privacy consent is still pending.
     */
    private void initFreeData() {
        if (ProcessUtils.isMainProcess(this) && !PrivacyPermissionGate.needsPrivacyConsent()) {
            FreeDataManager.init(this);
        }
    }

    /**
     * Main process only; lifecycle registration comes before the link init.
     */
    private void initZlink() {
        if (ProcessUtils.isMainProcess(this)) {
            DeepLinkManager.registerLifecycle(this);
            DeepLinkManager.initZlink(this);
        }
    }

    /**
     * Main process only. Besides the counting callbacks it registers ActivityStack's callbacks and
     * the global page-state listener.
     */
    private void getStates() {
        if (isMainProcess == false) {
            return;
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Each start adds one; for example A started gives 1 and marks foreground, B
                // started gives 2, A stopped gives 1, and B stopped gives 0, which marks
                // background.
                appCount++;
                if (appCount == 1) {
                    BcyMonitor.setIsBackGround(false);
                }
                b.c(TAG, String.format("onActivityStarted %s %s"
                        , activity.getClass().getName(), appCount));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                // Reaching 0 marks the app as backgrounded and reloads the disk-management
                // settings into StorageManager each time.
                if (appCount == 0) {
                    BcyMonitor.setIsBackGround(true);
                    StorageManager.getInstance().updateConfig(
                            BcySettings.get(SettingsInterface.class).allowDiskManage(),
                            BcySettings.get(SettingsInterface.class).getDiskConfig());
                }

                uploadCoverageFileNow();
                b.c(TAG, String.format("onActivityStopped %s %s"
                        , activity.getClass().getName(), appCount));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // AppLog resume and pause use the same consent gate, so neither is reported while
                // consent is still pending.
                if (!PrivacyPermissionGate.needsPrivacyConsent()) {
                    AppLog.onResume(activity);
                }
                b.c(TAG, String.format("onActivityResumed %s %s"
                        , activity.getClass().getName(), appCount));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                if (!PrivacyPermissionGate.needsPrivacyConsent()) {
                    AppLog.onPause(activity);
                }
                b.c(TAG, String.format("onActivityPaused %s %s"
                        , activity.getClass().getName(), appCount));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Every activity creation asks BcySettings to update.
                BcySettings.triggerUpdate();
                b.c(TAG, String.format("onActivityCreated %s %s"
                        , activity.getClass().getName(), appCount));
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                super.onActivitySaveInstanceState(activity, outState);
                b.c(TAG, String.format("onActivitySaveInstanceState %s %s"
                        , activity.getClass().getName(), appCount));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                b.c(TAG, String.format("onActivityDestroyed %s %s"
                        , activity.getClass().getName(), appCount));
            }
        });
        registerActivityLifecycleCallbacks(new ActivityStack.StackLifecycleCallbacks());
        PageLifecycleDispatcherKt.getGlobalPageLifecycleDispatcher().register(GlobalPageStateListener.INSTANCE);
    }

    /**
     * Runs in every process that reaches init.
     */
    private void initPush() {
        PushManager.getInstance().init(this);
    }

    /**
     * Runs in the ad background task; a showAd setting of exactly 1 sets ads up, and any other
     * value disables them.
     */
    private void initAd() {
        if (1 == BcySettings.get(SettingsInterface.class).showAd()) {
            AdManager.INSTANCE.initAds(this);
            b.c("ad", "ad_setting==1");
        } else {
            AdManager.INSTANCE.disable();
            b.c("ad", "ad_setting!=1");
        }
    }

    private void initDeviceGrade() {
        DeviceGrade.init(this, BcySettings.get(SettingsInterface.class).getDeviceGradeConfig());
    }

    /**
     * Not installed on local-test channels, nor when GuardConfig.parseConfig rejects the guard
     * setting.
     */
    private void initGuarder() {
        if (App.isLocalTestChannel() ||
                !GuardConfig.parseConfig(BcySettings.get(SettingsInterface.class).getGuardConfig())) {
            return;
        }
        GuardConfig config = new GuardConfig.GuardConfigBuilder()
                .setListeners(CrashGuard2.getInterceptors())
                .setMonitor((type, crash) -> {
                    // The constant comes first so a null type does not throw; only
                    // "OutOfMemoryError" clears memory, but every caught type is reported under
                    // "bcy_crash_catch" with its type in the JSON.
                    if ("OutOfMemoryError".equals(type)) {
                        clearMemory();
                    }
                    try {
                        JSONObject json = new JSONObject();
                        json.put("type", type);
                        MonitorUtils.monitorDuration("bcy_crash_catch", json, null);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }).build();
        CrashGuard.init(config, false);
    }

    /**
     * Clears the update red-dot state in every process that reaches init.
     */
    private void initUpdate() {
        UpdateRedDotChecker.clear();
    }

    /**
     * Runs in the SDK background task. The delegate is set before the image loader is initialised,
     * and each method reads ImageSettings when called, falling back to null, 0 or a default list
     * when reading throws.
     */
    private void initImageLoader() {
        ImageLoaderConfigManager.INSTANCE.setDelegate(new ImageLoaderConfig() {
            @Override
            public List<String> getSignedHosts() {
                return getSignedHostsOrDefault();
            }

            // Returns null, meaning no rewrite, unless the host is in the TOS list, the URL
            // contains "gif" and the experiment value is 1; then every ".image" in the URL becomes
            // ".webp", so ".../a.gif.image" turns into ".../a.gif.webp".
            @Override
            public Uri rewriteUri(Uri uri) {
                List<String> hostWhiteList = getTosHostList();
                String host = uri.getHost();

                if (hostWhiteList == null || !hostWhiteList.contains(host)) {
                    return null;
                }

                String originUrl = uri.toString();

                if (!originUrl.contains("gif")) {
                    return null;
                }

                if (com.bytedance.dataplatform.experiment.a_2.M(true) != 1) {
                    return null;
                }

                originUrl = originUrl.replace(".image", ".webp");
                return Uri.parse(originUrl);
            }

            @Override
            public List<String> getWebpHosts() {
                try {
                    return BcySettings.get(ImageSettings.class).getWebpImageHostList();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public Integer getLimit() {
                try {
                    return BcySettings.get(ImageSettings.class).getMaxCacheEvictionSize();
                } catch (Exception e) {
                    return 0;
                }
            }

            private List<String> getTosHostList() {
                try {
                    return BcySettings.get(ImageSettings.class).getTosImageHostList();
                } catch (Exception e) {
                    return null;
                }
            }

            // A null or empty allow list, or one that throws, is replaced by a single-host default
            // list.
            private List<String> getSignedHostsOrDefault() {
                List<String> hosts = null;
                try {
                    hosts = BcySettings.get(ImageSettings.class).getDomainAllowList();
                } catch (Exception ignore) {
                }
                if (CollectionUtils.nullOrEmpty(hosts)) {
                    hosts = Collections.singletonList("img.corp.example");
                }

                return hosts;
            }
        });
        // Fetch is on only in debug builds; the cache flag defaults to true when
        // "image_resize_checker" was never written.
        FrescoFlags.INSTANCE.setFetchEnabled(App.debug());
        FrescoFlags.INSTANCE.setCacheEnabled(
                SPHelper.getBoolean(App.context(), "image_resize_checker", true));
        ImageCacheManager.getImageLoader().init(this);
    }

    /**
     * Main process only and after privacy consent.
     */
    private void initOneKeyLogin() {
        if (!ProcessUtils.isMainProcess(this) || !PrivacyPermissionGate.isPrivacyAccepted()) {
            return;
        }
        AccountSdkHelper.initOneKey(this);
    }

    /**
     * Runs in the third-party background task, so it may finish after init has returned.
     */
    private void initHybrid() {
        UrlRouter.init(this);
        WebBridgeInitializer.registerBridges();
    }

    private void initUser() {
        AccountSdkHelper.init(this);
    }

    /**
     * Main process only; both emoji managers get their own DefaultEmojiImageLoader instance.
     */
    private void initEmojiAndQuickComment() {
        if (isMainProcess) {
            EmojiManager.getInstance()
                    .init(this, new EmojiListLoader(this), new DefaultEmojiImageLoader())
                    .setErrorListener(new ExceptionReporter());

            EmojiManager2.Companion.getInstance()
                    .init(this, new QuickEmojiCache(this), new DefaultEmojiImageLoader());

            QuickCommentCache.Companion.getInstance().loadCommentList();
        }
    }

    private void initAppScore() {
        if (ProcessUtils.isMainProcess(this)) {
            AppScoreDialog.Companion.recordLaunch();
        }
    }

    private void initAuth() {
        ThirdPartyManager.getInstance().init(new ThirdPartySettingsRepo());

        // SharePlatforms.QQ and QZONE map to the QQ app id, WECHAT and MOMENT to
        // AuthConfig.cachedAppId, and any other platform to null.
        SharePlatforms.setShareDelegate(new ShareChannel() {
            @Override
            public String getChannelName(SharePlatforms.Plat plat) {
                if (SharePlatforms.QQ.equals(plat) || SharePlatforms.QZONE.equals(plat)) {
                    return AppConfig.getQQAppId2();
                } else if (SharePlatforms.WECHAT.equals(plat) || SharePlatforms.MOMENT.equals(plat)) {
                    return AuthConfig.cachedAppId;
                } else {
                    return null;
                }
            }

            @Override
            public boolean isParamSupported(IShareParam param) {
                // Only ShareTextParam is supported; for it, the check also rewrites the link with
                // ShareUrlHelper.appendUid before returning true, while other types are returned
                // false untouched.
                if (!(param instanceof ShareTextParam)) {
                    return false;
                }
                ((ShareTextParam) param).setLink(ShareUrlHelper.appendUid(((ShareTextParam) param).getLink()));
                return true;
            }
        });
        CookieSync.syncCookies(this);
        LoginDataTransporter.transportLoginData(this);

        // Login launches the stage service and logout calls replaceLogin, both looked up through
        // CMC at the time of the event.
        SessionManager2.INSTANCE.setListener(new SessionListener() {
            @Override
            public void onLoginWithToken(Context context, String token) {
                MyToast.show(token);
            }

            @Override
            public void onLogin(Context context) {
                IStageService service = CMC.getService(IStageService.class);
                service.launch(context, false, null);
            }

            @Override
            public void onLogout(Context context) {
                IAccountService service = CMC.getService(IAccountService.class);
                service.replaceLogin(context);
            }
        });
    }


    /**
     * Main process and privacy consent only; the update check, init and sync run in this order.
     */
    private void initGecko() {
        if (!ProcessUtils.isMainProcess(this) || !PrivacyPermissionGate.isPrivacyAccepted()) {
            return;
        }
        GeckoHelper.checkUpdate();
        GeckoHelper.init(this);
        GeckoHelper.sync();
    }


    /**
     * Nothing runs unless the new IM is enabled; the IM core and WebSocket start in every process,
     * but messaging starts only in the main process, 2 s later on the main thread, and only if a
     * user is logged in at that moment.
     */
    private void initIM() {
        IMessageService service = CMC.getService(IMessageService.class);
        if (!service.isNewIMEnable()) {
            return;
        }
        MessageSdk.initImCore(this);
        MessageSdk.initWebSocket(this);
        if (!isMainProcess) {
            return;
        }
        BcyHandlers.main().postDelayed(() -> {
            if (SessionManager.getInstance().isLogin()) {
                MessageSdk.startMessaging();
            }
        }, 2000);
    }

    /**
     * Runs in onCreate before the push check, so in every process.
     */
    private void initUpc() {
        UpcManager.INSTANCE.init(this);
    }

    /**
     * Main process only.
     */
    private void initByteBench() {
        if (isMainProcess) {
            BenchmarkSetup.Companion.initialize();
        }
    }

    private void hideApiCompatibilityDialog() {
        int sdkInt = Build.VERSION.SDK_INT;
    }

    /**
     * Returns App's context, while getApplicationContext below returns this object itself.
     */
    @Override
    public Context getContext() {
        return App.context();
    }

    @Override
    public String getStringAppName() {
        return App.getAppDisplayName();
    }

    @Override
    public String getAppName() {
        return App.getAppName();
    }

    @Override
    public String getVersion() {
        return App.getBDVersionName();
    }

    @Override
    public String getChannel() {
        return App.getChannel();
    }

    /**
     * Returns the same channel as getChannel.
     */
    @Override
    public String getTweakedChannel() {
        return App.getChannel();
    }

    @Override
    public int getVersionCode() {
        return App.getBDVersionCode();
    }

    @Override
    public String getFeedbackAppKey() {
        return "YOUR_FEEDBACK_APP_KEY";
    }

    @Override
    public String getSdkAppId() {
        return null;
    }

    /**
     * Reads the device id from TeaAgent on each call.
     */
    @Override
    public String getDeviceId_2() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public int getUpdateVersionCode() {
        return App.getBDUpdateVersionCode();
    }

    @Override
    public int getManifestVersionCode() {
        return App.getManifestVersionCode();
    }

    @Override
    public String getManifestVersion() {
        return App.getManifestVersionName();
    }

    @Override
    public int getAid() {
        return App.getAppId();
    }

    @Override
    public String getAbVersion() {
        return App.getAbVersion();
    }

    /**
     * The AB client, AB feature and AB flag getters return fixed null, null and 0.
     */
    @Override
    public String getAbClient() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    @Override
    public long getAbFlag() {
        return 0;
    }

    /**
     * Returns the Application itself without asking the base context, so the result does not
     * depend on attachBaseContext having run.
     */
    @Override
    public Context getApplicationContext() {
        return this;
    }

    /**
     * Comes from BcyAppLog's AB SDK version, not from App.getAbVersion.
     */
    @Override
    public String getAbGroup() {
        return BcyAppLog.getAbSdkVersion();
    }

    /**
     * The level is passed on to the registry, but the block cache is cleared at every level.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryTrimRegistry.getInstance().onTrimLevel(level);
        BlockManager.clearAll();
    }

    /**
     * Uses the same background trim as clearMemory but leaves the other caches alone.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MemoryTrimRegistry.getInstance().trimForBackground();
        BlockManager.clearAll();
    }

    /**
     * Called by the crash guard's monitor on OutOfMemoryError; it clears more caches than
     * onLowMemory and also sets DeviceGrade to 1 for the rest of the process, so later getLevel
     * calls return 1.
     */
    private void clearMemory() {
        MemoryTrimRegistry.getInstance().trimForBackground();
        BlockManager.clearAll();
        ArticleCache.getInstance().clearAll();
        KV.clearMemoryCache();
        ImageCacheManager.getImageLoader().clearMemoryCache();
        PreloadCacheKt.getPreloadCache().clearCache(0L);
        DeviceGrade.setLevel(1);
    }
}
