/*
 * Base activity that ties the Android lifecycle to page tracking, performance timing and
 * status-bar styling. onCreate installs a layout-inflater factory, sets the width/height density
 * choice and styles the status bar. It also restores or creates a page instance id and, in
 * non-debug builds with FPS monitoring on, builds an FPS tracer. onCreate, onStart, onResume,
 * onPause and onStop each end by calling the matching perform* method. Resume and pause move this
 * page and its BaseFragment children between VISIBLE and INVISIBLE, using visibleFragments as the
 * snapshot between them. Page-info and scene lookups fall back from the activity to its last
 * visible fragment, then to entrance and source data.
 */
package com.garnomex.commonbiz.widget.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.util.NightModeUtil;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.monitor.BcyPageMonitor;
import com.garnomex.lib.base.monitor.FirstFeedMonitor;
import com.garnomex.lib.base.monitor.fps.IFpsMonitorPage;
import com.garnomex.lib.base.slide.SlideActivity;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.IPage;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.PageTrackManager;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.track.entity.LogScene;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.lib.base.track.scene.SceneInfo;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.base.utils.ScreenCompatUtil;
import com.garnomex.lib.base.utils.StatusBarUtil;
import com.bytedance.apm.trace.a.b;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.gyf.immersionbar.OSUtils;
import com.ss.android.newmedia.redbadge.c_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现IPage接口，
 * 方便在Activity和fragment之间传递页面信息
 */
public class BaseActivity extends SlideActivity implements IFpsMonitorPage, IPage, ITrackHandler, VisibilityAware {
    /**
     * Handed to every PatchProxy.proxy call in this class; whenever the proxy reports isSupported,
     * the method returns at once (or returns result.result) without running the rest of its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Bundle key under which onSaveInstanceState stores pageInstanceId, so a recreated instance
     * reads the same id back in onCreate.
     */
    private static final String INSTANCE_PAGE_ID = "PAGE_ID";

    /**
     * Wall-clock milliseconds taken in onCreate; the ViewReady, window-focus and first-view
     * timings are all measured from this value.
     */
    protected long initTimestamp;

    /**
     * Guards recordFirstViewTime so its idle handler is queued at most once per instance, however
     * often it is called.
     */
    private boolean isFirstViewRecord = false;

    /**
     * While this is null, getCurrentPageInfo returns the last visible fragment's page info
     * instead.
     */
    protected PageInfo currentPageInfo;

    //标示是否完成ViewReady的统计
    private boolean isViewReadyRecord;
    //标示是否完成WindowFocus的统计
    private boolean isWindowFocusRecord;
    /**
     * Written by setSourcePageInfo, where the intent extra wins over the method argument.
     */
    private PageInfo sourcePageInfo;

    /**
     * 页面进入实体对象
     */
    private EntranceInfo entranceInfo;

    /**
     * Filled only by the first non-null scene given to setSourceScene; it is the last fallback of
     * getSceneInfo and may stay null.
     */
    private SceneInfo sourceSceneInfo;

    /**
     * Held weakly, so this reference alone does not keep the source page from being garbage
     * collected; getSourcePage can then return null.
     */
    private WeakReference<IPage> sourcePageWeakRef;

    /**
     * Starts INVISIBLE; performActivityResume sets VISIBLE and performActivityPause sets it back.
     */
    private int visibility = VisibilityAware.INVISIBLE;

    /**
     * Snapshot of BaseFragment children that were VISIBLE. setFragmentInvisible and
     * updateVisibleFragments rebuild it. Resume, back handling, page-enter forwarding and
     * getLastVisibleFragment read it.
     */
    List<BaseFragment> visibleFragments = new ArrayList<>();
    /**
     * Restored from saved state, otherwise this.toString(), so it survives recreation but is set
     * fresh for a newly started page.
     */
    private String pageInstanceId;

    /**
     * Enter and stay logging for this page; resume and pause switch it between visible and
     * invisible.
     */
    protected PageTrackManager pageTrackManager = new PageTrackManager(this);

    /*block 04 fps monitor*/
    private String fpsMonitorName;

    /**
     * Read through enableFPSMonitor(); it must be true before this class's onCreate runs, or no
     * tracer is ever built.
     */
    private boolean enableMonitorFPS;

    /**
     * Created only in onCreate, in non-debug builds with monitoring enabled. While it is null,
     * startFPSMonitor and stopFPSMonitor do nothing.
     */
    private b fpsTracer;

    // fps 监测 end

    public void setEnableMonitorFPS(boolean enableMonitorFPS) {
        this.enableMonitorFPS = enableMonitorFPS;
    }

    /**
     * A name set here, before onCreate, replaces the default "<SimpleName>_fps" that onCreate
     * would build.
     */
    public void setEnableMonitorFPS(boolean enableMonitorFPS, String name) {
        this.enableMonitorFPS = enableMonitorFPS;
        fpsMonitorName = name;
    }

    /**
     * Both colors are read from App.context() when the instance is constructed. changeStatusBar
     * picks the night color when NightModeUtil reports night mode.
     */
    private int nightModeStatusBarColor = ContextCompat.getColor(App.context(), R.color.black_60);
    private int statusBarColor = ContextCompat.getColor(App.context(), R.color.c_fafafa);
    private boolean enableStatusBarColor = true;

    /**
     * Takes effect on the next changeStatusBar call, in onCreate or unDoimmersive. It only applies
     * on API 23+ for classes not matched by the not_use_white_activity array.
     */
    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    /**
     * Read only in onCreate, so disabling it must happen before this class's onCreate runs.
     */
    public void setStatusBarColorEnable(boolean enable) {
        enableStatusBarColor = enable;
    }

    /**
     * block 01 lifecycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 21868).isSupported) {
            return;
        }

        // Installed before super.onCreate because a LayoutInflater accepts only one factory; once
        // the superclass sets its own, this one could no longer be set.
        setLayoutInflaterCompat();
        super.onCreate(savedInstanceState);
        // Seeds the width/height choice from the starting orientation; onConfigurationChanged
        // keeps it current afterwards.
        setCompatOrientation(getResources().getConfiguration());
        initTimestamp = System.currentTimeMillis();
        if (enableStatusBarColor) {
            changeStatusBar();
        }

        // A stored value of "" counts as missing, so the fallback below also covers a bundle
        // without the key.
        if (savedInstanceState != null) {
            pageInstanceId = savedInstanceState.getString(INSTANCE_PAGE_ID, "");
        }
        if (TextUtils.isEmpty(pageInstanceId)) {
            // Object.toString gives the class name, '@' and a hex hash code, unless a subclass
            // overrides toString.
            pageInstanceId = this.toString();
        }
        if (Logger.debug()) {
            Logger.d("pageInstanceId", pageInstanceId);
        }
        // Skipped in debug builds. For a class named DetailActivity with no name set, the tracer
        // is named "DetailActivity_fps".
        if (!App.debug() && enableFPSMonitor()) {
            if (TextUtils.isEmpty(fpsMonitorName)) {
                fpsMonitorName = String.format("%s_fps", this.getClass().getSimpleName());
            }
            TracedTask.runNow(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21908).isSupported) {
                    return;
                }

                fpsTracer = new b(fpsMonitorName, false);
            });
        }
        // Runs last, after the superclass's onCreate and all of the setup above.
        performActivityCreate();

    }


    public void performActivityCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21870).isSupported) {
            return;
        }

        // Takes entrance info from the shared EntranceManager at creation time; getEntranceInfo
        // and getSceneInfo read this copy later.
        entranceInfo = EntranceManager.getInstance().getEntranceInfoAndClear();
    }

    private void setLayoutInflaterCompat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21906).isSupported) {
            return;
        }

        // Replaces how tags are turned into views for this activity's inflater; any tag not
        // special-cased below still goes through the AppCompat delegate.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, name, context, attrs}, this, changeQuickRedirect, false, 21864);
                if (result.isSupported) {
                    return (View) result.result;
                }
                View view;
                AppCompatDelegate delegate = getDelegate();

                // Below API 21 an ImageView tag becomes AppCompatImageView directly. If the attrs
                // constructor throws, a view without attributes is built and the exception is
                // reported, so inflation carries on.
                if ("ImageView".equals(name) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    //5.0 以下系统直接创建 AppCompatImageView
                    try {
                        view = new AppCompatImageView(context, attrs);
                    } catch (Exception e) {
                        view = new AppCompatImageView(context);
                        BcyExceptionMonitor.ensureNotReachHere(e, "createAppCompatImageViewError");
                    }
                } else if ("ProgressBar".equals(name) && OSUtils.isEMUI3_x()) {
                    try {
                        view = new ProgressBar(context, attrs);
                    } catch (Exception e) {
                        view = new ProgressBar(context);
                        BcyExceptionMonitor.ensureNotReachHere(e, "create ProgressBar on EMUI error");
                    }
                } else {
                    // Everything else goes to the AppCompat delegate; a null result from it lets
                    // LayoutInflater create the view itself.
                    view = delegate.createView(parent, name, context, attrs);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{name, context, attrs}, this, changeQuickRedirect, false, 21865);
                if (result.isSupported) {
                    return (View) result.result;
                }
                // The three-argument form forwards with a null parent, so both factory entry
                // points share the same rules.
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    @Override
    protected void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21871).isSupported) {
            return;
        }

        super.onStart();
        // Subclass hook, run only after super.onStart has finished.
        performActivityStart();
    }

    public void performActivityStart() {
    }

    @Override
    protected void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21904).isSupported) {
            return;
        }

        super.onResume();
        performActivityResume();
    }

    public void performActivityResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21875).isSupported) {
            return;
        }

        // Only the first resume that finds the flag unset queues the idle handler; the flag is set
        // inside the handler once it runs.
        if (!isViewReadyRecord) {
            // The idle handler runs when the looper's queue has no pending messages, after the
            // first resume's layout work; returning false removes it after one run.
            Looper.myQueue().addIdleHandler(() -> {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21893);
                if (result.isSupported) return (boolean) result.result;

                isViewReadyRecord = true;
                // Example: onCreate at t=1000 ms and the queue idle at t=1450 ms record a
                // ViewReady time of 450 ms.
                long time = System.currentTimeMillis() - initTimestamp;
                if (Logger.debug()) {
                    Logger.d("Perf", "ViewReady class = " + getClass().getSimpleName() + " time = " + time);
                }
                BcyPageMonitor.recordViewReady(getClass().getSimpleName(), time);
                return false;
            });
        }

        // Night mode and the c_2 call come first, then tracking and fragments; the page reports
        // VISIBLE only as the last step.
        NightModeUtil.updateNightModeForActivity(this);
        c_2.a(this).a();
        pageTrackManager.becomeVisible();
        // Sets VISIBLE again only on fragments captured at the last pause; on the first resume the
        // list is empty unless updateVisibleFragments has filled it.
        setFragmentVisible();
        setVisibility(VisibilityAware.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 21901).isSupported) {
            return;
        }

        super.onWindowFocusChanged(hasFocus);
        // Recorded once per instance. The post defers the record to a later message on this
        // thread's looper, after the current focus dispatch.
        if (hasFocus && !isWindowFocusRecord) {
            new Handler().post(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21874).isSupported) {
                    return;
                }

                isWindowFocusRecord = true;
                // Same base as ViewReady: created at 1000 ms and posted run at 1600 ms gives a
                // window-focus time of 600 ms.
                long time = System.currentTimeMillis() - initTimestamp;
                String pageName = getClass().getSimpleName();
                if (Logger.debug()) {
                    Logger.d("Perf", "window focus page = " + pageName + " time = " + time);
                }
                BcyPageMonitor.recordWindowFocus(pageName, time);
            });
        }
    }

    @Override
    protected void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21907).isSupported) {
            return;
        }

        super.onPause();
        performActivityPause();
    }

    public void performActivityPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21869).isSupported) {
            return;
        }

        // The FPS tracer, if any, is stopped on every pause. Tracking, fragments and this page's
        // own visibility are then switched off in the reverse order of resume.
        c_2.a(this).b();
        stopFPSMonitor();
        pageTrackManager.becomeInvisible();
        setFragmentInvisible();
        setVisibility(VisibilityAware.INVISIBLE);
    }

    @Override
    protected void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21866).isSupported) {
            return;
        }

        super.onStop();
        performActivityStop();
    }

    public void performActivityStop() {
    }

    private void setFragmentVisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21897).isSupported) {
            return;
        }

        // Throwables from the loop are caught and dropped, so a failing fragment does not abort
        // resume.
        try {
            for (BaseFragment fragment : visibleFragments) {
                fragment.setVisibility(VisibilityAware.VISIBLE);
                if (Logger.debug()) {
                    Logger.d("VISIBILITY", "becomeVisible " + getClass()
                            .getSimpleName() + "  ->  " + fragment.getClass().getSimpleName());
                }
            }
        } catch (Throwable e) {

        }
    }

    private void setFragmentInvisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21889).isSupported) {
            return;
        }

        try {
            // Returns before the clear when there are no fragments, so an empty manager leaves the
            // previous snapshot in place.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            // Rebuilt on each pause. With fragments A (VISIBLE) and B (INVISIBLE), the list
            // becomes [A] and A is set INVISIBLE. The next resume then sets only A back to
            // VISIBLE.
            visibleFragments.clear();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.getVisibility() == VisibilityAware.VISIBLE) {
                        visibleFragments.add(baseFragment);
                        baseFragment.setVisibility(VisibilityAware.INVISIBLE);

                        if (Logger.debug()) {
                            Logger.d("VISIBILITY", "becomeInVisible " + getClass()
                                    .getSimpleName() + "  ->  " + baseFragment.getClass().getSimpleName());
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

    private void setCompatOrientation(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 21873).isSupported) {
            return;
        }

        // Passes true for portrait, square and undefined orientations; only ORIENTATION_LANDSCAPE
        // passes false.
        ScreenCompatUtil.setUseWidth(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
    }



    protected void initProgressbar() {
    }

    protected void initBaseViews() {
    }

    protected void loadIntentData() {
    }

    protected void fetchDefaults() {
    }

    protected void initLoadMoreHelper() {
    }

    protected void requestData() {
    }

    protected void requestInfo() {
    }


    protected void initUi() {
    }


    protected void initArgs() {
    }

    protected void initData() {
    }

    protected void initAction() {
    }

    protected void initActionbar() {
    }

    /** The older screens turn off closing by an edge swipe; this base has no such gesture, so it only keeps the choice. */
    protected boolean swipeBackEnabled = true;

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    protected void initRefresh() {
    }

    protected void initTitleBar() {
    }

    protected void fetchData() {
    }

    protected void loadNotifications() {
    }

    protected void loadWork() {
    }

    protected void initRequestQueue() {
    }

    protected void initServices() {
    }

    protected void initHandler() {
    }

    protected void refreshOnResume() {
    }

    protected void initListener() {
    }

    protected void loadUserInfo() {
    }

    protected void onDataLoaded(String data) {
    }

    /**
     * Returns the activity itself; getContext below does the same.
     */
    protected Context getHostContext() {
        return this;
    }

    public void onNetworkError(String message) {
    }

    // 沉浸式
    public void immersive() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21879).isSupported) {
            return;
        }

        // Turns on immersive mode; unDoimmersive turns it off and restores this class's status-bar
        // styling.
        com.garnomex.commonbiz.util.ImmersiveUtil.immersive(this);
    }

    public void unDoimmersive() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21892).isSupported) {
            return;
        }

        // After immersive mode is undone, the normal styling is applied again with the current
        // statusBarColor and night-mode state.
        com.garnomex.commonbiz.util.ImmersiveUtil.undoImmersive(this);
        changeStatusBar();
    }

    public void changeStatusBarColorDark() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21899).isSupported) {
            return;
        }

        StatusBarUtil.setStatusBarDark(this, true);
    }

    public void changeStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21888).isSupported) {
            return;
        }

        Window win = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Substring match on the full class name. With an entry "Video",
            // com.x.VideoListActivity breaks the loop at i=0, gets i < length and takes the black
            // branch. A class matching no entry ends with i == length and gets the light bar.
            String[] patchNotUseClasses = getResources().getStringArray(R.array.not_use_white_activity);
            int i = 0;
            for (; i < patchNotUseClasses.length; i++) {
                if (getClass().getName().contains(patchNotUseClasses[i])) {
                    break;
                }
            }
            if (i == patchNotUseClasses.length) {
                StatusBarUtil.setStatusBarDark(this, true);
                // For setStatusBarColor to show, translucent status must be cleared and the window
                // must draw system bar backgrounds.
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (NightModeUtil.isNightModeOn(this)) {
                    win.setStatusBarColor(nightModeStatusBarColor);
                } else {
                    win.setStatusBarColor(statusBarColor);
                }
                // LIGHT_STATUS_BAR (API 23+) asks for dark icons on the light bar.
                // setSystemUiVisibility replaces all other system UI flags on the decor view with
                // this single one.
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(getResources().getColor(R.color.black));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }

    public int getOffset() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21902);
        if (result.isSupported) {
            return (int) result.result;
        }

        // Status bar height from UIUtils on API 21+, where the window draws behind the bar; 0 on
        // older systems.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? UIUtils.getFringeStatusBarHeight(this) : 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 21880).isSupported) {
            return;
        }

        // Updated before super.onConfigurationChanged, so the new width/height choice is already
        // in place while the superclass handles the change.
        setCompatOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21884).isSupported) {
            return;
        }

        super.onDestroy();
        // Calls cancelRecord on the shared FirstFeedMonitor.INSTANCE on every destroy, whichever
        // page is being destroyed.
        FirstFeedMonitor.INSTANCE.cancelRecord();
    }

    @CallSuper
    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 21886).isSupported) {
            return;
        }

        // The scene log object goes onto whatever getCurrentPageInfo returns, which can be a
        // fragment's page info. It is added only when this activity itself implements IScene with
        // a non-empty sceneName.
        PageInfo pageInfo = getCurrentPageInfo();
        if (pageInfo != null && this instanceof IScene) {
            IScene iScene = (IScene) this;
            if (!TextUtils.isEmpty(iScene.sceneName())) {
                pageInfo.addLogObj(LogScene.create().with(iScene));
            }
        }
        event.addPageInfo(this);
    }

    public void recordFirstViewTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21905).isSupported) {
            return;
        }

        // A second call returns here, even if the first sample was later dropped for being too
        // slow.
        if (isFirstViewRecord) {
            return;
        }
        isFirstViewRecord = true;
        Looper.myQueue().addIdleHandler(() -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21896);
            if (result.isSupported) return (boolean) result.result;

            long time = System.currentTimeMillis() - initTimestamp;
            if (Logger.debug()) {
                Logger.d("Perf", "FirstView class = " + getClass().getSimpleName() + " time = " + time);
            }
            // Samples above 10000 ms are dropped: 12000 ms is not logged, while 800 ms is logged
            // as first_view_time with the class name.
            if (time > 10000) {
                return false;
            }
            EventLogger.log(this, Event.create("first_view_time").addParams("class", getClass()
                    .getSimpleName()).addParams("time", time));
            return false;
        });
    }

    /**
     * 优先使用 Intent 中携带的来源 pageInfo
     *
     * @param sourcePageInfo item的pageInfo
     */
    @Override
    public void setSourcePageInfo(PageInfo sourcePageInfo) {
        if (PatchProxy.proxy(new Object[]{sourcePageInfo}, this, changeQuickRedirect, false, 21878).isSupported) {
            return;
        }

        // Reads the "__SOURCE_PAGE_INFO" intent extra; the argument is kept only when that extra
        // is absent, and both being null leaves sourcePageInfo null.
        PageInfo srcPageInfo = (PageInfo) getIntent().getSerializableExtra("__SOURCE_PAGE_INFO");
        if (srcPageInfo != null) {
            this.sourcePageInfo = srcPageInfo;
        } else {
            this.sourcePageInfo = sourcePageInfo;
        }
    }

    @Override
    public PageInfo getSourcePageInfo() {
        return sourcePageInfo;
    }

    @Override
    public EntranceInfo getEntranceInfo() {
        return entranceInfo;
    }

    public void updateVisibleFragments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21876).isSupported) {
            return;
        }

        try {
            // Unlike setFragmentInvisible, this only rebuilds the snapshot and asks each visible
            // fragment to refresh its child list; no visibility is changed.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            visibleFragments.clear();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.getVisibility() == VisibilityAware.VISIBLE) {
                        visibleFragments.add(baseFragment);
                        baseFragment.updateVisibleChildFragments();
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

    public BaseFragment getLastVisibleFragment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21883);
        if (result.isSupported) {
            return (BaseFragment) result.result;
        }

        // Returns the last entry of the snapshot; null when the b.a check on visibleFragments does
        // not pass.
        if (!com.bytedance.common.utility.collection.b.a(visibleFragments)) {
            return visibleFragments.get(visibleFragments.size() - 1);
        }
        return null;
    }

    /** A page info named after this page, as the window-focus record names it. */
    protected PageInfo createPageInfo() {
        return PageInfo.create(getClass().getSimpleName());
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21898);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }

        // An explicit currentPageInfo always wins. Otherwise the last visible fragment's page info
        // is used, and with no such fragment the result is null.
        if (currentPageInfo == null) {
            BaseFragment fragment = getLastVisibleFragment();
            if (fragment != null) {
                return fragment.getCurrentPageInfo();
            }
        }
        return currentPageInfo;
    }

    @Override
    public void logEnterEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21890).isSupported) {
            return;
        }

        // Delegates to pageTrackManager.logEnterEventOnlyOnce.
        pageTrackManager.logEnterEventOnlyOnce();
    }

    @Override
    public String enterEventKey() {
        return null;
    }

    @Override
    public void logStayEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21909).isSupported) {
            return;
        }

        // Delegates to pageTrackManager.logStayEvent.
        pageTrackManager.logStayEvent();
    }


    @Override
    public boolean isEnterEventAutoSend() {
        return true;
    }


    @Override
    public boolean isStayEventAutoSend() {
        return true;
    }

    @Override
    public String stayEventKey() {
        return null;
    }

    @CallSuper
    @Override
    public void onEnterNextPage(PageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageInfo}, this, changeQuickRedirect, false, 21881).isSupported) {
            return;
        }

        if (Logger.debug()) {
            Logger.d("ENTER_NEXT", String.format("%s %s", getClass()
                    .getName(), pageInfo));
        }
        // Forwards to the current snapshot as it stands, without refreshing it, so only fragments
        // captured at the last pause or update are told.
        if (!com.bytedance.common.utility.collection.b.a(visibleFragments)) {
            for (Fragment fragment : visibleFragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onEnterNextPage(pageInfo);
                }
            }
        }

    }

    @Override
    public ITrackHandler getNextHandler() {
        // Null ends the handler chain at this page; setNextHandler below discards its argument.
        return null;
    }

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
    }

    @Override
    public IPage getSourcePage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21891);
        if (result.isSupported) {
            return (IPage) result.result;
        }

        // Null when setSourcePage was never called or when the referenced page has been collected.
        return sourcePageWeakRef == null ? null : sourcePageWeakRef.get();
    }

    @Override
    public void setSourcePage(IPage activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 21867).isSupported) {
            return;
        }

        // Each call replaces the previous reference; a null argument makes getSourcePage return
        // null.
        sourcePageWeakRef = new WeakReference<>(activity);
    }

    public boolean onInterceptBackPressed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21882);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        // Refreshes the snapshot, then offers the back press only to its first entry (index 0).
        // Returns true only when that fragment's onBackPressed returns true.
        updateVisibleFragments();
        if (visibleFragments != null && !visibleFragments.isEmpty() && visibleFragments.get(0)
                .onBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 21900).isSupported) {
            return;
        }

        super.onSaveInstanceState(outState);
        // Written after super, into the same bundle that onCreate reads back.
        outState.putString(INSTANCE_PAGE_ID, pageInstanceId);
    }

    @Override
    public String getPageInstanceId() {
        return pageInstanceId;
    }

    @Override
    public Resources getResources() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21887);
        if (result.isSupported) {
            return (Resources) result.result;
        }

        // Every call reapplies ScreenCompatUtil.setCustomDensity with the constant 375f.
        // getApplication() is null before the activity is attached, so resources asked for that
        // early are returned unchanged.
        Resources res = super.getResources();
        if (getApplication() == null) {
            return res;
        }
        ScreenCompatUtil.setCustomDensity(this, getApplication(), res, 375f);
        return res;
    }

    @Override
    public String getFPSMonitorName() {
        return fpsMonitorName;
    }

    @Override
    public boolean enableFPSMonitor() {
        return enableMonitorFPS;
    }

    @Override
    public void startFPSMonitor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21877).isSupported) {
            return;
        }

        // Starts only when onCreate built a tracer; debug builds are also skipped here.
        if (!App.debug() && enableFPSMonitor() && fpsTracer != null) {
            TracedTask.runNow(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21895).isSupported) {
                    return;
                }

                fpsTracer.b();
            });
        }
    }

    @Override
    public void stopFPSMonitor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21872).isSupported) {
            return;
        }

        // Needs only an existing tracer, so once one is built every pause reaches the c() call.
        if (fpsTracer != null) {
            TracedTask.runNow(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21885).isSupported) {
                    return;
                }

                fpsTracer.c();
            });
        }
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    /**
     * Private: only performActivityResume and performActivityPause change it.
     */
    private void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    /**
     * 记录来源 scene，仅在尚未设置时生效
     */
    @Override
    public void setSourceScene(IScene sourceScene) {
        if (PatchProxy.proxy(new Object[]{sourceScene}, this, changeQuickRedirect, false, 21903).isSupported) {
            return;
        }

        // Ignored once a scene is stored, and null input leaves it unset. The name and sub-name
        // are copied into a new SceneInfo instead of keeping the given scene object.
        if (sourceSceneInfo == null && sourceScene != null) {
            sourceSceneInfo = new SceneInfo(sourceScene.sceneName());
            sourceSceneInfo.setSubName(sourceScene.subSceneName());
        }
    }

    @Override
    public IScene getSceneInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21894);
        if (result.isSupported) {
            return (IScene) result.result;
        }

        // Lookup order: this activity as a named IScene, then the last visible fragment's scene,
        // then the entrance info's scene, then sourceSceneInfo, which may be null.
        if (this instanceof IScene) {
            IScene iScene = (IScene) this;
            if (!TextUtils.isEmpty(iScene.sceneName())) {
                return iScene;
            }
        }
        BaseFragment fragment = getLastVisibleFragment();
        if (fragment != null && fragment.getSceneInfo() != null) {
            return fragment.getSceneInfo();
        }
        if (entranceInfo != null && entranceInfo.getSceneInfo() != null) {
            return entranceInfo.getSceneInfo();
        }

        return sourceSceneInfo;
    }

    public Context getContext() {
        return this;
    }
}
