/*
 * Defers a fragment's data load until the fragment is visible to the user and its activity has
 * been created, then loads once unless forced. Visibility hints, onPause and onResume drive the
 * onVisible and onInvisible hooks. While visible, the fragment is registered as a BaseObserver
 * watcher, so an observed event can trigger onRefresh.
 */
package com.calvito.bcywebview.biz.user.base;

import android.os.Build;
import android.os.Bundle;

import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.garnomex.commonbiz.widget.fragment.TrackHandlerFragment;
import com.garnomex.lib.base.utils.UIUtils;

public class LazyLoadFragment extends TrackHandlerFragment implements BaseWatcher {

    public boolean isUserVisible;
    public boolean isViewCreated;
    public boolean isDataLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        }
        // onInvisible fires only on a change from visible to hidden, which is why this check runs
        // before isUserVisible is updated. onVisible, by contrast, fires on every true hint,
        // including repeats.
        if (isUserVisible && !isVisibleToUser) {
            onInvisible();
        }
        isUserVisible = isVisibleToUser;
        tryLoad();

        if (isVisibleToUser) {
            BaseObserver.getInstance().addWatcher(LazyLoadFragment.class, this);
        } else {
            BaseObserver.getInstance().removeWatcher(LazyLoadFragment.class);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(LazyLoadFragment.class);
        if (isUserVisible) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible) {
            // Replaying the hint on resume runs onVisible and tryLoad again; tryLoad loads only if
            // no data has been loaded yet.
            setUserVisibleHint(true);
            BaseObserver.getInstance().addWatcher(LazyLoadFragment.class, this);
        }
    }

    public boolean tryLoad() {
        return loadIfNeeded(false);
    }

    public boolean loadIfNeeded(boolean force) {
        // Example: while the fragment is visible but its activity has not been created, this
        // returns false. Once onActivityCreated sets isViewCreated, tryLoad loads the data. Later
        // calls return false until force is true.
        if (isUserVisible && isViewCreated && (!isDataLoaded || force)) {
            onLoadData();
            isDataLoaded = true;
            return true;
        }
        return false;
    }

    public int getTopOffset() {
        // Returns 20dp converted to pixels on API 21 and above, and zero below that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? UIUtils.dip2px(20, getActivity()) : 0;
    }

    public void onLoadData() {

    }

    public void onRefresh() {

    }

    public void onInvisible() {

    }

    public void onVisible() {

    }

    @Override
    public void onEventHappen(int typeId, String eventMessage, Object param) {
        // Event type 155 is the only event that triggers onRefresh; all others are ignored.
        if (typeId == 155) {
            onRefresh();
        }
    }

    @Override
    public boolean isFinish() {
        // The fragment counts as finished when it has no activity or its activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }
}
