/*
 * Runs the app's main screen: an optional splash screen layered over a plain frame root, a bottom
 * bar of four tab items with a publish button in the middle, and a content container where each
 * tab's fragment is added once under its tab name and then shown or hidden. Startup is a chain:
 * onCreate reads the intent extras; with a splash, the main layout is inflated underneath when the
 * splash reports idle; the zipped splash and permission results then call loadMainView, which
 * queues idle-time startup work and the delayed update and push prompts. Tab switches go through
 * selectTab, which keeps selectedIndex, currentTab and currentFragment in step and lets
 * showPendingFragment report enter_tab once per switch. EventBus events switch the app mode, open
 * or close the drawer, react to login credentials and start the IMEI permission flow.
 */
package com.garnomex.biz.stage.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.detail.atperson.AtUserCache;
import com.calvito.bcywebview.biz.main.mainpage.viewtype.RedDotRefresher;
import com.calvito.bcywebview.utils.CyxInviteTip;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.feed.main.ad.AdManager;
import com.garnomex.biz.stage.R;
import com.garnomex.biz.stage.main.permission.IMEIPermissionObservable;
import com.garnomex.biz.stage.main.permission.PermissionResultObservable;
import com.garnomex.biz.stage.main.permission.PrivacyPermissionGate;
import com.garnomex.biz.stage.main.tab.ChannelTab;
import com.garnomex.biz.stage.main.tab.DiscoveryTab;
import com.garnomex.biz.stage.main.tab.HomeTab;
import com.garnomex.biz.stage.main.tab.MessageTab;
import com.garnomex.biz.stage.main.tab.MineTab;
import com.garnomex.biz.stage.main.tab.TabResManager;
import com.garnomex.biz.stage.main.tab.base.BaseTabItem;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.auth.model.AuthCredential;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.dialog.push.PushPermissionChecker;
import com.garnomex.commonbiz.dialog.push.PushPromoData;
import com.garnomex.commonbiz.dialog.push.PushStrategyFactoryKt;
import com.garnomex.commonbiz.page.PageContainerActivity;
import com.garnomex.commonbiz.photo.image.AnimationHelper;
import com.garnomex.commonbiz.service.feed.event.FeedPlaceholder;
import com.garnomex.commonbiz.service.feed.event.FeedRecord;
import com.garnomex.commonbiz.service.stage.a.PrivacyClickEvent;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.commonbiz.service.stage.service.LaunchConfig;
import com.garnomex.commonbiz.service.stage.service.SplashScreen;
import com.garnomex.commonbiz.service.user.request.AppModeRequest;
import com.garnomex.commonbiz.service.user.request.NoopRequest;
import com.garnomex.commonbiz.service.user.request.PlaceholderRequest;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.SettingsChangedEvent;
import com.garnomex.commonbiz.settings.SettingsStore;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.updater.UpdateCallback2;
import com.garnomex.commonbiz.updater.UpdateCallbackAdapter;
import com.garnomex.commonbiz.updater.UpdateRedDotChecker;
import com.garnomex.commonbiz.util.StatusBarHelper;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.monitor.FirstFeedMonitor;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.storage.StorageManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.StatusBarUtil;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.videocore.preload.PreloadCacheKt;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.common.utility.Logger;
import com.bytedance.mira.Mira;
import com.bytedance.news.common.service.manager.f;
import com.bytedance.push.b_2;
import com.facebook.drawee.drawable.ScalingUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.ss.android.newmedia.redbadge.RedBadgerManager;
import com.ss.android.update.UpdateService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainActivity extends PageContainerActivity {
    /**
     * Intent extra keys. createStartIntent fills them from LaunchConfig fields whose names do not
     * match the keys: getImageUrl goes into DEFAULT_TAB, getLinkUrl into DEFAULT_CHANNEL and
     * getDuration into DEFAULT_CHANNEL_ID.
     */
    public static final String launchSourceKey = "LAUNCH_SOURCE";
    public static final String ruleIdKey = "RULE_ID";
    public static final String playSplashKey = "PLAY_SPLASH";
    public static final String defaultTabKey = "DEFAULT_TAB";
    public static final String defaultChannelKey = "DEFAULT_CHANNEL";
    public static final String defaultChannelIdKey = "DEFAULT_CHANNEL_ID";
    public static final String entranceKey = "EXTRA_ENTRANCE";
    public static final String launchNumKey = "launch_num";
    public static final String ignorePublishGuideKey = "param_ignore_publish_guide";

    /**
     * Created in onCreate as a MainHandler. It runs the back-press exit timer, the startup push
     * dialog and the delayed update check, and onDestroy removes all of its callbacks.
     */
    protected Handler handler;
    /**
     * addTabs fills this list once, in display order. List positions are the indices used by
     * selectTab, findTabIndex and the TAB_INDEX constants; the publish button added to the bar
     * does not change them.
     */
    public final List<BaseTabItem> tabs = new ArrayList();
    public static final int TAB_INDEX_HOME = 0;
    /**
     * TAB_INDEX_MESSAGE and TAB_INDEX_COMMUNITY both refer to the third list slot, which addTabs
     * fills with MessageTab or DiscoveryTab depending on useAlternateTabs.
     */
    public static final int TAB_INDEX_MESSAGE = 2;
    public static final int TAB_INDEX_COMMUNITY = 2;
    public static final int TAB_INDEX_MYSELF = 3;
    public static final int TAB_INDEX_DEFAULT = 0;
    private static final String neverShowInterestGuideKey = "key_never_show_interest_guide_page";
    /**
     * Minimum wait in milliseconds, counted from privacy agreement, before the login check runs
     * when no device id exists yet. See checkDeviceRegistration.
     */
    private static final long splashMinDurationMs = 1000;
    private FrameLayout rootLayout;
    private View mainLayoutView;
    private boolean playSplash;
    private SplashScreen splashScreen;
    private PermissionResultObservable permissionHelper;
    private IMEIPermissionObservable imeiPermissionObservable;
    private Disposable privacyDisposable;
    private Disposable imeiDisposable;
    /**
     * Starts at the home index. restoreDefaultTab may replace it from the DEFAULT_TAB extra just
     * before the first selectTab.
     */
    private int defaultTabIndex = 0;
    private FrameLayout postButtonContainer;
    private FrameLayout drawerContainer;
    private DrawerLayout drawerLayout;
    private ScrollView drawerView;
    private FragmentManager fragmentManager;
    private BaseTabItem currentTab;
    private BaseFragment currentFragment;
    private LinearLayout bottomLayout;
    private BcyImageView bottomBackground;
    /**
     * False means the current tab's visibility and its enter_tab event still have to be delivered.
     * selectTab clears the flag and showPendingFragment sets it, so each switch is reported at
     * most once.
     */
    private boolean fragmentVisibilityPending = false;
    /**
     * True from showSplash until loadMainView. While it is set, back presses are swallowed,
     * touches are not counted, the window stays immersive, navigation bar colouring is skipped and
     * tab visibility is held back.
     */
    private boolean splashShowing = false;
    /**
     * Set by the first touch after the splash is gone. Once it is true, maybeShowLogin never opens
     * the login page.
     */
    private boolean touched = false;
    private boolean deviceIdReady = false;
    private boolean startupDone = false;
    private String launchSource;
    private String ruleId;
    private boolean launchedFromLauncher;
    /**
     * Set from the persistent counter in reportLaunchDetail and 0 until then. maybeShowLogin's
     * launchNum > 1 test reads it.
     */
    private int launchNum;
    private BcyAppLog.ActivateListener activateListener;
    private IStageService.StageListener stageListener;
    private String entranceSource;
    private boolean ignorePublishGuide = false;
    /**
     * -1 means no tab is selected yet. The first selectTab therefore never takes the refresh path,
     * and its setTabSelected(-1, ...) call finds no tab and does nothing.
     */
    private int selectedIndex = -1;

    private View bottomDivider;
    private View bottomSpacerView;
    private View publishGuideView;
    /**
     * Set by the first back press on the home tab. exitRunnable clears it 2000 ms later, so only a
     * second press inside that window finishes the activity.
     */
    private boolean exitPending = false;
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    public static void start(Context context, boolean playSplash, LaunchConfig config) {
        // When the caller is MainActivity itself, only the tab and entrance are applied to the
        // running instance; no intent is sent and no splash is shown.
        if (context instanceof MainActivity) {
            ((MainActivity) context).applyLaunchParams(config);
            return;
        }
        Intent intent = createStartIntent(context, playSplash, config);
        intent.putExtra(ignorePublishGuideKey, true);
        context.startActivity(intent);
    }

    public static Intent createStartIntent(Context context, boolean playSplash, LaunchConfig config) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(playSplashKey, playSplash);
        // Each LaunchConfig field is copied only when it is set. Empty strings and negative
        // durations leave their extra absent, so initArgs and restoreDefaultTab fall back to their
        // defaults.
        if (config != null) {
            if (!TextUtils.isEmpty(config.getTitle())) {
                intent.putExtra(launchSourceKey, config.getTitle());
            }
            if (!TextUtils.isEmpty(config.getSubtitle())) {
                intent.putExtra(ruleIdKey, config.getSubtitle());
            }
            if (!TextUtils.isEmpty(config.getImageUrl())) {
                intent.putExtra(defaultTabKey, config.getImageUrl());
            }
            if (!TextUtils2.isNullOrEmpty(config.getLinkUrl())) {
                intent.putExtra(defaultChannelKey, config.getLinkUrl());
            }
            // A duration of 0 is still written; only negative values are skipped.
            if (config.getDuration() >= 0) {
                intent.putExtra(defaultChannelIdKey, config.getDuration());
            }
            if (!TextUtils2.isNullOrEmpty(config.getButtonText())) {
                intent.putExtra(entranceKey, config.getButtonText());
            }
        }
        // Every intent built here sets ignorePublishGuide to true. showPublishGuide therefore
        // shows its bubble only for launches that did not come through this method.
        intent.putExtra(ignorePublishGuideKey, true);
        // A non-activity context has no task of its own to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes any activities stacked above an existing
        // MainActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees the value while it creates
        // itself. Status bar styling here comes from applyImmersiveMode and refreshStatusBar.
        setStatusBarColorEnable(false);
        super.onCreate(savedInstanceState);
        // Registration happens before either early finish below, so onDestroy's unregister has a
        // matching registration.
        EventBus.getDefault().register(this);
        checkAppMode();
        // When this instance is not the root of its task, it closes before any UI is built. The
        // check applies only on versions above KitKat.
        if (!isTaskRoot() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            finish();
            return;
        }
        setSlideable(false);
        reportLaunchEvents();

        handler = new MainHandler(this);
        initAdSdk();

        initArgs();
        initUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Until startupDone is set, leaving the screen hides the publish guide bubble.
        if (publishGuideView != null && !startupDone) {
            publishGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initArgs() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // playSplash defaults to true, so an intent without the extra shows the splash.
        playSplash = intent.getBooleanExtra(playSplashKey, true);
        // Stored for maybeShowLogin, which sends logged-out users to login only when the launch
        // came from the launcher.
        launchedFromLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        launchSource = intent.getStringExtra(launchSourceKey);
        if (TextUtils.isEmpty(launchSource)) {
            launchSource = "default";
        }
        ruleId = intent.getStringExtra(ruleIdKey);
        entranceSource = intent.getStringExtra(entranceKey);
        ignorePublishGuide = intent.getBooleanExtra(ignorePublishGuideKey, false);
    }

    @Override
    public void initUi() {
        // A plain white FrameLayout becomes the content view so the splash and the main layout can
        // be stacked in it. The window background is removed because the root paints white itself.
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);
        setContentView(rootLayout);
        getWindow().setBackgroundDrawable(null);
        // With a splash, the splash's idle listener inflates the main layout later. Without one,
        // the layout is inflated now and loadMainView(false) runs with no transition.
        if (playSplash) {
            showSplash();
        } else {
            inflateMainLayout();
            loadMainView(false);
        }
    }

    //检查用户模式
    private void checkAppMode() {
        // Mode 1 starts the adolescent main activity and finishes this one. Mode 2 calls
        // goBaseMode and carries on. Any other value leaves normal startup unchanged.
        int mode = CMC.getService(IUserService.class).getAppMode();
        switch (mode) {
            case 1:
                CMC.getService(IStageService.class).startAdolescentMainActivity(this);
                BcyGuardSecurity.reportSceneId(280);
                finish();
                break;
            case 2:
                CMC.getService(IUserService.class).goBaseMode();
                break;
            default:
        }
    }

    private void reportLaunchEvents() {
        // Logged on every onCreate that gets this far: login state as 1 or 0, the session's login
        // type, the host CPU ABI, and clipboard auto-read as 1 unless the KV switch-off flag is
        // set.
        EventLogger.log(Event.create("login_user_status")
                .addParams("is_login_in", SessionManager.getInstance().isLogin() ? "1" : "0")
                .addParams("login_type", SessionManager.getInstance().getUserSession().getLoginType()));
        EventLogger.log(Event.create("cpu_info").addParams("cpu_abi", Mira.getHostAbi()));
        Event clipboard = Event.create("clipboard_switch");
        clipboard.addParams("switch_on", !KV.defaultKV().getBool("clipboard_auto_read_switch_off") ? 1 : 0);
        EventLogger.log(clipboard);
    }

    private void restoreDefaultTab() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Runs after addTabs, because findTabIndex returns the fallback while tabs is still empty.
        defaultTabIndex = findTabIndex(intent.getStringExtra(defaultTabKey), defaultTabIndex);
    }

    private int findTabIndex(String target, int fallback) {
        // Matches the exact tab name plus two aliases: "mine" finds the tab named "myself", and
        // any target starting with "circle" finds the tab named "discovery". For example, with
        // "discovery" at index 2, "circle_hot" returns 2. An unknown name, an empty target or an
        // empty list returns the fallback.
        if (tabs.isEmpty() || TextUtils.isEmpty(target)) {
            return fallback;
        }
        int length = tabs.size();
        for (int index = 0; index < length; index++) {
            BaseTabItem item = tabs.get(index);
            if (TextUtils.equals(target, item.getTabName())
                    || TextUtils.equals(item.getTabName(), "myself") && TextUtils.equals(target, "mine")
                    || TextUtils.equals(item.getTabName(), "discovery") && target.startsWith("circle")) {
                return index;
            }
        }
        return fallback;
    }

    //外部激活
    public void applyLaunchParams(LaunchConfig config) {
        // Called on an instance that is already running. The fallback of -1 means an unknown or
        // empty tab name keeps the current tab and skips the feed post.
        entranceSource = config.getButtonText();
        int index = findTabIndex(config.getImageUrl(), -1);
        if (index >= 0) {
            selectTab(index);

            // 首页时把频道信息发给 feed
            if (index == TAB_INDEX_HOME) {
                // The duration and link URL are the same LaunchConfig fields that
                // createStartIntent stores as DEFAULT_CHANNEL_ID and DEFAULT_CHANNEL. Here they
                // become the feed record's id and title.
                FeedRecord feedRecord = new FeedRecord();
                feedRecord.feedId = config.getDuration();
                feedRecord.title = config.getLinkUrl();
                EventBus.getDefault().post(feedRecord);
            }
        }
    }

    private void bindPressAnimation(View touchView, View animView, long duration, float... scales) {
        // Does nothing when either view is missing or the bottom-icon animation setting is off.
        // setOnTouchListener replaces any touch listener already set on touchView.
        if (touchView == null || animView == null) {
            return;
        }
        if (!BcySettings.get(SettingsInterface.class).mainBottomIconAnim()) {
            return;
        }
        touchView.setOnTouchListener((v, event) -> onPressTouch(animView, duration, scales, v, event));
    }

    private static boolean onPressTouch(View animView, long duration, float[] scales, View v, MotionEvent event) {
        // With scales 1.0 and 0.85: a press scales down through the given values; a release starts
        // a pulse from the last value (0.85), with 1.05 as its second argument; a cancel scales
        // from 0.85 back to 1.0. Returning false leaves the event unconsumed, so click listeners
        // still fire.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AnimationHelper.createScaleAnimator(animView, duration, scales).start();
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            AnimationHelper.createPulseScaleAnimator(animView, duration, scales[scales.length - 1], 1.05f).start();
        } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
            AnimationHelper.createScaleAnimator(animView, duration, scales[scales.length - 1], scales[0]).start();
        }
        return false;
    }

    private void inflateMainLayout() {
        // The layout is inflated without attaching and then inserted at child 0. A splash view
        // already in rootLayout therefore stays drawn above it until the splash is dismissed.
        mainLayoutView = getLayoutInflater().inflate(R.layout.main_layout, rootLayout, false);
        rootLayout.addView(mainLayoutView, 0);
        // Asks the framework to dispatch window insets again for the new view tree
        // (requestFitSystemWindows on KitKat and older). fitsSystemWindows is then turned off so
        // insets do not pad the layout; adjustStatusBarPlaceholder handles the top edge instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mainLayoutView.requestApplyInsets();
        } else {
            mainLayoutView.requestFitSystemWindows();
        }
        mainLayoutView.setFitsSystemWindows(false);
        initViews();
    }

    // 闪屏展示期间不显示当前 tab；每次选中 tab 后只处理一次，并上报 enter_tab
    private void showPendingFragment() {
        // The flag is set before the null checks. A call made before any tab is selected still
        // uses up the pending state, and the next selectTab clears it again.
        if (fragmentVisibilityPending || (playSplash && splashShowing)) {
            return;
        }
        fragmentVisibilityPending = true;
        if (selectedIndex < 0 || currentFragment == null || currentTab == null) {
            return;
        }
        // The fragment is marked visible first, then the visible fragments are updated, then the
        // user-visible hint is set. enter_tab is logged last, carrying any pending entrance
        // source.
        currentFragment.setVisibility(VisibilityAware.VISIBLE);
        updateVisibleFragments();
        currentFragment.setUserVisibleHint(true);
        logEnterTab(currentFragment, currentTab);
    }

    private void prepareWebCache() {
        // Clipboard invite codes are checked only for logged-in users. This is called from the
        // idle startup tasks.
        if (SessionManager.getInstance().isLogin()) {
            CyxInviteTip.checkClipboardCode(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        //从桌面图标再次进入时不处理
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return;
        }
        super.onNewIntent(intent);
        // setIntent comes before recreate, so the rebuilt activity's initArgs and
        // restoreDefaultTab read the new extras.
        setIntent(intent);
        try {
            //微博分享回调的 intent 不重建页面
            boolean canHandleResult = intent.getIntExtra("_weibo_resp_errcode", -1) != -1;
            if (!canHandleResult) {
                recreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        // While the splash shows, every resume keeps the window immersive. Afterwards, resumes
        // reapply the normal status bar and the bar background colour. Pending tab visibility is
        // then delivered.
        if (splashShowing) {
            applyImmersiveMode();
        } else {
            refreshStatusBar();
        }
        showPendingFragment();
        TabResManager.applyTheme(0);
    }

    private BaseTabItem getTabAt(int index) {
        return (index >= 0 && index < tabs.size()) ? tabs.get(index) : null;
    }

    private void logEnterTab(BaseFragment fragment, BaseTabItem tab) {
        // entranceSource is sent only with the first enter_tab after it was set, then cleared.
        // Later tab switches log a null entrance until a new launch sets it again.
        EventLogger.log(fragment, Event.create("enter_tab")
                .addParams("tab_name", tab.getTabName())
                .addParams("entrance", entranceSource));
        entranceSource = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.INSTANCE.release();
        // Every created tab is deselected. Then the subscriptions, handler callbacks, @-user
        // cache, preload cache and update red dot are cleared, and EventBus is unregistered last.
        if (CollectionUtils.notEmpty(tabs)) {
            for (BaseTabItem tab : tabs) {
                tab.onTabDeselected();
            }
        }
        disposePrivacyDisposable();
        disposeImeiDisposable();
        // 清空@人名单
        AtUserCache.getInstance().clearUsers();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The cutoff is now minus 86,400,000 ms (24 hours); clearCache receives that timestamp.
        PreloadCacheKt.getPreloadCache().clearCache(System.currentTimeMillis() - 24 * 60 * 60 * 1000);

        UpdateRedDotChecker.hideRedDot();

        releaseExtras();
        EventBus.getDefault().unregister(this);
    }

    public void initViews() {
        // Order matters: addTabs, inside initBottomViews, must fill tabs before restoreDefaultTab
        // resolves the DEFAULT_TAB name and selectTab shows the first fragment. The publish guide
        // view is looked up last, so showPublishGuide returns early before this point.
        fragmentManager = getSupportFragmentManager();
        bottomLayout = findViewById(R.id.main_bottom_lly);
        // Raised above its siblings in the inflated layout so the bottom bar draws over them.
        bottomLayout.bringToFront();
        initDrawer();
        adjustStatusBarPlaceholder(findViewById(R.id.status_bar_placeholder));
        initBottomViews();
        restoreDefaultTab();
        selectTab(defaultTabIndex);
        publishGuideView = findViewById(R.id.biz_stage_guide_content_container);
        showPublishGuide();
    }

    //初始化底部bar
    private void initBottomViews() {
        addTabs();
        initPostButton();
        initBackgroundBar();
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, so swiping cannot open the drawer; onOpenDrawer opens it in code. Top
        // padding equal to the status bar height keeps the drawer content below the status bar.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerContainer = findViewById(R.id.drawer_container_view);
        drawerContainer.setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);
    }

    //添加所有tab
    private void addTabs() {
        // List order fixes the indices: 0 home, 1 channel, 2 message or discovery, 3 mine. These
        // match TAB_INDEX_HOME, TAB_INDEX_MESSAGE/COMMUNITY and TAB_INDEX_MYSELF.
        tabs.add(new HomeTab());
        tabs.add(ChannelTab.create(7073672970182335519L, this));
        // useAlternateTabs is set by a field initializer, so its value exists when the object is
        // constructed, before onCreate reaches this code.
        if (useAlternateTabs) {
            tabs.add(new MessageTab());
        } else {
            tabs.add(new DiscoveryTab());
        }
        tabs.add(new MineTab());
        LayoutInflater inflater = LayoutInflater.from(this);
        // The tab view and its icon share one click listener. Press animations are bound only when
        // TabResManager reports the default tab style. They always animate the icon, whether the
        // icon or the whole tab is pressed.
        for (int index = 0; index < tabs.size(); ++index) {
            final BaseTabItem tab = tabs.get(index);
            View tabView = tab.createView(inflater, bottomLayout);
            final View iconView = tab.getIconView();
            View.OnClickListener listener = v -> onTabClick(tab, v);
            if (TabResManager.shouldUseDefaultTab()) {
                bindPressAnimation(iconView, iconView, 180, 1.0f, 0.85f);
                bindPressAnimation(tabView, iconView, 180, 1.0f, 0.85f);
            }
            tabView.setOnClickListener(listener);
            iconView.setOnClickListener(listener);
            bottomLayout.addView(tabView);
            tab.onTabReselected();
        }
    }

    private void onTabClick(BaseTabItem tab, View v) {
        // indexOf turns the clicked item back into its list position, which is what selectTab
        // expects.
        selectTab(tabs.indexOf(tab));
    }

    //初始化发布按钮
    private void initPostButton() {
        // The container is 0 wide with weight 1, so its width comes from the weight. It is
        // inserted at child position 2 after addTabs has added the four tab views, so it sits
        // between the second and third tabs without changing tab list indices.
        postButtonContainer = new FrameLayout(this);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        containerParams.weight = 1;
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
        ImageView postButtonView = new ImageView(this);
        postButtonView.setId(R.id.main_bottom_post);
        buttonParams.width = UIUtils.dip2px(56, this);
        buttonParams.height = UIUtils.dip2px(48, this);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        postButtonView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A custom publish bitmap from TabResManager gets a 60dp-tall button; otherwise the
        // built-in post_btn is 48dp tall. The width is 56dp in both cases.
        if (TabResManager.INSTANCE.getPublishBitmap() != null) {
            postButtonView.setImageBitmap(TabResManager.INSTANCE.getPublishBitmap());
            buttonParams.height = UIUtils.dip2px(60, this);
        } else {
            buttonParams.height = UIUtils.dip2px(48, this);
            postButtonView.setImageResource(R.drawable.post_btn);
        }
        postButtonView.setOnClickListener(v -> onPostButtonClick(v));
        bindPressAnimation(postButtonView, postButtonView, 200, 1.0f, 0.95f);
        postButtonContainer.addView(postButtonView, buttonParams);
        bottomLayout.addView(postButtonContainer, 2, containerParams);
        // Later publish image changes reuse the same ImageView and LayoutParams object and follow
        // the same rule: a bitmap gives 60dp, and null restores post_btn at 48dp.
        TabResManager.setPublishListener(
                imageRes -> applyPostButtonImage(postButtonView, buttonParams, imageRes)
        );
    }

    private void onPostButtonClick(View v) {
        startPublish();
    }

    private void applyPostButtonImage(ImageView postButtonView, FrameLayout.LayoutParams
            buttonParams, Bitmap imageRes) {
        if (imageRes == null) {
            postButtonView.setImageResource(R.drawable.post_btn);
            buttonParams.height = UIUtils.dip2px(48, this);
        } else {
            buttonParams.height = UIUtils.dip2px(60, this);
            postButtonView.setImageBitmap(imageRes);
        }
    }

    //初始化底部背景
    private void initBackgroundBar() {
        bottomDivider = findViewById(R.id.main_bottom_div_line);
        bottomBackground = findViewById(R.id.main_bottom_bg);
        // Applies the current background once, then registers for later changes from
        // TabResManager.
        updateBottomBackground(TabResManager.INSTANCE.getBackgroundPath(), TabResManager.INSTANCE.getBackgroundColor());
        TabResManager.setBackgroundListener((path, color) -> onBackgroundUpdated(path, color));
    }

    //更新 backgroundBar 相关 view
    private void onBackgroundUpdated(String path, Integer color) {
        updateBottomBackground(path, color);
    }

    private void updateBottomBackground(String filePath, Integer navigationBarColor) {
        // The divider line is hidden while TabResManager reports an active period and shown
        // otherwise. The navigation bar colour is skipped during the splash, which keeps the
        // window immersive; refreshStatusBar applies it once the splash has gone.
        if (TabResManager.isActivePeriod()) {
            bottomDivider.setVisibility(View.GONE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }
        loadBackgroundImage(filePath);
        if (splashShowing) {
            return;
        }
        applyNavigationBarColor(navigationBarColor);
    }

    private void loadBackgroundImage(String filePath) {
        // A null path or a missing file falls back to a plain D_White background with no image.
        if (filePath == null) {
            showDefaultBackground();
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            showDefaultBackground();
            return;
        }
        // Setting inDensity and inTargetDensity both to 1 makes the decoder skip density scaling,
        // so the bitmap keeps the file's pixel size. It is used as a centre-cropped placeholder
        // while the image loader loads the same file into the view.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = 1;
        options.inTargetDensity = 1;
        options.outHeight = bottomBackground.getHeight();
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        BitmapDrawable placeHolderDrawable = new BitmapDrawable(getResources(), bitmap);
        bottomBackground.getHierarchy().setPlaceholderImage(placeHolderDrawable, ScalingUtils.ScaleType.CENTER_CROP);
        bottomBackground.setBackgroundColor(Color.TRANSPARENT);
        ImageCacheManager.getImageLoader().displayImage(file, bottomBackground, new CommonImageOptions());
    }

    private void showDefaultBackground() {
        bottomBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.D_White));
        bottomBackground.setImageDrawable(null);
    }

    private void adjustStatusBarPlaceholder(View statusView) {
        try {
            // For example, a 72px fringe status bar at density 3 plus 2dp (6px) gives 78px. The
            // placeholder becomes 78px tall with a -78px top margin, so it covers the area above
            // its laid-out position.
            int statusHeight = UIUtils.getFringeStatusBarHeight(App.context()) +
                    UIUtils.dip2px(2, App.context());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
            layoutParams.height = statusHeight;
            // Any failure, such as layout params that are not MarginLayoutParams, is swallowed,
            // and the placeholder keeps its inflated size.
            layoutParams.topMargin = -statusHeight;
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change back to portrait reapplies the status and navigation bar styling.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshStatusBar();
        }
    }

    private void applyImmersiveMode() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // On Marshmallow and newer, the window draws the status bar itself, made transparent, with
        // a fullscreen and stable layout. Older versions fall back to translucent status and
        // navigation flags. Both branches hide the navigation bar in immersive mode and turn off
        // dark status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        StatusBarUtil.setStatusBarDark(this, false);
        StatusBarUtil.setLightStatusBarO(getWindow(), false);
    }

    private void refreshStatusBar() {
        // Applies the shared status bar style, then the bar background colour from TabResManager,
        // which applyNavigationBarColor replaces with D_White when it is null.
        StatusBarHelper.applyStatusBar(this);
        applyNavigationBarColor(TabResManager.INSTANCE.getBackgroundColor());
    }

    @Override
    public boolean onBackEvent() {
        // Checks run in this order: the splash swallows back; then the base interceptor; then an
        // open drawer is closed; then the home tab handles its fragment back stack and the
        // double-press exit; any other tab returns to home. Every branch returns true, so back is
        // never passed on.
        if (splashShowing) {
            return true;
        }

        if (onInterceptBackPressed()) {
            return true;
        }

        if (isDrawerAvailable() && drawerLayout.isDrawerOpen(drawerContainer)) {
            drawerLayout.closeDrawer(drawerContainer);
            return true;
        }

        if (selectedIndex == 0) {
            boolean success = true;
            // success stays true when popping throws, so a failed pop does nothing instead of
            // starting the exit prompt. Only an empty back stack (false) goes on to the exit
            // steps.
            try {
                success = getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                // do nothing
            }
            if (success) {
                // do nothing
            } else if (!exitPending) {
                // The first press shows the exit toast and opens a 2000 ms window. A second press
                // inside that window finishes the activity.
                MyToast.show(this, getString(R.string.more_click_exit));
                exitPending = true;
                handler.postDelayed(exitRunnable, 2000);
            } else {
                finish();

                //退出点，调用了该方法
                f.a(UpdateService.class).exitUpdate();
            }
        } else {
            selectTab(0);
        }
        return true;
    }

    private Boolean isDrawerAvailable() {
        return null != drawerLayout && null != drawerContainer;
    }

    private void selectTab(int tabIndex) {
        try {
            // Out-of-range indices, including -1, return quietly.
            BaseTabItem tabItem = getTabAt(tabIndex);
            if (tabItem == null) {
                return;
            }
            // A logged-out user picking the message tab is sent to login with "enter_message" as
            // the source. onAuthCredential compares the credential's token secret with this same
            // string.
            if (tabItem instanceof MessageTab && !SessionManager.getInstance().isLogin()) {
                CMC.getService(IAccountService.class).goLoginPage(this, "enter_message");
                return;
            }

            // When the new user structure is 1, the mine tab also needs login. The drawer content
            // view is created only on first use, while drawerContainer is still empty.
            if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1
                    && tabItem instanceof MineTab) {
                if (!SessionManager.getInstance().isLogin()) {
                    CMC.getService(IAccountService.class).goLoginPage(this, "enter_myself");
                    return;
                } else if (drawerContainer.getChildCount() == 0) {
                    drawerView = CMC.getService(IUserService.class).getDrawerContainerView(this, this.drawerLayout);
                    drawerContainer.addView(drawerView);
                }
            }


            // Picking the tab that is already selected refreshes its page instead of switching.
            if (selectedIndex == tabIndex) {
                refreshTab(tabIndex);
                return;
            }
            setTabSelected(selectedIndex, false, 0);
            setTabSelected(tabIndex, true, 0);
            // Fragments are looked up by tag, which is the tab name. Each tab's fragment is
            // therefore added once and afterwards only shown or hidden.
            Fragment managedFragment = fragmentManager.findFragmentByTag(tabItem.getTabName());
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.setCustomAnimations(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out, R.anim.umeng_socialize_fade_in,
                    R.anim.umeng_socialize_fade_out);
            // Every other tab's added fragment is hidden, has its user-visible hint cleared and is
            // marked invisible, all in this same transaction.
            for (int index = 0; index < tabs.size(); ++index) {
                BaseTabItem item = getTabAt(index);
                if (tabIndex == index) {
                    continue;
                }
                Fragment otherFragment = fragmentManager.findFragmentByTag(item.getTabName());
                if (otherFragment != null && otherFragment.isAdded()) {
                    tx.hide(otherFragment);
                    otherFragment.setUserVisibleHint(false);
                    if (otherFragment instanceof BaseFragment) {
                        BaseFragment contentFragment = (BaseFragment) otherFragment;
                        contentFragment.setVisibility(VisibilityAware.INVISIBLE);
                    }
                }
            }
            // On a tab's first visit, getFragment must return a BaseFragment that also implements
            // ITrackHandler, or a cast throws and the catch below reports it. The fragment gets
            // this page's instance id and this activity as its next track handler, and is added
            // under the tab name.
            if (managedFragment == null) {
                managedFragment = tabItem.getFragment();
                ((BaseFragment) managedFragment).setPageInstanceId(getPageInstanceId());
                ((ITrackHandler) managedFragment).setNextHandler(this);
                tx.add(R.id.main_content_fly, managedFragment, tabItem.getTabName());
            }
            // The launch intent's extras become the fragment's arguments, but only while its state
            // is not saved, because Fragment.setArguments throws once state has been saved.
            if (!managedFragment.isStateSaved() && getIntent() != null && getIntent().getExtras() != null) {
                managedFragment.setArguments(getIntent().getExtras());
            }
            tx.show(managedFragment);
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved, at the cost that the change may be lost.
            tx.commitAllowingStateLoss();
            selectedIndex = tabIndex;
            currentTab = tabItem;
            currentFragment = (BaseFragment) managedFragment;
            // The fields are updated only after the commit. Clearing fragmentVisibilityPending
            // lets showPendingFragment deliver visibility and enter_tab for the new tab; during
            // the splash it returns early, and a later onRealResume or loadMainView call delivers
            // them.
            fragmentVisibilityPending = false;
            showPendingFragment();
        } catch (Exception e) {
            // Any failure in the switch is reported with the requested index and does not crash
            // the activity.
            BcyExceptionMonitor.ensureNotReachHere(e,
                    getClass().getName() + " selectItem crash, position: " + tabIndex);
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches during the splash pass through without setting touched. The first touch
        // afterwards stops the automatic login prompt in maybeShowLogin.
        if (splashShowing) {
            return super.dispatchTouchEvent(ev);
        }

        touched = true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Skipped during the splash. In an active period, every tab is restyled with -1 as the from
     * index. Otherwise the bar background goes back to D_White, the divider is shown, the tabs are
     * restyled with 0, and the navigation bar goes back to D_White.
     */
    private void updateTabSelection(int selectedIndex) {
        if (splashShowing) {
            return;
        }
        TabResManager.updateTheme(0);
        if (TabResManager.isActivePeriod()) {
            for (int i = 0; i < tabs.size(); ++i) {
                setTabSelected(i, i == selectedIndex, -1);
            }
        } else {
            bottomBackground.setBackgroundColor(ContextCompat.getColor(App.context(), R.color.D_White));
            bottomDivider.setVisibility(View.VISIBLE);
            for (int i = 0; i < tabs.size(); ++i) {
                setTabSelected(i, i == selectedIndex, 0);
            }
            applyNavigationBarColor(null);
        }
    }

    private void applyNavigationBarColor(Integer color) {
        // A null colour means D_White. The status bar is always set transparent with dark font.
        int colorRes = color != null ? color : ContextCompat.getColor(this, R.color.D_White);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColorInt(colorRes)
                .init();
    }

    /**
     * Out-of-range indices, such as -1 before any selection, are ignored.
     */
    private void setTabSelected(int index, boolean isSelected, int fromIndex) {
        BaseTabItem tabItem = getTabAt(index);
        if (tabItem != null) {
            tabItem.onTabSelected(isSelected, fromIndex);
        }
    }

    private void refreshTab(int tabIndex) {
        try {
            // Any failure, such as a fragment that has not been added or is not a ContentFragment,
            // is caught and printed.
            ContentFragment fragment = (ContentFragment) fragmentManager.findFragmentByTag(tabs.get(tabIndex).getTabName());
            fragment.onPageShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleStartupDialogs(boolean shouldRequestPermission) {
        // Posted to the handler so the push prompt runs on a later pass of the main loop.
        handler.post(() -> showPushDialog(shouldRequestPermission));
    }

    /**
     * shouldRequestPermission is true only when the window had focus at the delayed check in
     * checkWindowFocusAndUpdate. When it is false, the checker only calls isPushPermissionGranted.
     */
    private void showPushDialog(boolean shouldRequestPermission) {
        PushPermissionChecker checker = new PushPermissionChecker(this);
        checker.setPromoData(new PushPromoData("first_launch"));
        checker.setStrategy(PushStrategyFactoryKt.createStrategy());
        checker.setTrackHandler(this);
        if (shouldRequestPermission) {
            if (b_2.a().e()) {
                checker.isPushPermissionGranted();
            } else {
                checker.showPromoIfDenied();
            }
        } else {
            checker.isPushPermissionGranted();
        }
    }

    private UpdateCallback2 createUpdaterCallback() {
        // Every callback logs with is_auto set to 1. Showing the dialog logs
        // version_update_notice. Cancel logs a click with is_update "1", and confirm logs one with
        // is_update "0".
        return new UpdateCallbackAdapter() {
            @Override
            public void onDialogShown() {
                super.onDialogShown();
                EventLogger.log(Event.create("version_update_notice").addParams("is_auto", "1"));
            }

            @Override
            public void onCancel() {
                super.onCancel();
                EventLogger.log(Event.create("version_update_notice_click").addParams("is_update", "1").addParams("is_auto", "1"));
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                EventLogger.log(Event.create("version_update_notice_click").addParams("is_update", "0").addParams("is_auto", "1"));
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every tab fragment that has been added, found by tag, whichever
        // tab started the request.
        for (int index = 0; index < tabs.size(); ++index) {
            Fragment fragment = fragmentManager.findFragmentByTag(tabs.get(index).getTabName());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        super.handleTrackEvent(event);
    }

    @Override
    public PageInfo getSourcePageInfo() {
        return PageInfo.create("other");
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // While the splash is up, tracked events report the splash_screen page.
        if (splashShowing) {
            return PageInfo.create("splash_screen");
        }
        return super.getCurrentPageInfo();
    }

    @Subscribe
    public void onModeChanged(AppModeRequest event) {
        // Other modes are ignored and this activity stays open.
        switch (event.getMode()) {
            case 1:
                // 切换到青少年模式
                AdolescentMainActivity.Companion.start(this);
                // 结束当前Activity
                finish();
                break;
            case 2:
                // 切换到基础模式
                BaseModeMainActivity.Companion.start(this);
                // 结束当前Activity
                finish();
                break;
        }
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent event) {
        // A settings change may bring new guide data, so the bubble is checked again.
        showPublishGuide();
    }

    // 显示发布投稿人气气泡
    private void showPublishGuide() {
        // Nothing shows when there is no guide data, before initViews has found the view, or when
        // the launch came through createStartIntent.
        JSONObject jo = SettingsStore.INSTANCE.getPublisherGuideLayerInfo();
        if (jo == null || publishGuideView == null || ignorePublishGuide) {
            return;
        }

        String title = jo.optString("title");
        String content = jo.optString("sub_title");
        String url = jo.optString("url");
        String img = jo.optString("img_url");
        String id = jo.optString("id");

        // An empty title means there is no guide to show.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The bubble is logged as an impression and hides itself after 10000 ms unless it is
        // clicked first. onPause also hides it until startupDone is set.
        publishGuideView.setVisibility(View.VISIBLE);
        Event logEvent = Event.create("publish_guide_impression");
        logEvent.addParams("id", id);
        logEvent.addParams("url", url);
        EventLogger.log(this, logEvent);
        publishGuideView.postDelayed(this::hidePublishGuide, 10000);
        BcyImageView imageView = publishGuideView.findViewById(R.id.stage_main_publish_guide_iv);
        TextView titleView = publishGuideView.findViewById(R.id.stage_main_publish_guide_tv_title);
        TextView contentView = publishGuideView.findViewById(R.id.stage_main_publish_guide_tv_content);
        if (TextUtils.isEmpty(title)) {
            return;
        }

        titleView.setText(title);
        contentView.setText(content);
        XImageLoader.getInstance().displayImage(img, imageView);
        // A click logs the id and url, opens the url as a deep link and hides the bubble.
        publishGuideView.setOnClickListener(v -> onPublishGuideClick(id, url, v));
    }

    private void hidePublishGuide() {
        publishGuideView.setVisibility(View.GONE);
    }

    private void onPublishGuideClick(String id, String url, View v) {
        Event event = Event.create("publish_guide_click");
        event.addParams("id", id);
        event.addParams("url", url);
        EventLogger.log(this, event);
        DeepLinkDispatcher2.openDeepLink(this, Uri.parse(url), true);
        publishGuideView.setVisibility(View.GONE);
    }

    //显示闪屏页
    private void showSplash() {
        // Immersive mode and splashShowing are set first, so the listeners below and onRealResume
        // see the splash state.
        applyImmersiveMode();
        splashShowing = true;
        // launch_detail is reported now if privacy was already accepted; otherwise it is reported
        // once the stage service says it is ready.
        waitForStageReady();
        // Passes the splash whether privacy consent is still needed. The main layout is inflated
        // beneath it on idle, and the result subscription starts when it appears.
        splashScreen = CMC.getService(IStageService.class).createSplash(this, rootLayout, PrivacyPermissionGate.needsPrivacyConsent());
        //监听准备完毕
        splashScreen.setIdleListener(() -> inflateMainLayout());
        //闪屏出现后等待隐私与权限结果
        splashScreen.setAppearListener(() -> subscribeSplashEvents());
        rootLayout.addView(splashScreen.createView());
        FirstFeedMonitor.INSTANCE.setSplashScreenShowed(System.currentTimeMillis());
        // The app icon badge count is cleared on a background thread.
        BcyHandlers.background().post(MainActivity::clearBadgeCount);
    }

    private static void clearBadgeCount() {
        RedBadgerManager.inst().removeCount(App.context());
    }

    /**
     * 只有同意了权限了，闪屏页才会消失
     */
    private void subscribeSplashEvents() {
        permissionHelper = new PermissionResultObservable(this);
        // zip pairs each splash emission with a permission emission, so loadMainView runs only
        // when both have produced a value. selectFirst keeps the splash's Boolean and drops the
        // permission one. The subscription is kept in privacyDisposable and disposed on completion
        // or in onDestroy.
        Observable.zip(
                splashScreen,
                permissionHelper,
                MainActivity::selectFirst).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                privacyDisposable = d;
            }

            @Override
            public void onNext(Boolean allowPrivacy) {
                loadMainView(allowPrivacy);
            }

            @Override
            public void onError(Throwable e) {
                BcyExceptionMonitor.ensureNotReachHere(e);
            }

            @Override
            public void onComplete() {
                disposePrivacyDisposable();
            }
        });
    }

    private static Boolean selectFirst(Boolean p1, Boolean p2) throws Exception {
        return p1;
    }

    // 新用户结构实验为 0 时请求 IMEI 权限
    @Subscribe
    public void onFeedEvent(FeedPlaceholder placeholder) {
        boolean needRequestImeiPermission = NewUserStructureHolder.INSTANCE.getNewUserStructure() == 0;
        // Together with loadMainView, this divides the IMEI request: structure 0 waits for this
        // feed event, and structure 1 requests it when the main view loads without animation.
        if (needRequestImeiPermission) {
            requestImeiPermission();
        }
    }

    //等待 stage module 就绪
    private void waitForStageReady() {
        if (PrivacyPermissionGate.isPrivacyAccepted()) {
            reportLaunchDetail();

        } else {
            stageListener = new IStageService.StageListener() {
                @Override
                public void onReady() {
                    reportLaunchDetail();
                }
            };
            CMC.getService(IStageService.class)
                    .registerListener(stageListener);
        }
    }

    private void reportLaunchDetail() {
        // The counter is read, incremented and written back. A stored 4 logs launch_num 5 and
        // stores 5; a first launch logs 1. personalized_recommend is 1 unless recommendation is
        // turned off.
        launchNum = KV.defaultKV().getInt(launchNumKey, 0) + 1;
        EventLogger.log(Event.create("launch_detail")
                .addParams("launch_source", launchSource)
                .addParams(launchNumKey, launchNum)
                .addParams("parental_control", CMC.getService(IUserService.class).isAdolescentMode() ? "1" : "0")
                .addParams("personalized_recommend", !CMC.getService(IUserService.class).isPersonalizedRecommendOff() ? 1 : 0)
                .addParams("rule_id", ruleId)
        );
        KV.defaultKV().put(launchNumKey, launchNum);
    }

    private void requestImeiPermission() {
        // Each result runs the device registration check and then posts PrivacyClickEvent. The
        // subscription is held in imeiDisposable and disposed on completion or in onDestroy.
        imeiPermissionObservable = new IMEIPermissionObservable(this);
        imeiPermissionObservable.subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                imeiDisposable = d;
            }

            @Override
            public void onNext(Boolean result) {
                Logger.d("IMEIPermissionObservable",
                        "IMEIPermission request result:" + result);
                checkDeviceRegistration();
                EventBus.getDefault().post(new PrivacyClickEvent());
            }

            @Override
            public void onError(Throwable e) {
                BcyExceptionMonitor.ensureNotReachHere(e);
            }

            @Override
            public void onComplete() {
                disposeImeiDisposable();
            }
        });
    }

    //检查服务器注册, 等待设备激活
    private void checkDeviceRegistration() {
        // elapsed is the time since the user agreed to the privacy policy. Example: with agreement
        // 400 ms ago and no device id yet, the check reruns after 1000 - 400 = 600 ms. With a
        // device id, or more than 1000 ms elapsed, maybeShowLogin runs right away.
        long agreedTime = CMC.getService(IStageService.class).clickPrivacyPolicyAgreedTime();
        long elapsed = System.currentTimeMillis() - agreedTime;
        deviceIdReady = !TextUtils.isEmpty(BcyAppLog.getDid());
        // The activation listener is registered in both cases, so a later activation still reaches
        // maybeShowLogin; startupDone stops a second login page.
        activateListener = this::onActivated;
        BcyAppLog.registerActivateListener(activateListener);

        if (deviceIdReady || elapsed > splashMinDurationMs) {
            maybeShowLogin();
        } else {
            BcyHandlers.main().postDelayed(this::onDelayedActivation,
                    splashMinDurationMs - elapsed);
        }
    }

    /**
     * The activation callback ignores the ids it receives; the call itself marks the device as
     * ready.
     */
    private void onActivated(String did, String iid) {
        deviceIdReady = true;
        maybeShowLogin();
    }

    private void onDelayedActivation() {
        // Reads the device id again after the delay. Login continues only if the id has arrived by
        // then; otherwise the activation listener can still trigger it.
        deviceIdReady = !TextUtils.isEmpty(BcyAppLog.getDid());
        maybeShowLogin();
    }

    private void maybeShowLogin() {
        // This runs at most once per activity. It does nothing after the user has touched the
        // screen, or while deviceIdReady is false. The activation callback sets deviceIdReady, and
        // the delayed callback reads the device id again.
        if (!deviceIdReady || touched || startupDone) {
            return;
        }
        startupDone = true;
        boolean loggedIn = SessionManager.getInstance().isLogin();
        boolean newEnhance = com.ss.android.deviceregister.b.e.p();
        // showEnhance is true when the flag read just above is false, or from the second launch on
        // (launchNum > 1). The login page opens only for logged-out users who started from the
        // launcher.
        boolean showEnhance = !newEnhance || launchNum > 1;
        if (!loggedIn && launchedFromLauncher && showEnhance) {
            goToLogin();
        }
    }

    private void loadMainView(boolean animateTransition) {
        EventLogger.log(Event.create("load_main"));
        // When the splash is up, it receives 600 through setDuration2 if animateTransition is true
        // and 0 otherwise, and the status bar is refreshed when it disappears. The splash-related
        // references are then dropped. Without a splash, the status bar is refreshed right away.
        if (splashShowing && splashScreen != null) {
            splashShowing = false;
            splashScreen.setDisappearListener(() -> refreshStatusBar());
            splashScreen.setDuration2(animateTransition ? 600 : 0);
            splashScreen = null;
            permissionHelper = null;
            imeiPermissionObservable = null;
        } else {
            refreshStatusBar();
        }
        // Only the non-animated path requests IMEI for structure 1 and shows the pending fragment
        // here. Otherwise showPendingFragment waits for the next onRealResume or selectTab.
        if (!animateTransition) {
            boolean needRequestImeiPermission = NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1;
            if (needRequestImeiPermission) {
                requestImeiPermission();
            }
            showPendingFragment();
        }
        scheduleIdleTasks();
    }

    private void disposePrivacyDisposable() {
        // Does nothing when the subscription is null or already disposed; otherwise it disposes it
        // and drops the reference.
        if (privacyDisposable != null && !privacyDisposable.isDisposed()) {
            privacyDisposable.dispose();
            privacyDisposable = null;
        }
    }

    private void disposeImeiDisposable() {
        if (imeiDisposable != null && !imeiDisposable.isDisposed()) {
            imeiDisposable.dispose();
            imeiDisposable = null;
        }
    }

    //跳转登陆
    private void goToLogin() {
        CMC.getService(IAccountService.class).goLoginPage(this, null);
        // Fade animations replace the default transition into the login page.
        overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
    }

    private void scheduleIdleTasks() {
        // The idle handler returns false, which removes it, so these tasks run once, the first
        // time the main thread's queue goes idle.
        Looper.myQueue().addIdleHandler(this::runIdleStartupTasks);
    }

    private boolean runIdleStartupTasks() {
        CMC.getService(IStageService.class).notifyLaunch();
        CMC.getService(IWebService.class).initWebPool();
        prepareWebCache();

        BcyMonitor.doMonitorOnAppStarted(this);

        // Registers the internal and external .bcy_cache directories with the storage manager.
        StorageManager.getInstance().addPaths(new String[]{
                getFilesDir() + "/.bcy_cache/",
                getExternalFilesDir(null) + "/.bcy_cache/",
        });
        CMC.getService(IUserService.class).initAdolescentScheduler(this, true);
        if (SessionManager.getInstance().isLogin()) {
            RedDotRefresher.refreshRedDot();
        }
        // The update check and the push prompt start 2000 ms after these tasks.
        handler.postDelayed(this::checkWindowFocusAndUpdate, 2000);
        return false;
    }

    private void checkWindowFocusAndUpdate() {
        // Without window focus, the update check is skipped and the push checker runs without
        // asking for permission. With focus, the update check runs and the push checker may ask
        // for permission.
        if (!hasWindowFocus()) {
            scheduleStartupDialogs(false);
        } else {
            UpdateRedDotChecker.create(this)
                    .withCallback(createUpdaterCallback())
                    .checkUpdate(true);
            scheduleStartupDialogs(true);
        }
    }

    private void initAdSdk() {
        // Ad setting 1 prepares ads on an IO thread. Any other value disables ads and only makes
        // sure the device id is set up.
        if (1 == BcySettings.get(SettingsInterface.class).showAd()) {
            BcyHandlers.runOnIoThread(this::initAdSdkAsync);
            Logger.i("ad", "ad_setting==1.");
        } else {
            AdManager.INSTANCE.disable();
            AdManager.INSTANCE.ensureDeviceId();
            Logger.i("ad", "ad_setting!=1.");
        }
    }

    private void initAdSdkAsync() {
        boolean ladCrash = com.bytedance.dataplatform.experiment.a_2.f(true).booleanValue();
        AdManager.INSTANCE.setSdkReady(ladCrash);
        // Runs on the IO thread started by initAdSdk. Ads are prepared with this activity after
        // setSdkReady.
        AdManager.INSTANCE.prepareAds(this);
    }

    @Override
    public boolean needClosePreviousPage() {
        return com.bytedance.dataplatform.experiment.a_2.U(true).intValue() == 1;
    }

    @Subscribe
    public void onAuthCredential(AuthCredential credential) {
        RedDotRefresher.refreshRedDot();
        // The token secret is compared with the login sources used in selectTab: "enter_message"
        // selects index 2 and "enter_myself" selects index 3. Red dots are refreshed for every
        // credential.
        if (Objects.equals(credential.getTokenSecret(), "enter_message")) {
            selectTab(TAB_INDEX_MESSAGE);
        } else if (Objects.equals(credential.getTokenSecret(), "enter_myself")) {
            selectTab(TAB_INDEX_MYSELF);
        }
    }

    //发起打开drawer请求
    @Subscribe
    public void onOpenDrawer(NoopRequest empty) {
        // Visible fragments are updated before the drawer opens. Because the drawer is locked
        // closed, this event is how it gets opened.
        updateVisibleFragments();
        drawerLayout.openDrawer(drawerContainer);
    }

    //发起关闭drawer请求
    @Subscribe
    public void onCloseDrawer(PlaceholderRequest empty) {
        drawerLayout.closeDrawer(drawerContainer);
    }

    /**
     * The activity is held through a WeakReference, so the handler itself does not keep it
     * reachable. The class adds no message handling; the activity uses it only through post and
     * postDelayed, and onDestroy removes its callbacks.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        private MainHandler(MainActivity activity) {
            activityRef = new WeakReference(activity);
        }
    }

    private void releaseExtras() {

    }

    //登陆拦截
    @Checkpoint(value = "login", async = true, force = true)
    private void startPublish() {
        // The post button's click reaches onPublishClick through this method, which carries the
        // login Checkpoint annotation.
        onPublishClick();
    }

    private void onPublishClick() {
        Bundle bundle = new Bundle();
        // The publish plugin starts with "valueone" set to "main".
        bundle.putString("valueone", "main");
        CMC.getPluginService(PublishServiceApi.class).startPublish(MainActivity.this, bundle);
    }

    /**
     * Evaluated once, when the activity object is constructed. addTabs uses it to pick MessageTab
     * instead of DiscoveryTab.
     */
    private final boolean useAlternateTabs = NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1;

    @Override
    public boolean isEnterEventAutoSend() {
        // Automatic enter and stay events are turned off here; enter_tab is logged by logEnterTab
        // instead.
        return false;
    }

    @Override
    public boolean isStayEventAutoSend() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
