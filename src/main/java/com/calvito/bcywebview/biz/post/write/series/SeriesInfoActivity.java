/*
 * Edits a series' intro and tags; the series arrives as a serialized CreateSeriesItem in the
 * "valueone" extra. onCreate runs setup in a fixed order: item and request queue first, then views
 * and listeners, then the user's remembered tags, a tag-history request, and finally
 * showSeriesItem, which needs both the item and the views. addTag keeps the item's tag list and
 * the chips in tagArea in step. Leaving by either back path stores the item and a "change" flag as
 * the result for the caller.
 */
package com.calvito.bcywebview.biz.post.write.series;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.PostApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.tag.FlowView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.CreateSeriesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SeriesInfoActivity extends BaseActivity implements View.OnClickListener, ActionBarHelper.ActionBarListener {

	private RequestQueue requestQueue;
	CreateSeriesItem seriesItem;
	FlowView tagArea;
	FlowView selectedTagArea;
	private EditText introEdit;
	private TextView addTagButton;
	private LinearLayout warnLayout;
	EditText tagEdit;
	/**
	 * restoreSavedTags replaces this whole set in onCreate, so the empty LinkedHashSet built here
	 * lasts only until then.
	 */
	Set<String> savedTags = new LinkedHashSet<String>();

	private View actionBarView;

	private ActionBarHelper actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_info_set);
		initData();
		initActionBar();
		initViews();
		bindListeners();

		restoreSavedTags();
		loadData();
		showSeriesItem();

	}

	@Override
	protected void initData() {
		requestQueue = RequestQueueProvider.getRequestQueue(this);
		seriesItem = (CreateSeriesItem) getIntent().getSerializableExtra(
				"valueone");
	}

	// Tags this user wrote before, kept as a JSON array in preferences
	private void restoreSavedTags() {
		Gson gs = new Gson();
		// The preference file name includes the user's uid, so each account keeps its own list.
		// With nothing stored, the default "[]" parses to an empty collection.
		String all = SPHelper.getString(this, "memorytag"+UserManager.getCurrentUser(this).getUid(), "writetag",
				"[]");
		savedTags = gs.fromJson(all, new TagListTypeToken(this).getType());
	}

	private void showSeriesItem() {
		if(!TextUtils.isEmpty(seriesItem.getIntro())) {
			introEdit.setText(seriesItem.getIntro());
		}
		// getTags must not be null here. Old chips are removed first, so showing the item again
		// does not duplicate them.
		if(!(seriesItem.getTags().isEmpty())) {
			tagArea.removeAllViews();
			if (tagArea.getVisibility() == View.GONE) {
				tagArea.setVisibility(View.VISIBLE);
			}
			for (String tag : seriesItem.getTags()) {
				// Uses addTagView, not addTag, so tags already in the item are drawn without the
				// limit and duplicate checks and are not added to the list a second time.
				addTagView(tag);
			}
		}
	}

	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBar = new ActionBarHelper(this, actionBarView, false);
		actionBar.setTitle(getString(R.string.add_series_info));
		actionBar.setListener(this);
	}

	protected void initViews() {
		introEdit = (EditText) findViewById(R.id.et_intro);
		tagEdit = (EditText) findViewById(R.id.et_tags);
		tagArea = (FlowView) findViewById(R.id.tag_area);
		selectedTagArea = (FlowView) findViewById(R.id.re_tags_area);
		addTagButton = (TextView) findViewById(R.id.tag_group_add);
		warnLayout = (LinearLayout) findViewById(R.id.draw_warn);
		
		// Hides the warning block and the title, intro-line and character rows of post_info_set,
		// which this series screen does not use.
		warnLayout.setVisibility(View.GONE);
		introEdit.setHint(R.string.intro_series_work);
		findViewById(R.id.ll_title_intro).setVisibility(View.GONE);
		findViewById(R.id.title_intro_line).setVisibility(View.GONE);
		findViewById(R.id.ll_character).setVisibility(View.GONE);

	}

	protected void loadData() {
		String s = "https://api.service.example/api/" + PostApi.getTagHistory();
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
		HashMap<String, String> map = HttpUtils.toParamMap(params);
		InfoLoadListener listener = new InfoLoadListener(this);
		InfoLoadErrorListener errorListener = new InfoLoadErrorListener(this);
		// The HttpRequest gets this ApiRequest as its error listener, not errorListener itself.
		// The ApiRequest is built from both listeners, the URL, this activity and the params.
		ApiRequest requestWrapper = new ApiRequest(errorListener, listener, s, this, map);
		HttpRequest loadHistoryRequest = new HttpRequest(Request.Method.POST, s,
				map, listener, requestWrapper);
		requestQueue.add(loadHistoryRequest);
	}

	protected void bindListeners() {
		addTagButton.setOnClickListener(this);
		// The keyboard action on the tag field goes through TagEditorActionListener, while the add
		// button calls addTag directly.
		tagEdit.setOnEditorActionListener(new TagEditorActionListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_group_add:
			// The raw text is passed without trimming, so "a" and "a " count as different tags.
			addTag(tagEdit.getText().toString());
			break;

		default:
			break;
		}
	}

	final void addTag(String tag) {
		// Checks run in order: the five-tag limit, then empty text, then a match with the work
		// name, then duplicates. Each failure shows its own toast and adds nothing. For example,
		// with five tags already present, even an empty input gets the limit toast.
		if (seriesItem.getTags().size() < 5) {
			if (!TextUtils.isEmpty(tag)) {
				if(!tag.equals(seriesItem.getWork())) {
				if (tagArea.getVisibility() == View.GONE) {
					tagArea.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < seriesItem.getTags().size(); i++) {
					String s = seriesItem.getTags().get(i);
					if (s.equals(tag)) {

						MyToast.show(this, getString(R.string.tag_not_equal));

						return;
					}
				}
				// The chip is drawn before the tag enters the list. The input is cleared only on
				// success, so a rejected tag stays in the field to be corrected.
				addTagView(tag);
				seriesItem.getTags().add(tag);
				tagEdit.setText("");
				} else {
					MyToast.show(this, getString(R.string.tag_work_cannot_repeat));
				}
			} else {
				MyToast.show(this, getString(R.string.tag_not_null));
			}
		} else {
			MyToast.show(this, getString(R.string.label_five_limit));
		}
	}
	
	private void addTagView(String tag) {
		View view = View.inflate(this, R.layout.tag_blue_cancel, null);
		TextView cancelTag = (TextView) view
				.findViewById(R.id.single_tag_cancel);
		cancelTag.setText(tag);
		// Each chip gets its own listener, which holds that chip's view and tag text.
		view.setOnClickListener(new TagRemoveClickListener(this, view, tag));
	
		tagArea.addView(view);
	}
	
	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		saveResult();
		super.onBackPressed();
	}

	@Override
	public void onBackClick() {
		saveResult();
		finish();
	}

	@Override
	public void onItemClick(int id) {
	}

	private void saveResult() {
		// The intro is stored untrimmed, so text made only of spaces is not empty and sets
		// "change" to true.
		seriesItem.setIntro(introEdit.getText().toString());
		Intent intent = new Intent();
		// "change" is false only when the intro is empty and there are no tags; one tag or any
		// intro text makes it true.
		if(TextUtils.isEmpty(seriesItem.getIntro()) && seriesItem.getTags().size() == 0) {
			intent.putExtra("change", false);
		} else {
			intent.putExtra("change", true);
		}
		intent.putExtra("seriesItem", seriesItem);
		// Uses result code 1001, not RESULT_OK, the same number SeriesEditActivity uses as its
		// request code when starting this screen.
		setResult(1001, intent);
	}

	public void onMenuAction(int viewId) {
		
	}

}
