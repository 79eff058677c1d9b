/*
 * Hosts the user statistics screen. onViewCreated first sets up the RecyclerView with a two-column
 * grid and the adapter, then the progress indicator, and only then requests the stats. That order
 * matters because the network callbacks use both adapter and progressView. A successful response
 * goes through showStats, which gives the Stat to the adapter, marks progress DONE and stores it
 * with setData. A failure sets FAIL, and the retry listener starts another request.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.Stat;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;

public class UserStatsFragment extends BaseImageFragment<Stat> {
    private StatsAdapter adapter;
    private BcyProgress progressView;

    @Override
    public int getLayoutId() {
        return R.layout.user_statistics_layout;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        startImageSave();
        initProgress();
        loadStats();
    }

    public void startImageSave() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycle);
        // The adapter receives whatever getData() holds at this point. No tiles are built until
        // showStats calls setStat.
        adapter = new StatsAdapter(getActivity(), getData());
        GridLayoutManager layoutManager = new SafeGridLayoutManager(getActivity(), 2);
        // header and QR footer span the full width, stat items take one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last position is the QR footer. With 6 tiles the count is 8, so positions 0
                // and 7 span both columns and positions 1 to 6 fill three rows of two.
                if (position == 0 || position == adapter.getItemCount() - 1) {
                    return 2;
                }
                return 1;
            }
        });
        // Puts 16dp of spacing around grid cells.
        recyclerView.addItemDecoration(new GridSpaceDecoration(UIUtils.dip2px(16, getActivity())));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void loadStats() {
        // Sends the current session token as session_key, so it needs a logged-in user session.
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class)
                .getUserStats(request), new BCYDataCallback<Stat>() {
            @Override
            public void onDataResult(Stat data) {
                handleStats(data);
            }

            public void handleStats(Stat stat) {
                showStats(stat);
            }

            @Override
            public void onDataError(BCYNetError error) {
                progressView.setState(ProgressState.FAIL);
            }
        });
    }

    private void showStats(Stat stat) {
        // Incomplete responses are dropped without changing the progress state, so the view stays
        // in ING. The null user check protects the header and QR holders, which call methods on
        // getUser().
        if (stat == null || stat.getUser() == null || adapter == null) {
            return;
        }
        adapter.setStat(stat);
        // setStat does not notify, so a full refresh is needed here.
        adapter.notifyDataSetChanged();
        progressView.setState(ProgressState.DONE);
        setData(stat);
    }

    public void initProgress() {
        progressView = (BcyProgress) findView(R.id.common_progress);
        progressView.setOnRetryListener(view -> onRetry(view));
        progressView.setState(ProgressState.ING);

    }

    /**
     * Shows loading again, then repeats the whole request. Each retry creates a new callback.
     */
    private void onRetry(View view) {
        progressView.setState(ProgressState.ING);
        loadStats();
    }
}
