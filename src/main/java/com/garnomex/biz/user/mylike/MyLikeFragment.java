/*
 * Shows one paged three-column grid of feeds, either the user's liked items or collected items,
 * chosen by the type argument. onCreateView runs initArgs, initProgressbar, initUi and initAction,
 * then initData, which sends the first fetch. Later fetches come from pull-to-refresh, load-more
 * or the retry button, and all of them end in initData. Paging state is the since cursor plus the
 * loading and noMore flags: initData sends since to FeedRepository, and the callback's appendFeeds
 * merges the page, updates the progress view and moves since forward. The fragment is registered
 * on the default EventBus from onCreate until onDestroy, so a LikeEvent can reset that state.
 */
package com.garnomex.biz.user.mylike;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.mainpage.feed.adapter.FeedAdapter;
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.model.LikeEvent;
import com.garnomex.commonbiz.service.feed.service.IFeedService;
import com.garnomex.commonbiz.widget.fragment.VisibleDurationFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.b;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 喜欢/收藏Fragment
 */
public class MyLikeFragment extends VisibleDurationFragment {

    public static ChangeQuickRedirect quickRedirect;
    public static final int TYPE_LIKE = 0;
    public static final int TYPE_COLLECT = 1;

    private int type;
    private SmartRefreshRecycleView refreshLayout;
    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;

    /**
     * Backing list for the feed adapter; appendFeeds changes it in place and then notifies the
     * adapter.
     */
    private List<Feed> feeds = new ArrayList<>();
    /**
     * Paging cursor: empty means the first page, which appendFeeds treats as a replace rather than
     * an append.
     */
    private String since = "";
    /**
     * True while a request is out; initData refuses to start another until onError or appendFeeds
     * clears it.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty; onLoadMore stops fetching until onRefresh or a LikeEvent
     * clears it.
     */
    private boolean noMore;
    private BcyProgress progress;
    private FeedRepository feedLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 15399).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 15404);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.fragment_my_like, container, false);
        // initArgs must come first, because initUi uses type for the adapter's source string and
        // initData needs the feedLoader that initArgs creates.
        initArgs();
        initProgressbar(view);
        initUi(view);
        initAction();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15410).isSupported) {
            return;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initUi(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 15408).isSupported) {
            return;
        }
        refreshLayout = view.findViewById(R.id.recyclerview);
        recyclerView = refreshLayout.getRefreshableView();
        // Each row has 3 spans; getSpanSize below decides which items share a row.
        GridLayoutManager layoutManager = new SafeGridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public int getSpanSize(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 15396);
                if (result.isSupported) {
                    return (Integer) result.result;
                } else if (feedAdapter.getItemViewType(position) >= 64 && feedAdapter.getItemViewType(position) <= 67) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Passes "from_like" or "from_collect" according to type.
        feedAdapter = new FeedAdapter(getActivity(), feeds, 3, type == TYPE_LIKE ? "from_like" : "from_collect", MyLikeFragment.this);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));
        recyclerView.setAdapter(feedAdapter);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15400).isSupported) {
            return;
        }
        refreshLayout.a((d) refreshLayout -> {
            onRefresh(refreshLayout);
        });
        refreshLayout.a((b) refreshLayout -> {
            onLoadMore(refreshLayout);
        });
    }

    private void onRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, quickRedirect, false, 15403).isSupported) {
            return;
        }
        // Clears the cursor and both flags, so initData runs even if a request is already out and
        // fetches the first page.
        since = "";
        noMore = false;
        loading = false;
        initData();

    }

    private void onLoadMore(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, quickRedirect, false, 15406).isSupported) {
            return;
        }
        // Skips while a request is out or after an empty page, so reaching the end of the list
        // does not repeat requests.
        if (loading || noMore) {
            return;
        }
        initData();
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15402).isSupported) {
            return;
        }
        // This guard is why onRefresh clears loading first.
        if (loading) {
            return;
        }
        loading = true;

        final FeedRepository.FeedCallback listener = new FeedRepository.FeedCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onFeeds(List<Feed> feeds) {
                if (PatchProxy.proxy(new Object[]{feeds}, this, quickRedirect, false, 15397).isSupported) {
                    return;
                }
                // appendFeeds clears loading itself, so it is not cleared here.
                appendFeeds(feeds);

                // A successful load is reported with code 1 and no message; a failure reports the
                // returned code and message instead.
                CMC.getService(IFeedService.class).monitorFeedShow("my_favorite", 1, null);
            }

            @Override
            public void onError(String s, int code) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(code)}, this, quickRedirect, false, 15398).isSupported) {
                    return;
                }
                // Releasing loading lets the retry button or a refresh start a new request. since
                // is unchanged, so a retry asks for the same page.
                loading = false;
                refreshLayout.a();
                progress.setState(ProgressState.FAIL);

                CMC.getService(IFeedService.class).monitorFeedShow("my_favorite", code, s);
            }
        };

        // Both lists use the same cursor and "grid" style; only the repository call differs by
        // type.
        if (type == TYPE_LIKE) {
            feedLoader.fetchLikeList(since, "grid", listener);
        } else {
            feedLoader.fetchFavorList(since, "grid", listener);
        }
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15411).isSupported) {
            return;
        }
        if (getArguments() != null) {
            // With no arguments, type keeps its default of 0, which is TYPE_LIKE.
            type = getArguments().getInt("type");
        }
        feedLoader = new FeedRepository();
    }

    @Override
    public void initProgressbar(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 15405).isSupported) {
            return;
        }
        progress = view.findViewById(R.id.common_progress);
        progress.setOnRetryListener(input -> onRetry(input));
        // The loading state shows from view creation until the first response sets DONE, EMPTY or
        // FAIL.
        progress.setState(ProgressState.ING);
    }

    private void onRetry(View input) {
        if (PatchProxy.proxy(new Object[]{input}, this, quickRedirect, false, 15409).isSupported) {
            return;
        }
        // Shows loading again and repeats the request with the current since.
        progress.setState(ProgressState.ING);
        initData();
    }


    @Subscribe
    public void onFeedChanged(LikeEvent event) {
        // Resets paging without fetching; the next initData starts from the first page, and
        // appendFeeds then replaces the list.
        since = "";
        noMore = false;
        loading = false;
    }

    private void appendFeeds(List<Feed> newFeeds) {
        if (PatchProxy.proxy(new Object[]{newFeeds}, this, quickRedirect, false, 15412).isSupported) {
            return;
        }
        if (feedAdapter == null || getActivity() == null) {
            return;
        }
        // On the first page the old items are dropped before the new ones are merged.
        if (TextUtils.isEmpty(since)) {
            feeds.clear();
        }
        if (newFeeds.isEmpty()) {
            noMore = true;
            refreshLayout.d();
        } else {
            refreshLayout.l();
        }
        // The insert position is the adapter's count before merging, and the count inserted is the
        // filtered size, not the raw page size. Example: with 20 shown, 20 arriving and 2 dropped
        // by filterFeeds, positions 20 to 37 are announced.
        int addPos = feedAdapter.getItemCount();
        // The next cursor comes from the raw page, so items dropped by filterFeeds still advance
        // it.
        String nextSince = computeSince(newFeeds);
        List<Feed> result = FeedRepository.filterFeeds(newFeeds, feeds);
        feeds.addAll(result);
        // since still holds the cursor this request used, so each of these checks means the
        // response was the first page; since moves on only after them.
        if (TextUtils.isEmpty(since)) {
            feedAdapter.notifyDataSetChanged();
        } else {
            feedAdapter.notifyItemRangeInserted(addPos, result.size());
        }
        if (TextUtils.isEmpty(since)) {
            // An empty first page shows the empty message for this type; an empty later page keeps
            // its items and shows DONE.
            if (noMore) {
                if (type == MyLikeFragment.TYPE_LIKE) {
                    progress.setEmptyMessage(getActivity().getString(R.string.no_like_item));
                } else {
                 progress.setEmptyMessage(getActivity().getString(R.string.no_collection_item));
                }
                progress.setState(ProgressState.EMPTY);
            } else {
                progress.setState(ProgressState.DONE);
            }
        } else {
            progress.setState(ProgressState.DONE);
        }
        since = nextSince;
        loading = false;
        refreshLayout.a();
    }

    private String computeSince(List<Feed> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, this, quickRedirect, false, 15407);
        if (result.isSupported) {
            return (String) result.result;
        }
        // For an empty page the cursor becomes "0". noMore is set at the same time, so load-more
        // does not send it, and a refresh or LikeEvent resets since to empty.
        return !list.isEmpty() ? list.get(list.size() - 1).getSince() : "0";
    }
}
