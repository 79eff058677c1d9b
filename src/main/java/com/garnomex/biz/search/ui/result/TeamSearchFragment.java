/*
 * Lists groups found for a keyword in a pull-to-refresh list with paging. load, loadData, refresh,
 * retry and load-more all go through initData, which does nothing without a keyword and otherwise
 * sets loading and calls requestSearch. The response then either shows the help layout or passes
 * through handleResponse into appendTeams, which replaces the list on page 1 and appends on later
 * pages. pageIndex and loading are the shared state: load, refresh and retry set pageIndex back to
 * 1, and load-more advances it only while no request is in flight.
 */
package com.garnomex.biz.search.ui.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.group.hot.HotGroupAdapter;
import com.garnomex.biz.search.R;
import com.garnomex.biz.search.track.SearchTrack;
import com.garnomex.biz.search.ui.SearchNegativeLayout;
import com.garnomex.biz.search.ui.SearchRequests;
import com.garnomex.biz.search.ui.SearchTabPage;
import com.garnomex.biz.search.ui.content.TopDividerDecoration;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 搜索：小组结果列表页
 */
public class TeamSearchFragment extends SearchTabPage {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SmartRefreshRecycleView refreshView;
    private RecyclerView recyclerView;
    private View rootView;
    private View noDataView;
    /**
     * The same list object is passed to HotGroupAdapter, and appendTeams clears and refills it
     * rather than reassigning it.
     */
    private List<Team> teams = new ArrayList<>();
    private HotGroupAdapter adapter;
    protected BcyProgress progressView;
    private SimpleImpressionManager impressionManager;
    private SearchNegativeLayout negativeLayout;
    private ViewStub negativeStub;

    protected String keyword;
    /**
     * Created on each page-1 request and reused for later pages, so every page of one search
     * carries the same id.
     */
    private String searchSessionId;

    /**
     * One-based page sent with the request. Page 1 means a fresh search: it creates a new session
     * id and clears the list.
     */
    protected int pageIndex = 1;
    /**
     * Set by initData and cleared by handleResponse or onDataError, and by load and refresh.
     * onLoadMore does nothing while it is true.
     */
    protected boolean loading = false;

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12282).isSupported) {
            return;
        }
        super.onResume();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12276);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // initUi must run before initAction, which registers the refresh listener on the
        // refreshView that initUi finds. initUi also stores this local rootView into the field
        // that setNegativeVisible later reads.
        View rootView = inflater.inflate(R.layout.search_complex_fragment, container, false);
        initArgs();
        initUi(rootView);
        initAction();
        initProgressbar(rootView);
        return rootView;
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12271).isSupported) {
            return;
        }
        initData();
    }

    @Override
    public void initUi(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12283).isSupported) {
            return;
        }
        this.rootView = v;
        refreshView = v.findViewById(R.id.search_refresh_lv);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
        noDataView = v.findViewById(R.id.discover_search_nodata_layout);
        impressionManager = new SimpleImpressionManager();
        RefreshHeaderView header = new RefreshHeaderView(refreshView.getContext());
        // Uses D_CustomGray_70 when the staggered search experiment returns non-zero, and
        // D_CustomGray otherwise.
        header.setBackgroundResource(ExperimentFlags.getSearchResultStaggered(false) != 0 ? R.color.D_CustomGray_70 : R.color.D_CustomGray);
        refreshView.a((g) header);
    }

    @Override
    public void initProgressbar(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 12278).isSupported) {
            return;
        }
        progressView = rootView.findViewById(R.id.common_progress);
        progressView.setOnRetryListener(view -> onRetry(view));
        progressView.setState(ProgressState.ING);
    }

    private void onRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12277).isSupported) {
            return;
        }
        progressView.setState(ProgressState.ING);
        pageIndex = 1;
        initData();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12270).isSupported) {
            return;
        }
        refreshView.a((d) refreshLayout -> onRefresh(refreshLayout));
    }

    private void onRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 12280).isSupported) {
            return;
        }
        loading = false;
        // loading is cleared as well, so a pull-to-refresh always starts a new page-1 request.
        pageIndex = 1;
        initData();
    }


    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12274).isSupported) {
            return;
        }
        // Without a keyword nothing is requested and loading is left unchanged, so the progress
        // view keeps whatever state the caller set, such as ING from load.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        loading = true;
        requestSearch();
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromUseHint) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0), new Byte(fromUseHint ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12286).isSupported) {
            return;
        }
        super.onVisibilityChanged(visible, fromUseHint);
        // The null checks cover calls that arrive before initUi has created the impression
        // manager.
        if (visible) {
            if (impressionManager != null) {
                impressionManager.resumeImpressions();
            }
        } else {
            if (impressionManager != null) {
                impressionManager.pauseImpressions();
            }
        }
    }

    @Override
    public void setQuery(String query) {
        // Only stores the keyword; the search runs on the next load, loadData, refresh or retry.
        keyword = query;
    }

    @Override
    public String getQuery() {
        return keyword;
    }

    @Override
    public void load() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12287).isSupported) {
            return;
        }
        // progressView is null before onCreateView. pageIndex and loading are reset either way, so
        // the next request starts from page 1.
        if (null != progressView) {
            progressView.setState(ProgressState.ING);
        }
        loading = false;
        pageIndex = 1;
        initData();
    }

    @Override
    public void setLoaded(boolean load) {
        if (PatchProxy.proxy(new Object[]{new Byte(load ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12281).isSupported) {
            return;
        }
        super.setLoaded(load);
        if (!load) {
            showLoading();
        }
    }


    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12272).isSupported) {
            return;
        }
        if (null != progressView) {
            progressView.setState(ProgressState.ING);
        }
    }


    private void requestSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12275).isSupported) {
            return;
        }
        setNegativeVisible(false);
        // Later pages keep the current searchSessionId; SearchTrack is only told about new ones.
        if (pageIndex == 1) {
            searchSessionId = UUID.randomUUID().toString();
            SearchTrack.updateSearchId(searchSessionId);
        }
        SearchRequests.searchGroup2(keyword, pageIndex, searchSessionId, new BCYDataCallback<TeamSearchResponse>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(TeamSearchResponse teams) {
                onTeamResponse(teams);
            }

            public void onTeamResponse(TeamSearchResponse teams) {
                if (PatchProxy.proxy(new Object[]{teams}, this, changeQuickRedirect, false, 12266).isSupported) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A show_help response shows the help layout instead of results and is logged as
                // an empty result. Otherwise the log flag is true when results are null or empty.
                if (teams.getShowHelp()) {
                    progressView.setState(ProgressState.DONE);
                    setNegativeVisible(true);
                    SearchTrack.logSearchResult(teams.getRequestID(), keyword, "discuss", true, TeamSearchFragment.this);
                } else {
                    handleResponse(teams);
                    SearchTrack.logSearchResult(teams.getRequestID(), keyword, "discuss", CollectionUtils.nullOrEmpty(teams.getResults()), TeamSearchFragment.this);
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 12267).isSupported) {
                    return;
                }
                // An error logs an empty result with no request id and switches to the FAIL state,
                // whose retry listener calls onRetry. It also clears loading so load-more can run
                // again.
                super.onDataError(error);
                SearchTrack.logSearchResult(null, keyword, "discuss", true, TeamSearchFragment.this);
                progressView.setState(ProgressState.FAIL);
                loading = false;
            }
        });
    }

    private void handleResponse(TeamSearchResponse teamsResponse) {
        if (PatchProxy.proxy(new Object[]{teamsResponse}, this, changeQuickRedirect, false, 12273).isSupported) {
            return;
        }
        // A null response or null results only clears loading; the views and the list stay as they
        // were.
        if (teamsResponse == null || teamsResponse.getResults() == null) {
            loading = false;
            return;
        }

        noDataView.setVisibility(View.GONE);
        List<Team> teams = teamsResponse.getResults();
        // The no-data view appears only when the first page is empty. Example: page 3 returning 0
        // teams leaves noDataView hidden and keeps the teams already listed.
        if (teams.size() == 0) {
            if (pageIndex == 1) {
                noDataView.setVisibility(View.VISIBLE);
            }
            refreshView.d();
        } else {
            refreshView.l();
        }
        // Runs even for an empty page, so an empty page 1 still clears the old teams and sets the
        // progress view to DONE.
        appendTeams(teams);

        loading = false;
    }

    private void setNegativeVisible(boolean negativeVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(negativeVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12279).isSupported) {
            return;
        }
        if (!negativeVisible) {
            if (negativeLayout != null) {
                negativeLayout.setVisibility(View.GONE);
            }
        } else {
            // 布局未加载时通过 ViewStub 懒加载
            if (negativeLayout == null && (negativeLayout = rootView.findViewById(R.id.search_negative_content)) == null && (negativeStub = rootView.findViewById(R.id.search_negative_stub)).getParent() instanceof ViewGroup) {
                negativeLayout = (SearchNegativeLayout) negativeStub.inflate();
            }
            if (negativeLayout != null) {
                negativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void appendTeams(List<Team> teams) {
        if (PatchProxy.proxy(new Object[]{teams}, this, changeQuickRedirect, false, 12284).isSupported) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Example: with 20 teams shown, page 2 returning 20 more gives 40 items, while a new page
        // 1 returning 5 gives 5.
        if (pageIndex == 1) {
            this.teams.clear();
        }
        this.teams.addAll(teams);

        if (pageIndex == 1) {
            // The adapter, divider and load-more listener are created once. Because pageIndex only
            // rises inside the load-more listener registered here, pages after 1 are requested
            // only after the adapter exists, so adapter is non-null at the notify call below.
            if (adapter == null) {
                adapter = new HotGroupAdapter(activity, this.teams, "search", this, impressionManager);
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new TopDividerDecoration());
                refreshView.a((b) refreshLayout -> onLoadMore(refreshLayout));
            }
        }
        adapter.notifyDataSetChanged();
        refreshView.a();
        progressView.setState(ProgressState.DONE);
    }

    private void onLoadMore(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 12285).isSupported) {
            return;
        }
        // Example: with pageIndex 2 and a request still in flight, the callback does nothing.
        // After the response clears loading, the next callback moves to page 3.
        if (!loading) {
            pageIndex++;
            initData();
        }
    }

}
