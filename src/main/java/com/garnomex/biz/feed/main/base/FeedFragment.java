/*
 * Owns a feed screen's list, pull-to-refresh, shimmer, notice and state views. User actions go to
 * a FeedView.Actions presenter, which answers through the Callback2 methods here. Setters
 * configure the layout kind, search bar, shimmer layout and delegates, and they must run before
 * onCreateView reads them. loadData binds the adapter to the presenter and asks for the first
 * page. Results go to the adapter's FeedListController: a first page replaces the list, a refresh
 * prepends and a next page appends, while loadingMore blocks repeat next-page requests.
 */
package com.garnomex.biz.feed.main.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnomex.biz.feed.R;
import com.garnomex.commonbiz.abtest.config.FeedPreloadConfig;
import com.garnomex.commonbiz.feedcore.FeedAdapter;
import com.garnomex.commonbiz.feedcore.FeedListController;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListContext;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The feed list screen that IFeedService builds for the home, channel and video tabs: a list of
 * FeedAdapter cards fed by the presenter it is given. Which presenter member does what follows
 * FeedChannelPresenter: loadInitial for the first page, getPosition for pull-to-refresh,
 * release for the next page, refresh for a retry.
 */
public class FeedFragment extends LazyLoadFragment implements FeedView.Callback2, IScene {
    /**
     * The adapter gets its own copy of this list in onCreateView, so delegates set after that
     * never reach an existing adapter.
     */
    private final List<Delegate> delegates = new ArrayList<>();
    private FeedView.Actions presenter;
    private FeedPreloadConfig preloadConfig;
    private FeedAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout shimmerContainer;
    private TextView noticeView;
    private TextView stateView;
    /**
     * Set when a next-page request goes out and cleared only in showFeeds. It stops both load-more
     * triggers, the adapter hook and the scroll listener, from asking twice.
     */
    private boolean loadingMore;

    /**
     * staggeredLayout, showSearchBar, searchHint and shimmerLayoutId are read once in
     * onCreateView, so a change made later does not alter a built view.
     */
    private boolean staggeredLayout;
    private boolean videoMode;
    private boolean stayLinkEnabled;
    private boolean autoRefreshEnabled;
    private boolean useLocalCache;
    private boolean refreshOnEvent;
    private boolean firstFeedMonitoring;
    private boolean showSearchBar;
    private int shimmerLayoutId;
    private String sceneName = "";
    private String subScene;
    private String channelName;
    private String searchHint;
    private String stayKey;
    private String tabName;

    public void setDelegates(List<? extends Delegate> delegates) {
        this.delegates.clear();
        this.delegates.addAll(delegates);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_feed_fragment_feed, container, false);
        recyclerView = view.findViewById(R.id.feed_list);
        refreshLayout = view.findViewById(R.id.feed_refresh);
        shimmerContainer = view.findViewById(R.id.feed_shimmer);
        noticeView = view.findViewById(R.id.feed_notice);
        stateView = view.findViewById(R.id.feed_state);
        TextView searchBar = view.findViewById(R.id.feed_search_bar);
        searchBar.setVisibility(showSearchBar ? View.VISIBLE : View.GONE);
        searchBar.setHint(searchHint);

        adapter = new FeedAdapter(new ListContext(requireContext(), this), new ArrayList<>(delegates));
        // loadMore returns Unit so that the method reference fits a Kotlin function returning
        // Unit. The footer's action retries through presenter.refresh.
        adapter.setLoadMoreEnabled(true, this::loadMore).setProgressFooterEnabled(true)
                .setActionListener(() -> presenter.refresh());
        // Staggered mode lays out two columns; otherwise the list is a single vertical column.
        recyclerView.setLayoutManager(staggeredLayout
                ? new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                : new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy > 0 means the list moved toward its end, and canScrollVertically(1) being
                // false means the bottom is reached.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        refreshLayout.setOnRefreshListener(() -> presenter.getPosition());
        // 0 means no shimmer layout, and the container then stays empty.
        if (shimmerLayoutId != 0) {
            inflater.inflate(shimmerLayoutId, shimmerContainer, true);
        }
        return view;
    }

    @Override
    public void loadData() {
        // presenter is used here without the null check that onResume and onDestroyView make, so
        // setPresenter must run first. adapter must also exist, so onCreateView must already have
        // run.
        presenter.bindCallback(adapter);
        presenter.loadInitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter field survives the view, so it is paused when the view goes rather than
        // dropped.
        if (presenter != null) {
            presenter.pause();
        }
        super.onDestroyView();
    }

    private Unit loadMore() {
        // No next page is requested while one is pending or while the list is empty. An empty list
        // is left to the first-page and retry paths.
        if (!loadingMore && !isDataEmpty()) {
            loadingMore = true;
            presenter.release();
        }
        return Unit.INSTANCE;
    }

    private FeedListController controller() {
        // This cast must hold for the adapter's controller, since every callback that calls
        // controller() relies on it.
        return (FeedListController) adapter.getController();
    }

    @Override
    public void showLoading(@NonNull LoadingState state) {
        // The state argument is not read; LoadingState has ING as its only value.
        controller().onLoadMoreStart();
    }

    @Override
    public void showNotice(@NonNull NoticeType type, int count) {
        // Any notice ends the pull-to-refresh spinner. NO_NETWORK, like any other unlisted type,
        // takes the default branch.
        refreshLayout.setRefreshing(false);
        switch (type) {
            case NEW_CONTENT:
                // Only NEW_CONTENT uses count; a count of 5, for example, is formatted into the
                // new-content string.
                noticeView.setText(getString(R.string.biz_feed_notice_new_content, count));
                break;
            case REFRESHED:
                noticeView.setText(R.string.biz_feed_notice_refreshed);
                break;
            case NOTHING_NEW:
                noticeView.setText(R.string.biz_feed_notice_nothing_new);
                break;
            default:
                noticeView.setText(R.string.biz_feed_notice_no_network);
                break;
        }
        noticeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress(@NonNull ProgressState state) {
        refreshLayout.setRefreshing(false);
        // The shimmer shows only while ING. EMPTY and FAIL show the state text instead, and any
        // other state hides both views.
        shimmerContainer.setVisibility(state == ProgressState.ING ? View.VISIBLE : View.GONE);
        if (state == ProgressState.EMPTY) {
            stateView.setText(R.string.biz_feed_state_empty);
        } else if (state == ProgressState.FAIL) {
            stateView.setText(R.string.biz_feed_state_fail);
            controller().showProgressFail();
        }
        stateView.setVisibility(state == ProgressState.EMPTY || state == ProgressState.FAIL ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the items the list interceptors drop from what is already shown.
     */
    @Override
    public void showItems(@NonNull List<?> items) {
        // Items are removed one at a time through the adapter's controller, in the order they are
        // given.
        for (Object item : items) {
            adapter.getController().removeItem(item);
        }
    }

    @Override
    public void showFeeds(@Nullable List<? extends Feed> feeds, boolean fromPreload) {
        // The guard is cleared here, so the next time the bottom is reached another page can be
        // requested.
        loadingMore = false;
        controller().onLoadMoreEnd();
        controller().appendFeeds((List<Feed>) feeds);
    }

    /**
     * replace is true for a first page (the list starts over) and false for a pull-to-refresh
     * (the new feeds go on top).
     */
    @Override
    public void showFeedsWithCache(@Nullable List<? extends Feed> feeds, boolean replace, boolean isCache) {
        // A null list changes nothing, and onRefreshEnd is then not called either.
        if (feeds == null) {
            return;
        }
        if (replace) {
            controller().replaceFeeds((List<Feed>) feeds);
        } else {
            controller().prependFeeds((List<Feed>) feeds);
            // Jumps to the top so the prepended feeds are in view.
            recyclerView.scrollToPosition(0);
        }
        controller().onRefreshEnd();
    }

    @Override
    public boolean isDataEmpty() {
        // Before onCreateView there is no adapter, and that counts as empty, so loadMore does
        // nothing then.
        return adapter == null || adapter.getController().getItemCount() == 0;
    }

    @Override
    public void onDataLoaded() {
        refreshLayout.setRefreshing(false);
    }

    @NonNull
    @Override
    public String sceneName() {
        return sceneName;
    }

    @Nullable
    @Override
    public String subSceneName() {
        return subScene;
    }

    @Override
    public String stayEventKey() {
        return stayKey;
    }

    public void setFirstFeedMonitoring(boolean firstFeedMonitoring) {
        this.firstFeedMonitoring = firstFeedMonitoring;
    }

    public PageInfo getPageInfo() {
        return currentPageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.currentPageInfo = pageInfo;
    }

    public FeedView.Actions getPresenter() {
        return presenter;
    }

    public void setPresenter(FeedView.Actions presenter) {
        this.presenter = presenter;
    }

    public FeedPreloadConfig getPreloadConfig() {
        return preloadConfig;
    }

    public void setPreloadConfig(FeedPreloadConfig preloadConfig) {
        this.preloadConfig = preloadConfig;
    }

    public boolean getStaggeredLayout() {
        return staggeredLayout;
    }

    public void setStaggeredLayout(boolean staggeredLayout) {
        this.staggeredLayout = staggeredLayout;
    }

    public boolean getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public boolean isStayLinkEnabled() {
        return stayLinkEnabled;
    }

    public void setStayLinkEnabled(boolean stayLinkEnabled) {
        this.stayLinkEnabled = stayLinkEnabled;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }

    public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        this.autoRefreshEnabled = autoRefreshEnabled;
    }

    public boolean isUseLocalCache() {
        return useLocalCache;
    }

    public void setUseLocalCache(boolean useLocalCache) {
        this.useLocalCache = useLocalCache;
    }

    public boolean isRefreshOnEvent() {
        return refreshOnEvent;
    }

    public void setRefreshOnEvent(boolean refreshOnEvent) {
        this.refreshOnEvent = refreshOnEvent;
    }

    public boolean isShowSearchBar() {
        return showSearchBar;
    }

    public void setShowSearchBar(boolean showSearchBar) {
        this.showSearchBar = showSearchBar;
    }

    public int getShimmerLayoutId() {
        return shimmerLayoutId;
    }

    public void setShimmerLayoutId(int shimmerLayoutId) {
        this.shimmerLayoutId = shimmerLayoutId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSubScene() {
        return subScene;
    }

    public void setSubScene(String subScene) {
        this.subScene = subScene;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getSearchHint() {
        return searchHint;
    }

    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }

    public String getStayKey() {
        return stayKey;
    }

    public void setStayKey(String stayKey) {
        this.stayKey = stayKey;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
