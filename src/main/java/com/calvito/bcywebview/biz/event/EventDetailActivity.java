/*
 * Shows one event's details and a paged, two-column grid of its feeds. `loadData` fires two POST
 * requests through a shared Volley queue: one for the event info, which binds the header and logs
 * an "enter_event" object, and one for a feed page, which `appendFeeds` merges into the list
 * shared with `FeedAdapter`. Pull-to-refresh, reaching the bottom and choosing an order all go
 * through the same paging state (`page`, `loading`, `reachedEnd`, `feedRequestSeq`). `showContent`
 * and `showError` are the only places that clear `loading` once a request ends. `initData` has to
 * run before any request because `eventId` and `sourcePage` are read from the intent there.
 */
package com.calvito.bcywebview.biz.event;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.EventApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.enter.EnterEventObject;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshRecycleView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.biz.event.detail.adapter.EventDetailAdapter;
import com.garnomex.biz.event.detail.decoration.FeedItemDecoration;
import com.garnomex.biz.event.detail.holder.EventHeaderHolder;
import com.garnomex.biz.event.detail.holder.OrderIndicatorHolder;
import com.garnomex.biz.event.detail.holder.TopOrderIndicatorHolder;
import com.calvito.bcywebview.biz.main.mainpage.feed.adapter.FeedAdapter;
import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.share.ShareTextUtils;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garnomex.commonbiz.model.Event;
import com.garnomex.commonbiz.model.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventDetailActivity extends BaseActivity {

    private RequestQueue requestQueue;
    private PullToRefreshRecycleView refreshView;
    protected String eventId;
    private Event event = new Event();
    /**
     * One-based page number sent as "p". `reload` and `changeOrder` set it back to 1, and page 1
     * makes `appendFeeds` clear the list instead of appending to it.
     */
    private int page = 1;
    /**
     * This same list object is handed to `FeedAdapter`, so `appendFeeds` changes what the adapter
     * shows by mutating it in place and then notifying `eventAdapter`.
     */
    private List<Feed> feeds = new ArrayList<>();
    private FeedRepository feedParser;
    /**
     * Lets only one feed request run at a time. `loadFeeds` sets it, and `showContent` or
     * `showError` clears it.
     */
    private boolean loading = false;
    /**
     * Goes up by one for each feed request. A response whose captured number no longer matches is
     * dropped, so a page requested under the old order can't land in the list after the order
     * changes.
     */
    private int feedRequestSeq = 0;
    /**
     * Set once a page comes back with an empty raw list. After that, `onBottom` stops asking for
     * more until a reload or an order change resets it.
     */
    private boolean reachedEnd = false;
    private View loadingBar;
    private RecyclerView recyclerView;
    private LoadingHelper loadingHelper;
    private EventHeaderHolder eventHeader;
    private TopOrderIndicatorHolder topIndicator;
    private OrderIndicatorHolder indicatorHeader;
    private EventDetailAdapter eventAdapter;
    /**
     * The feed sort sent as "order". `changeOrder` treats "hot" as the hot tab and any other value
     * as the index tab.
     */
    private String order = "hot";
    private FeedAdapter feedAdapter;
    private String sourcePage;

    /**
     * The empty body leaves out `super`, so the base `Activity` saves no view or fragment state.
     * The lint suppression covers that.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `initViews` must run before `initListeners`, which uses `refreshView`, `recyclerView`
        // and both indicators. `loadData` comes last so that its responses find the adapters
        // already built.
        setContentView(R.layout.event_detail_legacy);
        initData();
        initActionBar();
        initLoading();
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.get(this);
        eventId = getIntent().getStringExtra("valueone");
        feedParser = new FeedRepository();
        sourcePage = getIntent().getStringExtra("valuetwo");
        // A missing or empty source page is logged as "other" in the enter_event object.
        if (TextUtils.isEmpty(sourcePage)) {
            sourcePage = "other";
        }
    }

    protected void initLoading() {
        View loadingLayout = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(loadingLayout);
        // A retry shows the spinner and reruns both requests. `showError` has already cleared
        // `loading`, so the feed request isn't blocked.
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int retry) {
                loadingHelper.showLoading();
                loadData();
            }
        });
        loadingHelper.showLoading();
    }

    protected void initActionBar() {
        View actionBarView = findViewById(R.id.base_action_bar);
        ActionBarHelper actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.event_detial));
        actionBar.showRightIcon(R.drawable.action_share_icon_dark);
        actionBarView.findViewById(R.id.base_action_bar_right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        loadingBar = findViewById(R.id.pb_loading);
        // Inflated without a parent and handed to the adapter as a list header. `topIndicator`
        // below is a separate pinned bar from the layout, and `changeOrder` keeps the two in step.
        indicatorHeader = new OrderIndicatorHolder(inflater.inflate(R.layout.event_header_indicator, null));
        topIndicator = new TopOrderIndicatorHolder(findViewById(R.id.event_header_top_indicator));
        refreshView = (PullToRefreshRecycleView) findViewById(R.id.event_refresh_rv);
        recyclerView = refreshView.getRefreshableView();
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // With change animations off, updated items redraw in place instead of cross-fading.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        eventHeader = new EventHeaderHolder(inflater.inflate(R.layout.event_detail_header, null));
        // Two spans. The scroll listener's `new int[2]` array passed to
        // `findFirstVisibleItemPositions` matches this span count.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new FeedItemDecoration(UIUtils.dip2px(12, EventDetailActivity.this)));
        feedAdapter = new FeedAdapter(this, feeds, 2, "from_event", this);
        eventAdapter = new EventDetailAdapter(this, indicatorHeader, eventHeader, feedAdapter);
        recyclerView.setAdapter(eventAdapter);
    }

    protected void initListeners() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                reload();
            }
        });
        recyclerView.addOnScrollListener(new OnResultScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // One entry per span. Only span 0 is checked against the threshold.
                int[] spanPositions = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPositions(new int[2]);
                // show the pinned order bar once the header indicator has scrolled out of view
                if (spanPositions.length > 0) {
                    boolean isTopIndicatorGone = topIndicator.getView().getVisibility() == View.GONE;
                    // Visibility changes only when the state flips. First positions {3,4} show the
                    // bar, and later {1,2} hide it again.
                    if (isTopIndicatorGone && spanPositions[0] >= 2) {
                        topIndicator.getView().setVisibility(View.VISIBLE);
                    } else if (topIndicator.getView().getVisibility() == View.VISIBLE && spanPositions[0] < 2) {
                        topIndicator.getView().setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onBottom() {
                // For example, after page 1 has loaded, hitting the bottom makes the page 2 and
                // requests it. While a request is running, or after the end has been reached,
                // hitting the bottom does nothing.
                if (!reachedEnd && !loading) {
                    if (feedAdapter != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    page++;
                    loadFeeds();
                }
            }
        });
        indicatorHeader.setOnOrderSelectedListener(new OrderIndicatorHolder.OnOrderSelectedListener() {
            @Override
            public void onOrderSelected(String order) {
                changeOrder(order);
            }
        });
        topIndicator.setOnOrderSelectedListener(new OrderIndicatorHolder.OnOrderSelectedListener() {
            @Override
            public void onOrderSelected(String order) {
                changeOrder(order);
            }
        });
    }

    private void changeOrder(String order) {
        // Picking the order already in use does nothing. Otherwise both indicators are switched
        // together, so the pinned bar and the in-list bar always show the same tab.
        if (!StringUtils2.isEqual(this.order, order)) {
            if (StringUtils2.isEqual(order, "hot")) {
                indicatorHeader.selectHotOrder();
                topIndicator.selectHotOrder();
            } else {
                indicatorHeader.selectIndexOrder();
                topIndicator.selectIndexOrder();
            }
            this.order = order;
            // `loading` is forced off so that the page-1 request goes out even if an older request
            // is still running. That older response is then dropped by the sequence check.
            loading = false;
            reachedEnd = false;
            page = 1;
            loadFeeds();
        }
    }

    /**
     * Resets paging like `changeOrder` does, but refetches the event info as well as page 1.
     */
    private void reload() {
        loading = false;
        reachedEnd = false;
        page = 1;
        loadData();
    }

    protected void loadData() {
        loadEventInfo();
        loadFeeds();
    }

    private void loadFeeds() {
        if (loading) {
            return;
        }
        loading = true;
        // Captured by both listeners, so each response can tell whether it is still the latest
        // feed request.
        final int seq = ++feedRequestSeq;
        String url = "https://api.service.example/api/" + EventApi.getFeedList();
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("p", String.valueOf(page)));
        params.add(new HttpParam("event_id", eventId));
        params.add(new HttpParam("order", order));
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        Response.Listener<String> parseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String response) {
                // Stale responses return before touching `loading`. The newer request still owns
                // that flag.
                if (seq != feedRequestSeq) {
                    return;
                }
                try {
                    if (ResponseChecker.isSuccess(response, EventDetailActivity.this)) {
                        JSONObject ob = new JSONObject(response);
                        // The "data" field is parsed as a JSON array of `Feed`. A missing field or
                        // a parse error ends up in `showError`.
                        List<Feed> list = new Gson().fromJson(ob.getString("data"), new TypeToken<List<Feed>>() {
                        }.getType());
                        appendFeeds(list);
                    } else {
                        showError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != feedRequestSeq) {
                    return;
                }
                showError();
            }
        };
        ApiRequest request = new ApiRequest(errorListener, parseListener, url, this, param);
        // Only `jsonRequest` is queued. The first `ApiRequest`, which carries the error listener,
        // is passed into it as its last argument.
        ApiRequest jsonRequest = new ApiRequest(Request.Method.POST, url, param,
                parseListener, request);
        requestQueue.add(jsonRequest);
    }

    /**
     * Ends both the full-screen loader and any pull-to-refresh or bottom spinner, then frees
     * `loading` for the next page.
     */
    private void showContent() {
        loadingHelper.hideLoading();
        refreshView.onRefreshComplete();
        loadingBar.setVisibility(View.GONE);
        loading = false;
    }

    private void showError() {
        loadingHelper.showError();
        refreshView.onRefreshComplete();
        loadingBar.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * This request has no sequence guard and never sets `loading`. A failure still calls
     * `showError`, which shows the error page and clears `loading` even while a feed request is
     * running.
     */
    private void loadEventInfo() {
        String url = "https://api.service.example/api/" + EventApi.getDetail();
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("event_id", eventId));
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        Response.Listener<String> parseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String response) {
                if (ResponseChecker.isSuccess(response, EventDetailActivity.this)) {
                    try {
                        JSONObject ob = new JSONObject(response).getJSONObject("data");
                        Gson gson = new Gson();
                        // Until this succeeds, `event` is the empty `Event` created with the
                        // field, which is what `showShareDialog` would read.
                        event = gson.fromJson(ob.toString(), Event.class);
                        onEventLoaded();
                    } catch (Exception e) {
                        showError();
                    }
                } else {
                    showError();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        };
        ApiRequest request = new ApiRequest(errorListener, parseListener, url, this, param);
        ApiRequest jsonRequest = new ApiRequest(Request.Method.POST, url, param,
                parseListener, request);
        requestQueue.add(jsonRequest);
    }

    /**
     * Logs the visit with the event's title, id and source page, then fills the header if the
     * views exist.
     */
    private void onEventLoaded() {
        EnterEventObject obj = new EnterEventObject();
        obj.setEvent_name(event.getTitle());
        obj.setEvent_id(event.getEvent_id());
        obj.setSource_page(sourcePage);
        AppLogger.logEvent("enter_event", obj);
        if (eventHeader != null) {
            eventHeader.bind(event, this);
        }
    }

    private void appendFeeds(List<Feed> list) {
        if (eventAdapter == null || feedAdapter == null) {
            return;
        }
        // Page 1 replaces the list, whether the call came from the first load, a refresh or an
        // order change.
        if (page == 1) {
            feeds.clear();
        }
        // The end is judged from the raw server list, not from what survives filtering. A
        // non-empty page that filters down to nothing still lets paging go on.
        if (list.isEmpty()) {
            reachedEnd = true;
        }
        // Taken before adding, so it counts the header rows as well as the existing feeds. For
        // example, if the adapter reports 12 items and 8 feeds are kept, positions 12 to 19 are
        // announced.
        int startIndex = eventAdapter.getItemCount();
        // Only what `filterBasicFeeds` returns, given the new page and the current list, is added
        // and counted in the insert range.
        List<Feed> appItems = feedParser.filterBasicFeeds(list, feeds);
        feeds.addAll(appItems);
        if (page == 1) {
            eventAdapter.notifyDataSetChanged();
        } else {
            eventAdapter.notifyItemRangeInserted(startIndex, appItems.size());
        }
        showContent();
    }

    /**
     * Builds the share map from `event`. It uses the event id in the `event_path` format string
     * and the cover as the image.
     */
    private void showShareDialog() {
        Map<String, String> wxdatas = new HashMap<>();
        wxdatas.put("title", ShareTextUtils.getTitle(event, this));
        wxdatas.put("content", ShareTextUtils.getContent(event, this));
        wxdatas.put("url", String.format(getString(R.string.event_path), event.getEvent_id()));
        wxdatas.put("imagePath", event.getCover());
        // The share screen of the older pages takes them in its "map".
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("map", (HashMap<String, String>) wxdatas);
        intent.putExtra("showWarnBtn", false);
        startActivity(intent);
    }
}
