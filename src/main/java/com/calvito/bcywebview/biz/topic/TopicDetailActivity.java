/*
 * Shows one topic, identified by the int extra "valueone", as a pull-to-refresh list with a header
 * for title and intro, rows from DetailAdapter, and a footer list of specials. onCreate sends two
 * POSTs: the topic detail, with the current user's token and special_id, and a recommendation
 * request with only special_id, each with its own response and error listeners built on this
 * activity. showDetail and showSpecials are the package-visible methods that place loaded data
 * into the views. Sharing, from the action bar or a click, is skipped until a detail has been
 * shown.
 */
package com.calvito.bcywebview.biz.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.listview.NoScrollListView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.Recommend;
import de.greenrobot.daoexample.model.Special;
import de.greenrobot.daoexample.model.TopicDetailItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener,
		ActionBarHelper.ActionBarListener {
	private RequestQueue requestQueue;
	protected int specialId;
	private TextView titleView;
	private TextView subtitleView;

	PullToRefreshListView refreshListView;
	private ListView listView;
	LoadingHelper progressHelper;
	private View progressView;
	private Intent intent;
	private DetailAdapter detailAdapter;
	private LayoutInflater inflater;
	private View actionBarView;
	private ActionBarHelper actionBarHelper;
	private Boolean enabled = true;
	private NoScrollListView footerListView;

	List<Special> specials = new ArrayList<Special>();

	private LinearLayout moreButtonLayout;
	private TopicDetailItem detailItem;
	private SpecialListAdapter specialAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_show);
		initRequestQueue();
		initActionBar();
		initProgress();
		initViews();
		initListeners();
		loadData();
		loadRecommend();
	}

	/**
	 * Besides the queue, this sets inflater and specialId, which initViews, loadData,
	 * loadRecommend and share all read, so it must run first. A missing extra gives specialId 0.
	 */
	@Override
	protected void initRequestQueue() {
		inflater = LayoutInflater.from(this);
		requestQueue = RequestQueueProvider.getRequestQueue(this);
		intent = getIntent();
		specialId = intent.getIntExtra("valueone", 0);
	}

	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBarView, false);
		actionBarHelper.setTitle(getString(R.string.topic_detail));
		actionBarHelper.setListener(this);
		actionBarHelper.setItemOneIcon(R.drawable.share_actionbar);
	}

	protected void initProgress() {
		progressView = findViewById(R.id.base_progressbar);
		progressHelper = new LoadingHelper(progressView);
		progressHelper.setRetryListener(new ProgressRetryListener(this));
		// The loading view stays up until showDetail hides it.
		progressHelper.showLoading();
	}

	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		listView = refreshListView.getRefreshableView();
		// Header and footer are inflated with no parent and added to the inner ListView before
		// showDetail sets the adapter.
		View headView = this.inflater.inflate(R.layout.topic_list_head, null);
		titleView = (TextView) headView.findViewById(R.id.topic_detail_title);
		subtitleView = (TextView) headView
				.findViewById(R.id.topic_detail_subtitle);
		
		View footView = this.inflater.inflate(R.layout.topic_list_footer, null);
		// The footer list is filled later by showSpecials.
		footerListView = (NoScrollListView) footView.findViewById(R.id.topic_footer_list);
		moreButtonLayout = (LinearLayout) footView.findViewById(R.id.topic_more_btn);
		footerListView.setOnItemClickListener(new ListItemClickListener(TopicDetailActivity.this));
		listView.addHeaderView(headView);
		listView.addFooterView(footView);
		
	}

	protected void loadData() {
		String path = "https://api.app.example/api/" + ApiPaths.getSpecialPath();
		List<HttpParam> list = new ArrayList<HttpParam>();
		list.add(new HttpParam("token", UserManager.getCurrentUser(TopicDetailActivity.this).getToken()));
		list.add(new HttpParam("special_id", String.valueOf(specialId)));
		HashMap<String, String> params = HttpUtils.toParamMap(list);
		DetailResponseListener responseListener = new DetailResponseListener(TopicDetailActivity.this);
		TopicErrorListener errorListener = new TopicErrorListener(TopicDetailActivity.this);
		ApiRequest request = new ApiRequest(errorListener,responseListener,path,this,params);
		HttpRequest p = new HttpRequest (Method.POST, path, params, responseListener,request);
		requestQueue.add(p);
	}

	// Keeps only the recommendations whose type combination is supported
	void filterRecommend(TopicDetailItem item) {
		List<Recommend> list = new ArrayList<Recommend>();
		List<Recommend> data = item.getRecommend();
		// Builds a new list of entries for which getTypeIndex does not return -1, keeping their
		// order, then swaps it into the item. For example, three entries whose middle one returns
		// -1 leave the first and third.
		for (int i = 0; i < data.size(); i++) {
			if (-1 != RecommendTypeChecker.getTypeIndex(data.get(i).getType(),data.get(i)
					.getData().getType())) {
				list.add(data.get(i));
			}
		}
		item.setRecommend(list);

	}

	/**
	 * The first call keeps the item and builds the adapter around it. Later calls copy only the
	 * new recommendations into that same object, so the adapter, holding detailItem, sees them
	 * after notifyDataSetChanged; title and intro stay those of the first item.
	 */
	void showDetail(TopicDetailItem item) {
		if (detailItem != null) {
			detailItem.getRecommend().clear();
			detailItem.getRecommend().addAll(item.getRecommend());
		} else {
			detailItem = item;
		}
		if (detailAdapter == null) {
			detailAdapter = new DetailAdapter(detailItem, this);
			refreshListView.setAdapter(detailAdapter);
		} else {
			detailAdapter.notifyDataSetChanged();
		}
		// Title and intro are parsed as HTML.
		titleView.setText(Html.fromHtml(detailItem.getTitle()));
		subtitleView.setText(Html.fromHtml(detailItem.getIntro()));
		// Ends both the first-load indicator and a pull-to-refresh in progress.
		progressHelper.hideLoading();
		refreshListView.onRefreshComplete();
	}

	protected void initListeners() {
		refreshListView.setOnRefreshListener(new DetailRefreshListener(TopicDetailActivity.this));
		moreButtonLayout.setOnClickListener(this);
	}

	private void loadRecommend() {
		String path = "https://api.app.example/api/" + ApiPaths.getRecommendPath();
		List<HttpParam> list = new ArrayList<HttpParam>();
		list.add(new HttpParam("special_id", String.valueOf(specialId)));
		HashMap<String, String> params = HttpUtils.toParamMap(list);
		RecommendResponseListener responseListener = new RecommendResponseListener(TopicDetailActivity.this);
		RecommendErrorListener errorListener = new RecommendErrorListener(TopicDetailActivity.this);
		ApiRequest request = new ApiRequest(errorListener,responseListener,path,this,params);
		HttpRequest p = new HttpRequest (Method.POST, path, params, responseListener,request);
		requestQueue.add(p);
	}

	
	/**
	 * The list is refilled in place because the adapter was created on this same list, so a notify
	 * is enough on later calls.
	 */
	void showSpecials(List<Special> list) {
		specials.clear();
		specials.addAll(list);
		if (specialAdapter!=null) {
			specialAdapter.notifyDataSetChanged();
		}else {
			specialAdapter = new SpecialListAdapter(specials,this);
			footerListView.setAdapter(specialAdapter);
		}
		
	}

	/**
	 * topic_more_btn opens TopicDetailListActivity with request code 69; the back and more IDs
	 * finish or share if clicks for them are routed here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_more:
			share();
			break;
		case R.id.topic_more_btn:
			IntentUtils.startActivityForResult(this, TopicDetailListActivity.class, 69);
			break;
		default:
			break;
		}
	}
	private void share(){
	    // Nothing to share until the topic detail has loaded
	    if (detailItem == null) {
	        return;
	    }
	    // The share link is built from specialId, and share_topic is formatted with the title,
	    // then that link.
	    String url = "http://app.example/special/detail/"+specialId;
	    HashMap<String, String> map = new HashMap<String, String>();
	    map.put("content", String.format(getString(R.string.share_topic), detailItem.getTitle(),url));
	    map.put("title", detailItem.getTitle());
	    map.put("url", url);
	    map.put("imagePath", detailItem.getCover_link());
		Intent intent = new Intent();
		intent.setClass(this, ShareActivity.class);
		intent.putExtra("showWarnBtn", false);
		// The four share values travel to ShareActivity as one "map" extra.
		intent.putExtra("map", map);
		startActivity(intent);
		// Overrides the default transition with fade animations.
		this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
		
	}

	@Override
	public void onBackClick() {
		this.finish();
	}

	@Override
	public void onItemClick(int id) {
	    
	    switch (id) {
        // Item one is the share icon set in initActionBar.
        case R.id.base_action_bar_itemone:
            share();
            break;

        default:
            break;
        }

	}
}
