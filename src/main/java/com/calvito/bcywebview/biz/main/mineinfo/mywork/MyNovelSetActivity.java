/*
 * Lists the current user's series for the work whose id comes in the valueone extra, in a
 * pull-to-refresh list loaded page by page. loadData posts the token, the current pageIndex and
 * wp_id. appendSeries then replaces the list when pageIndex is 1 and appends otherwise, updates
 * SeriesAdapter, ends any refresh animation and hides the loader. The last-item, item-click and
 * refresh listeners are given this activity, and pageIndex, hasMore and isLoading are
 * package-visible for them.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import com.calvito.bcywebview.biz.main.mineinfo.adapter.SeriesAdapter;
import com.garnomex.commonbiz.model.SeriesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNovelSetActivity extends BaseActivity {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RequestQueue requestQueue;
    private String workId;
    private SeriesAdapter adapter;
    LoadingHelper loadingHelper;
    int pageIndex = 1;
    boolean hasMore = true;
    boolean isLoading = false;
    List<SeriesItem> seriesItems = new ArrayList<SeriesItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myworkseries_layout);
        initData();
        initActionBar();
        initProgress();
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected void initData() {
        // requestQueue is fetched first so the loadData call at the end of onCreate can use it.
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        Intent intent = getIntent();
        workId = intent.getStringExtra("valueone");
    }

    protected void initProgress() {
        View progress = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progress);
        loadingHelper.setRetryListener(new SeriesRetryListener(this));
        loadingHelper.showLoading();
    }

    protected void initActionBar() {
        new ActionBarHelper(this, findViewById(R.id.base_action_bar), false).setTitle((CharSequence) getString(R.string.myseries));
    }

    protected void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv);
        // The item-click listener goes on this inner ListView, while the last-item and refresh
        // listeners go on the wrapper.
        listView = refreshListView.getRefreshableView();
    }

    protected void initListeners() {
        refreshListView.setOnLastItemVisibleListener(new SeriesLastItemListener(this));
        listView.setOnItemClickListener(new SeriesItemClickListener(this));
        refreshListView.setOnRefreshListener(new SeriesRefreshListener(this));
    }

    protected void loadData() {
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        // pageIndex is read at call time, so it has to be set, to 1 for a reload, before loadData
        // runs.
        params.add(new HttpParam("p", pageIndex + ""));
        params.add(new HttpParam("wp_id", workId));

        HashMap<String, String> param = HttpUtils.toParamMap(params);
        String url = "https://api.app.example/api/itemset/myItemSet"; // the tree's BcyItemSetApi.myItemSet
        SeriesSuccessListener successListener = new SeriesSuccessListener(this);
        SeriesErrorListener errorListener = new SeriesErrorListener(this);
        ApiRequest apiRequest = new ApiRequest(errorListener, successListener, url, this, param);
        HttpRequest httpRequest = new HttpRequest(
                Request.Method.POST, url, param,
                successListener, apiRequest);
        requestQueue.add(httpRequest);
    }

    void appendSeries(List<SeriesItem> items) {
        // Example: page 1 with 10 items and then page 2 with 10 gives 20, and loading page 1 again
        // starts over with 10. Because a reload creates a new list object, setItems is called
        // rather than only notifying.
        if (pageIndex == 1) {
            seriesItems = new ArrayList<SeriesItem>();
        }
        seriesItems.addAll(items);
        if (adapter == null) {
            adapter = new SeriesAdapter(this, seriesItems, true);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(seriesItems);
            adapter.notifyDataSetChanged();
        }
        // onRefreshComplete runs for every page, so a pull gesture's indicator ends even when the
        // load came from paging.
        refreshListView.onRefreshComplete();
        loadingHelper.hideLoading();
        isLoading = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with RESULT_OK closes this screen, and request 45564 with result code 2001
        // puts the list into its refreshing state. Any other combination is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 45564 && resultCode == 2001){
            refreshListView.setRefreshing(true);
        }
    }
}
