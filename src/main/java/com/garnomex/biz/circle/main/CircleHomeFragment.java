/*
 * Drives the discovery tab: it builds the header, search bar and game-center entry, then loads the
 * banner feed, the circle tags or junior banner, the hotspot detail and the data provider's
 * content in parallel. refresh() clears three completion flags and starts every load; each
 * callback sets its flag and calls finishIfLoaded, so whichever result arrives last moves the
 * progress view to DONE. Game-center entry state arrives through the ICommerceService observer
 * registered in onCreateView and removed in onDestroy. That state decides which badge is shown and
 * which deep link a click opens. The search style from settings picks how hot words feed the
 * search bar and header, and every search path ends in openSearch.
 */
package com.garnomex.biz.circle.main;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.main.widget.DiscoverBannerViewHolder;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.model.BannerDetail;
import com.garnomex.commonbiz.model.DiscoverBanner;
import com.garnomex.commonbiz.model.GameCenterEnterBean;
import com.garnomex.commonbiz.model.HotSearchData;
import com.garnomex.commonbiz.model.HotSearchItem;
import com.garnomex.commonbiz.model.feed.JuniorBanner;
import com.garnomex.commonbiz.service.commerce.ICommerceService;
import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.commonbiz.service.search.ISearchService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.widget.SearchBar;
import com.garnomex.commonbiz.widget.fragment.ContentFragment;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.view.RefreshHeaderView;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.scene.IScene;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.f.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CircleHomeFragment extends ContentFragment
        implements ICommerceService.GameCenterEnterListener, IScene {
    /**
     * Created in initUi as a HomeCircleHelperV2; its loadData runs alongside the other loads, and
     * its isDataReady gates finishIfLoaded.
     */
    private CircleDataProvider dataProvider;
    /**
     * Banners from the latest refreshing feed load, replaced wholesale on each success;
     * onVisibilityChanged indexes this list with the header's current position, so it must hold
     * the same list the header was given.
     */
    private List<DiscoverBanner> banners = new ArrayList();
    private DiscoverBannerViewHolder headerController;
    /**
     * Last value passed to onVisibilityChanged; onResume restarts banner autoplay only when it is
     * true.
     */
    private boolean visible;
    private SmartRefreshLayout refreshLayout;
    private BcyProgress progress;
    /**
     * Set only by a successful refreshing feed load; on a feed error it stays false, so later
     * finishIfLoaded calls cannot switch progress to DONE until a retry or pull-to-refresh.
     */
    private boolean bannersLoaded;
    /**
     * Set by any of the three loadBanners outcomes, or by a non-refreshing feed load.
     */
    private boolean circleLoaded;
    /**
     * Set whether the hotspot request succeeds, fails or returns null, so a missing hotspot never
     * holds back the loading state.
     */
    private boolean detailLoaded;
    private d refreshListener;
    private AppBarLayout appBar;
    /**
     * Shared by the header and the data provider; paused and resumed with visibility and
     * recomputed whenever the app bar moves.
     */
    private SimpleImpressionManager impressionManager = new SimpleImpressionManager();
    /**
     * Latest entry bean from onEnterDataUpdated; null until the first update, which the click
     * handler and logGameCenterEvent check for.
     */
    private GameCenterEnterBean gameCenterEnter;
    private ImageView gameCenterEnterView;
    private ImageView redDotView;
    private ImageView newBadgeView;
    private SearchBar searchBar;
    private ViewGroup searchContainer;
    /**
     * Hot-search items from the last hot-word response, passed along in every SearchParam built by
     * openSearch; may be null.
     */
    List<HotSearchItem> hotSearchItems;
    /**
     * Static hot-patch hook consulted at the top of each method; whenever the proxy reports the
     * call as supported, the method returns early or returns the proxy's result, and its body does
     * not run.
     */
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 2850);
        if (redirect.isSupported) {
            return (View) redirect.result;
        }

        // Order matters: initUi creates headerController and dataProvider, which refresh() and the
        // callbacks it starts use, and initAction needs the views that initUi looked up.
        View rootView = inflater.inflate(R.layout.circle_layout_fragment_home, container, false);
        initArgs();
        initUi(rootView);
        refresh();
        initAction();
        initProgressbar(rootView);
        // Paired with the unregister in onDestroy; entry data reaches this fragment only through
        // onEnterDataUpdated.
        CMC.getService(ICommerceService.class).registerGCEnterDataObserver(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2857).isSupported) {
            return;
        }

        super.onDestroy();
        CMC.getService(ICommerceService.class).unRegisterGCEnterDataObserver(this);
    }

    @Override
    public void initUi(final View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 2877).isSupported) {
            return;
        }

        searchContainer = (ViewGroup) view.findViewById(R.id.search_container);
        gameCenterEnterView = (ImageView) view.findViewById(R.id.iv_gamecenter_enter);

        newBadgeView = (ImageView) view.findViewById(R.id.iv_new);
        redDotView = (ImageView) view.findViewById(R.id.iv_red_dot);
        // The bundled icon is shown first; refreshGameCenterEntry replaces it with the server icon
        // URL when one is set.
        XImageLoader.getInstance().displayImage(R.drawable.ic_gamecenter_enter, gameCenterEnterView);

        searchBar = (SearchBar) view.findViewById(R.id.search_bar);
        LinearLayout headerContainer =  view.findViewById(R.id.circle_header_layout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.circle_refresh_layout);
        appBar =  view.findViewById(R.id.appbar);
        headerController = new DiscoverBannerViewHolder(headerContainer);
        headerController.setImpressionManager(impressionManager);
        headerController.setTrackHandler(this);
        // The helper gets the whole root view and the same impression manager as the header, so
        // both report impressions through one manager.
        dataProvider = new HomeCircleHelperV2((ViewGroup) view, impressionManager, this);

        // Runs last because setupSearchStyle calls into headerController and searchContainer, both
        // assigned above.
        setupSearchStyle();
    }

    @Override
    public void onPageShown() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2855).isSupported) {
            return;
        }

        // Only acts while the refresh layout is idle; in any other refresh state the page is left
        // as it is.
        if (refreshLayout.getState() == RefreshState.None) {
            refreshLayout.b(0, 250, 1f);

            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                // An offset of 0 is the app bar's fully expanded position, so a header scrolled
                // away is brought back into view when the page is shown.
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
        }
    }

    @Override
    public void initProgressbar(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 2852).isSupported) {
            return;
        }

        progress = (BcyProgress) view.findViewById(R.id.circle_progress);
        progress.setOnRetryListener(this::retryLoad);
        // Starts in the loading state; the retry listener lets a FAIL state rerun the whole
        // refresh.
        progress.setState(ProgressState.ING);
    }

    private void retryLoad(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 2872).isSupported) {
            return;
        }

        // Back to loading before refresh() clears the completion flags and restarts every request.
        progress.setState(ProgressState.ING);
        refresh();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2867).isSupported) {
            return;
        }

        // Created once and reused, so calling initAction again registers the same listener
        // instance rather than a new one.
        if (refreshListener == null) {
            refreshListener = this::onRefreshRequested;
        }
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setRefreshHeader(new RefreshHeaderView(getContext()));
        // Of the three callbacks only hot-word clicks act: they open search with the word as
        // hotword, with no typed input, and without marking an outside entrance.
        searchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onKeywordChanged(String keyword) {
            }

            @Override
            public void onHotWordClicked(ArrayList<String> hotWordList, String clickedHotWord) {
                if (PatchProxy.proxy(new Object[]{hotWordList, clickedHotWord}, this, quickRedirect, false, 2832).isSupported) {
                    return;
                }

                openSearch(null, clickedHotWord, false);
            }

            @Override
            public void onSearch(String keyword) {

            }
        });
        gameCenterEnterView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 2833).isSupported) {
                    return;
                }

                if (gameCenterEnter != null) {
                    logGameCenterEvent("gc_entrance_click");
                    String schema;
                    // While the red dot shows, its own schema wins; otherwise the regular
                    // game-center schema is opened. An empty schema opens nothing but still clears
                    // the flags below.
                    if (gameCenterEnter.isShowRedDot()) {
                        schema = gameCenterEnter.getRedDotSchema();
                    } else {
                        schema = gameCenterEnter.getGameCenterSchema();
                    }
                    if (!TextUtils.isEmpty(schema)) {
                        DeepLinkDispatcher2.openDeepLink(getContext(), Uri.parse(schema), false);
                    }
                    // Both flags are cleared on the shared bean and written back through
                    // ICommerceService; refreshGameCenterEntry shows neither badge for a bean with
                    // both false.
                    gameCenterEnter.setFirstShow(false);
                    gameCenterEnter.setShowRedDot(false);
                    CMC.getService(ICommerceService.class).updateGameCenterEnterDataLocal(gameCenterEnter);
                }
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (PatchProxy.proxy(new Object[]{appBarLayout, new Integer(verticalOffset)}, this, quickRedirect, false, 2834).isSupported) {
                    return;
                }

                // Scrolling the app bar moves header and list items in and out of view, so
                // impressions are recomputed on every offset change.
                impressionManager.computeImpressions();
            }
        });

        // Both badges forward to the entry icon's click, so all three views share one logging and
        // navigation path.
        newBadgeView.setOnClickListener(view -> onNewBadgeClick(view));
        redDotView.setOnClickListener(view -> onRedDotClick(view));
    }

    private void onRefreshRequested(j refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, quickRedirect, false, 2875).isSupported) {
            return;
        }

        refresh();
    }

    private void onNewBadgeClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 2866).isSupported) {
            return;
        }

        gameCenterEnterView.performClick();
    }

    private void onRedDotClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 2854).isSupported) {
            return;
        }

        gameCenterEnterView.performClick();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2879).isSupported) {
            return;
        }

        super.onPause();
        // Banner autoplay stops whenever the fragment pauses; onResume restarts it only if the
        // last visibility change left the page visible.
        if (headerController != null) {
            headerController.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2878).isSupported) {
            return;
        }

        super.onResume();
        if (headerController != null && visible) {
            headerController.startAutoPlay();
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2869).isSupported) {
            return;
        }

        // The provider's success sets no flag here; finishIfLoaded instead asks
        // dataProvider.isDataReady, so this callback only gives a last-arriving result the chance
        // to finish loading.
        dataProvider.loadData(new BCYDataCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 2836).isSupported) {
                    return;
                }

                finishIfLoaded();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 2835).isSupported) {
                    return;
                }

                super.onDataError(error);
                // A provider error still ends loading as DONE rather than FAIL, unlike a feed
                // error.
                progress.setState(ProgressState.DONE);
                refreshLayout.k();
            }
        });

        CMC.getService(ICommerceService.class).getGameCenterEnterData(10);
    }

    @Override
    public void onEnterDataUpdated(GameCenterEnterBean event) {
        if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 2874).isSupported) {
            return;
        }

        // Stored before the views update because the click handler and event logging read this
        // field later.
        gameCenterEnter = event;
        refreshGameCenterEntry();
    }

    private void refreshGameCenterEntry() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2846).isSupported) {
            return;
        }

        // A bean with the game center switched off hides the icon and both badges and logs
        // nothing.
        if (!gameCenterEnter.getShowGameCenter()) {
            newBadgeView.setVisibility(View.GONE);
            gameCenterEnterView.setVisibility(View.GONE);
            redDotView.setVisibility(View.GONE);
            return;
        }

        gameCenterEnterView.setVisibility(View.VISIBLE);
        logGameCenterEvent("gc_entrance_show");
        if (!TextUtils.isEmpty(gameCenterEnter.getIconUrl())) {
            XImageLoader.getInstance().displayImage(gameCenterEnter.getIconUrl(), gameCenterEnterView);
        }
        // The new badge takes precedence over the red dot: a bean with firstShow and showRedDot
        // both true shows only the new badge; with only showRedDot true, only the red dot.
        if (gameCenterEnter.isFirstShow()) {
            newBadgeView.setVisibility(View.VISIBLE);
            redDotView.setVisibility(View.GONE);
        } else if (gameCenterEnter.isShowRedDot()) {
            newBadgeView.setVisibility(View.GONE);
            redDotView.setVisibility(View.VISIBLE);
        } else {
            newBadgeView.setVisibility(View.GONE);
            redDotView.setVisibility(View.GONE);
        }
    }

    private void loadAll() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2861).isSupported) {
            return;
        }

        // Three independent requests start together; their callbacks may arrive in any order,
        // which is why each one ends in finishIfLoaded.
        loadFeed(true);
        loadBanners();
        loadBannerDetail();
    }

    private void loadBanners() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2862).isSupported) {
            return;
        }

        // Each outcome marks circleLoaded and leaves at most one header section visible: tag
        // banners hide the junior banner, a junior banner hides the tags, and an empty result
        // hides both.
        CircleFetcher.loadDiscoverBanners(new CircleFetcher.BannerListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDiscoverBanners(List<DiscoverBanner> banners) {
                if (PatchProxy.proxy(new Object[]{banners}, this, quickRedirect, false, 2838).isSupported) {
                    return;
                }

                headerController.showTagBanners(banners, getActivity());
                attachHeaderActivity();
                headerController.hideJuniorBanner();
                circleLoaded = true;
                finishIfLoaded();
            }

            @Override
            public void onJuniorBanner(JuniorBanner juniorBanner) {
                if (PatchProxy.proxy(new Object[]{juniorBanner}, this, quickRedirect, false, 2837).isSupported) {
                    return;
                }

                headerController.setJuniorBanner(juniorBanner);
                headerController.hideTagsLayout();
                circleLoaded = true;
                finishIfLoaded();
            }

            @Override
            public void onEmpty() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2839).isSupported) {
                    return;
                }

                headerController.hideTagsLayout();
                headerController.hideJuniorBanner();
                circleLoaded = true;
                finishIfLoaded();
            }
        });
    }

    private void loadFeed(boolean isRefresh) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (isRefresh ? 1 : 0))}, this, quickRedirect, false, 2856).isSupported) {
            return;
        }

        // Calls CircleFetcher.loadBanners; isRefresh decides whether the result fills the rotating
        // banner or the tag area.
        CircleFetcher.loadBanners(isRefresh, new BCYDataCallback<List<DiscoverBanner>>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(List<DiscoverBanner> discoverBanners) {
                applyBanners(discoverBanners);
            }

            void applyBanners(List<DiscoverBanner> banners) {
                if (PatchProxy.proxy(new Object[]{banners}, this, quickRedirect, false, 2840).isSupported) {
                    return;
                }

                // When refreshing, the stored list is cleared and refilled before the header gets
                // it, keeping banners aligned with the header positions used by
                // onVisibilityChanged. Otherwise the result is shown as tag banners and counts
                // toward circleLoaded.
                if (isRefresh) {
                    CircleHomeFragment.this.banners.clear();
                    CircleHomeFragment.this.banners.addAll(banners);
                    headerController.setBanners(banners);
                    headerController.startAutoPlay();
                    bannersLoaded = true;
                } else {
                    headerController.showTagBanners(banners, getActivity());
                    attachHeaderActivity();
                    circleLoaded = true;
                }
                finishIfLoaded();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 2841).isSupported) {
                    return;
                }

                // With isRefresh true the banner is hidden; with false the tag layout is hidden.
                // The progress view then shows FAIL with its retry option.
                setBannerAutoPlay(isRefresh);
                progress.setState(ProgressState.FAIL);
                refreshLayout.k();
            }
        });
    }

    private void loadBannerDetail() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2851).isSupported) {
            return;
        }

        CircleFetcher.loadHotspot(new BCYDataCallback<BannerDetail>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(BannerDetail bannerDetail) {
                onDetail(bannerDetail);
            }

            void onDetail(BannerDetail detail) {
                if (PatchProxy.proxy(new Object[]{detail}, this, quickRedirect, false, 2842).isSupported) {
                    return;
                }

                // A null detail is routed through onDataError(null), so an empty response and a
                // failed one end the same way: detailLoaded set and the hotspot bound as null.
                if (detail == null) {
                    onDataError(null);
                    return;
                }
                detailLoaded = true;
                headerController.bindHotspot(detail);
                finishIfLoaded();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 2843).isSupported) {
                    return;
                }

                detailLoaded = true;
                headerController.bindHotspot((BannerDetail) null);
                finishIfLoaded();
            }
        });
    }

    // Ends the loading state once every data source has reported back.
    private void finishIfLoaded() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2876).isSupported) {
            return;
        }

        // Example: the banner, circle and detail results are all in, but the provider is not yet
        // ready, so progress stays in ING; the provider's own callback then reruns this check and
        // finishes.
        if (bannersLoaded && circleLoaded && detailLoaded && dataProvider.isDataReady()) {
            progress.setState(ProgressState.DONE);
            refreshLayout.k();
        }
    }

    private void setBannerAutoPlay(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (enable ? 1 : 0))}, this, quickRedirect, false, 2881).isSupported) {
            return;
        }

        // Hides a header section picked by the flag: true hides the banner, false hides the tag
        // layout; nothing here touches autoplay.
        if (enable) {
            headerController.hideBanner();
        } else {
            headerController.hideTagsLayout();
        }
    }

    private void attachHeaderActivity() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2845).isSupported) {
            return;
        }

        // Called after every tag-banner display so the tags are refreshed against the current
        // activity.
        headerController.refreshTags(getActivity());
    }

    private void setupSearchStyle() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2864).isSupported) {
            return;
        }

        // Style 1 hides the top search bar and lets header keywords open search; style 2 and any
        // other value keep the bar and fetch hot words, differing in how an empty list is handled.
        int searchStyle = BcySettings.get(SettingsInterface.class).getSearchStyle();
        if (searchStyle == 1) {
            searchContainer.setVisibility(View.GONE);
            // No hot-word data is passed here; a keyword picked in the header becomes the typed
            // input of an outside search.
            headerController.bindHotKeywords(null, keyword -> searchFromHeader(keyword));
            return;
        } else if (searchStyle == 2) {
            searchContainer.setVisibility(View.VISIBLE);
            CMC.getService(ISearchService.class).getHotWords(data -> applyHotWordsCompact(data));
            return;
        } else {
            searchContainer.setVisibility(View.VISIBLE);
            CMC.getService(ISearchService.class).getHotWords(data -> applyHotWordsWithHint(data));
        }
    }

    private void searchFromHeader(String hint) {
        if (PatchProxy.proxy(new Object[]{hint}, this, quickRedirect, false, 2849).isSupported) {
            return;
        }

        openSearch(hint, null, true);
    }

    private void applyHotWordsCompact(HotSearchData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 2858).isSupported) {
            return;
        }

        // Any exception while applying the words is swallowed, leaving whatever was set before it
        // in place.
        try {
            // Null data or an empty list changes nothing in this style: no hint, no header
            // binding, and hotSearchItems keeps its old value.
            List<HotSearchItem> res = data == null ? null : data.getRes();
            if (CollectionUtils.notEmpty(res)) {
                ArrayList<String> hotWords = new ArrayList<>();
                for (HotSearchItem item : res) {
                    hotWords.add(item.getWord());
                }
                if (CollectionUtils.notEmpty(hotWords)) {
                    searchBar.setHotWordList(hotWords);
                    searchBar.startRotation();
                }
                headerController.bindHotKeywords(data, word -> searchByHotWord(word));
                hotSearchItems = res;
            }
        } catch (Exception e) {
        }
    }

    private void searchByHotWord(String word) {
        if (PatchProxy.proxy(new Object[]{word}, this, quickRedirect, false, 2853).isSupported) {
            return;
        }

        openSearch(word, null, true);
    }

    private void applyHotWordsWithHint(HotSearchData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 2848).isSupported) {
            return;
        }

        try {
            List<HotSearchItem> res = data == null ? null : data.getRes();
            if (CollectionUtils.notEmpty(res)) {
                ArrayList<String> hotWords = new ArrayList<>();
                for (HotSearchItem item : res) {
                    hotWords.add(item.getWord());
                }
                // Unlike the compact style, an empty result falls back to a fixed hint, and the
                // header is bound and hotSearchItems is overwritten even then, possibly with null.
                searchBar.setHotWordList(hotWords);
                searchBar.startRotation();
            } else {
                searchBar.setHint(getString(R.string.search_your_interest_circle));
            }

            headerController.bindHotKeywords(data, word -> searchByTrendingWord(word));

            hotSearchItems = res;
        } catch (Exception e) {
        }
    }

    private void searchByTrendingWord(String word) {
        if (PatchProxy.proxy(new Object[]{word}, this, quickRedirect, false, 2871).isSupported) {
            return;
        }

        openSearch(word, null, true);
    }

    private void openSearch(String input, String hotword, boolean fromOutSide) {
        if (PatchProxy.proxy(new Object[]{input, hotword, new Byte((byte) (fromOutSide ? 1 : 0))}, this, quickRedirect, false, 2865).isSupported) {
            return;
        }

        FragmentActivity activity = getActivity();
        // A missing or finishing activity, or no search service, drops the request silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ISearchService service = CMC.getService(ISearchService.class);
        if (service == null) {
            return;
        }
        // Header and keyword searches mark the entrance as outside_search before navigating;
        // hot-word clicks in the search bar pass false and leave the entrance untouched.
        if (fromOutSide) {
            EntranceManager.getInstance().setEntrance("outside_search");
        }
        service.gotoSearch(activity, new ISearchService.SearchParam(hotSearchItems, input, hotword, fromOutSide));
    }

    private void refresh() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2847).isSupported) {
            return;
        }

        // Flags are cleared first because loadAll's callbacks set them again; initData follows so
        // the provider and game-center requests start in the same round.
        bannersLoaded = false;
        circleLoaded = false;
        detailLoaded = false;
        loadAll();
        initData();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2870);
        if (redirect.isSupported) {
            return (PageInfo) redirect.result;
        }

        // Created once with the discovery page name and tab; each call still passes the same
        // object to dataProvider.onPageInfoChanged.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("discovery")
                    .addParams("tab_name", "discovery");
        }
        if (dataProvider != null) {
            dataProvider.onPageInfoChanged(currentPageInfo);
        }

        return currentPageInfo;
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean fromUser) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (visible ? 1 : 0)), new Byte((byte) (fromUser ? 1 : 0))}, this, quickRedirect, false, 2880).isSupported) {
            return;
        }

        super.onVisibilityChanged(visible, fromUser);
        // Becoming visible resumes impressions and, when banners are loaded, logs one impression
        // for the banner currently showing and restarts autoplay; becoming hidden pauses both.
        if (visible) {
            impressionManager.resumeImpressions();
            if (banners != null && !banners.isEmpty() && headerController != null) {
                // The index comes from the header, so banners must match the list given to
                // setBanners; for example, position 2 logs banners.get(2).
                DiscoverBanner item = banners.get(headerController.getCurrentPosition());
                String code = item.getCode();
                Event itemEvent = Event.create("banner_impression")
                        .addParams("current_page", "discovery")
                        .addParams("position", "main_banner")
                        .addParams("banner_impression_type", "base_banner");
                Map<String, String> data = item.getLogParams();
                if (data != null && !data.isEmpty()) {
                    // The banner's own log parameters are merged into the event as a JSON object
                    // before the push service adds report data for its code.
                    itemEvent.addParams(new JSONObject(data));
                }
                CMC.getService(IPushService.class).parseReportData(code, itemEvent);
                EventLogger.log(itemEvent);
                headerController.startAutoPlay();
            }
        } else {
            impressionManager.pauseImpressions();
            if (headerController != null) {
                headerController.stopAutoPlay();
            }
        }
        // Saved after the work above so onResume sees the latest visibility.
        this.visible = visible;
    }

    @Override
    public boolean isEnterEventAutoSend() {
        return false;
    }

    /**
     * Scene identity for IScene; the name matches the page name used in getCurrentPageInfo and the
     * impression events.
     */
    @Override
    public String sceneName() {
        return "discovery";
    }

    @Override
    public String subSceneName() {
        return null;
    }

    @Override
    public String stayEventKey() {
        return "stay_tab";
    }

    /**
     * Contract for the circle content below the header: loadData reports through the callback,
     * isDataReady is polled by finishIfLoaded after every result, and onPageInfoChanged gets the
     * page info on each getCurrentPageInfo call.
     */
    public interface CircleDataProvider {
        void loadData(BCYDataCallback callback);

        void onPageInfoChanged(PageInfo pageInfo);

        boolean isDataReady();
    }

    private void logGameCenterEvent(String eventKey) {
        if (PatchProxy.proxy(new Object[]{eventKey}, this, quickRedirect, false, 2860).isSupported) {
            return;
        }

        Event event = Event.create(eventKey)
                .addParams("tl_type", "rawdata_card")
                .addParams("from_source", "bcy_center")
                .addParams("params_for_special", "game_platform")
                .addParams("target_app_id", "2210")
                .addParams("page_name", "bcy_center");
        if (gameCenterEnter != null) {
            // && binds tighter than ||, so red_dot is 1 when showRedDot is true, or when firstShow
            // is true and the red-dot id is not Integer.MIN_VALUE; for example, firstShow true
            // with id Integer.MIN_VALUE and no red dot gives 0.
            event.addParams("red_dot", gameCenterEnter.isFirstShow() && gameCenterEnter.getRedDotId() != Integer.MIN_VALUE
                    || gameCenterEnter.isShowRedDot() ? 1 : 0);
        }
        EventLogger.log(this, event);
    }
}
