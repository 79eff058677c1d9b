/*
 * Shows a paged list of specials with pull-to-refresh and load-more. page starts at 1, and
 * loadData posts it as "p" to the special list path. showSpecials clears the list on page 1,
 * otherwise appends, then ends the loading view and refresh and clears loading. The refresh,
 * load-more, retry and item-click listeners are each built on this activity.
 */
package com.calvito.bcywebview.biz.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.Special;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicDetailListActivity extends BaseActivity{
	private RequestQueue requestQueue;

	PullToRefreshListView refreshList;
	private ListView listView;
	LoadingHelper progressHelper;
	private View progressView;
	private SpecialListAdapter adapter;
	private View actionBarView;
	private ActionBarHelper actionBarHelper;
	List<Special> specials= new ArrayList<Special>();
	/**
	 * Page numbers start at 1; showSpecials treats 1 as a fresh load.
	 */
	int page = 1;
	/**
	 * Cleared after each result is shown.
	 */
	boolean loading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		initRequestQueue();
		initProgress();
		initActionBar();
		initViews();
		initListeners();
		loadData();
	}
	@Override
	protected void initRequestQueue() {
		requestQueue = RequestQueueProvider.getRequestQueue(this);
	} 
	
	/**
	 * listView is the inner ListView, which initListeners needs for item clicks.
	 */
	protected void initViews() {
		refreshList = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
		listView = refreshList.getRefreshableView();
	}
	protected void loadData() {
		List<HttpParam> list = new ArrayList<HttpParam>();
		list.add(new HttpParam("p", String.valueOf(page)));
		String path = "https://api.app.example/api/" + ApiPaths.getSpecialListPath();
		ListResponseListener responseListener = new ListResponseListener(this);
		ListErrorListener errorListener = new ListErrorListener(this);
		HashMap<String, String> params = HttpUtils.toParamMap(list);
		ApiRequest request = new ApiRequest(errorListener,responseListener,path,this,params);
		HttpRequest p = new HttpRequest (Method.POST, path, params, responseListener,request);
		requestQueue.add(p); 
	}
	void showSpecials(List<Special> list) {
		// With 10 items per result, page 1 leaves 10 specials, then page 2 appends to 20; a page 1
		// result after that resets to 10.
		if (page == 1) {
			specials.clear();
		}
		specials.addAll(list);
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}else {
			// The adapter wraps the specials list itself, so later appends only need a notify.
			adapter = new SpecialListAdapter(specials, this);
			refreshList.setAdapter(adapter);
		}
		// Hides the first-load indicator and ends any pull-to-refresh.
		progressHelper.hideLoading();
		refreshList.onRefreshComplete();
		loading = false;
	}
	protected void initProgress() {
		progressView = findViewById(R.id.base_progressbar);
		progressHelper = new LoadingHelper(progressView);
		progressHelper.setRetryListener(new ListProgressRetryListener(this));
		progressHelper.showLoading();
	}
	protected void initListeners() {
		refreshList.setOnRefreshListener(new ListRefreshListener(this));
		// Fires when the last row becomes visible, the trigger for loading the next page.
		refreshList.setOnLastItemVisibleListener(new ListLoadMoreListener(this));
		listView.setOnItemClickListener(new ListItemClickListener(this));	
	}
	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBarView,false);		
		actionBarHelper.setTitle(getString(R.string.topic_name));		
	}

}
