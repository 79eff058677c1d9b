/*
 * Shows a list of circle-entry statistics with a loading, empty or done state. onCreateView builds
 * the adapter over the shared statistics list, puts the progress view into loading, then wires the
 * list view. initData runs CircleStatisticsTask, which reports back to onStatisticsLoaded. That
 * callback refills the list in place, switches the progress state and refreshes the adapter. A
 * retry from the progress view returns to loading and fetches again.
 */
package com.garnomex.biz.circle.usercircle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.usercircle.adapter.UserCircleAdapter;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.widget.fragment.VisibleDurationFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.calvito.bcywebview.biz.main.mineinfo.task.CircleStatisticsTask;

import de.greenrobot.daoexample.model.CircleEnterStatistics;

import java.util.ArrayList;
import java.util.List;

public class FrequentCircleFragment extends VisibleDurationFragment {

    private BcyProgress progressView;
    private UserCircleAdapter adapter;
    /**
     * The adapter is given this same list, so it is cleared and refilled in place rather than
     * replaced, letting the adapter see the new rows.
     */
    private List<CircleEnterStatistics> statistics = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_circle, null);
        // initArgs must run before initUi, because initUi hands the adapter it creates to the
        // RecyclerView.
        initArgs();
        initProgressbar(v);
        initUi(v);
        initAction();
        return v;
    }

    @Override
    public void initArgs() {
        adapter = new UserCircleAdapter(this.getContext(), statistics);
    }

    @Override
    public void loadData() {
        initData();
    }

    @Override
    public void initData() {
        // The task's result arrives in onStatisticsLoaded.
        new CircleStatisticsTask(this.getContext(), this::onStatisticsLoaded, false).execute();
    }

    @Override
    public void initProgressbar(View v) {
        progressView = v.findViewById(R.id.common_progress);
        progressView.setOnRetryListener(this::onRetryClicked);
        progressView.setState(ProgressState.ING);
    }

    private void onRetryClicked(View v) {
        // Goes back to loading before refetching, so the retry or empty view is replaced while the
        // request runs.
        progressView.setState(ProgressState.ING);
        loadData();
    }

    @Override
    public void initUi(View v) {
        SmartRefreshRecycleView rl = v.findViewById(R.id.circle_rl);
        // Pull-to-refresh and load-more are off because the whole list comes from one task result.
        rl.setEnableRefresh(false);
        rl.setEnableLoadMore(false);
        RecyclerView recyclerView = rl.getRecycleView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(this.getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void onStatisticsLoaded(List<CircleEnterStatistics> data) {
        statistics.clear();
        if (data != null) statistics.addAll(data);
        // A null or empty result leaves the list empty and shows the empty message. If the
        // fragment has no context, the progress state is left as it was.
        if (data == null || data.size() == 0) {
            if (getContext() != null) {
                progressView.setEmptyMessage(getContext().getString(R.string.do_not_have_any_frequent_circle));
                progressView.setState(ProgressState.EMPTY);
            }
        } else {
            progressView.setState(ProgressState.DONE);
        }
        // Runs in every branch, so old rows disappear even when the new result is empty.
        adapter.notifyDataSetChanged();
    }
}
