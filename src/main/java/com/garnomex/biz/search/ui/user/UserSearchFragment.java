/*
 * Runs the user tab of search. It sends paged user searches for the current keyword, fills a
 * refreshable list and switches between loading, failed, empty and help states. loadData, load,
 * pull-to-refresh and retry each set page to 1 and call initData; load-more also calls initData,
 * but only after a first page has arrived. initData guards against overlap with the loading flag
 * and tags each call with a sequence number, so a late reply to an older request is dropped. A
 * successful non-empty reply goes through filterUsers and appendUsers, which replaces the list on
 * page 1, appends on later pages and advances page.
 */
package com.garnomex.biz.search.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.search.R;
import com.garnomex.biz.search.track.SearchTrack;
import com.garnomex.biz.search.ui.SearchNegativeLayout;
import com.garnomex.biz.search.ui.SearchRequests;
import com.garnomex.biz.search.ui.content.TopDividerDecoration;
import com.garnomex.biz.search.ui.SearchTabPage;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.UserDetail;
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

public class UserSearchFragment extends SearchTabPage {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected BcyProgress progress;
    private LinearLayout emptyView;
    private SmartRefreshRecycleView refreshView;

    private UserListAdapter adapter;
    /**
     * The list given to the adapter; appendUsers changes it in place and then notifies the
     * adapter.
     */
    private List<UserDetail> users = new java.util.ArrayList();
    private SimpleImpressionManager impressionManager;
    private SearchNegativeLayout negativeLayout;
    private ViewStub negativeStub;
    protected String keyword;
    /**
     * Next page to request; it starts at 1 and only appendUsers advances it.
     */
    protected int page = 1;
    /**
     * Blocks overlapping requests. Both callbacks clear it, and load() and handleRefresh() also reset it.
     */
    protected boolean loading = false;
    /**
     * Incremented for each request; a callback whose captured seq no longer matches belongs to an
     * older request and is ignored.
     */
    private int requestSeq;
    private View rootView;
    /**
     * Created on each page-1 request and reused for later pages of the same search.
     */
    private String requestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12408);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = inflater.inflate(R.layout.search_person_fragment, container, false);
        initArgs();
        initProgressbar(view);
        initUi(view);
        initAction();
        return view;
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12402).isSupported) {
            return;
        }
        page = 1;
        initData();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12401).isSupported) {
            return;
        }
        refreshView.a((b) (j refreshLayout) -> UserSearchFragment.this.handleLoadMore(refreshLayout));
        refreshView.a((d) (j refreshLayout) -> UserSearchFragment.this.handleRefresh(refreshLayout));
    }

    /**
     * page stays 1 until a first page has been appended, so load-more before then does nothing.
     */
    private void handleLoadMore(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 12407).isSupported) {
            return;
        }
        if (page != 1) {
            initData();
        }
    }

    /**
     * Clears loading so a refresh goes out even while another request is pending; the older reply
     * is then dropped by the sequence check.
     */
    private void handleRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 12411).isSupported) {
            return;
        }
        loading = false;
        page = 1;
        initData();
    }

    @Override
    public void initUi(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 12413).isSupported) {
            return;
        }
        impressionManager = new SimpleImpressionManager();
        rootView = view;
        refreshView = view.findViewById(R.id.search_user_refresh_view);
        emptyView = view.findViewById(R.id.discover_search_nodata_layout);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        // Adapter and list setup are skipped when the fragment has no activity.
        if (getActivity() != null) {
            adapter = new UserListAdapter(users, getActivity(), impressionManager);
            adapter.setNextHandler(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new TopDividerDecoration());
        }
        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(refreshView.getContext());
        refreshHeaderView.setBackgroundResource(ExperimentFlags.getSearchResultStaggered(false).intValue() != 0 ? R.color.D_CustomGray_70 : R.color.D_CustomGray);
        refreshView.a((g) refreshHeaderView);
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean firstShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0), new Byte(firstShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12417).isSupported) {
            return;
        }
        super.onVisibilityChanged(visible, firstShow);
        if (impressionManager != null) {
            if (visible) {
                impressionManager.resumeImpressions();
            } else {
                impressionManager.pauseImpressions();
            }
        }
    }

    @Override
    public void setQuery(String query) {
        keyword = query;
    }

    @Override
    public String getQuery() {
        return keyword;
    }

    @Override
    public void initProgressbar(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 12409).isSupported) {
            return;
        }
        progress = view.findViewById(R.id.common_progress);
        progress.setOnRetryListener((View v) -> UserSearchFragment.this.onProgressRetry(v));
        progress.setState(ProgressState.ING);
    }

    private void onProgressRetry(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12415).isSupported) {
            return;
        }
        // Retry restarts from page 1 but leaves the loading flag unchanged, so initData drops a
        // retry made while a request is pending.
        progress.setState(ProgressState.ING);
        page = 1;
        initData();
    }

    @Override
    public void load() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12418).isSupported) {
            return;
        }
        // Full reload: shows the spinner, clears loading so initData does not drop the call, and
        // restarts at page 1.
        showLoading();
        loading = false;
        page = 1;
        initData();
    }

    @Override
    public void setLoaded(boolean loaded) {
        if (PatchProxy.proxy(new Object[]{new Byte(loaded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12412).isSupported) {
            return;
        }
        super.setLoaded(loaded);
        // Marking the tab as not loaded puts the progress view back into its loading state.
        if (!loaded) {
            showLoading();
        }
    }

    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12403).isSupported) {
            return;
        }
        if (this.progress != null) {
            this.progress.setState(ProgressState.ING);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12406).isSupported) {
            return;
        }
        // Nothing is sent without a keyword. A call made while loading is dropped rather than
        // queued.
        if (TextUtils.isEmpty(keyword) || loading) {
            return;
        }
        loading = true;
        // Pre-increment gives each request a new value, which the callbacks below capture.
        final int seq = ++requestSeq;
        // A new request id is made only for the first page; later pages reuse it, so all pages are
        // reported under one search.
        if (page == 1) {
            requestId = UUID.randomUUID().toString();
            SearchTrack.updateSearchId(requestId);
        }

        SearchRequests.searchUser2(keyword, page, -1, requestId, new BCYDataCallback<SearchUserResponse>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(SearchUserResponse searchUserResponse) {
                onSearchResult(searchUserResponse);
            }

            public void onSearchResult(SearchUserResponse searchUserResponse) {
                if (PatchProxy.proxy(new Object[]{searchUserResponse}, this, changeQuickRedirect, false, 12398).isSupported) {
                    return;
                }
                // A newer request has started, so this reply neither clears loading nor touches
                // any view.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                refreshView.a();
                // loading is already cleared, so a reply arriving after the fragment lost its
                // activity still frees the next request.
                if (getActivity() == null) {
                    return;
                }
                // A null result list counts as failure and shows the retry state.
                if (searchUserResponse.getResults() == null) {
                    refreshView.a();
                    progress.setState(ProgressState.FAIL);
                } else {
                    progress.setState(ProgressState.DONE);
                    // When the server asks for help, the help layout is shown, no results are
                    // added and the search is logged as empty.
                    if (searchUserResponse.isShowHelp()) {
                        setNegativeVisible(true);
                        SearchTrack.logSearchResult(searchUserResponse.getRequestID(), keyword, "user", true, UserSearchFragment.this);
                    } else {
                        setNegativeVisible(false);
                        List<UserDetail> details = searchUserResponse.getResults();
                        // A non-empty page is filtered and appended, and page advances even if
                        // filtering removes every user. An empty reply shows the empty view only
                        // on page 1.
                        if (!details.isEmpty()) {
                            appendUsers(filterUsers(details));
                        } else if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            refreshView.d();
                        } else {
                            refreshView.d();
                        }
                        // The empty flag comes from the raw results, before users without a uid
                        // are filtered out.
                        SearchTrack.logSearchResult(searchUserResponse.getRequestID(),
                                keyword, "user", CollectionUtils.nullOrEmpty(searchUserResponse.getResults()), UserSearchFragment.this);
                    }
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 12399).isSupported) {
                    return;
                }
                // Ignored if a newer request exists; otherwise it is logged as an empty result
                // with no request id, and the failed state offers a retry.
                if (seq != requestSeq) {
                    return;
                }
                super.onDataError(error);
                SearchTrack.logSearchResult(null, keyword, "user", true, UserSearchFragment.this);
                progress.setState(ProgressState.FAIL);
                refreshView.a();
                loading = false;
            }
        });
    }

    /**
     * The help layout is created lazily: it is found if already present, otherwise inflated from
     * its ViewStub, which happens only while the stub still has a ViewGroup parent. Hiding does
     * nothing when the layout was never created.
     */
    private void setNegativeVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12410).isSupported) {
            return;
        }
        if (!visible) {
            if (negativeLayout != null) {
                negativeLayout.setVisibility(View.GONE);
            }
        } else {
            if (negativeLayout == null) {
                negativeLayout = rootView.findViewById(R.id.search_negative_content);
            }
            if (negativeLayout == null) {
                negativeStub = rootView.findViewById(R.id.search_negative_stub);
                ViewParent parent = negativeStub.getParent();
                if (parent instanceof ViewGroup) {
                    negativeLayout = (SearchNegativeLayout) negativeStub.inflate();
                }
            }
            if (negativeLayout != null) {
                negativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void appendUsers(List<UserDetail> src) {
        if (PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 12414).isSupported) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        // Post-increment: page 1 replaces the whole list and the next request asks for page 2.
        // Later pages append, so 20 existing users plus 10 new ones notify an insertion at
        // positions 20 to 29.
        if (page++ == 1) {
            users.clear();
            users.addAll(src);
            adapter.notifyDataSetChanged();
        } else {
            int start = users.size();
            users.addAll(src);
            adapter.notifyItemRangeInserted(start, src.size());
        }
        refreshView.l();
    }

    /**
     * Builds a new list that keeps, in order, only users whose uid is neither null nor empty; src
     * is not changed.
     */
    private static List<UserDetail> filterUsers(List<UserDetail> src) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, 12405);
        if (proxyResult.isSupported) {
            return (List<UserDetail>) proxyResult.result;
        }
        List<UserDetail> list = new ArrayList<>();
        for (UserDetail detp : src) {
            if (!TextUtils.isEmpty(detp.getUid())) {
                list.add(detp);
            }
        }
        return list;
    }


}
