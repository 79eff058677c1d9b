/*
 * Shows a paged list of events in a pull-to-refresh list. onCreate sets up the views and then
 * requests the page held in page, posting it as "p". showEvents merges each page of results into
 * events, replacing the contents on page 1 and appending on later pages. It creates the adapter
 * once and then hides the loading view and ends the refresh. The page, loading and refreshing
 * fields are package-private, so the separate listener classes in this package can access them.
 */
package com.calvito.bcywebview.biz.event;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.EventApiUrls;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import com.garnomex.commonbiz.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventListActivity extends BaseActivity {

    private EventAdapter adapter;
    private ListView listView;
    private View actionBarView;
    private ActionBarHelper actionBar;
    private View progressView;
    private RequestQueue requestQueue;
    PullToRefreshListView refreshListView;
    /**
     * One-based page number that loadEvents sends as the "p" parameter.
     */
    int page = 1;
    boolean loading = false;
    boolean refreshing = false;
    LoadingHelper progressHelper;
    List<Event> events = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        initData();
        initActionBar();
        initProgress();
        initViews();
        initListeners();
        // The first request is sent only after the views and the progress helper exist, because
        // showEvents uses both of them.
        loadEvents();

    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);

    }

    protected void initProgress() {
        progressView = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressView);
        progressHelper.setListener(new CountsResponseListener(this));
        // The loading indicator stays visible until showEvents hides it.
        progressHelper.showLoading();
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle(getString(R.string.discoverevent));
    }

    protected void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
        listView = refreshListView.getRefreshableView();
    }

    protected void initListeners() {
        refreshListView.setOnRefreshListener(new CountsErrorListener(this));
        // Listener classes for the pull and last-item gestures are attached here; the list's item
        // clicks get their own listener.
        refreshListView.setOnLastItemVisibleListener(new LastItemVisibleListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));

    }

    protected void loadEvents() {
        String url = "https://api.service.example/api/" + EventApiUrls.eventList();
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("p", String.valueOf(page)));
        HashMap<String, String> paramsMap = HttpUtils.toParamMap(params);
        EventsResponseListener listener = new EventsResponseListener(this);
        EventsErrorListener errorListener = new EventsErrorListener(this);
        // The ApiRequest wraps the error listener, response listener, URL and parameters, and it
        // is the object passed as the error listener of the HttpRequest.
        ApiRequest apiRequest = new ApiRequest(errorListener, listener, url, this, paramsMap);
        HttpRequest req = new HttpRequest(Request.Method.POST, url, paramsMap, listener, apiRequest);
        requestQueue.add(req);

    }

    void showEvents(List<Event> topics) {
        // Page 1 replaces the old results; any later page is appended to what is already in
        // events.
        if (page == 1) {
            events.clear();
        }
        events.addAll(topics);

        // The adapter is built once around the events list itself, so later pages only need
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new EventAdapter(this, events);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        progressHelper.hideLoading();
        // Ends the pull-to-refresh animation and clears refreshing; the loading flag is not
        // changed here.
        refreshListView.onRefreshComplete();
        refreshing = false;
    }
}
