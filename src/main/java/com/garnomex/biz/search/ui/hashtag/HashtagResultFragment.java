/*
 * Runs the hashtag tab of a search screen. It loads result pages for the current keyword into a
 * list shared with HashtagResultAdapter and handles refresh, load-more, retry, empty and help
 * states. offset drives paging: zero means a fresh search with a new request id and a cleared
 * list, and each response supplies the offset for the next page. Refresh, retry and search restart
 * from zero, while load-more continues from the stored offset. The fragment also registers itself
 * as the adapter's next track handler.
 */
package com.garnomex.biz.search.ui.hashtag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.search.R;
import com.garnomex.biz.search.track.SearchTrack;
import com.garnomex.biz.search.ui.SearchNegativeLayout;
import com.garnomex.biz.search.ui.SearchRequests;
import com.garnomex.biz.search.ui.SearchTabPage;
import com.garnomex.biz.search.ui.content.TopDividerDecoration;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView;
import com.garnomex.commonbiz.widget.smartrefresh.footer.LoadFooter;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HashtagResultFragment extends SearchTabPage {

    public static ChangeQuickRedirect quickRedirect;
    private BcyProgress progress;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private SearchNegativeLayout negativeLayout;
    private String keyword;
    private ViewStub negativeStub;
    private SmartRefreshRecycleView refreshRecycleView;
    /**
     * Start of the next request; zero means first page. It is set from each successful response
     * and reset by search, load and setLoaded(false).
     */
    private int offset = 0;
    /**
     * One id per search: generated when a request starts at offset zero and reused for every later
     * page.
     */
    private String requestId;
    private View noDataLayout;
    private SimpleImpressionManager impressionManager;
    /**
     * The same instance the adapter holds, so it is changed in place and followed by a notify call
     * rather than replaced.
     */
    private List<CollectionItem> results = new ArrayList<>();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 12029).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        initArgs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 12038);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }

        return inflater.inflate(R.layout.search_circle_layout_search_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, quickRedirect, false, 12035).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Kept so that setNegativeVisible can find or inflate the help layout later.
        rootView = view;
        noDataLayout = view.findViewById(R.id.discover_search_nodata_layout);
        refreshRecycleView = view.findViewById(R.id.recycler);
        // Pull-to-refresh restarts the search for the current keyword.
        refreshRecycleView.a((com.scwang.smartrefresh.layout.f.d) refreshLayout -> onRefresh(refreshLayout));

        LoadFooter loadFooter = new LoadFooter(refreshRecycleView.getContext());
        refreshRecycleView.a((f) loadFooter);

        RefreshHeaderView headerView = new RefreshHeaderView(refreshRecycleView.getContext());

        // The header color depends on the staggered search result experiment flag.
        headerView.setBackgroundResource(ExperimentFlags.getSearchResultStaggered(false) != 0 ? R.color.D_CustomGray_70 : R.color.D_CustomGray);

        refreshRecycleView.a((g) headerView);


        recyclerView = refreshRecycleView.getRefreshableView();
        progress = view.findViewById(R.id.common_progress);
        progress.setOnRetryListener(this::onRetry);
        // Starts in the loading state; handleResult sets DONE and a first-page error sets FAIL.
        progress.setState(ProgressState.ING);

        impressionManager = new SimpleImpressionManager();
        adapter = new HashtagResultAdapter(results, impressionManager);
        ((HashtagResultAdapter) adapter).setNextHandler(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new TopDividerDecoration());
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));

        // Load-more continues from the stored offset without resetting it.
        refreshRecycleView.a((com.scwang.smartrefresh.layout.f.b) refreshLayout -> onLoadMore(refreshLayout));
    }


    private void onRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, quickRedirect, false, 12031).isSupported) {
            return;
        }
        search(keyword);
    }

    private void onRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 12034).isSupported) {
            return;
        }
        // Shows loading again before restarting at offset zero.
        progress.setState(ProgressState.ING);
        search(keyword);
    }

    private void onLoadMore(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, quickRedirect, false, 12040).isSupported) {
            return;
        }
        loadData();
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12033).isSupported) {
            return;
        }
        // super.loadData runs even when the keyword is empty and nothing is requested.
        super.loadData();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Hides any help layout from an earlier response before the new request.
        setNegativeVisible(false);
        // Only a first-page request gets a new id, so all pages of one search share it; requests
        // at offsets 0, 20 and 40 would all send the same id.
        if (offset == 0) {
            requestId = UUID.randomUUID().toString();
            SearchTrack.updateSearchId(requestId);
        }

        SearchRequests.searchCircle2(keyword, offset, requestId, new BCYDataCallback<HashtagResultResponse>() {
            @Override
            public void onDataResult(HashtagResultResponse result) {
                handleResult(result);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 12028).isSupported) {
                    return;
                }
                super.onDataError(error);
                refreshRecycleView.a();

                // A first-page failure shows the failure state with retry; a failure on a later
                // page leaves the list as it is.
                if (offset == 0) {
                    progress.setState(ProgressState.FAIL);
                } else {
                    refreshRecycleView.u(false);
                }

                // Logged with a null request id and the same flag value used for an empty result.
                SearchTrack.logSearchResult(null, keyword, "hashtag", true, HashtagResultFragment.this);
            }

            void handleResult(HashtagResultResponse result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 12027).isSupported) {
                    return;
                }
                progress.setState(ProgressState.DONE);
                refreshRecycleView.a();

                // A help response shows the negative layout and returns before touching the list,
                // the no-data view or the offset, so the next load-more asks for the same offset
                // again.
                if (result.isShowHelp()) {
                    setNegativeVisible(true);
                    SearchTrack.logSearchResult(result.getRequestID(), keyword, "hashtag", true, HashtagResultFragment.this);
                    return;
                }

                // A first page clears old results and shows the no-data view only when that page
                // is empty; later pages always hide it.
                if (offset == 0) {
                    results.clear();

                    if (result.getResults() != null && !result.getResults().isEmpty()) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

                if (result.getResults() != null && !result.getResults().isEmpty()) {
                    // startIndex is taken before the append so that only the new rows are
                    // announced; with 20 existing rows and 10 new ones, rows 20 to 29 are
                    // inserted.
                    int startIndex = results.size();
                    results.addAll(result.getResults());

                    if (offset == 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(startIndex, result.getResults().size());
                    }

                    refreshRecycleView.l();
                } else {
                    // Still notifies on an empty page, because a first page may have just cleared
                    // the list.
                    adapter.notifyDataSetChanged();
                    refreshRecycleView.d();
                }
                // The offset returned by the server becomes the start of the next request.
                offset = result.getOffset();
                // The flag passed here is whether this page came back null or empty.
                SearchTrack.logSearchResult(result.getRequestID(), keyword, "hashtag", CollectionUtils.nullOrEmpty(result.getResults()), HashtagResultFragment.this);
            }
        });
    }

    /**
     * Resets paging and replaces the keyword; refresh and retry call it with the stored keyword.
     */
    public void search(String keyword) {
        if (PatchProxy.proxy(new Object[]{keyword}, this, quickRedirect, false, 12036).isSupported) {
            return;
        }
        offset = 0;
        this.keyword = keyword;
        loadData();
    }

    @Override
    public void load() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12037).isSupported) {
            return;
        }
        // Reloads the stored keyword from the first page.
        offset = 0;
        loadData();
    }

    @Override
    public void setQuery(String query) {
        // Only stores the keyword; nothing loads until search, load or loadData runs.
        this.keyword = query;
    }

    @Override
    public String getQuery() {
        return keyword;
    }

    @Override
    public void setLoaded(boolean loaded) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(loaded ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 12032).isSupported) {
            return;
        }
        super.setLoaded(loaded);

        // Marking the tab as not loaded resets paging and, once the view exists, shows loading;
        // progress is null before onViewCreated.
        if (!loaded) {
            offset = 0;
            BcyProgress currentProgress = progress;
            if (currentProgress != null) {
                currentProgress.setState(ProgressState.ING);
            }
        }
    }

    private void setNegativeVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 12039).isSupported) {
            return;
        }
        if (!visible) {
            if (negativeLayout != null) {
                negativeLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (negativeLayout == null) {
            // Looks for the layout first, because an inflated stub replaces itself with its
            // layout; the stub is inflated only when the layout is absent.
            negativeLayout = rootView.findViewById(R.id.search_negative_content);
            if (negativeLayout == null) {
                negativeStub = rootView.findViewById(R.id.search_negative_stub);
                // A stub that has already been inflated has no parent, so this check keeps it from
                // being inflated twice.
                if (negativeStub.getParent() instanceof ViewGroup) {
                    negativeLayout = (SearchNegativeLayout) negativeStub.inflate();
                }
            }
        }

        if (negativeLayout != null) {

            negativeLayout.setVisibility(View.VISIBLE);

        }
    }
}
