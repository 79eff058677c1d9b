package com.calvito.bcywebview.biz.circles.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.base.fragment.BaseFragment;
import com.garnomex.biz.circle.home.CircleFeedFragment;

/**
 * A tab of the older circle pages that lists the circle's posts: it hosts the tree's circle feed (CircleFeedFragment)
 * on one branch, with the circle's id, type and name as the page hands them ("id", "type", "name").
 */
public abstract class CircleFeedTabFragment extends BaseFragment {
    /** Whether this tab is the one the page shows. */
    public boolean selected;
    private CircleFeedFragment feed;

    /** The feed's branch (ICircleService.CIRCLE_BRANCH_*). */
    protected abstract String branch();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        Fragment child = getChildFragmentManager().findFragmentByTag("feed");
        if (child instanceof CircleFeedFragment) {
            feed = (CircleFeedFragment) child;
            root.setId(child.getId());
        } else {
            feed = new CircleFeedFragment();
            Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
            args.putString(CircleFeedFragment.BRANCH_ARG_KEY, branch());
            feed.setArguments(args);
        }
        final int containerId = root.getId();
        root.post(() -> {
            if (isAdded() && !feed.isAdded()) {
                getChildFragmentManager().beginTransaction().replace(containerId, feed, "feed").commitAllowingStateLoss();
            }
        });
        return root;
    }

    /** Whether the tab's list is in place, so that the page can hand it the circle's detail. */
    public boolean isReady() {
        return feed != null && feed.isAdded() && feed.getView() != null;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        View view = feed == null ? null : feed.getView();
        return view != null && view.canScrollVertically(direction);
    }
}
