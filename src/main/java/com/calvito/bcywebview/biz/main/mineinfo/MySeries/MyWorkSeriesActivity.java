/*
 * Lists the current user's series with paging and pull-to-refresh. initData posts the token and
 * current page to the series list endpoint. The response, error, retry, refresh and last-item
 * listeners are built with this activity as their argument and can reach its package-private page
 * and flag fields. showSeries either rebuilds the adapter, on the first load or after a refresh,
 * or appends to the existing list. Tapping a row opens that series by its wns id, tapping the
 * empty-state second line opens NovelActivity, and any activity result of RESULT_OK reloads from
 * page 1.
 */
package com.calvito.bcywebview.biz.main.mineinfo.MySeries;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints3;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.callback.UploadHelper;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadMoreHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.main.mineinfo.adapter.SeriesAdapter;
import com.calvito.bcywebview.biz.main.discover.novel.NovelActivity;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.garnomex.commonbiz.service.main.service.IMainRouterService;
import com.garnomex.lib.cmc.CMC;

import com.garnomex.commonbiz.model.SeriesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyWorkSeriesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View progressBarView;
	LoadMoreHelper progressHelper;
	private ActionBarHelper actionBar;
	private View actionBarView;
	private View contentView;
	private RequestQueue requestQueue;
	PullToRefreshListView refreshListView;
	private SeriesAdapter adapter;
	/**
	 * Shared with the adapter; replaced by the response list when the adapter is rebuilt, then
	 * appended to on later pages.
	 */
	private List<SeriesItem> seriesItems = new ArrayList<SeriesItem>();
	/**
	 * One-based page sent as "p"; onActivityResult sets it back to 1 before reloading.
	 */
	int page = 1;
	private ListView listView;

	boolean pending = false;
	/**
	 * Set by onActivityResult and consumed once by showSeries, which then rebuilds the adapter
	 * instead of appending.
	 */
	boolean refreshing = false;
	boolean hasMore = true;
	/**
	 * Created with this activity in initArgs; the shown code does not call it.
	 */
	UploadHelper callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.myworkseries_layout, null);
		setContentView(contentView);
		initArgs();
		initActionbar();
		initProgressbar();
		initUi();
		initAction();
		initData();
	}

	@Override
	protected void initArgs() {
		requestQueue = RequestQueueProvider.getRequestQueue(this);
		callback = new SeriesUploadHelper(this);
	}

	@Override
	protected void initProgressbar() {
		progressBarView = findViewById(R.id.base_progressbar);
		progressHelper = new LoadMoreHelper(contentView);
		progressHelper.setOnRetryListener(new SeriesRetryListener(this));
		progressHelper.startLoading();
		// The second empty-state line is clickable and handled by onClick, which opens
		// NovelActivity.
		findViewById(R.id.tv_desc_two).setOnClickListener(this);
	}

	@Override
	protected void initActionbar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBar = new ActionBarHelper(this, actionBarView, false);
		actionBar.setTitle(this.getString(R.string.my_serise));
	}

	@Override
	protected void initUi() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv);
		listView = refreshListView.getRefreshableView();
	}

	@Override
	protected void initAction() {
		refreshListView
				.setOnLastItemVisibleListener(new SeriesLastItemListener(this));
		refreshListView.setOnRefreshListener(new SeriesRefreshListener(this));
		// Row taps come to onItemClick in this activity.
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		List<HttpParam> lParam = new ArrayList<HttpParam>();
		lParam.add(new HttpParam("token",
				UserManager.getCurrentUser(this).getToken()));
		lParam.add(new HttpParam("p", page + ""));
		HashMap<String, String> params = HttpUtils.toParamMap(lParam);
		SeriesResponseListener listener = new SeriesResponseListener(this);
		SeriesErrorListener errorListener = new SeriesErrorListener(this);
		String url1 = "https://api.app.example/api/" + ApiEndpoints3.mySeriesList();
		// ApiRequest gets a null parameter map here, while HttpRequest below gets the token and
		// page map.
		ApiRequest apiRequest = new ApiRequest(errorListener, listener, url1,
				this, null);
		HttpRequest request = new HttpRequest(Method.POST, url1, params,
				listener, apiRequest);
		requestQueue.add(request);
	}

	void showSeries(List<SeriesItem> items) {
		// Example: first response of 10 items creates the adapter over those 10; a later page of
		// 10 appends to make 20, unless refreshing was set, in which case the list is replaced by
		// the new 10.
		if (adapter == null || refreshing) {
			refreshing = false;
			// Takes the response list itself, so later appends change that same list object.
			seriesItems = items;
			adapter = new SeriesAdapter(this, seriesItems, true);
			listView.setAdapter(adapter);
		} else {
			seriesItems.addAll(items);
			// Passes the same list object back after appending, then notifies so the rows redraw.
			adapter.setItems(seriesItems);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted down by one before indexing, so position 1 maps to item 0, and
		// position 0 or any position past the list is ignored.
		int pos = position -1;
		if (pos < 0 || pos >= seriesItems.size()) {
			return;
		}
		SeriesItem item = seriesItems.get(pos);
		// Rows whose wns id is null or empty do nothing; others are passed to the main router
		// service's gotoItemSetDetail.
		if (!TextUtils.isEmpty(item.getWns_id())) {
			CMC.getService(IMainRouterService.class).gotoItemSetDetail(this, item.getWns_id());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_desc_two:
			IntentUtils.startActivity(this, NovelActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result resets to page 1 and marks refreshing
		// so showSeries replaces the list rather than appending.
		if (resultCode == RESULT_OK) {
			page = 1;
			refreshing = true;
			initData();
		}

	}


}
