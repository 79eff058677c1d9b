/*
 * Reuses the article writer to edit an existing article, which the DetailType in "edit_data"
 * identifies. loadIntentData sets editMode so the parent's onCreate skips its default fetch.
 * initViews instead queues a POST for the article's detail. fillEditFields later copies postItem's
 * title and content into the editors and hides the loading view. Next hands the item, tags and
 * detail to WriteEditActivity. Back always asks about discarding and never offers to save a draft.
 */
package com.calvito.bcywebview.biz.post.write;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.android.volley.Request;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.TipDialog;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;

import de.greenrobot.daoexample.model.DetailType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditArticleActivity extends WriteArticleActivity {
	private static final int REQUEST_CODE_EDIT = 4301;
    private DetailType detailType;

	@Override
	protected void loadIntentData() {
		super.loadIntentData();
		// Set here because the parent's onCreate checks editMode right after loadIntentData
		// returns.
		editMode = true;
		detailType = (DetailType) getIntent().getSerializableExtra("edit_data");
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Runs after super.initViews has set up the editors. The request is only queued here;
		// Volley delivers its response on the main thread after onCreate returns, so
		// progressHelper from initProgress exists by then.
		fetchEditDetail();
	}

	@Override
	protected void initProgress() {
		progressView = findViewById(R.id.base_progressbar);
		progressHelper = new LoadingHelper(progressView);
		// Same as the parent's setup except that retry goes to EditProgressListener.
		progressHelper.setRetryListener(new EditProgressListener(this));
		progressHelper.showLoading();
	}

	final void fetchEditDetail() {
		String url = "https://api.bcy.net/api/" + ApiEndpoints2.editArticleDetail();
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("wp_id", detailType.getWp_id()));
		params.add(new HttpParam("rp_id", detailType.getRp_id()));
		params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
		HashMap<String, String> p = HttpUtils.toParamMap(params);
		LoadSuccessListener sl = new LoadSuccessListener(this);
		LoadErrorListener el = new LoadErrorListener(this);
		HttpRequest hr = new HttpRequest(Request.Method.POST, url, p, sl, el);
		requestQueue.add(hr);
	}

	final void fillEditFields() {
		// Needs postItem to already hold the fetched article, including a title.
		titleEdit.setText(postItem.getTitle().toString());
		StringBuffer sb = new StringBuffer();
		for (String each : postItem.getContent()) {
			// Each stored paragraph is turned from HTML into plain text and ended with a newline;
			// ["<b>a</b>", "b"] gives "a\nb\n".
			sb.append(Html.fromHtml(each) + "\n");
		}
		contentEdit.setText(sb);
		contentLoaded = true;
		progressHelper.hideLoading();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.edit_write));
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_action_bar_right_text:
                if (!validateInput()) {
                    return;
                }
                // Copies the trimmed title and content lines into postItem before it is handed on.
                collectInput();
                Intent it = new Intent(EditArticleActivity.this, WriteEditActivity.class);
                it.putExtra("valueone", postItem);
                it.putExtra("tags", tags);
                it.putExtra("tag_array", (Serializable) tagList);
                it.putExtra("detail", detailType);
                // Uses the parent's REQUEST_CODE_WRITE (100), so the inherited onActivityResult
                // handles the result.
                startActivityForResult(it, REQUEST_CODE_WRITE);
                break;
            default:
                break;
        }
    }

	@Override
	public void onBackClick() {
		// The action bar back button and the system back key both go to the same discard prompt.
		showDiscardDialog();
	}

	@Override
	public void onBackPressed() {
		showDiscardDialog();
	}

	private void showDiscardDialog() {
		TipDialog.Builder dialog = new TipDialog.Builder(EditArticleActivity.this);
		dialog.setConfirmListener(new DiscardConfirmListener(this))
				.setCancelListener(new DiscardCancelListener(this))
				.setMessage(getString(R.string.not_save_warn))
				.setCancelText(getString(R.string.cancel_post))
				.setConfirmText(getString(R.string.continue_post)).create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
