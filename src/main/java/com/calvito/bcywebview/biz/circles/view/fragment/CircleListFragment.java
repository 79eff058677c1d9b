/*
 * Keeps one growing list of circles behind the adapter, plus a current page number. loadData asks
 * load for that page: the first page replaces the list and later pages append to it. A failed page
 * steps the number back, so load-more and retry both ask for it again. The loading flag keeps
 * load-more from moving past a request still in flight.
 */
package com.calvito.bcywebview.biz.circles.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.usercircle.adapter.AdminCircleAdapter;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.widget.fragment.VisibleDurationFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;

import java.util.ArrayList;
import java.util.List;

/**
 * The circles, a page at a time, as the tree's CircleFetcher.loadCircleList lists them (one row each in the tree's
 * circle row, which opens the circle); scrolling to the end asks for the next page. The lists of one kind of circle
 * override {@link #load}.
 */
public class CircleListFragment extends VisibleDurationFragment {
    private final List<CircleStatus> circles = new ArrayList<>();
    private AdminCircleAdapter adapter;
    private SmartRefreshRecycleView refreshLayout;
    private BcyProgress progressBar;
    /**
     * Starts at 1. Only load-more, retry and a failed request change it.
     */
    private int page = 1;
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_circle, container, false);
        adapter = new AdminCircleAdapter(getContext(), circles);
        refreshLayout = view.findViewById(R.id.circle_rl);
        refreshLayout.getRecycleView().setLayoutManager(new SafeLinearLayoutManager(getContext()));
        refreshLayout.getRecycleView().setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(layout -> {
            // While a request is out, further load-more calls are ignored, so the page is not
            // advanced twice.
            if (!loading) {
                page++;
                loadData();
            }
        });
        progressBar = view.findViewById(R.id.common_progress);
        progressBar.setOnRetryListener(v -> {
            progressBar.setState(ProgressState.ING);
            // After a failed page 3 the number is back at 2, so with circles shown, retry steps to
            // 3 again. With nothing shown, it reloads the current page, which is page 1 after a
            // failed first load.
            if (!circles.isEmpty()) {
                page++;
            }
            loadData();
        });
        progressBar.setState(ProgressState.ING);
        return view;
    }

    /** Asks for one page of the circles. */
    protected void load(int page, BCYDataCallback<List<CircleStatus>> callback) {
        CircleFetcher.loadCircleList(page, callback);
    }

    @Override
    public void loadData() {
        loading = true;
        load(page, new BCYDataCallback<List<CircleStatus>>() {
            @Override
            public void onDataResult(List<CircleStatus> data) {
                loading = false;
                // Clearing on page 1 makes a reload of the first page replace the list rather than
                // repeat it.
                if (page == 1) {
                    circles.clear();
                }
                if (data != null) {
                    circles.addAll(data);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                // getString needs an attached fragment; when detached, an empty list falls through
                // to the done state.
                if (circles.isEmpty() && getContext() != null) {
                    progressBar.setEmptyMessage(getString(R.string.load_no_data));
                    progressBar.setState(ProgressState.EMPTY);
                } else {
                    progressBar.setState(ProgressState.DONE);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                loading = false;
                // The page is never stepped below 1, so a failed first load retries page 1.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishLoadMore();
                progressBar.setState(ProgressState.FAIL);
            }
        });
    }
}
