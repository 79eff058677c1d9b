/*
 * Shows the user's series page by page from the my-series endpoint, with a header row that opens
 * CreateSeriesActivity. The work and tags received as "valueone" and "tags" are passed on
 * unchanged to that screen. When creation, or the flow under REQUEST_SERIES_RESULT, returns
 * RESULT_OK, this screen reports RESULT_OK and closes. A cancelled creation reloads the list from
 * page 1.
 */
package com.calvito.bcywebview.biz.post.write.series;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadMoreHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.MySeriesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectSeriesActivity extends BaseActivity implements View.OnClickListener, ActionBarHelper.ActionBarListener {
    private static final int REQUEST_SERIES_RESULT = 101;

    private static final int REQUEST_CREATE_SERIES = 100;
    private String initialWork = "";
    String initialTags = "";
    private View rootView, loadingView;
    LoadMoreHelper loadMoreHelper;
    private RequestQueue requestQueue;
    List<MySeriesItem> series = new ArrayList<MySeriesItem>();
    private SeriesListAdapter seriesAdapter;
    /**
     * 1-based page number sent as "p". appendSeries replaces the list only when it is 1.
     */
    int page = 1;
    boolean loading = false;
    boolean hasMore = false;
    boolean needReload = false;
    private View actionBarView;
    private ActionBarHelper actionBar;
    private ListView seriesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is kept in a field because initLoadMoreHelper builds the LoadMoreHelper on it.
        rootView = View.inflate(this, R.layout.selectseries_layout, null);
        setContentView(rootView);
        initData();
        // initViews must precede bindListeners, which attaches scroll and item listeners to the
        // seriesList found here.
        initViews();
        initLoadMoreHelper();
        initActionBar();
        bindListeners();
        requestData();
    }


    protected void initViews() {
        seriesList = (ListView) findViewById(R.id.listView);
        View header = LayoutInflater.from(this).inflate(R.layout.createseries_header, seriesList, false);
        // The header is added before setAdapter, which older ListView versions require. It also
        // takes position 0, so positions in item-click callbacks are one ahead of indexes into
        // series.
        seriesList.addHeaderView(header);
        seriesAdapter = new SeriesListAdapter(this, series);
        seriesList.setAdapter(seriesAdapter);
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle(getString(R.string.select_series));
        actionBar.setListener(this);

    }

    @Override
    protected void initLoadMoreHelper() {
        loadMoreHelper = new LoadMoreHelper(rootView);
        loadMoreHelper.setOnRetryListener(new ProgressRetryListener(this));
        // The loading state is shown at once, before requestData sends the first request in
        // onCreate.
        loadMoreHelper.showLoading();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getQueue(this);
        Intent data = getIntent();
        initialWork = data.getStringExtra("valueone");
        initialTags = data.getStringExtra("tags");
    }

    protected void bindListeners() {
        findViewById(R.id.rl_create_series).setOnClickListener(this);
        findViewById(R.id.tv_empty_create_series).setOnClickListener(this);

        seriesList.setOnScrollListener(new SeriesScrollListener(this));
        seriesList.setOnItemClickListener(new SeriesItemClickListener(this));
    }

    @Override
    protected void requestData() {
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        // The page number is sent as a string. Success and failure go to SeriesLoadListener and
        // SeriesLoadErrorListener.
        params.add(new HttpParam("p", "" + page));
        HashMap<String, String> postParams = HttpUtils.toParamMap(params);
        String urlStr = "https://api.host.example/api/" + ApiEndpoints2.mySeries();
        SeriesLoadListener listener = new SeriesLoadListener(this);
        SeriesLoadErrorListener errorListener = new SeriesLoadErrorListener(this);
        HttpRequest request = new HttpRequest(Request.Method.POST, urlStr, postParams,
                listener, errorListener);
        requestQueue.add(request);
    }

    final void appendSeries(List<MySeriesItem> items) {
        // Page 1 replaces the whole list, so a reload does not duplicate entries, and later pages
        // are appended. For example, 10 items on page 1 plus 10 on page 2 give 20 rows.
        if (page == 1) {
            series.clear();
        }
        series.addAll(items);
        seriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onItemClick(int position) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // rl_create_series falls through to the empty-state button, so both open the create
            // screen with the same extras.
            case R.id.rl_create_series:

            case R.id.tv_empty_create_series:
                Intent intent = new Intent(this, CreateSeriesActivity.class);
                intent.putExtra("valueone", initialWork);
                intent.putExtra("tags", initialTags);
                startActivityForResult(intent, REQUEST_CREATE_SERIES);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_SERIES) {
            // A created series ends this picker too, passing RESULT_OK up to its caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }

            // On cancel the list is fetched again from page 1. Result codes other than RESULT_OK
            // and RESULT_CANCELED trigger neither branch.
            if (resultCode == RESULT_CANCELED) {
                needReload = false;
                page = 1;
                requestData();
            }
        }

        // RESULT_OK from REQUEST_SERIES_RESULT is forwarded the same way, closing this screen.
        if (requestCode == REQUEST_SERIES_RESULT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

}
