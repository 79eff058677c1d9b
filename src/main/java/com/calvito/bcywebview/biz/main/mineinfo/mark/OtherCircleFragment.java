/*
 * Shows, page by page, the circles followed by the user whose id comes in the "uid" argument, with
 * a progress view for loading, empty and failed states. page and loading are shared by the
 * load-more listener, the retry button and the fetch callback: page 1 replaces the list, later
 * pages append, and a failed later page steps page back so the next try asks for it again.
 * onCreateView only shows the loading state; the first fetch comes from a call to loadData.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mark;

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
 * The work circles that the user given under "uid" follows, a page at a time, as the tree's CircleFetcher.loadFollowWorks
 * lists them; scrolling to the end asks for the next page.
 */
public class OtherCircleFragment extends VisibleDurationFragment {
    private final List<CircleStatus> circles = new ArrayList<>();
    private AdminCircleAdapter adapter;
    private SmartRefreshRecycleView refreshLayout;
    private BcyProgress progressBar;
    /**
     * Stays 0 if the argument is missing or not a number, and fetches then ask for user 0.
     */
    private long userId;
    private int page = 1;
    /**
     * True while a fetch is out, so load-more cannot raise page twice for one request.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_circle, container, false);
        try {
            userId = Long.parseLong(getArguments().getString("uid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new AdminCircleAdapter(getContext(), circles);
        refreshLayout = view.findViewById(R.id.circle_rl);
        refreshLayout.getRecycleView().setLayoutManager(new SafeLinearLayoutManager(getContext()));
        refreshLayout.getRecycleView().setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Example: while page 2 is loading, another scroll to the end does nothing; once its
            // answer arrives, the next scroll asks for page 3.
            if (!loading) {
                page++;
                loadData();
            }
        });
        progressBar = view.findViewById(R.id.common_progress);
        progressBar.setOnRetryListener(v -> {
            progressBar.setState(ProgressState.ING);
            loadData();
        });
        progressBar.setState(ProgressState.ING);
        return view;
    }

    @Override
    public void loadData() {
        loading = true;
        CircleFetcher.loadFollowWorks(userId, page, new BCYDataCallback<List<CircleStatus>>() {
            @Override
            public void onDataResult(List<CircleStatus> data) {
                loading = false;
                // Only page 1 clears, so a retried first page replaces the list and later pages
                // append.
                if (page == 1) {
                    circles.clear();
                }
                if (data != null) {
                    circles.addAll(data);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                // getContext is checked because getString needs the fragment attached when the
                // answer arrives.
                if (circles.isEmpty() && getContext() != null) {
                    progressBar.setEmptyMessage(getString(R.string.did_not_follow_any_tag));
                    progressBar.setState(ProgressState.EMPTY);
                } else {
                    progressBar.setState(ProgressState.DONE);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                loading = false;
                // Undoes the load-more increment so a retry or the next scroll asks for the same
                // page; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishLoadMore();
                progressBar.setState(ProgressState.FAIL);
            }
        });
    }
}
