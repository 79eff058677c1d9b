/*
 * Shows every series grouped by category in a three-column grid, with pull-to-refresh, an optional
 * channel banner on top, and a progress view for loading and failure. Loading is lazy: loadData,
 * retry and refresh all call initData, which requests the banner once and then fetches the
 * category containers. onContainersLoaded keeps the containers, and rebuildItems flattens them
 * into one typed list for the list controller. The fragment also supplies scene and page info for
 * tracking and pauses impressions while it is hidden.
 */
package com.garnomex.biz.bangumi.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.bangumi.R;
import com.garnomex.biz.bangumi.list.decoration.GridSpacingDecoration;
import com.garnomex.biz.bangumi.list.delegates.ImageItemDelegate;
import com.garnomex.biz.bangumi.list.delegates.ReadedItemDelegate;
import com.garnomex.biz.bangumi.list.delegates.TitleItemDelegate;
import com.garnomex.biz.bangumi.net.BangumiRequests;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.model.BangumiContainer;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.feed.service.IChannelService;
import com.garnomex.commonbiz.widget.fragment.LazyLoadFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.Delegate;
import com.garnomex.lib.list.ListAdapter;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.list.ListController;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class BangumiListFragment extends LazyLoadFragment implements IScene {
    public static ChangeQuickRedirect patchRedirect;
    private SmartRefreshRecycleView refreshView;
    private RecyclerView recyclerView;
    private View rootView;
    private BcyProgress progressView;
    private ListController controller;
    private ListAdapter adapter;
    /**
     * Flattened list handed to the controller; rebuildItems clears and refills this same list.
     */
    private List<Bangumi> bangumis = new ArrayList<>();
    private List<BangumiContainer> containers = new ArrayList<>();
    /**
     * Shared through the ListContext with the adapter's rows, and paused or resumed by
     * onVisibilityChanged.
     */
    private ImpressionManager impressionManager = new SimpleImpressionManager();
    /**
     * Set from outside; with no channel, the banner is skipped and is_new reports 0.
     */
    public Channel channel;
    /**
     * Non-null once a banner has loaded, which keeps later refreshes from adding a second header.
     */
    private Feed headerFeed;
    public String stayKey;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 2350);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The root is built once and reused; when the view is recreated, the old root is detached
        // from its former parent so it can be returned again, and setup does not run twice.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup group = (ViewGroup) rootView.getParent();
                group.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.bangumi_list_layout, container, false);
            initProgressbar(rootView);
            initUi(rootView);
            initAction();
        }
        return rootView;
    }

    @Override
    public void loadData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2346).isSupported) {
            return;
        }
        initData();
    }

    @Override
    public void initProgressbar(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2352).isSupported) {
            return;
        }
        progressView = v.findViewById(R.id.common_progress);
        progressView.setOnRetryListener(view -> onRetryClicked(view));
        // Stays in the loading state until rebuildItems sets DONE or onLoadFailed sets FAIL.
        progressView.setState(ProgressState.ING);
    }

    private void onRetryClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 2351).isSupported) {
            return;
        }
        progressView.setState(ProgressState.ING);
        initData();
    }

    private List<Delegate> createDelegates() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2357);
        if (result.isSupported) {
            return (List) result.result;
        }
        // The channel service's banner delegate comes first, and only when the returned object is
        // a Delegate; the title, ReadedItemDelegate and image delegates follow.
        List<Delegate> delegates = new ArrayList<>();
        Object delegate = CMC.getService(IChannelService.class).getChannelBannerDelegate();
        if (delegate instanceof Delegate) {
            delegates.add((Delegate) delegate);
        }
        delegates.add(new TitleItemDelegate());
        delegates.add(new ReadedItemDelegate());
        delegates.add(new ImageItemDelegate());
        return delegates;
    }

    @Override
    public void initUi(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2354).isSupported) {
            return;
        }
        refreshView = v.findViewById(R.id.recleview);
        refreshView.setRefreshHeader(new RefreshHeaderView(getContext()));
        recyclerView = refreshView.getRefreshableView();
        // The adapter and the spacing decoration share one controller, so items given to the
        // controller drive both the rows and the spacing.
        ListContext listContext = new ListContext(getActivity(), this, impressionManager);
        adapter = new ListAdapter(listContext, createDelegates());
        controller = adapter.getController();
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), controller));
        // Three-column grid; the adapter's span lookup decides how many columns each row takes.
        GridLayoutManager layoutManager = new SafeGridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup(3, 3));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2348).isSupported) {
            return;
        }

        // The banner and list requests run independently, so a banner failure does not stop the
        // list from loading.
        loadBannerIfNeeded();
        BangumiRequests.fetchAllList(this::onContainersLoaded, this::onLoadFailed);
    }

    private Unit onContainersLoaded(List<? extends BangumiContainer> bangumiContainers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bangumiContainers}, this, patchRedirect, false, 2356);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        // Copies the callback's elements into a fresh list that is then kept as containers.
        containers = new ArrayList<BangumiContainer>() {{
            this.addAll(bangumiContainers);
        }};
        rebuildItems();
        return Unit.INSTANCE;
    }

    private Unit onLoadFailed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2361);
        if (result.isSupported) {
            return (Unit) result.result;
        }

        // Ends any load-more state and shows failure, whose retry reloads through initData.
        refreshView.finishLoadMore();
        progressView.setState(ProgressState.FAIL);
        return Unit.INSTANCE;
    }

    private void rebuildItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2353).isSupported) {
            return;
        }

        // For example, container X with 2 series and Y with 1 give a leading type 3 entry, a type
        // 1 title for X, two type 2 series, a type 1 title for Y and one type 2 series, 6 items in
        // all; the server's series objects are retyped in place.
        List<Bangumi> bangumiListAfterRebuild = new ArrayList<>();
        Bangumi bangumi1 = new Bangumi();
        bangumi1.setType(3);
        bangumiListAfterRebuild.add(bangumi1);

        // A null containers list still yields the single leading type 3 entry.
        if (containers != null) {
            for (BangumiContainer container : containers) {
                Bangumi bangumi = new Bangumi();
                bangumi.setType(1);
                bangumi.setName(container.getName());
                bangumiListAfterRebuild.add(bangumi);
                if (container.getData() != null) {
                    for (Bangumi data : container.getData()) {
                        data.setType(2);
                        bangumiListAfterRebuild.add(data);
                    }
                }
            }
        }
        bangumis.clear();
        bangumis.addAll(bangumiListAfterRebuild);
        controller.replaceItems(bangumis);
        progressView.setState(ProgressState.DONE);
        refreshView.finishLoadMore();
    }


    /**
     * Pull-to-refresh reloads both the banner check and the list through initData.
     */
    private void onRefresh(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, patchRedirect, false, 2359).isSupported) {
            return;
        }
        initData();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2345).isSupported) {
            return;
        }
        refreshView.setOnRefreshListener((d) this::onRefresh);
    }

    @Override
    public void onPageShown() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2355).isSupported) {
            return;
        }
        // Before onCreateView has run, refreshView is null and there is nothing to scroll.
        if (refreshView != null) {
            recyclerView.scrollToPosition(0);
            refreshView.scrollToTop();
        }
    }

    private void loadBannerIfNeeded() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2362).isSupported) {
            return;
        }

        // A failed banner leaves headerFeed null, so the next initData tries again.
        if (headerFeed != null || channel == null) {
            return;
        }
        CMC.getService(IChannelService.class).getChannelBanner(channel.id, feed -> {
            return onBannerLoaded(feed);
        }, () -> onBannerFailed());
    }

    private Unit onBannerLoaded(Feed feed) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{feed}, this, patchRedirect, false, 2347);
        if (result.isSupported) {
            return (Unit) result.result;
        }
        // Stored before adding the header so that later initData calls skip the request.
        headerFeed = feed;
        controller.addHeader(feed);
        return Unit.INSTANCE;
    }

    /**
     * A banner failure is ignored, and the list shows without a header.
     */
    private static Unit onBannerFailed() {
        return Unit.INSTANCE;
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 2358).isSupported) {
            return;
        }
        super.handleTrackEvent(event);
        event.addParams("current_page", "animation_list");
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean isParentVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0), new Byte(isParentVisible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2360).isSupported) {
            return;
        }
        super.onVisibilityChanged(visible, isParentVisible);
        // Impressions are counted only while the page is visible.
        if (visible) {
            impressionManager.resumeImpressions();
        } else {
            impressionManager.pauseImpressions();
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2349);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        // is_new is 1 only when a channel is set and flagged new; otherwise it is 0.
        return PageInfo.create("animation_list").addParams("is_new", (channel != null && channel.flagNew()) ? 1 : 0);
    }

    @Override
    public String sceneName() {
        return "animation";
    }

    @Override
    public String subSceneName() {
        return null;
    }

    @Override
    public String stayEventKey() {
        return stayKey;
    }

    @Override
    public boolean isEnterEventAutoSend() {
        return false;
    }
}
