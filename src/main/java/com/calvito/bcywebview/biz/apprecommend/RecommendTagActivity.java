/*
 * Loads the recommended tag categories for the current user's token and shows them in a list with
 * a header and a blank white footer. If no loaded tag is already selected, it preselects up to
 * three tags and copies their ids into the adapter's status map as "follow". The next-step button
 * turns that status map into one JSON object and posts it under "data", showing a full-screen
 * popup while the request runs. On success the screen waits 1200 ms before opening the next
 * activity; on failure it opens it at once. tagInfos, hasSelectedTag and selectedTagIds are
 * written by selectDefaultTags and then read by refreshAdapter, so that order must hold.
 */
package com.calvito.bcywebview.biz.apprecommend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.TagApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.OnRetryLoading;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.intent.IntentUtils;

import de.greenrobot.daoexample.model.TagDetail;
import de.greenrobot.daoexample.model.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendTagActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced by the newly parsed list on each successful load; selectDefaultTags sets tf_status
	 * on items inside it.
	 */
	List<TagInfo> tagInfos = new ArrayList<TagInfo>();

	private TagListAdapter tagAdapter;
	private TextView nextStepButton;
	private View rootView;
	private View progressBarView;
	LoadingHelper loadingHelper;
	private ListView tagListView;

	PopupWindow markPopup;
	ProgressBar popupProgress;// 弹出框（设置完关注时）的进度条
	ImageView doneIcon;// 弹出框（设置完关注时）的完成图标
	TextView popupDescView;// 弹出框（设置完关注时）的描述

	private TextView titleView;
	private TextView subtitleView;
	private RequestQueue requestQueue;
	/**
	 * Set to true once any loaded tag arrives with tf_status true; while true, no defaults are
	 * chosen and nothing is copied into the status map.
	 */
	private boolean hasSelectedTag = false;// 是否已有选中过的标签
	/**
	 * Ids marked by selectDefaultTags, in the order they were marked; refreshAdapter writes each
	 * one into the adapter's status map.
	 */
	private List<String> selectedTagIds = new ArrayList<String>();// 默认选中的标签id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field because showMarkPopup anchors the popup window to this view.
		rootView = View.inflate(this, R.layout.activity_hotacg, null);
		setContentView(rootView);
		// initArgs must run before initData because the request goes to requestQueue; initUi must
		// run before any response because refreshAdapter uses tagListView.
		initArgs();
		initProgressbar();
		initUi();
		initAction();
		initData();
	}

	@Override
	protected void initUi() {

		tagListView = (ListView) findViewById(R.id.lv);
		nextStepButton = (TextView) findViewById(R.id.tv_next_step);
		nextStepButton.setVisibility(View.VISIBLE);
		nextStepButton.setOnClickListener(this);
		View headerView = View.inflate(this, R.layout.hotacg_header, null);

		titleView = (TextView) headerView.findViewById(R.id.tv_title);
		subtitleView = (TextView) headerView.findViewById(R.id.tv_title_sencond);

		titleView.setText(getString(R.string.hottag_title));
		subtitleView.setText(getString(R.string.cp_bonus));
		tagListView.addHeaderView(headerView);
		View footer = new View(this);

		// The footer is 56 dp, converted to pixels for this screen, of white space below the last
		// row.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				UIUtils.dip2px(56, this));
		footer.setBackgroundColor(getResources().getColor(R.color.white));
		footer.setLayoutParams(params);
		tagListView.addFooterView(footer);
		// The back arrow is hidden, and onBackPressed below ignores the back key as well, so the
		// next-step button is the only way forward.
		findViewById(R.id.iv_back).setVisibility(View.GONE);
	}

	@Override
	protected void initArgs() {
		requestQueue = RequestQueueProvider.getQueue(this);
	}

	@Override
	protected void initProgressbar() {
		progressBarView = findViewById(R.id.base_progressbar);
		loadingHelper = new LoadingHelper(progressBarView);
		// On retry the same request is sent again and the loading state comes back until it
		// answers.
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
	protected void initActionbar() {

	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void initData() {

		List<HttpParam> params = new ArrayList<HttpParam>();
		// The current user's token is sent as the only parameter, under "token".
		String userName = UserManager.getCurrentUser(this).getToken();
		HttpParam token = new HttpParam("token", userName);

		params.add(token);
		HashMap<String, String> newparams = HttpUtils.toParamMap(params);
		String tokenUrl = "https://api.service.example/api/" + TagApi.hotTagsPath();

		HttpRequest httpRequest = new HttpRequest(
				Method.POST,
				tokenUrl,
				newparams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Order matters: parse, then mark the default tags and ids, then build or
						// refresh the adapter, which reads those ids.
						tagInfos = new ParseTagInfo().parse(response);
						selectDefaultTags();
						refreshAdapter();
						loadingHelper.hideLoading();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows the helper's error state; its retry listener calls initData again.
						loadingHelper.showError();
					}
				});
		requestQueue.add(httpRequest);
	}

	/**
	 * 默认选中前两个分类中的共3个标签(如果没有选中过)
	 */
	final void selectDefaultTags() {
		// Any tag with tf_status true sets hasSelectedTag; a true value is never set back to false
		// here.
		for (int i = 0; i < tagInfos.size(); i++) {
			List<TagDetail> tags = tagInfos.get(i).getTags();
			for (int j = 0; j < tags.size(); j++) {
				if (tags.get(j).isTf_status()) {
					hasSelectedTag = true;
					// 已经选中过标签，不动列表中的选中状态
				}
			}
		}

		// 未选中过标签，默认选中
		if (!hasSelectedTag) {
			if (tagInfos == null || tagInfos.size() < 1)
				return;
			List<TagDetail> tags = tagInfos.get(0).getTags();
			if (tags == null)
				return;
			// The number of tags in the first category picks the defaults, three at most. With
			// sizes 1 and 5 the first tag of category 0 and the first two of category 1 are
			// marked, which makes 3. With 1 and 1 it marks 2. With 2 and 4 it marks both of
			// category 0 and the first of category 1. With 3 or more it marks only the first three
			// of category 0. With 0 it marks none.
			switch (tags.size()) {
			case 0:
				break;
			case 1:
				tags.get(0).setTf_status(true);
				selectedTagIds.add(tags.get(0).getTag_id());

				if (tagInfos.size() < 2)
					break;
				List<TagDetail> nextTags = tagInfos.get(1).getTags();
				if (nextTags == null)
					break;
				switch (nextTags.size()) {
				case 1:
					nextTags.get(0).setTf_status(true);
					selectedTagIds.add(nextTags.get(0).getTag_id());
					break;
				case 0:
					break;
				default:
					tagInfos.get(1).getTags().get(0).setTf_status(true);
					tagInfos.get(1).getTags().get(1).setTf_status(true);
					selectedTagIds.add(nextTags.get(0).getTag_id());
					selectedTagIds.add(nextTags.get(1).getTag_id());
					break;
				}
				break;
			case 2:
				tags.get(0).setTf_status(true);
				tags.get(1).setTf_status(true);
				selectedTagIds.add(tags.get(0).getTag_id());
				selectedTagIds.add(tags.get(1).getTag_id());

				if (tagInfos.size() < 2)
					break;
				List<TagDetail> tagsDetail = tagInfos.get(1).getTags();
				if (tagsDetail == null || tagsDetail.size() < 1)
					break;
				tagsDetail.get(0).setTf_status(true);
				selectedTagIds.add(tagsDetail.get(0).getTag_id());

				break;
			default:
				tags.get(0).setTf_status(true);
				tags.get(1).setTf_status(true);
				tags.get(2).setTf_status(true);
				selectedTagIds.add(tags.get(0).getTag_id());
				selectedTagIds.add(tags.get(1).getTag_id());
				selectedTagIds.add(tags.get(2).getTag_id());
				break;
			}
		}
	}

	/**
	 * The adapter is created once, on the first successful load; later calls only notify it.
	 */
	final void refreshAdapter() {
		if (tagAdapter == null) {
			tagAdapter = new TagListAdapter(this, tagInfos);
			tagListView.setAdapter(tagAdapter);
		} else
			tagAdapter.notifyDataSetChanged();

		// 缺省选中状态的添加到状态列表
		if (!hasSelectedTag) {
			// Writing the defaults into the status map means they are submitted even if the user
			// never touches the list.
			Map<String, String> selectMap = tagAdapter.getStatusMap();
			for (int i = 0; i < selectedTagIds.size(); i++)
				selectMap.put(selectedTagIds.get(i), "follow");
		}
	}

	protected void handleMessage(String string) {

	}

	public Context getContext() {
		return super.getContext();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next_step:
			submitFollows();
			break;

		default:
			break;
		}
	}

	private void submitFollows() {
		List<HttpParam> params = new ArrayList<HttpParam>();
		String userName = UserManager.getCurrentUser(this).getToken();
		HttpParam token = new HttpParam("token", userName);
		params.add(token);
		// A null adapter means no load has succeeded, so nothing is posted and the user goes
		// straight to the next activity.
		if (tagAdapter == null) {
			// 标签列表尚未加载
			finish();
			IntentUtils.startActivity(this, RecommendPersonNewActivity.class);
			return;
		}

		// Each status-map entry becomes one field of submitJson: a tag id mapped to "follow"
		// becomes a field named by that id with the value follow.
		Iterator<Map.Entry<String, String>> it = tagAdapter.getStatusMap().entrySet()
				.iterator();
		JSONObject submitJson = new JSONObject();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String strValue = entry.getValue();
			try {
				submitJson.put(key, strValue);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				IntentUtils.startActivity(this, RecommendPersonNewActivity.class);
			}
		}
		// An empty status map sends nothing and shows no popup; the user just moves on.
		if (submitJson.length() <= 0) {
			finish();
			IntentUtils.startActivity(this, RecommendPersonNewActivity.class);
			return;
		}
		showMarkPopup();

		// The whole map goes as a single JSON string under "data", next to the token.
		HttpParam data = new HttpParam("data", submitJson.toString());
		params.add(data);

		HashMap<String, String> newparams = HttpUtils.toParamMap(params);
		String tokenUrl = "https://api.service.example/api/" + TagApi.followTagsPath();

		HttpRequest httpRequest = new HttpRequest(
				Method.POST,
				tokenUrl,
				newparams,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Success posts a 1200 ms delay on the main looper. After the delay it
						// dismisses the popup, starts the next activity and finishes this one.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

							@Override
							public void run() {
								if (markPopup != null)
									markPopup.dismiss();
								
								IntentUtils.startActivity(RecommendTagActivity.this,
										RecommendPersonNewActivity.class);
								finish();
							}
						}, 1200);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failure takes the same path without the delay, so the result of the
						// follow request does not change where the user goes.
						if (markPopup != null)
							markPopup.dismiss();
						IntentUtils.startActivity(RecommendTagActivity.this,
								RecommendPersonNewActivity.class);
						finish();
					}
				});
		requestQueue.add(httpRequest);
	}

	/*
	 * 显示并初始化设置关注标签时弹出的等待框
	 */
	private void showMarkPopup() {
		View layoutView = View.inflate(this, R.layout.pop_mark_acg, null);
		// The popup fills the screen, and its focusable flag is true. It is shown at offset 0,0 in
		// rootView's window, so it covers the list while the request runs.
		markPopup = new PopupWindow(layoutView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		markPopup.setContentView(layoutView);

		popupProgress = (ProgressBar) layoutView.findViewById(R.id.pb_ing);
		doneIcon = (ImageView) layoutView.findViewById(R.id.iv_done);
		popupDescView = (TextView) layoutView.findViewById(R.id.tv_desc);
		markPopup.setOutsideTouchable(false);
		markPopup.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// Returns without calling super, so pressing back does not close this activity.
		return;
	}
}
