/*
 * Base fragment for circle pages that loads its data lazily, only once the page is both visible to
 * the user and past onActivityCreated. setUserVisibleHint, onResume and onPause drive the
 * onVisible and onInvisible hooks, then hand off to tryLoad. tryLoad calls the subclass's loadData
 * at most once, until dataLoaded is reset or a forced refresh is requested. The circle's identity
 * comes from the fragment arguments via initArgs, and the status can be pushed in with
 * setCircleStatus.
 */
package com.garnomex.biz.circle.home;

import android.os.Build;
import android.os.Bundle;

import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CircleBaseFragment extends ContentFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";

    protected String circleName;

    protected String circleId;

    public static final String KEY_TYPE = "type";

    public static final String KEY_SOURCE = "source";

    public static final String KEY_IS_OFFICIAL = "is_official";

    protected String circleType;

    protected String circleSource;

    protected String isOfficial;

    protected boolean userVisible;

    protected boolean pendingRefresh = false;

    protected boolean dataLoaded;

    protected int pageIndex = 1;

    protected boolean pendingLoad = false;

    protected boolean activityCreated;

    protected CircleStatus circleStatus;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2569).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2570).isSupported) {
            return;
        }
        // onVisible fires on every true hint, including repeats, while onInvisible fires only on a
        // true-to-false transition.
        if (isVisibleToUser) {
            onVisible();
        }
        if (userVisible && !isVisibleToUser) {
            onInvisible();
        }
        // The flag is stored before loadIfVisible so that tryLoad sees the new visibility.
        userVisible = isVisibleToUser;

        loadIfVisible();

    }

    @Override
    public void onPageShown() {

    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2568).isSupported) {
            return;
        }
        super.onResume();
        // Replaying the hint on resume restores the visible state after onPause. For example, a
        // hint that arrived before onActivityCreated was refused by tryLoad, and this replay is
        // what finally triggers the load.
        if (userVisible) {
            setUserVisibleHint(true);
        }

    }

    public void onVisible() {
    }

    public void onInvisible() {

    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2571).isSupported) {
            return;
        }
        super.onPause();
        // userVisible is left true here, which is what lets onResume replay the hint.
        if (userVisible) {
            onInvisible();
        }
    }

    public void onRefresh() {
    }

    public boolean loadIfVisible() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2573);
        return proxy.isSupported ? (Boolean) proxy.result : tryLoad(false);
    }

    public boolean tryLoad(boolean forceRefresh) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(forceRefresh ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2574);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Example: the first visible call after activity creation loads and sets dataLoaded, and a
        // second visible call returns false. tryLoad(true) reloads, and setDataLoaded(false)
        // re-arms the one-shot load.
        if (userVisible && activityCreated && (!dataLoaded || forceRefresh)) {
            loadData();
            dataLoaded = true;
            return true;
        }
        return false;
    }

    public void loadData() {
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void setDataLoaded(boolean isLoaded) {
        dataLoaded = isLoaded;
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2572).isSupported) {
            return;
        }
        Bundle args = getArguments();
        // Without arguments, every circle field keeps its previous value, which is null on a fresh
        // instance.
        if (args == null) {
            return;
        }
        circleName = args.getString(KEY_NAME);
        circleId = args.getString(KEY_ID);
        circleType = args.getString(KEY_TYPE);
        circleSource = args.getString(KEY_SOURCE);
        isOfficial = args.getString(KEY_IS_OFFICIAL);
    }

    public int getStatusBarHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2567);
        // Returns 20dp converted to pixels on Lollipop and later, otherwise 0.
        return proxy.isSupported ? (Integer) proxy.result : Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? UIUtils.dip2px(20, getActivity()) : 0;
    }

    public boolean isActivityCreated() {
        return activityCreated;
    }

    public void setActivityCreated(boolean activityCreated) {
        this.activityCreated = activityCreated;
    }

    public void setCircleStatus(CircleStatus circleStatus) {
        this.circleStatus = circleStatus;
    }
}
