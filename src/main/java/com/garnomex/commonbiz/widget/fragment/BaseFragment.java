/*
 * Tracks whether a page fragment is visible through setVisibility and pushes each change down to
 * the BaseFragment children held in userVisibleChildFragments. Going invisible takes a snapshot of
 * the children that are visible and hides them. Going visible shows that same snapshot again, then
 * starts page tracking and calls onVisibilityChanged. The snapshot also drives lookups:
 * getCurrentPageInfo, getSceneInfo and onEnterNextPage fall through to the last or to all
 * remembered visible children, so a container page can report for its visible child. The rest
 * holds tracking data (source page, entrance info, page instance id) and frame-rate monitoring
 * that starts only while visible and stops on hide.
 */
package com.garnomex.commonbiz.widget.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.fps.IFpsMonitorPage;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.IPage;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.PageTrackManager;
import com.garnomex.lib.base.track.VisibilityAware;
import com.garnomex.lib.base.track.entity.LogScene;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.lib.base.trace.TracedTask;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 为了方便多层级Fragment的可见性状态传播，
 * 当其可见性或不可见性变化的时候，其子Fragment也进行相应的可见性的变换。
 */
public class BaseFragment extends Fragment implements IFpsMonitorPage, IPage, ITrackHandler, VisibilityAware {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected PageInfo currentPageInfo;
    /**
     * Children to show when this fragment next becomes visible. It is filled by visibleToInvisible
     * or updateVisibleChildFragments, is empty until one of them runs, and keeps the order the
     * child fragment manager lists them in.
     */
    List<BaseFragment> userVisibleChildFragments = new ArrayList<>();
    private String pageInstanceId;
    private ITrackHandler nextHandler;
    private PageInfo sourcePageInfo; // 表示当前页面源页面的pageInfo
    private EntranceInfo entranceInfo; // 表示当前页面的入口信息
    /**
     * Held weakly so this fragment does not keep the source page reachable; getSourcePage returns
     * null once the page is collected.
     */
    private WeakReference<IPage> sourcePageWeakRef; // 源页面的接口

    private boolean enableMonitorFPS;
    private String fpsMonitorName;
    private com.bytedance.apm.trace.a.b fpsTracer;

    public void initArgs() {
    }

    public void initUi(View view) {
    }

    public void initProgressbar(View view) {
    }

    public void initData() {
    }

    public void initAction() {
    }

    /** Reloads what the page shows; pages with content to reload override it. */
    public void refreshContent() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * The stored name gets a _fps suffix, so "home" becomes "home_fps" and even a null name gives
     * a non-empty one. startFPSMonitor still needs enable set to true and the fragment to be
     * visible.
     */
    public void setEnableMonitorFPS(boolean enable, String fpsMonitorName) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0), fpsMonitorName}, this, changeQuickRedirect, false, 22132).isSupported) {
            return;
        }
        this.enableMonitorFPS = enable;
        this.fpsMonitorName = String.format("%s_fps", fpsMonitorName);
    }

    // 0是不可见 1是可见
    private int visibility = VisibilityAware.INVISIBLE;

    /**
     * Built with this fragment as its page; its becomeVisible and becomeInvisible calls follow the
     * visibility transitions.
     */
    private PageTrackManager pageTrackManager = new PageTrackManager(this);

    /**
     * Cleared after the first invisible-to-visible transition, so onVisibilityChanged receives
     * true for it just once.
     */
    private boolean isFirstTimeVisible = true;

    @Override
    public int getVisibility() {
        return visibility;
    }

    /**
     * The stored value is compared before it is overwritten, so repeating the current value runs
     * no transition. The field is written after the transition runs, so inside onVisibilityChanged
     * getVisibility still returns the old value, and startFPSMonitor called from there does not
     * start on a show.
     */
    public void setVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 22131).isSupported) {
            return;
        }
        if (this.getVisibility() != VisibilityAware.VISIBLE && visibility == VisibilityAware.VISIBLE) {
            invisibleToVisible();
        }

        if (this.getVisibility() == VisibilityAware.VISIBLE && visibility != VisibilityAware.VISIBLE) {
            visibleToInvisible();
        }

        this.visibility = visibility;


    }

    private void invisibleToVisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22122).isSupported) {
            return;
        }
        // Children are shown before this page's own tracking starts, using the snapshot taken when
        // it was last hidden.
        for (BaseFragment baseFragment : userVisibleChildFragments) {
            baseFragment.setVisibility(VisibilityAware.VISIBLE);
        }

        // 打点开始
        pageTrackManager.becomeVisible();
        onVisibilityChanged(true, isFirstTimeVisible);
        isFirstTimeVisible = false;
    }

    public void updateVisibleChildFragments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22134).isSupported) {
            return;
        }
        // The list is cleared first, so if reading the children throws, it keeps only what was
        // added before the failure; any Throwable is ignored.
        userVisibleChildFragments.clear();
        try {
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            if (childFragments == null || childFragments.isEmpty()) {
                return;
            }
            for (Fragment fragment : childFragments) {
                if (!(fragment instanceof BaseFragment)) {
                    continue;
                }
                BaseFragment baseFragment = (BaseFragment) fragment;
                // Only children already VISIBLE are recorded, and none are changed here.
                if (baseFragment.getVisibility() == VisibilityAware.VISIBLE) {
                    userVisibleChildFragments.add(baseFragment);
                }
            }

        } catch (Throwable e) {
        }
    }

    private void visibleToInvisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22138).isSupported) {
            return;
        }
        // The snapshot is taken before each child is hidden, so the same set is shown again on the
        // next visible transition; children that were already invisible are left out and stay
        // hidden.
        userVisibleChildFragments.clear();
        try {
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            if (childFragments != null && !childFragments.isEmpty()) {
                for (Fragment fragment : childFragments) {
                    if (!(fragment instanceof BaseFragment)) {
                        continue;
                    }
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.getVisibility() == VisibilityAware.VISIBLE) {
                        userVisibleChildFragments.add(baseFragment);
                        baseFragment.setVisibility(VisibilityAware.INVISIBLE);
                    }
                }
            }
        } catch (Throwable e) {
        }

        // 打点结束
        pageTrackManager.becomeInvisible();
        // Runs after the children are hidden and tracking has ended; isFirstTimeVisible is always
        // false on a hide.
        onVisibilityChanged(false, false);
    }


    /**
     * 页面可见性发生变化时回调
     *
     * @param visibility         页面是否可见
     * @param isFirstTimeVisible 第一次可见
     */
    public void onVisibilityChanged(boolean visibility, boolean isFirstTimeVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visibility ? (byte) 1 : (byte) 0), new Byte(isFirstTimeVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22141).isSupported) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("FRAGMENT-VISIBILITY", this.toString() + " visibility = " + visibility + "  isFirstTimeVisible = " + isFirstTimeVisible);
        }
        // A subclass override that skips super also skips this stop of the frame-rate monitor on
        // hide.
        if (!visibility) {
            stopFPSMonitor();
        }
    }

    /**
     * 处理埋点数据
     */
    @Override
    public void handleTrackEvent(Event event) {

        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 22140).isSupported) {
            return;
        }
        // Fragment 正常不会有currentPageInfo 需要的话，自己初始化
        PageInfo pageInfo = getCurrentPageInfo();
        // The scene is attached to the page info from getCurrentPageInfo, which may belong to a
        // visible child, and only when this fragment is an IScene with a non-empty sceneName. The
        // event receives this page's info either way, and nextHandler is not called here.
        if (pageInfo != null && this instanceof IScene) {
            IScene scene = (IScene) this;

            if (!TextUtils.isEmpty(scene.sceneName())) {
                pageInfo.addLogObj(LogScene.create().with(((IScene) this)));
            }
        }
        event.addPageInfo(this);
    }

    @Override
    public void setNextHandler(ITrackHandler iLogMapCreator) {
        this.nextHandler = iLogMapCreator;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return this.nextHandler;
    }

    @Override
    public void setSourcePageInfo(PageInfo pageInfo) {
        this.sourcePageInfo = pageInfo;
    }

    @Override
    public PageInfo getSourcePageInfo() {
        return this.sourcePageInfo;
    }

    @Override
    public EntranceInfo getEntranceInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22125);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        // Cached once found: the arguments are tried first, then the hosting activity when it is
        // an IPage. If both give null, the lookup repeats on the next call.
        if (entranceInfo == null) {
            entranceInfo = EntranceInfo.getFrom(getArguments());
        }
        if (entranceInfo == null) {
            if (getActivity() instanceof IPage) {
                entranceInfo = ((IPage) getActivity()).getEntranceInfo();
            }
        }
        return entranceInfo;
    }


    /**
     * 获取当前最后一个可见的子Fragment
     */
    public BaseFragment getLastVisibleFragment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22139);
        if (result.isSupported) {
            return (BaseFragment) result.result;
        } else {
            // Returns the last entry of the visible-child snapshot, the child used as this page's
            // delegate for page info and scene lookups.
            if (!com.bytedance.common.utility.collection.b.a(userVisibleChildFragments)) {
                return userVisibleChildFragments.get(userVisibleChildFragments.size() - 1);
            }
            return null;
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22130);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        // Without its own page info, the fragment asks its last visible child, which may in turn
        // ask its own. The chain ends at the first fragment that has page info, or returns null.
        if (currentPageInfo == null) {
            BaseFragment baseFragment = getLastVisibleFragment();
            if (baseFragment != null) {
                return baseFragment.getCurrentPageInfo();
            }
        }
        return currentPageInfo;
    }


    @Override
    public void logEnterEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22123).isSupported) {
            return;
        }
        pageTrackManager.logEnterEventOnlyOnce();
    }

    @Override
    public void logStayEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22143).isSupported) {
            return;
        }
        pageTrackManager.logStayEvent();
    }


    @Override
    public void onEnterNextPage(PageInfo nextPageInfo) {
        if (PatchProxy.proxy(new Object[]{nextPageInfo}, this, changeQuickRedirect, false, 22135).isSupported) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("ENTER_NEXT", String.format("%s %s", this.getClass().getName(), nextPageInfo));
        }
        if (com.bytedance.common.utility.collection.b.a(userVisibleChildFragments)) {
            return;
        }
        // Forwards to each remembered visible child, and each of them forwards to its own, so the
        // whole visible subtree is told.
        for (Fragment fragment : userVisibleChildFragments) {
            if (!(fragment instanceof BaseFragment)) {
                continue;
            }
            ((BaseFragment) fragment).onEnterNextPage(nextPageInfo);
        }
    }

    @Override
    public boolean isEnterEventAutoSend() {
        return true;
    }

    @Override
    public String enterEventKey() {
        return null;
    }

    @Override
    public boolean isStayEventAutoSend() {
        return true;
    }

    @Override
    public String stayEventKey() {
        return null;
    }


    @Override
    public void setSourcePage(IPage iPage) {
        if (PatchProxy.proxy(new Object[]{iPage}, this, changeQuickRedirect, false, 22124).isSupported) {
            return;
        }
        this.sourcePageWeakRef = new WeakReference<>(iPage);
    }

    @Override
    public IPage getSourcePage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22126);
        if (result.isSupported) {
            return (IPage) result.result;
        }
        return sourcePageWeakRef == null ? null : sourcePageWeakRef.get();
    }

    public void setPageInstanceId(String pageInstanceId) {
        this.pageInstanceId = pageInstanceId;
    }

    @Override
    public void setSourceScene(IScene scene) {

    }

    /**
     * 优先使用单独设置的PageInstanceId，否则使用所在Activity的
     */
    @Override
    public String getPageInstanceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22127);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Fallback order: the id set explicitly, then the activity's id when the activity is an
        // IPage, then this fragment's toString.
        if (this.pageInstanceId != null) {
            return this.pageInstanceId;
        }
        if (this.getActivity() instanceof IPage) {
            return (((IPage) this.getActivity())).getPageInstanceId();
        }
        return this.toString();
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22133).isSupported) {
            return;
        }
        // Starts only when App.debug() is false, while visibility is VISIBLE, with monitoring
        // enabled and a non-empty monitor name. The tracer is created once, and only while the
        // fragment is attached to an activity.
        if (!App.debug() && getVisibility() == VisibilityAware.VISIBLE && enableFPSMonitor() && !TextUtils.isEmpty(getFPSMonitorName())) {
            if (fpsTracer == null && getActivity() != null) {
                TracedTask.runNow(() -> {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22137).isSupported) {
                        return;
                    }
                    fpsTracer = new com.bytedance.apm.trace.a.b(getFPSMonitorName(), false);
                });
            }
            if (fpsTracer != null) {
                TracedTask.runNow(() -> {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22136).isSupported) {
                        return;
                    }
                    fpsTracer.b();
                });
            }
        }
    }

    @Override
    public void stopFPSMonitor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22128).isSupported) {
            return;
        }
        // Nothing runs until startFPSMonitor has created a tracer; the tracer is kept rather than
        // cleared, so a later start reuses it.
        if (fpsTracer != null) {
            TracedTask.runNow(() -> {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22142).isSupported) {
                    return;
                }
                fpsTracer.c();
            });
        }
    }

    @Override
    public IScene getSceneInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22129);
        if (result.isSupported) {
            return (IScene) result.result;
        }
        // Prefers this fragment when it is a scene with a non-empty name, and otherwise recurses
        // into the last remembered visible child; returns null when neither yields a scene.
        if (this instanceof IScene && !TextUtils.isEmpty(((IScene) this).sceneName())) {
            return (IScene) this;
        } else {
            BaseFragment fragment = getLastVisibleFragment();
            if (fragment != null && fragment.getSceneInfo() != null) {
                return fragment.getSceneInfo();
            }
        }
        return null;
    }


}
