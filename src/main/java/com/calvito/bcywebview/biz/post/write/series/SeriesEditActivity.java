/*
 * Edits an existing series. It reads the series id from the launching intent and posts that id
 * with the user's token to the series-info endpoint; fetchWriteCovers then copies seriesItem into
 * the title, work, type and status controls. Tapping the action bar's right text writes the form
 * back into seriesItem and posts it as JSON to the edit endpoint. The info row opens
 * SeriesInfoActivity for intro and tags. seriesItem, covers, most widgets and the request queue
 * are inherited fields.
 */
package com.calvito.bcywebview.biz.post.write.series;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.PostApi;
import com.calvito.bcywebview.base.helper.ProgressbarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeriesEditActivity extends CreateSeriesActivity {

	protected View progressBar;
	private RadioButton ingRadio;
	private RadioButton doneRadio;
	protected ProgressbarHelper loader;
	private String seriesId;

	@Override
	protected void initData() {
		super.initData();
		// The id comes from the "wns_id" extra and is sent under the same key in both the load and
		// the edit request.
		seriesId = getIntent().getStringExtra("wns_id");
		pending = true;
	}

	protected void initLoadMoreHelper() {
		progressBar = findViewById(R.id.base_progressbar);
		loader = new ProgressbarHelper(progressBar);
		loader.setOnRetryListener(new ProgressRetryListener(this));
		// Leaves the bar in its loading state until fetchWriteCovers calls onSuccess.
		loader.onLoading();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.edit_serise));
	}

	protected void requestData() {
		String s = "https://api.service.example/api/"+ PostApi.getSeriesInfo();
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("wns_id", seriesId));
		params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
		HashMap<String, String> map = HttpUtils.toParamMap(params);
		SeriesLoadListener listener = new SeriesLoadListener(this);
		SeriesLoadErrorListener errorListener = new SeriesLoadErrorListener(
				this);
		HttpRequest loadSeriesRequest = new HttpRequest(Request.Method.POST,
				s, map, listener, errorListener);
		requestQueue.add(loadSeriesRequest);
	}

	final void fetchWriteCovers() {
		// With a null seriesItem no control is touched, but the loader is still switched to
		// success at the end.
		if(seriesItem != null) {
			if(!TextUtils.isEmpty(seriesItem.getTitle())) {
				titleInput.setText(seriesItem.getTitle());
			}
			if(!TextUtils.isEmpty(seriesItem.getWork())) {
				workInput.setText(seriesItem.getWork());
			}
			if(!TextUtils.isEmpty(seriesItem.getType())) {
				// Only the exact value "fanfic" checks tongrenRadio. Any other non-empty type
				// checks untongrenRadio, and an empty type leaves both as they were.
				if(seriesItem.getType().equals("fanfic")) {
					tongrenRadio.setChecked(true);
				} else {
					untongrenRadio.setChecked(true);
				}
			}
			// Status works the other way round: only "end" selects doneRadio, so "ing" or any
			// other value selects ingRadio.
			if(!seriesItem.getSet_status().equals("end")) {
				ingRadio.setChecked(true);
			} else {
				doneRadio.setChecked(true);
			}
		}
		loader.onSuccess();
	}

	@Override
	protected void initViews() {
		super.initViews();
		findViewById(R.id.edit_line).setVisibility(View.VISIBLE);
		ingRadio = (RadioButton) findViewById(R.id.radio_ing);
		doneRadio = (RadioButton) findViewById(R.id.radio_done);
	}

	private void renderCovers() throws Exception {	
		// The confirm dialog is shown before the request is built and queued; nothing in this
		// class dismisses it.
		confirmDialog.show();
		String s = "https://api.service.example/api/";
		String path = PostApi.editSeries();
		String url = s + path;
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("wns_id", seriesId));
		params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
		// removeWorkTag runs while the params are built, so seriesItem holds the form's values
		// from here on, even if the request later fails.
		params.add(new HttpParam("data", removeWorkTag()));
		HashMap<String, String> map = HttpUtils.toParamMap(params);
		SeriesSubmitListener listener = new SeriesSubmitListener(this);
		SeriesSubmitErrorListener errorListener = new SeriesSubmitErrorListener(
				this);
		HttpRequest loginRequest = new HttpRequest(Request.Method.POST, url,
				map, listener, errorListener);
		requestQueue.add(loginRequest);
	}

	private String removeWorkTag() {
		Gson gs = new Gson();
		// Title and work are trimmed. The cover is the entry of covers at selectedCover, so
		// selectedCover must be a valid index or get throws.
		seriesItem.setWork(workInput.getText().toString().trim());
		seriesItem.setCover(covers.get(selectedCover).getCover());
		// Maps the radios back to the two status strings: a checked ingRadio gives "ing",
		// otherwise "end", the same values fetchWriteCovers reads.
		seriesItem.setSet_status(ingRadio.isChecked()?"ing":"end");
		seriesItem.setTitle(titleInput.getText().toString().trim());
		return gs.toJson(seriesItem);
	}

	@Override
	public void onClick(View v) {

		// Created on every click but used only by the info-row branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.base_action_bar_right_text:

			// Any exception from building or queueing the submit is only printed, so the user gets
			// no feedback from this path.
			try {
				renderCovers();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_info_set:

			intent.setClass(this, SeriesInfoActivity.class);
			// The whole seriesItem goes to SeriesInfoActivity under "valueone". That activity
			// returns it under "seriesItem" with result code 1001, the same number as the request
			// code used here.
			intent.putExtra("valueone", seriesItem);
			startActivityForResult(intent, 1001);

			break;
		}

	}

}
