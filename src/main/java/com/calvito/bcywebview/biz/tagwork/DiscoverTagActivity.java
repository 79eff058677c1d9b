/*
 * Shows a grid screen of tags under an action bar titled with the more_tag string. onCreate takes
 * the shared request queue, builds the action bar and grid, queues a POST for the tags path, then
 * attaches a click handler to the grid. The response, error and click listeners are each given
 * this activity.
 */
package com.calvito.bcywebview.biz.tagwork;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig3;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import com.garnomex.commonbiz.model.TagDetail;

import java.util.List;

public class DiscoverTagActivity extends BaseActivity{
	
	private RequestQueue requestQueue;
	GridView gridView;

	List<TagDetail> tags;
	private View actionBarView;
	private ActionBarHelper actionBarHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovertag);
		// The queue must be fetched before loadData, which adds its request to it.
		initRequestQueue();
		initActionBar();
		initViews();
		loadData();
		initListeners();
	}

	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBarView,false);		
		actionBarHelper.setTitle(getString(R.string.more_tag));
		
	}

	protected void initRequestQueue() {
		requestQueue = RequestQueueProvider.getRequestQueue(this);
	}

	protected void initViews() {
		gridView = (GridView) findViewById(R.id.grid_view);		
	}

	protected void initListeners() {
		// gridView is assigned in initViews, which onCreate runs first; calling this earlier would
		// throw a NullPointerException.
		gridView.setOnItemClickListener(new TagItemClickListener(DiscoverTagActivity.this));
	}

	protected void loadData() {
		String path = "https://api.app.example/api/" + ApiConfig3.getTagsPath();
		TagsResponseListener responseListener = new TagsResponseListener(DiscoverTagActivity.this);
		TagsErrorListener errorListener = new TagsErrorListener(DiscoverTagActivity.this); 
		// Both request objects get null parameters, so this POST carries no form fields set here;
		// the same responseListener goes to ApiRequest and HttpRequest.
		ApiRequest request = new ApiRequest(errorListener,responseListener,path,this,null);
		HttpRequest params = new HttpRequest (Method.POST, path, null, responseListener,request);
		requestQueue.add(params);
	}

}
