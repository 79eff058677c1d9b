/*
 * Shows a pull-to-refresh grid of items fetched from a daily-hot endpoint. onCreate sets up the
 * request queue, title, loading view and grid, registers refresh and last-item listeners, then
 * sends the first POST. Results come back through listener objects that hold this activity, and
 * loaded batches land in onDataLoaded. filterDuplicates drops items already seen by key, and
 * isFirstPage decides whether a batch replaces the shown list or is appended to it.
 */
package com.calvito.bcywebview.biz.main.discover.daily;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.gridview.RefreshGridView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshHeaderGridView;
import com.calvito.bcywebview.biz.zanlist.ZanListAdapter;
import com.calvito.bcywebview.config.ApiConfig2;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.ZanListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 每日热门
 *
 */
public class DailyHotActivity extends BaseActivity {
    PullToRefreshHeaderGridView refreshGridView;
    private RefreshGridView gridView;
    private RequestQueue requestQueue;
    private ZanListAdapter zanAdapter;
    private List<ZanListItem> items = new ArrayList<ZanListItem>();
    private ActionBarHelper titleBar;
    private View actionBarView;
    private View progressBarView;
    LoadingHelper progressLoader;
    /**
     * Holds the key of every item filterDuplicates has accepted, each one "daily_" followed by the
     * item's ud_id. Nothing in this class removes these keys.
     */
    List<String> seenKeys = new ArrayList<String>();
    public boolean isLoading =false;
    public boolean hasMore =false;
    /**
     * Sent as the "since" parameter of each request; its value is "0" on the first load.
     */
    String sinceId = "0";
    boolean isFirstPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headergrid);

        initData();
        initTitleBar();
        initProgress();
        initViews();
        // Must run after initViews, because it registers listeners on the refreshGridView that
        // initViews assigns.
        initListeners();
        loadData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
    }

    @Override
    protected void initTitleBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        titleBar = new ActionBarHelper(this, actionBarView, false);
        titleBar.setTitle((CharSequence) getString(R.string.every_one_daily));
    }

    protected void initProgress() {
        progressBarView = findViewById(R.id.base_progressbar);
        progressLoader = new LoadingHelper(progressBarView);
        progressLoader.setRetryListener(new RetryListener(this));
        // The loading view is shown before the first request goes out and is hidden in
        // onDataLoaded.
        progressLoader.showLoading();
    }

    protected void initListeners() {
        refreshGridView.setOnRefreshListener(new RefreshListener(this));
        refreshGridView.setOnLastItemVisibleListener(new LastItemListener(this));
    }


	protected void initViews() {
        refreshGridView = (PullToRefreshHeaderGridView) findViewById(R.id.grid_header_gridview_ptrhgv);
        gridView = refreshGridView.getRefreshableView();
	}

    protected void loadData() {
        String url = "http://api.appservice.example/api/" + ApiConfig2.dailyHotPath();
        HotResponseListener r = new HotResponseListener(this);
        HotErrorListener e = new HotErrorListener(this);

        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("since", sinceId));
        // The same parameter map and url go both to the ApiRequest, which holds the error and
        // response listeners, and to the HttpRequest that is queued.
        HashMap<String, String> map = HttpUtils.toParamMap(params);
        ApiRequest apiRequest1 = new ApiRequest(e, r, url,
                this, map);
        HttpRequest request = new HttpRequest(Request.Method.POST, url, map,
                r, apiRequest1);
        this.requestQueue.add(request);
    }

    /**
     * Keeps items whose key is not yet in seenKeys and records each key as its item is accepted,
     * so duplicates within a single batch are dropped too. Example: seenKeys holds "daily_7" and
     * the batch ids are 5, 7, 5; the result is only the first item 5, and seenKeys gains
     * "daily_5". Each lookup scans the whole key list, and an empty batch returns an empty list.
     */
    public List<ZanListItem> filterDuplicates(List<ZanListItem> listItems) {
        List<ZanListItem> newItem = new ArrayList<ZanListItem>();
        for (int i=0 ; i <listItems.size() ; i++){
            ZanListItem item = listItems.get(i);
            String key = "daily_" + item.getUd_id();
            boolean isExist = false;
            for (int j=0; j < seenKeys.size();j++) {
                if (seenKeys.get(j).equals(key)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                seenKeys.add(key);
                newItem.add(item);
            }
        }
        return newItem;
    }

    /**
     * On the first page a batch replaces items; later batches are appended. The adapter is created
     * on the first call and reused, so later calls only notify it. Afterwards the loading view and
     * refresh header are cleared, isLoading is reset, and isFirstPage becomes false.
     */
    void onDataLoaded(List<ZanListItem> itemslist) {
        if (isFirstPage) {
            items.clear();
        }
        items.addAll(itemslist);

        if (zanAdapter != null) {
            zanAdapter.notifyDataSetChanged();
        }else{
            zanAdapter = new ZanListAdapter(this, items);
            gridView.setAdapter(zanAdapter);
        }

        progressLoader.hideLoading();
        refreshGridView.onRefreshComplete();
        isLoading = false;
        if (isFirstPage) {
            isFirstPage = false;
        }
    }


}
