/*
 * Shows a pull-to-refresh list of active users for a topic id and user type taken from the intent
 * extras "valueone" and "valuetwo", loaded one page at a time. initData posts the token, the page
 * number, the type and the id. On success, each parsed user is stamped with the type, then the
 * list is replaced on page 1 or extended on later pages. Pulling down resets to page 1, and
 * reaching the last row asks for the next page. isLoading is set before each request and cleared
 * when it succeeds or fails, and it stops a second request from starting in between.
 */
package com.calvito.bcywebview.biz.circles;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.circles.CircleApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.OnRetryLoading;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.circles.adapter.UserListAdapter;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.ActiveUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CircleMoreUserActivity extends BaseActivity {
	private RequestQueue requestQueue;
	private String userType;
	private String topicId;
	private ActionBarHelper actionBarHelper;
	private View actionBarView;
	private View progressBarView;
	private ListView listView;
	private UserListAdapter userAdapter;
	private List<ActiveUser> users = new ArrayList<ActiveUser>();
	/**
	 * The page number, starting at 1, is sent as "p"; page 1 replaces the list instead of adding
	 * to it.
	 */
	int page = 1;
	/**
	 * While true, pull-to-refresh and last-row events only end the refresh animation and send
	 * nothing.
	 */
	boolean isLoading = false;
	PullToRefreshListView refreshListView;
	LoadingHelper loadingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		initArgs();
		initProgressbar();
		initActionbar();
		initUi();
		initAction();
		initData();
	}

	@Override
	protected void initActionbar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(CircleMoreUserActivity.this,
				actionBarView, false);
		actionBarHelper.setTitle((CharSequence) getString(R.string.high_producion));
	}

	@Override
	protected void initArgs() {
		requestQueue = RequestQueueProvider.getQueue(this);
		// Both extras are passed through unchanged as the "type" and "id" request parameters.
		userType = getIntent().getStringExtra("valuetwo");
		topicId = getIntent().getStringExtra("valueone");
	}

	@Override
	protected void initProgressbar() {
		progressBarView = findViewById(R.id.base_progressbar);
		loadingHelper = new LoadingHelper(progressBarView);
		loadingHelper.setRetryListener(new OnRetryLoading() {

			@Override
			public void fire() {
				initData();
				loadingHelper.showLoading();
			}
		});
		loadingHelper.showLoading();
	}

	@Override
	protected void initUi() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
		listView = refreshListView.getRefreshableView();
	}

	@Override
	protected void initAction() {
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					page = 1;
					initData();
				} else {
					refreshListView.onRefreshComplete();
				}
			}
		});
		refreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (!isLoading) {
							// The page is incremented before the request, so the request asks for
							// the next page; if that request fails, page keeps the new value.
							page++;
							initData();
						} else {
							refreshListView.onRefreshComplete();
						}
					}
				});
	}

	@Override
	protected void initData() {
		List<HttpParam> params = new ArrayList<HttpParam>();

		String tokenUrl = "https://api.service.example/api/" + CircleApi.activeUsersPath();

		HttpParam token = new HttpParam("token", UserManager.getCurrentUser(
				CircleMoreUserActivity.this).getToken());
		HttpParam p = new HttpParam("p", String.valueOf(page));
		HttpParam type = new HttpParam("type", userType);
		HttpParam id = new HttpParam("id", topicId);
		params.add(token);
		params.add(p);
		params.add(type);
		params.add(id);

		Response.Listener<JSONObject> onSuccess = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				CircleUserInfo circleUserInfo = new ParseCircleUserInfo()
						.parse(response);
				updateUserList(circleUserInfo.getUsers());
			}
		};
		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading = false;
				refreshListView.onRefreshComplete();
				loadingHelper.showError();
			}
		};
		HashMap<String, String> newparams = HttpUtils.toParamMap(params);
		// apiRequest is built with both listeners and is passed in HttpRequest's error-listener
		// position; success goes straight to onSuccess.
		ApiRequest apiRequest = new ApiRequest(onError, onSuccess, tokenUrl,
				this, newparams);
		HttpRequest httpRequest = new HttpRequest(Method.POST, tokenUrl,
				newparams, onSuccess, apiRequest);
		// Set before queueing, so a pull or scroll that arrives while the request runs is refused.
		isLoading = true;
		requestQueue.add(httpRequest);

	}

	private void updateUserList(List<ActiveUser> us) {
		for (ActiveUser user : us) {
			// Every user is given the screen's userType before it is shown.
			user.setType(userType);
		}
		// For example, a pull-down at page 1 clears and refills the list, while page 3 is added
		// after the rows of pages 1 and 2.
		if (page == 1) {
			users.clear();
		}
		users.addAll(us);
		// The adapter is built once around the users list, which is then changed in place, so
		// notifying it is enough to redraw.
		if (userAdapter != null) {
			userAdapter.notifyDataSetChanged();
		} else {
			userAdapter = new UserListAdapter(CircleMoreUserActivity.this, users);
			listView.setAdapter(userAdapter);
		}
		// Success ends the loading view and the refresh animation, and clears isLoading so the
		// next page can be requested.
		loadingHelper.hideLoading();
		refreshListView.onRefreshComplete();
		isLoading = false;
	}

}
