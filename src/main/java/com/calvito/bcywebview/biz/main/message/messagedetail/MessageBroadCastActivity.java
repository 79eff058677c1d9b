/*
 * Shows the current user's broadcast messages as a paged, pull-to-refresh list. onCreate builds
 * the action bar, the loading view and the list, then initData posts the user token and the
 * current page to the broadcast list endpoint through a shared request queue. Response, error,
 * retry, refresh and last-item listeners are built with this activity as their argument. Because
 * they are not imported, they live in this package and can read and set the package-private page,
 * loading and ended fields. showBroadcasts merges each delivered page into one backing list and
 * updates the list view.
 */
package com.calvito.bcywebview.biz.main.message.messagedetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.MessageApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.UnreadCounter;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.message.messagedetail.MessageBroadCastAdapter;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.MessageBroadCast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageBroadCastActivity extends BaseActivity {

	private ActionBarHelper actionBar;
	private View actionBarView;
	private View progressBarView;

	private ListView listView;
	/**
	 * The single list given to the adapter; showBroadcasts changes it in place, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<MessageBroadCast> broadcasts = new ArrayList<MessageBroadCast>();
	private RequestQueue requestQueue;

	PullToRefreshListView refreshListView;
	/**
	 * One-based page sent as the "p" parameter; page 1 marks a fresh load, which clears the list
	 * in showBroadcasts and the broadcast unread flag in resetLoadingFlag.
	 */
	int page = 1;
	boolean loading = false;
	boolean ended = false;
	private MessageBroadCastAdapter adapter;
	LoadingHelper progressHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		// initArgs must run before initData because it sets requestQueue, and initUi before
		// initAction because the listeners are attached to refreshListView.
		initArgs();
		initActionbar();
		initProgressbar();
		initUi();
		initData();
		initAction();
	}

	@Override
	protected void initArgs() {
		requestQueue = RequestQueueProvider.getRequestQueue(this);
	}

	@Override
	protected void initAction() {
		refreshListView.setOnRefreshListener(new BroadcastRefreshListener(this));

		refreshListView.setOnLastItemVisibleListener(new BroadcastLastItemListener(this));
	}

	@Override
	protected void initActionbar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBar = new ActionBarHelper(this, actionBarView, false);
		actionBar.setTitle(getString(R.string.broadcast));
	}

	@Override
	protected void initProgressbar() {
		progressBarView = findViewById(R.id.base_progressbar);
		progressHelper = new LoadingHelper(progressBarView);
		progressHelper.setRetryListener(new BroadcastRetryListener(this));
		// The loading view stays up until showBroadcasts calls hideLoading.
		progressHelper.showLoading();
	}

	@Override
	protected void initUi() {

		refreshListView = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
		// The inner ListView wrapped by the pull-to-refresh view; the adapter is set on it, not on
		// the wrapper.
		listView = refreshListView.getRefreshableView();
	}

	@Override
	protected void initData() {
		String url = "https://api.app.example/api/" + MessageApi.broadcastList();
		List<HttpParam> httpParams = new ArrayList<HttpParam>();
		httpParams.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
		httpParams.add(new HttpParam("p", String.valueOf(page)));
		// The same parameter map goes to both ApiRequest and HttpRequest, so both see the token
		// and page of this call.
		HashMap<String, String> map = HttpUtils.toParamMap(httpParams);
		BroadcastResponseListener listener = new BroadcastResponseListener(this);
		BroadcastErrorListener errorListener = new BroadcastErrorListener(this);
		ApiRequest apiRequest = new ApiRequest(errorListener, listener, url,
				this, map);
		HttpRequest request = new HttpRequest(Method.POST, url, map, listener,
				apiRequest);
		// Sending is asynchronous; results come back through BroadcastResponseListener or
		// BroadcastErrorListener.
		requestQueue.add(request);
	}
	

	/**
	 * Only clears UnreadCounter.broadcastUnread, and only on page 1; the loading flag is left as
	 * it is.
	 */
	final void resetLoadingFlag() {
		if (page == 1) {
			UnreadCounter.broadcastUnread = false;
		}
	}


	/**
	 * Example: page 1 with 20 items leaves 20 rows; a following page 2 with 20 items appends to
	 * make 40.
	 */
	void showBroadcasts(List<MessageBroadCast> moreBroadcasts) {

		if (page == 1) {
			broadcasts.clear();
		}

		broadcasts.addAll(moreBroadcasts);
		
		// The first call creates the adapter over the backing list; later calls only notify it.
		if (adapter == null) {
			adapter = new MessageBroadCastAdapter(this, broadcasts);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		progressHelper.hideLoading();
		refreshListView.onRefreshComplete();
		// Cleared last, once the list and both progress indicators are settled.
		loading = false;
	}

}
