/*
 * Shows a month-by-month list of exhibitions for one city, loaded a page at a time. onCreate sets
 * things up in a fixed order: request queue, loading indicator, views (which also send the first
 * list request), listeners, then the header request. Each list request sends the selected month in
 * Unix seconds, the page number and the city id. Responses come back through showExhibitions,
 * which replaces the rows on page 1 and appends them otherwise. The month arrows move the selected
 * month within minTimestamp..maxTimestamp, and the city picker returns a name and id through
 * onActivityResult; either one then puts the pull-to-refresh list into its refreshing state.
 */
package com.calvito.bcywebview.biz.exhibition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPath;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.Exhibition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ExhibitionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that links the city picker started in onClick to its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CITY = 1024 ;
    private View progressBar;
    LoadingHelper progressHelper;
    private RequestQueue requestQueue;

    private ListView listView;
    PullToRefreshListView refreshListView;
    private TextView timeNow;
    private TextView monthPre;
    private TextView monthNext;
    private TextView noPartyView;
    private TextView cityNameView;
    private LinearLayout switchCity;

    /**
     * Start of the shown month in milliseconds. It is written only as a side effect of
     * formatMonth, and loadExhibitions divides it by 1000 before sending it.
     */
    private long selectedMonthMillis;
    /**
     * Months away from the current month. Each arrow press rebuilds the month from today plus this
     * offset instead of stepping from the previous selection.
     */
    private int monthOffset;
    /**
     * Bounds, in seconds, that the arrows may not cross; a step that lands outside them is undone.
     */
    long minTimestamp;
    long maxTimestamp;
    /**
     * Sent as city_id. It stays "0" until the picker returns another id.
     */
    private String cityId = "0";

    private List<Exhibition> exhibitions = new ArrayList<Exhibition>();
    /**
     * loading is true while a list request is in flight; noData is set once a page comes back
     * empty.
     */
    boolean loading, noData;
    /**
     * One-based page number. Page 1 means the list is replaced instead of appended to.
     */
    int page = 1;

    private ExhibitionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_exhibition);
        // initData must come first because initViews already sends the first list request through
        // requestQueue.
        initData();
        initProgress();
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
    }

    protected void initViews() {
        View headerView = View.inflate(ExhibitionActivity.this, R.layout.exhibition_item_header, null);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        listView = refreshListView.getRefreshableView();
        timeNow = (TextView) findViewById(R.id.time_now);
        monthPre = (TextView) findViewById(R.id.month_pre);
        monthNext = (TextView) findViewById(R.id.month_next);
        noPartyView = (TextView) headerView.findViewById(R.id.no_party);
        switchCity = (LinearLayout) findViewById(R.id.switch_city);
        cityNameView = (TextView) findViewById(R.id.switch_city_name);

        // The header holds the empty-list message and is added before showExhibitions sets any
        // adapter.
        listView.addHeaderView(headerView);
        // Formatting the current month also sets selectedMonthMillis, which loadExhibitions reads
        // just below.
        timeNow.setText(formatMonth(currentMonthCalendar()));

        loadExhibitions();
    }

    protected void initListeners() {
        monthNext.setOnClickListener(this);
        monthPre.setOnClickListener(this);
        switchCity.setOnClickListener(this);
        findViewById(R.id.base_action_bar_home).setOnClickListener(this);
        refreshListView.setOnLastItemVisibleListener(new LoadMoreListener(this));
        refreshListView.setOnRefreshListener(new PullRefreshListener(this));
    }

    /**
     * Returns a four-digit year and two-digit month joined by a slash. As a side effect it makes
     * this calendar the month that list requests will ask for, so callers must pass the calendar
     * they intend to show.
     */
    private String formatMonth(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        selectedMonthMillis = calendar.getTimeInMillis();
        return format.format(calendar.getTime());
    }

    protected void initProgress() {
        progressBar = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        progressHelper.setRetryListener(new ProgressRetryListener(this));
        progressHelper.showLoading();
    }

    protected void loadData() {
        loadHeaderData();
    }

    private void loadHeaderData() {
        // The same string is passed as the address to both ApiRequest and HttpRequest.
        String tag = "https://api.service.example/api/" + ApiPath.getHeaderPath();
        HeaderSuccessListener headerSuccessListener = new HeaderSuccessListener(this);
        HeaderErrorListener headerErrorListener = new HeaderErrorListener(this);
        ApiRequest request = new ApiRequest(headerErrorListener,
                headerSuccessListener, tag, this, null);
        HttpRequest httpRequest = new HttpRequest(Request.Method.POST, tag,
                null, headerSuccessListener, request);
        requestQueue.add(httpRequest);
    }

    final void loadExhibitions() {
        loading = true;

        String tag = "https://api.service.example/api/" + ApiPath.getListPath();
        List<HttpParam> params = new ArrayList<>();
        // The month is sent in whole seconds; for example 1,000,000,000,000 ms becomes
        // "1000000000".
        HttpParam monthDate = new HttpParam("month_date", String.valueOf(selectedMonthMillis / 1000L));
        HttpParam pParam = new HttpParam("p", String.valueOf(page));
        HttpParam cityParam = new HttpParam("city_id", String.valueOf(cityId));
        params.add(monthDate);
        params.add(pParam);
        params.add(cityParam);
        HashMap<String, String> map = HttpUtils.toParamMap(params);
        ListErrorListener listErrorListener = new ListErrorListener(this);
        ListSuccessListener listSuccessListener = new ListSuccessListener(this);
        ApiRequest request = new ApiRequest(listSuccessListener,
                listErrorListener, tag, this, map);
        // 1 is Volley's value for Request.Method.POST, the method the header request names
        // directly.
        HttpRequest httpRequest = new HttpRequest(1, tag,
                map, listErrorListener, request);
        requestQueue.add(httpRequest);
    }

    void showExhibitions(List<Exhibition> list) {
        // An empty page sets noData. The no-exhibitions message appears only when the first page
        // is empty, so an empty later page leaves the earlier rows in place.
        if (list.size() == 0) {
            if (page == 1) {
                noPartyView.setVisibility(View.VISIBLE);
            }
            noData = true;
        } else {
            noPartyView.setVisibility(View.GONE);
        }
        if (page == 1) {
            exhibitions.clear();
        }
        exhibitions.addAll(list);
        // The adapter is built once around the exhibitions list itself, so later pages only need a
        // change notification.
        if (adapter == null) {
            adapter = new ExhibitionAdapter(exhibitions, this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Clears the in-flight flag, then ends both the pull-to-refresh state and the full-screen
        // loading indicator.
        loading = false;
        refreshListView.onRefreshComplete();
        progressHelper.hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Built fresh on every click at the first instant of the current month; the arrows add the
        // whole monthOffset to it.
        Calendar calendar = currentMonthCalendar();
        switch (v.getId()) {
            case R.id.base_action_bar_home:
                finish();
                break;
            case R.id.switch_city:
                Intent intent = new Intent(ExhibitionActivity.this, ExhibitionLocationActivity.class);
                intent.putExtra("valueone", cityNameView.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.month_pre:
                // For example, from offset 0 a press gives -1, the previous month. If that month's
                // start in seconds falls below minTimestamp, the decrement is undone and the
                // displayed month does not change.
                monthOffset--;
                calendar.add(Calendar.MONTH, monthOffset);
                if (calendar.getTimeInMillis() / 1000L < minTimestamp) {
                    monthOffset++;
                    return;
                }
                timeNow.setText(formatMonth(calendar));
                refreshListView.setRefreshing(true);
                break;
            case R.id.month_next:
                // Mirrors the previous-month case: going above maxTimestamp restores the offset
                // and returns before anything is updated.
                monthOffset++;
                calendar.add(Calendar.MONTH, monthOffset);
                if (calendar.getTimeInMillis() / 1000L > maxTimestamp) {
                    monthOffset--;
                    return;
                }
                timeNow.setText(formatMonth(calendar));
                refreshListView.setRefreshing(true);
                break;
            default:
                break;
        }
    }

    private Calendar currentMonthCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data is treated as a city choice; resultCode is not checked. Paging state
        // is reset so the refresh starts again from page 1 for the new city.
        if (requestCode == REQUEST_CODE_CITY && data != null) {
            String location = data.getStringExtra("city");
            cityId = data.getStringExtra("city_id");
            cityNameView.setText(location);
            loading = false;
            noData = false;
            page = 1;
            refreshListView.setRefreshing(true);
        }
    }
}
