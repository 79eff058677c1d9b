/*
 * Shows the circles followed by the user whose id arrives as a string under KEY_UID, paged through
 * CircleFetcher.loadFollowTags into an adapter that has header rows. Setup runs in the same order
 * as MyCircleFragment: args, progress widget, list, then load-more. Each request takes a fresh
 * number from loadToken, and a callback whose number is no longer the latest does nothing. This
 * lets onReviewEvent restart from page 1 while an older request is still pending. When showCircle
 * is false and the viewer is not that user, renderCircles shows an "unavailable" message instead
 * of the list. The fragment registers with EventBus in onViewCreated and unregisters in onDestroy.
 */
package com.garnomex.biz.circle.usercircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.review.event.CircleReviewEvent;
import com.garnomex.biz.circle.usercircle.adapter.AdminCircleAdapter;
import com.garnomex.biz.circle.utils.monitor.CircleMonitor;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.CircleStatus;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCircleFragment extends VisibleDurationFragment {

    /**
     * Argument key for the user id as a decimal string, which initArgs parses into userId.
     */
    public static final String KEY_UID = "key_uid";
    public static final String KEY_SHOW_CIRCLE = "key_show_circle";


    public static ChangeQuickRedirect patchRedirect;
    private SmartRefreshRecycleView refreshLayout;
    private RecyclerView recyclerView;
    private AdminCircleAdapter adapter;
    /**
     * Stays 0 when the argument is missing or not numeric, because initArgs catches the parse
     * failure.
     */
    private long userId;
    private List<CircleStatus> circles = new ArrayList<>();
    int page = 1;
    private boolean noMore;
    private boolean isLoading;
    /**
     * Counts the requests started. Each callback compares its captured number against this to tell
     * whether a newer request has replaced it.
     */
    private int loadToken;
    /**
     * When false, the adapter shows its hint and only the owner sees the list.
     */
    private boolean showCircle = true;
    private BcyProgress progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 3381);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = inflater.inflate(R.layout.fragment_my_circle, null);
        initArgs();
        initProgressbar(view);
        initUi(view);
        initAction();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, patchRedirect, false, 3380).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The check avoids registering twice when the view is recreated for the same fragment,
        // since EventBus throws on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3387).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3388).isSupported) {
            return;
        }
        try {
            // Example: "123" gives 123. A null arguments bundle or a non-numeric string throws,
            // the error is printed, and the old value is kept.
            userId = Long.parseLong(getArguments().getString(KEY_UID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new AdminCircleAdapter(getContext(), circles);
    }

    public void setShowCircle(boolean showCircle) {
        if (PatchProxy.proxy(new Object[]{new Byte(showCircle ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3378).isSupported) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        this.showCircle = showCircle;
        // The adapter hint is turned on exactly when circles are hidden.
        adapter.setShowHint(!showCircle);
        // Reloads from page 1. The call is dropped if a request is already pending.
        if (!isLoading) {
            page = 1;
        }
        initData();
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3377).isSupported) {
            return;
        }
        initData();
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3379).isSupported) {
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Worked case: the first request gets token 1. If onReviewEvent then starts a second one,
        // that gets 2, and the late reply to request 1 sees 1 != 2 and returns without touching
        // the list or isLoading.
        final int token = ++loadToken;
        CircleFetcher.loadFollowTags(userId, page, new BCYDataCallback<List<CircleStatus>>() {
            @Override
            public void onDataResult(List<CircleStatus> result) {
                onCirclesLoaded(result);
            }

            public void onCirclesLoaded(List<CircleStatus> data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 3374).isSupported) {
                    return;
                }
                // A stale success is dropped before rendering, so an old page cannot be added to
                // or replace the fresh list.
                if (token != loadToken) {
                    return;
                }
                renderCircles(data);
                CircleMonitor.monitorFollowTagsResult(1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 3375).isSupported) {
                    return;
                }
                if (token != loadToken) {
                    return;
                }
                isLoading = false;
                progressBar.setState(ProgressState.FAIL);
                // A null error is reported as status 0.
                CircleMonitor.monitorFollowTagsResult(error != null ? error.status : 0);
            }
        });
    }

    private void renderCircles(List<CircleStatus> circleList) {
        if (PatchProxy.proxy(new Object[]{circleList}, this, patchRedirect, false, 3389).isSupported) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // Hidden circles are only visible to their owner
        if (!showCircle && !TextUtils.equals(String.valueOf(userId), SessionManager.getInstance().getUserSession().getUid())) {
            progressBar.setEmptyMessage(getString(R.string.circle_is_not_available));
            progressBar.setState(ProgressState.EMPTY);
            isLoading = false;
            return;
        }
        // An empty page 1 shows the "not following any tag" message, and later pages always show
        // DONE.
        if (page == 1) {
            circles.clear();
            if (!CollectionUtils.notEmpty(circleList)) {
                progressBar.setEmptyMessage(getString(R.string.did_not_follow_any_tag));
                progressBar.setState(ProgressState.EMPTY);
            } else {
                progressBar.setState(ProgressState.DONE);
            }
        } else {
            progressBar.setState(ProgressState.DONE);
        }
        if (CollectionUtils.notEmpty(circleList)) {
            // Header rows are added so the insert position is an adapter position. With 1 header
            // and 20 items, a page of 10 gives notifyItemRangeInserted(21, 10).
            int preSize = circles.size() + adapter.getHeaderCount();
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
        isLoading = false;
    }

    @Override
    public void initUi(View views) {
        if (PatchProxy.proxy(new Object[]{views}, this, patchRedirect, false, 3385).isSupported) {
            return;
        }
        refreshLayout = views.findViewById(R.id.circle_rl);
        recyclerView = refreshLayout.getRecycleView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void initProgressbar(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 3383).isSupported) {
            return;
        }
        progressBar = view.findViewById(R.id.common_progress);
        progressBar.setOnRetryListener(v -> onRetry(v));
        progressBar.setState(ProgressState.ING);
    }

    private void onRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3382).isSupported) {
            return;
        }
        // Retry reloads the current page. It goes through initData, so it gets a new token like
        // any other load.
        progressBar.setState(ProgressState.ING);
        loadData();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3376).isSupported) {
            return;
        }
        refreshLayout.a((b) refreshLayout1 -> onLoadMore(refreshLayout1));
    }

    private void onLoadMore(j refreshLayout1) {
        if (PatchProxy.proxy(new Object[]{refreshLayout1}, this, patchRedirect, false, 3384).isSupported) {
            return;
        }
        // noMore also stops load-more, and onReviewEvent clears it. While a request is pending the
        // gesture does nothing and page stays unchanged.
        if (!noMore && !isLoading) {
            page++;
            loadData();
        }
    }

    /**
     * Delivered on the main thread, so it can touch views and the fields that the network
     * callbacks also read and write.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReviewEvent(CircleReviewEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 3386).isSupported) {
            return;
        }
        page = 1;
        // Clearing isLoading lets the reload start even while an earlier request is still pending;
        // that earlier response is then ignored. Page 1 then replaces the whole list.
        isLoading = false;
        // Cleared so load-more works again once page 1 has reloaded.
        noMore = false;
        loadData();
    }
}
