/*
 * Shows one event as a header followed by a two-column staggered feed of its posts, loaded page by
 * page from the event API. onCreate builds the views, wires the listeners, then asks for the event
 * detail, and only a successful detail response starts the first posts request, using the event's
 * default order. Pull-to-refresh and the retry button repeat that detail-then-posts chain.
 * Load-more and order changes call loadPosts directly. The fields page, loading, reachedEnd, order
 * and postsRequestSeq are the shared paging state that these entry points reset or advance, and
 * the posts callbacks check it before touching the list.
 */
package com.garnomex.biz.event.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.calvito.bcywebview.api.BcyEventApi;
import com.calvito.bcywebview.base.applog.logobject.enter.EnterEventObject;
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.garnomex.biz.event.R;
import com.garnomex.biz.event.detail.adapter.EventDetailAdapter;
import com.garnomex.biz.event.detail.holder.EventHeaderHolder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.model.Event;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a activity show the detail of this event.
 * Usage:
 * 1.link to this page, like:
 * EventDetailActivity.start(getActivity(), event.getEvent_id());
 * 2.pass this event as intent parameter in intent_event_id
 * Remember:
 * init action before init data
 */
public class EventDetailActivity extends BaseActivity {
    /**
     * Each method first asks PatchProxy.isSupport with this static and a per-method integer; when
     * it answers true, the call goes to accessDispatch and the method body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Intent extra key for the event id, written by createIntent and read by initArgs.
     */
    public static final String EXTRA_EVENT_ID = "intent_event_id";

    /**
     * Read once from the launching intent and sent as the event_id parameter of both the detail
     * and posts requests; stays null if the intent had no such extra.
     */
    protected String eventId;
    private EventHeaderHolder headerView;
    /**
     * Order tabs that the adapter shows inside the list; topIndicator is a second copy in the
     * activity layout, and both are kept on the same selection.
     */
    private com.garnomex.biz.event.detail.holder.OrderIndicatorHolder indicator;
    private com.garnomex.biz.event.detail.holder.TopOrderIndicatorHolder topIndicator;
    private SmartRefreshRecycleView refreshLayout;
    private RecyclerView recyclerView;
    private View loadingView;
    private BcyProgress progress;

    private EventDetailAdapter adapter;
    private com.calvito.bcywebview.biz.main.mainpage.feed.adapter.FeedAdapter feedAdapter;
    /**
     * Filters each incoming page against the feeds already held, before they are appended.
     */
    private FeedRepository feedMerger;
    /**
     * Starts as an empty Event so that the share menu and its tracking can read title and id
     * before the detail response replaces it.
     */
    private Event event = new Event();
    /**
     * One-based page number sent as "p"; reset to 1 on every reload and raised only by onLoadMore.
     */
    private int page = 1;
    private List<Feed> feeds = new ArrayList<>();
    /**
     * True while a posts request is in flight; loadPosts refuses to start another while it is set.
     */
    private boolean loading = false;
    /**
     * Raised by each posts request; a callback whose captured value no longer equals it belongs to
     * a superseded request and is dropped.
     */
    private int postsRequestSeq = 0;
    /**
     * Set once a page comes back empty; onLoadMore then stops asking for more until a reload
     * clears it.
     */
    private boolean reachedEnd = false;
    /**
     * Either "hot" or "index"; setOrderAndReload maps any other value, null included, to "hot".
     */
    private String order = "hot";

    public static void start(Context context, String eventId) {
        if(PatchProxy.isSupport(new Object[]{context,eventId}, null, patchRedirect, true, 5256, new Class[]{Context.class,String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context,eventId}, null, patchRedirect, true, 5256, new Class[]{Context.class,String.class}, Void.TYPE);
            return;
        }
        // createIntent returns null for a null context, in which case nothing is started.
        Intent intent = createIntent(context, eventId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static Intent createIntent(Context context, String eventId) {
        if(PatchProxy.isSupport(new Object[]{context,eventId}, null, patchRedirect, true, 5257, new Class[]{Context.class,String.class}, Intent.class)){
            return (Intent) PatchProxy.accessDispatch(new Object[]{context,eventId}, null, patchRedirect, true, 5257, new Class[]{Context.class,String.class}, Intent.class);
        }
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EventDetailActivity.EXTRA_EVENT_ID, eventId);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, for example when called with an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 5258, new Class[]{Bundle.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 5258, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.event.detail.EventDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_layout);
        // Order matters: initArgs sets eventId before initData sends it, and initAction registers
        // listeners on views that initUi creates, so it must follow it. initData comes last
        // because its callbacks use the adapter and header.
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initAction();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.event.detail.EventDetailActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5259, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5259, new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            eventId = intent.getStringExtra(EXTRA_EVENT_ID);
        }

        // Created here rather than in initUi so it exists before any posts response can reach
        // appendFeeds.
        feedMerger = new FeedRepository();
    }

    @Override
    public void initProgressbar() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5260, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5260, new Class[0], Void.TYPE);
            return;
        }
        progress = (BcyProgress) findViewById(R.id.common_progress);
        progress.setOnRetryListener(this::retryLoad);
        // Starts in the loading state; finishLoading or showLoadFailed moves it to DONE or FAIL
        // once a response arrives.
        progress.setState(ProgressState.ING);
    }

    final void retryLoad(View v) {
        if(PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 5280, new Class[]{View.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 5280, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Retrying repeats the whole chain from the detail request, not just the posts page that
        // failed.
        progress.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initActionbar() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5261, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5261, new Class[0], Void.TYPE);
            return;
        }
        View view = findViewById(R.id.base_action_bar);
        com.garnomex.commonbiz.actionbar.ActionBarHelper actionBar = new com.garnomex.commonbiz.actionbar.ActionBarHelper(this, view);
        actionBar.setTitle((CharSequence) getString(R.string.event_detial));
        actionBar.setRightIcon(R.drawable.d_ic_nav_share);
        // The right-hand action bar icon is the only entry point to the share menu.
        view.findViewById(R.id.base_action_bar_right_icon).setOnClickListener(this::onShareClick);
    }

    final void onShareClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 5279, new Class[]{View.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 5279, new Class[]{View.class}, Void.TYPE);
            return;
        }
        showShareMenu();
    }

    @Override
    public void initUi() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5262, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5262, new Class[0], Void.TYPE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        loadingView = findViewById(R.id.pb_loading);
        // Inflated without a parent because the view is handed to EventDetailAdapter, which places
        // it in the list.
        indicator = new com.garnomex.biz.event.detail.holder.OrderIndicatorHolder(inflater.inflate(R.layout.event_header_indicator, null));
        topIndicator = new com.garnomex.biz.event.detail.holder.TopOrderIndicatorHolder(findViewById(R.id.event_header_top_indicator));

        refreshLayout = (SmartRefreshRecycleView) findViewById(R.id.event_refresh_rv);
        recyclerView =  refreshLayout.getRefreshableView();
        // disable recyclerview ItemChangeAnimator
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        headerView = new EventHeaderHolder(inflater.inflate(R.layout.event_detail_header, null));

        // Two spans, and the scroll listener in initAction depends on this: it casts the layout
        // manager to StaggeredGridLayoutManager and sizes its position array to 2.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The 12dp gap is converted to pixels for the current screen density before it reaches the
        // decoration.
        recyclerView.addItemDecoration(new com.garnomex.biz.event.detail.decoration.FeedItemDecoration(UIUtils.dip2px(12, this)));
        // feeds is the list that appendFeeds clears and extends; the rows are then refreshed
        // through the outer adapter's notify calls, not feedAdapter's.
        feedAdapter = new com.calvito.bcywebview.biz.main.mainpage.feed.adapter.FeedAdapter(this, feeds, 2, "from_event", this);
        adapter = new EventDetailAdapter(this, indicator, headerView, feedAdapter);
        recyclerView.setAdapter(adapter);
    }

    final void onPullRefresh(RefreshLayout refreshLayout) {
        if(PatchProxy.isSupport(new Object[]{refreshLayout}, this, patchRedirect, false, 5278, new Class[]{RefreshLayout.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{refreshLayout}, this, patchRedirect, false, 5278, new Class[]{RefreshLayout.class}, Void.TYPE);
            return;
        }
        // A pull refresh resets paging and reloads the event detail as well, so the header is
        // rebound and the posts restart from page 1 in the event's default order.
        resetAndReload();
    }

    @Override
    public void initAction() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5263, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5263, new Class[0], Void.TYPE);
            return;
        }
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, patchRedirect, false, 5292, new Class[]{RecyclerView.class, int.class, int.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, patchRedirect, false, 5292, new Class[]{RecyclerView.class, int.class, int.class}, Void.TYPE);
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);

                // Asks for the first visible position in each span; the array has one slot per
                // span.
                int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) EventDetailActivity.this.recyclerView.getLayoutManager())
                        .findFirstVisibleItemPositions(new int[2]);

                if (firstVisibleItemPositions.length > 0) {

                    // The pinned tabs appear once the first visible position of span 0 reaches 2,
                    // so list positions 0 and 1 are scrolled past, and they hide again below that.
                    // For example, scrolling until position 5 leads shows them, and scrolling back
                    // until position 1 leads hides them. Checking the current visibility first
                    // means setVisibility runs only when the state actually flips.
                    if (EventDetailActivity.this.topIndicator.getView().getVisibility() == View.GONE && firstVisibleItemPositions[0] >= 2) {
                        EventDetailActivity.this.topIndicator.getView().setVisibility(View.VISIBLE);
                    } else if (EventDetailActivity.this.topIndicator.getView().getVisibility() == View.VISIBLE && firstVisibleItemPositions[0] < 2) {
                        EventDetailActivity.this.topIndicator.getView().setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onBottom() {
            }
        });

        // Both tab bars use the same path, so selecting in either one updates the other through
        // setOrderAndReload.
        indicator.setOnOrderSelectedListener(this::changeOrder);
        topIndicator.setOnOrderSelectedListener(this::changeOrderByTab);
    }

    final void onLoadMore(RefreshLayout refreshLayout) {
        if(PatchProxy.isSupport(new Object[]{refreshLayout}, this, patchRedirect, false, 5277, new Class[]{RefreshLayout.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{refreshLayout}, this, patchRedirect, false, 5277, new Class[]{RefreshLayout.class}, Void.TYPE);
            return;
        }
        // Skipped once an empty page has set reachedEnd, or while a request is in flight;
        // otherwise the next page is requested. For example, with page 2 loaded, this asks for
        // page 3.
        if (!reachedEnd && !loading) {
            page++;
            loadPosts();
        }
    }

    final void changeOrderByTab(String order) {
        if(PatchProxy.isSupport(new Object[]{order}, this, patchRedirect, false, 5276, new Class[]{String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{order}, this, patchRedirect, false, 5276, new Class[]{String.class}, Void.TYPE);
            return;
        }
        setOrderAndReload(order);
    }

    final void changeOrder(String order) {
        if(PatchProxy.isSupport(new Object[]{order}, this, patchRedirect, false, 5275, new Class[]{String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{order}, this, patchRedirect, false, 5275, new Class[]{String.class}, Void.TYPE);
            return;
        }
        setOrderAndReload(order);
    }

    private void setOrderAndReload(String order) {
        if(PatchProxy.isSupport(new Object[]{order}, this, patchRedirect, false, 5264, new Class[]{String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{order}, this, patchRedirect, false, 5264, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Both tab bars are set to the chosen order so the in-list tabs and the pinned tabs never
        // disagree.
        if (com.garnomex.commonbiz.text.StringUtil.isEqual(order, "index")) {
            this.order = "index";
            indicator.selectIndexOrder();
            topIndicator.selectIndexOrder();
        } else {
            this.order = "hot";
            indicator.selectHotOrder();
            topIndicator.selectHotOrder();
        }
        // loading is cleared on purpose, so loadPosts is not blocked by an older request still in
        // flight. That older request's callbacks are then ignored through the sequence check.
        loading = false;
        reachedEnd = false;
        page = 1;
        loadPosts();
    }

    private void resetAndReload() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5265, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5265, new Class[0], Void.TYPE);
            return;
        }
        // Same paging reset as setOrderAndReload, but it reloads the detail first; the posts
        // request follows from onDetailLoaded.
        loading = false;
        reachedEnd = false;
        page = 1;
        initData();
    }

    @Override
    public void initData() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5266, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5266, new Class[0], Void.TYPE);
            return;
        }
        loadDetail();
    }

    private void loadPosts() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5267, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5267, new Class[0], Void.TYPE);
            return;
        }
        // Guards against overlapping requests, for example a load-more firing while the previous
        // page is still loading.
        if (loading) {
            return;
        }
        loading = true;
        // Captured per request. If page 2 goes out with seq 3 and the order then changes, the
        // reload sends seq 4; when seq 3 answers, 3 != 4, so its data or error is discarded.
        final int seq = ++postsRequestSeq;
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("p", String.valueOf(page))
                .addParams("event_id", eventId)
                .addParams("order", order);
        BCYCaller.call(BCYCaller.createService
                (BcyEventApi.class).getListPosts(params), new BCYDataCallback<List<Feed>>() {


            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(List<Feed> data) {
                if(PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 5295, new Class[]{Object.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 5295, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                // A stale response is dropped before appendFeeds, so it can neither clear nor
                // extend the list for the newer order; the newer request's callback handles
                // finishLoading.
                if (seq != postsRequestSeq) {
                    return;
                }
                onFeedsLoaded(data);
            }

            public void onFeedsLoaded(List<Feed> data) {
                if(PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 5293, new Class[]{List.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 5293, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                appendFeeds(data);
            }

            @Override
            public void onDataError(BCYNetError bcyNetError) {
                if(PatchProxy.isSupport(new Object[]{bcyNetError}, this, patchRedirect, false, 5294, new Class[]{BCYNetError.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{bcyNetError}, this, patchRedirect, false, 5294, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // Stale errors are ignored too, so a late failure cannot replace a newer
                // successful load with the failure state.
                if (seq != postsRequestSeq) {
                    return;
                }
                super.onDataError(bcyNetError);
                showLoadFailed();
            }
        });
    }

    /**
     * Success ending: marks the progress view DONE, stops both the refresh and load-more
     * animations, hides the small loading view, and reopens loadPosts.
     */
    private void finishLoading() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5268, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5268, new Class[0], Void.TYPE);
            return;
        }
        progress.setState(ProgressState.DONE);
        refreshLayout.finishRefreshAndLoadMore();
        loadingView.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * Same cleanup as finishLoading except that the progress view moves to FAIL, which shows its
     * retry button wired to retryLoad.
     */
    private void showLoadFailed() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5269, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5269, new Class[0], Void.TYPE);
            return;
        }
        progress.setState(ProgressState.FAIL);
        refreshLayout.finishRefreshAndLoadMore();
        loadingView.setVisibility(View.GONE);
        loading = false;
    }

    private void loadDetail() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5270, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5270, new Class[0], Void.TYPE);
            return;
        }
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("event_id", eventId);
        // The detail callback has no sequence check, so each response it receives replaces the
        // event and starts a new posts load.
        BCYCaller.call(BCYCaller.createService(BcyEventApi.class).getDetail(params), new BCYDataCallback<Event>() {


            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Event data) {
                if(PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 5298, new Class[]{Object.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 5298, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                onEventLoaded(data);
            }

            public void onEventLoaded(Event data) {
                if(PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 5296, new Class[]{Event.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 5296, new Class[]{Event.class}, Void.TYPE);
                    return;
                }
                // The response replaces the placeholder Event that was assigned at field
                // initialisation before the header is bound.
                EventDetailActivity.this.event = data;
                onDetailLoaded();
            }


            @Override
            public void onDataError(BCYNetError bcyNetError) {
                if(PatchProxy.isSupport(new Object[]{bcyNetError}, this, patchRedirect, false, 5297, new Class[]{BCYNetError.class}, Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{bcyNetError}, this, patchRedirect, false, 5297, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                super.onDataError(bcyNetError);
                showLoadFailed();
            }
        });
    }

    private void onDetailLoaded() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5271, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5271, new Class[0], Void.TYPE);
            return;
        }
        // The enter_event log is sent on each successful detail load, so each pull refresh or
        // retry that succeeds logs again.
        EnterEventObject object = new EnterEventObject();
        object.setEvent_name(event.getTitle());
        object.setEvent_id(event.getEvent_id());

        // This local shadows the event field; the lines below that need the loaded Event use
        // this.event explicitly.
        com.garnomex.lib.base.track.Event event = com.garnomex.lib.base.track.Event.create("enter_event");
        event.addLogObj(object);
        EventLogger.log(this, event);
        // Starts the page-1 posts request in the event's default order, before the header is
        // bound.
        setOrderAndReload(this.event.getDefaultOrder());
        if(headerView != null){
            headerView.bind(this.event, this);
        }
    }

    private void appendFeeds(List<Feed> data) {
        if(PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, 5272, new Class[]{List.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, 5272, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Both adapters are created in initUi; until then there is nowhere to show the rows.
        if (adapter == null || feedAdapter == null) {
            return;
        }

        // A first page replaces the list, while later pages extend it.
        if (page == 1) {
            feeds.clear();
        }

        // An empty page marks the end and shows the no-more-data footer; a non-empty one clears
        // that footer, which matters after a reload following an earlier end.
        if (data.isEmpty()) {
            reachedEnd = true;
            refreshLayout.setNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }

        // Taken before the append so that it is the first inserted position. If the adapter counts
        // 22 rows and 10 filtered feeds arrive, it reports insertion of positions 22 to 31.
        int size = adapter.getItemCount();
        // Only the filtered result is appended and counted, so the range notified matches what was
        // actually added, not the raw page size.
        List<Feed> feedList = feedMerger.filterBasicFeeds(data, feeds);
        feeds.addAll(feedList);
        // Page 1 has cleared the list, so the whole data set is invalidated instead of notifying a
        // range.
        if (page == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(size, feedList.size());
        }
        finishLoading();
    }

    private void showShareMenu() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5273, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5273, new Class[0], Void.TYPE);
            return;
        }
        com.garnomex.commonbiz.menu.share.SharePlatformClickHandler shareCallback = new com.garnomex.commonbiz.menu.share.SharePlatformClickHandler() {


            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onPlatformClick(@NonNull SharePlatforms.Plat plat) {
                if(PatchProxy.isSupport(new Object[]{plat}, this, patchRedirect, false, 5299, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE)){
                    return (boolean) PatchProxy.accessDispatch(new Object[]{plat}, this, patchRedirect, false, 5299, new Class[]{SharePlatforms.Plat.class}, Boolean.TYPE);
                }
                // The fallback passed to ShareFallbackBuilder is always built for the same
                // platform constant, whatever plat was chosen, while the main share parameters use
                // plat.
                ShareAssist.with(EventDetailActivity.this)
                        .with(com.calvito.bcywebview.biz.share.content.ShareParamFactory.EventShareFactory
                                .buildShareParam(EventDetailActivity.this.event, plat))
                        .fallback(ShareFallbackBuilder.build(EventDetailActivity.this, plat,
                                com.calvito.bcywebview.biz.share.content.ShareParamFactory.EventShareFactory
                                .buildShareParam(EventDetailActivity.this.event, SharePlatforms.WEIBO)))
                        .platform(plat)
                        .share();
                return true;
            }
        };
        com.garnomex.commonbiz.menu.MenuDialogBuilder.create((Context) this)
                .addItem(shareCallback)
                .addItems(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build())
                .addItems(com.garnomex.commonbiz.menu.share.CustomMenuBuilder.create(this).build())
                .show(new TrackHandlerWrapper(this) {


                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void handleTrackEvent(com.garnomex.lib.base.track.Event event) {
                        if(PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 5300, new Class[]{com.garnomex.lib.base.track.Event.class}, Void.TYPE)){
                            PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 5300, new Class[]{com.garnomex.lib.base.track.Event.class}, Void.TYPE);
                            return;
                        }
                        event.addParams("share_type","event");
                        event.addParams("position","detail_select_more");
                        event.addParams("event_id",EventDetailActivity.this.event.getEvent_id());
                        event.addParams("event_name",EventDetailActivity.this.event.getTitle());
                    }
                });
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5274, new Class[0], PageInfo.class)){
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5274, new Class[0], PageInfo.class);
        }
        // Created lazily, then refilled on every call, so event_id reflects eventId whenever it is
        // asked for; the hashtag and wid keys are always sent as empty strings.
        if(currentPageInfo == null) {
            currentPageInfo = PageInfo.create("event");
        }
        currentPageInfo.addParams("event_id",eventId);
        currentPageInfo.addParams("hashtag_id","");
        currentPageInfo.addParams("wid","");
        currentPageInfo.addParams("hashtag_name","");
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5284, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5284, new Class[0], Void.TYPE);
            return;
        }
        // The onTrace calls bracket the super call with a start and an end marker.
        ActivityAgent.onTrace("com.garnomex.biz.event.detail.EventDetailActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.event.detail.EventDetailActivity", "onResume", false);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a Byte of 1 or 0 to pass through the dispatch check.
        if(PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5285, new Class[]{Boolean.TYPE}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5285, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Only a start marker is recorded here, before the super call.
        ActivityAgent.onTrace("com.garnomex.biz.event.detail.EventDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
