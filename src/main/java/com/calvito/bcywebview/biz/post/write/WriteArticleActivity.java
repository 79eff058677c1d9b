/*
 * Edits a new article's title and body, then hands the built PostItem to WritePostActivity.
 * onCreate fills postItem from intent extras, or replaces it with a draft. It then fills the
 * editors, builds the action bar and loading view, attaches watchers and, unless editMode, queues
 * a POST for the writing defaults. Drafts are a Gson JSON list kept through SPHelper under
 * "noveldrafts" plus the user id, with a count stored beside it. postItem is shared state:
 * collectInput and hasContent overwrite its title and content, and the child's result can replace
 * it.
 */
package com.calvito.bcywebview.biz.post.write;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.ChoiceDialog;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.DraftsPostItem;
import de.greenrobot.daoexample.model.PostItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WriteArticleActivity extends BaseActivity implements
		View.OnClickListener, ActionBarHelper.ActionBarListener {

	protected static final int REQUEST_CODE_WRITE = 100;

	protected EditText titleEdit;
	protected EditText contentEdit;
	protected ActionBarHelper actionBar;
	protected View progressView;
	protected LoadingHelper progressHelper;
	protected RequestQueue requestQueue;

	private View actionBarView;
	private TextView titleLimitView, contentLimitView, nextButton;
	/**
	 * Word count gives "12字", title count "12/30", and the chapter title "Name(3)".
	 */
	private String wordCountFormat = "%d字", titleCountFormat = "%d/30", chapterTitleFormat = "%s(%d)";
	private String chapterName = "", chapterIndex, articleType = "fanfic",
			userId, workName = "";
	/**
	 * The draft being reopened, or null for a fresh article; removeCurrentDraft matches on its
	 * update time.
	 */
	private DraftsPostItem draftItem;
	protected PostItem postItem = new PostItem();
	/**
	 * All of the current user's novel drafts, read from preferences in loadIntentData and written
	 * back as a whole.
	 */
	private List<DraftsPostItem> draftList;
	private Gson gson;

	protected String tags = "";
	protected List<String> tagList = new ArrayList<String>();

	/**
	 * Subclasses set this in loadIntentData to stop onCreate from fetching the defaults.
	 */
	protected boolean editMode = false;
	protected boolean contentLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_article_layout);
		// Must come first, since initViews reads postItem and the request methods use
		// requestQueue.
		loadIntentData();
		initViews();
		initActionBar();
		initProgress();
		bindListeners();
		if (!editMode) {
			fetchDefaults();
		}
	}

	@Override
	protected void loadIntentData() {
		// Obtained here so that subclasses calling super have the queue before they send their own
		// requests.
		requestQueue = RequestQueueProvider.getRequestQueue(this);
		Intent intent = getIntent();
		chapterName = intent.getStringExtra("valueone");
		chapterIndex = intent.getStringExtra("valuetwo");
		articleType = intent.getStringExtra("valuethree");
		workName = intent.getStringExtra("valuefour");
        tags = intent.getStringExtra("tags");
        tagList = (List<String>) intent.getSerializableExtra("tag_array");
		String ws = intent.getStringExtra("valuefive");
		postItem.setWns_id(ws);
		postItem.setType(articleType);
		postItem.setWork(workName);
		postItem.setCover(intent.getStringExtra("valuesix"));
        // The single tag and the tag list are both appended to the item's optional tags.
        if (!TextUtils.isEmpty(tags)) {
            postItem.getOptional().getTags().add(tags);
        }
        if (tagList != null && !tagList.isEmpty()) {
            postItem.getOptional().getTags().addAll(tagList);
        }
		// The chapter index is zero-based and is shown one-based: name "Ch" with index "2" gives
		// "Ch(3)". An index that is not a number throws NumberFormatException.
		if (!TextUtils.isEmpty(chapterName) && !TextUtils.isEmpty(chapterIndex)) {
			postItem.setTitle(String.format(chapterTitleFormat, chapterName,Integer.parseInt(chapterIndex) + 1));
		}
		// A draft replaces postItem entirely, dropping the type, work, cover, tags and title set
		// above.
		if (intent.getSerializableExtra("drafts_postitem") != null
				&& intent.getSerializableExtra("drafts_postitem") instanceof DraftsPostItem) {
			draftItem = (DraftsPostItem) intent
					.getSerializableExtra("drafts_postitem");
			postItem = draftItem.getPostItem();
		}
		userId = UserManager.getCurrentUser(this).getUid();
		// The "[]" default yields an empty list when the user has no stored drafts.
		String item = SPHelper.getString(this, "noveldrafts" + userId, "novel","[]");
		gson = new Gson();
		draftList = gson.fromJson(item, new DraftListTypeToken(this).getType());
	}

	protected void initProgress() {
		progressView = findViewById(R.id.base_progressbar);
		progressHelper = new LoadingHelper(progressView);
		progressHelper.setRetryListener(new ProgressListener(this));
		progressHelper.showLoading();
	}

	protected void initViews() {
		titleEdit = (EditText) findViewById(R.id.et_article_title);
		contentEdit = (EditText) findViewById(R.id.et_article_content);
		titleLimitView = (TextView) findViewById(R.id.tv_title_limit);
		contentLimitView = (TextView) findViewById(R.id.tv_content_limit);
		// A title that is already present moves focus to the content editor.
		if (!TextUtils.isEmpty(postItem.getTitle())) {
			titleEdit.setText(postItem.getTitle());
			titleLimitView.setText(String.format(titleCountFormat, titleEdit
					.getText().toString().length()));
			contentEdit.requestFocus();
		}
		// Each HTML paragraph becomes a plain-text line, matching how collectInput later splits
		// the text on newlines.
		if (postItem.getContent() != null && postItem.getContent().size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (String each : postItem.getContent()) {
				sb.append(Html.fromHtml(each) + "\n");
			}
			contentEdit.setText(sb);
		}
	}

	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBar = new ActionBarHelper(this, actionBarView, false);
		actionBar.setTitle(getString(R.string.write_article));
		actionBar.setRightText(getString(R.string.next));
		actionBar.showHomeText(getString(R.string.mydialog_cancel));
		actionBar.setListener(this);
		nextButton = (TextView) findViewById(R.id.base_action_bar_right_text);
		nextButton.setTextColor(getResources().getColor(R.color.white));
		nextButton.setOnClickListener(this);
	}

	protected void bindListeners() {
		titleEdit.addTextChangedListener(new TitleWatcher(this));
		contentEdit.addTextChangedListener(new ContentWatcher(this));
	}

	@Override
	protected void fetchDefaults() {
		String url = "https://api.bcy.net/api/" + ApiEndpoints2.writeArticleInit();
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
		HashMap<String, String> p = HttpUtils.toParamMap(params);
		FetchSuccessListener sl = new FetchSuccessListener(this);
		FetchErrorListener el = new FetchErrorListener(this);
		HttpRequest hr = new HttpRequest(Request.Method.POST, url, p, sl, el);
		requestQueue.add(hr);
	}

	/**
	 * Zero clears the label; 12 shows "12字".
	 */
	protected void updateContentCount(int len) {
		if (len == 0) {
			contentLimitView.setText("");
		} else {
			contentLimitView.setText(String.format(wordCountFormat, len));
		}
	}

	/**
	 * Zero clears the label; 12 shows "12/30".
	 */
	protected void updateTitleCount(int len) {
		if (len == 0) {
			titleLimitView.setText("");
		} else {
			titleLimitView.setText(String.format(titleCountFormat, len));
		}
	}

	/**
	 * Whitespace-only text counts as empty. The title is checked first, so at most one toast
	 * appears.
	 */
	protected boolean validateInput() {
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
			MyToast.show(WriteArticleActivity.this, getString(R.string.title_cant_benull));
			return false;
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			MyToast.show(WriteArticleActivity.this, getString(R.string.content_cant_benull));
			return false;
		}
		return true;
	}

	@Override
	public void onBackClick() {
		// hasContent also copies the editors into postItem, so a saved draft holds the current
		// text.
		if (hasContent()) {
			showSaveDraftDialog();
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(int progress) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_action_bar_right_text:
			if (!validateInput()) {
				return;
			}
			collectInput();
			Intent it = new Intent(WriteArticleActivity.this,WritePostActivity.class);
			it.putExtra("valueone", postItem);
			startActivityForResult(it, REQUEST_CODE_WRITE);
			break;
		default:
			break;
		}
	}

	/**
	 * The content is trimmed, then split into one entry per line; "a\n\nb" gives ["a", "", "b"],
	 * and Arrays.asList makes the list fixed-size.
	 */
	protected void collectInput() {
		List<String> content = Arrays.asList(contentEdit.getText().toString()
				.trim().split("\n"));
		postItem.setContent(content);
		postItem.setTitle(titleEdit.getText().toString().trim());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is REQUEST_CODE_WRITE, so subclasses that start their child with that code land here
		// too.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// On success the reopened draft is dropped. The list is written back only when a
				// draft was opened, because otherwise it is unchanged.
				removeCurrentDraft();
				if (draftItem != null) {
					SPHelper.putString(this, "noveldrafts" + userId,"novel", gson.toJson(draftList));
					SPHelper.putString(this, "noveldrafts" + userId,"novel_count", String.valueOf(draftList.size()));
				}
				setResult(RESULT_OK);
				finish();
			} else {
				// On any other result, takes back the item the child returned under "postitem", so
				// changes made there survive into the next attempt.
				postItem = (PostItem) data.getSerializableExtra("postitem");
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (hasContent()) {
			showSaveDraftDialog();
		} else {
			finish();
		}
	}

	private void showSaveDraftDialog() {
		ChoiceDialog.Builder dialog = new ChoiceDialog.Builder(this);
		dialog.setConfirmText(getString(R.string.save_drafts))
				.setCancelText(getString(R.string.no_save))
				.setConfirmListener(new SaveDraftListener(this))
				.setCancelListener(new DiscardDraftListener(this)).create().show();

	}

	/**
	 * Stamps a new entry with the current time and appends it before removing the reopened draft,
	 * so an edited draft replaces its old copy. The count is saved together with the list.
	 */
	final void saveDraft() {
		DraftsPostItem dpi = new DraftsPostItem();
		dpi.setPostItem(postItem);
		dpi.setUpdateTime(System.currentTimeMillis());
		dpi.setType("novel");
		draftList.add(dpi);
		removeCurrentDraft();
		SPHelper.putString(this, "noveldrafts" + userId, "novel", gson.toJson(draftList));
		SPHelper.putString(this, "noveldrafts" + userId, "novel_count",String.valueOf(draftList.size()));
		setResult(RESULT_OK);
		finish();
	}

	// drafts are identified by their update time
	private void removeCurrentDraft() {
		// Removes only the first entry whose time matches. Nothing is removed when no draft was
		// opened or no time matches.
		if (draftItem != null) {
			DraftsPostItem temp = null;
			long ut = draftItem.getUpdateTime();
			for (int i = 0; i < draftList.size(); i++) {
				if (ut == draftList.get(i).getUpdateTime()) {
					temp = draftList.get(i);
					break;
				}
			}
			if (temp != null) {
				draftList.remove(temp);
			}
		}
	}

	private boolean hasContent() {
		String contentString = contentEdit.getText().toString().trim(), titleString = titleEdit.getText().toString().trim();
		// Returns true when either field has text after trimming. In that case it also writes both
		// fields into postItem.
		if (!TextUtils.isEmpty(contentString) || !TextUtils.isEmpty(titleString)) {
			List<String> content = Arrays.asList(contentString.split("\n"));
			postItem.setContent(content);
			postItem.setTitle(titleString);
			return true;
		} else {
			return false;
		}
	}

}
