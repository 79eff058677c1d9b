/*
 * Shows the circles the current user follows as a paged list that grows through load-more.
 * onCreateView wires things in a fixed order: initArgs wraps the shared circles list in a
 * CircleAdapter, initProgressbar and initUi find the views, and initAction hooks up load-more.
 * Each load fetches the current page through CircleFetcher.loadCircleFollow. A successful response
 * is passed to renderCircles, which replaces the list on page 1 and appends to it on later pages,
 * then sets the progress widget to EMPTY or DONE. The isLoading flag is shared by initData, the
 * callbacks, renderCircles and onLoadMore, and it keeps at most one fetch pending.
 */
package com.garnomex.biz.circle.usercircle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.usercircle.adapter.CircleAdapter;
import com.garnomex.biz.circle.utils.monitor.CircleMonitor;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.model.FollowCircleData;
import com.garnomex.commonbiz.widget.fragment.VisibleDurationFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;

import java.util.ArrayList;
import java.util.List;

public class MyCircleFragment extends VisibleDurationFragment {


    public static ChangeQuickRedirect patchRedirect;
    private SmartRefreshRecycleView refreshLayout;
    private RecyclerView recyclerView;
    private CircleAdapter adapter;
    /**
     * The adapter holds this same list instance, so the list is changed in place and never
     * reassigned; the adapter only redraws after one of the notify calls in renderCircles.
     */
    private List<CircleStatus> circles = new ArrayList<>();
    /**
     * Page number sent to the fetcher. Page 1 means the list is replaced, not appended to, and
     * onLoadMore increments it before each further load.
     */
    int page = 1;
    private boolean isLoading;
    private BcyProgress progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If PatchProxy reports the call as supported, its result is returned in place of this
        // body; every method here opens with the same check.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 3365);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // initArgs must run before initUi, because initUi attaches the adapter it creates, and
        // initUi must run before initAction, which uses refreshLayout.
        View view = inflater.inflate(R.layout.fragment_my_circle, null);
        initArgs();
        initProgressbar(view);
        initUi(view);
        initAction();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, patchRedirect, false, 3364).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3370).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3371).isSupported) {
            return;
        }
        adapter = new CircleAdapter(getContext(), circles);
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3362).isSupported) {
            return;
        }
        // Retry and load-more both come through here, so they share the isLoading guard in
        // initData.
        initData();
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3363).isSupported) {
            return;
        }
        // Only one request runs at a time. isLoading is cleared only when a response or error
        // arrives, and until then every load request here is dropped.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The page value is read when the request starts, so onLoadMore has to increment it before
        // calling in.
        CircleFetcher.loadCircleFollow(page, new BCYDataCallback<FollowCircleData>() {
            @Override
            public void onDataResult(FollowCircleData result) {
                onCirclesLoaded(result);
            }

            public void onCirclesLoaded(FollowCircleData data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 3359).isSupported) {
                    return;
                }

                // A null result or a null circles list is treated as a failure: isLoading is
                // cleared and FAIL is shown, so the retry button can reload the same page.
                if (data != null && data.circles != null) {
                    List<CircleStatus> circles = data.circles;
                    for (CircleStatus status : circles) {
                        // Every item gets the response's request ID before rendering.
                        status.setRequestID(data.getRequestID());
                    }
                    renderCircles(circles);
                    // Reports 1 as the result code on success, while onDataError reports the
                    // network status instead.
                    CircleMonitor.monitorMyRecommendCircleResult(1);
                } else {
                    isLoading = false;
                    progressBar.setState(ProgressState.FAIL);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 3360).isSupported) {
                    return;
                }
                isLoading = false;
                progressBar.setState(ProgressState.FAIL);
                CircleMonitor.monitorMyRecommendCircleResult(error.status);
            }
        });
    }

    private void renderCircles(List<CircleStatus> circleList) {
        if (PatchProxy.proxy(new Object[]{circleList}, this, patchRedirect, false, 3372).isSupported) {
            return;
        }
        // A detached fragment has no context, so this returns before touching the list or any
        // view.
        if (getContext() == null) {
            return;
        }

        // On page 1 the old items are dropped first, and an empty first page shows the "not
        // following any circle" message. Later pages always show DONE, even when they come back
        // empty.
        if (page == 1) {
            circles.clear();
            if (!CollectionUtils.notEmpty(circleList)) {
                progressBar.setEmptyMessage(getString(R.string.did_not_follow_any_circle));
                progressBar.setState(ProgressState.EMPTY);
            } else {
                progressBar.setState(ProgressState.DONE);
            }
        } else {
            progressBar.setState(ProgressState.DONE);
        }
        if (CollectionUtils.notEmpty(circleList)) {
            // Worked case: 20 items are shown and page 2 brings 10, so the call is
            // notifyItemRangeInserted(20, 10).
            int preSize = circles.size();
            circles.addAll(circleList);
            if (page == 1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(preSize, circleList.size());
            }
            // l() is called when items arrived and d() when the page held none.
            refreshLayout.l();
        } else {
            refreshLayout.d();
        }
        // Cleared last, after the list and adapter are in step, so the next load-more cannot start
        // against a half-updated list.
        isLoading = false;
    }

    @Override
    public void initUi(View views) {
        if (PatchProxy.proxy(new Object[]{views}, this, patchRedirect, false, 3369).isSupported) {
            return;
        }
        refreshLayout = views.findViewById(R.id.circle_rl);
        refreshLayout.c(false);
        recyclerView = refreshLayout.getRecycleView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void initProgressbar(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 3367).isSupported) {
            return;
        }
        progressBar = view.findViewById(R.id.common_progress);
        // Retry sets the loading state and reloads the same page, because page is not changed
        // here.
        progressBar.setOnRetryListener(v -> onRetry(v));
        progressBar.setState(ProgressState.ING);
    }

    private void onRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3366).isSupported) {
            return;
        }
        progressBar.setState(ProgressState.ING);
        loadData();
    }


    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3361).isSupported) {
            return;
        }
        refreshLayout.a((b) refreshLayout1 -> onLoadMore(refreshLayout1));

    }

    private void onLoadMore(j refreshLayout1) {
        if (PatchProxy.proxy(new Object[]{refreshLayout1}, this, patchRedirect, false, 3368).isSupported) {
            return;
        }
        // While a request is pending, the gesture is ignored and page is left alone, so no page
        // number is skipped.
        if (!isLoading) {
            page++;
            loadData();
        }
    }


}
