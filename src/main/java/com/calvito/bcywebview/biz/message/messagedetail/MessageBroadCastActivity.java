/*
 * Shows a paged list of broadcast messages that reloads on a pull and appends the next page when
 * the last row scrolls into view. onCreate builds the views and starts the first request. loadData
 * posts the user's session token and the current page number, and its callback parses the
 * response's "data" array into MessageBroadCast items with Gson. The page, loading and noMore
 * fields are shared by the two list listeners and the response callbacks: page 1 replaces the list
 * and clears the global new-broadcast flag, later pages append, and a failure shows the retry view
 * and steps the page back.
 */
package com.calvito.bcywebview.biz.message.messagedetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiUrls2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.message.status.MessageStatus;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.MessageBroadCast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageBroadCastActivity extends BaseActivity{

	private View actionBar;
	private ActionBarHelper actionBarHelper;
	private View progressBar;
	private LoadingHelper progressHelper;
	private RequestQueue requestQueue;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * Backing list handed to the adapter on first load; later pages are added to this same list,
	 * so the adapter only needs a change notification.
	 */
	private List<MessageBroadCast> broadcasts = new ArrayList<MessageBroadCast>();
	private MessageBroadCastAdapter adapter;
	/**
	 * One-based page number sent as the "p" parameter; it is raised before a request and lowered
	 * again if that request fails.
	 */
	private int page = 1;
	/**
	 * Set while a request is in flight so that scrolling to the end does not start a second page
	 * request.
	 */
	private boolean loading = false;
	/**
	 * Set once a page comes back with no items, which stops further load-more requests until the
	 * next pull to refresh.
	 */
	private boolean noMore = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		// Must run before loadData, which adds its request to the queue obtained here.
		initArgs();
		initActionBar();
		initProgressBar();
		findViews();
		loadData();
		setListeners();
	}
	
	@Override
	protected void initArgs() {
		requestQueue = RequestQueueHolder.getRequestQueue(this);
	}

	protected void setListeners() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull always restarts from page 1 and clears both guards, so a refresh is
				// allowed even after the end of the list was reached.
				loading = false;
				noMore = false;
				page = 1;
				loadData();				
			}
		});
		
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Example: while page 2 is loading, a second last-item event is ignored, so page 3
				// is not requested until page 2 has been handled.
				if(!loading && !noMore){
					loading = true;
					page ++;
					loadData();
				}
				
			}
		});
	}

	protected void initActionBar() {
		actionBar = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBar);
		actionBarHelper.setTitle(getString(R.string.broadcast));
	}
	
	protected void initProgressBar() {
		progressBar = findViewById(R.id.base_progressbar);
		progressHelper = new LoadingHelper(progressBar);

		// A retry reloads whatever page is current; after a failure on page 3 that is page 2.
		progressHelper.setRetryListener(new LoadingHelper.RetryListener() {

			@Override
			public void onRetry(int times) {
				progressHelper.showLoading();
				loadData();
			}
		});
		progressHelper.showLoading();
	}

	protected void findViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
		listView = refreshListView.getRefreshableView();
	}

	protected void loadData() {
		String url = "https://api.sample-service.example/api/" + ApiUrls2.getBroadcastPath();
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("session_key", UserManager.getCurrentUser(this).getToken()));
		params.add(new HttpParam("p", String.valueOf(page)));
		final HashMap<String, String> paramsMap = HttpUtils.toParamMap(params);
		// Cleared again by showBroadcasts on success or by either failure path.
		loading = true;
		
		Response.Listener<String> httpListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					if (ResponseChecker.isSuccess(response, MessageBroadCastActivity.this)) {
						JSONObject jsonObject = new JSONObject(response);
						String data = jsonObject.getString("data");

						Gson gson = new Gson();
						List<MessageBroadCast> lists = gson.fromJson(data, new TypeToken<List<MessageBroadCast>>() {
						}.getType());

						// An empty page still passes through showBroadcasts, so the spinners stop
						// and loading is cleared.
						if (lists.size() == 0) {
							noMore = true;
						}

						showBroadcasts(lists);
						resetUnreadFlag();
					}
				} catch (Exception e) {
					// Parse failures are handled like network errors. Example: page 3 fails, page
					// drops back to 2, and the next last-item event requests page 3 again.
					loading = false;
					if (page > 1)
						page--;
					progressHelper.showError();
					refreshListView.onRefreshComplete();
				}

			}

		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading = false;
				if (page > 1)
					page--;
				progressHelper.showError();
				refreshListView.onRefreshComplete();

			}
		};

		ApiRequest request1 = new ApiRequest(errorListener, httpListener,
				url, this, paramsMap);

		ApiRequest request = new ApiRequest(Method.POST, url, paramsMap,
				httpListener, request1);
		requestQueue.add(request);
	}

	/**
	 * Only a fresh first page counts as having seen the newest broadcasts.
	 */
	private void resetUnreadFlag() {
		if (page == 1)
			MessageStatus.hasNewBroadcast = false;
	}

	
	private void showBroadcasts(List<MessageBroadCast> broadcasts) {
		// Page 1 replaces the earlier items, so a pull to refresh does not duplicate rows.
		if (page == 1)
			this.broadcasts.clear();

		this.broadcasts.addAll(broadcasts);
		if (adapter == null) {
			adapter = new MessageBroadCastAdapter(this, this.broadcasts);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		progressHelper.hideLoading();
		refreshListView.onRefreshComplete();
		loading = false;
	}

	
}
