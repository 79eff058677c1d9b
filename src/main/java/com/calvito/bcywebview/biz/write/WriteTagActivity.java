/*
 * Lets the user pick up to three tags for a "daily" post and then publish it, using the text,
 * photos, authority, work id and starting tag passed in the launching intent. Tag suggestions
 * reach the auto-complete list through a suggestion callback. The recommended chips merge tag
 * names handed to addDiscoverTags with recently used tags kept per user in SPHelper. Posting first
 * uploads any photo that has no remote path yet, then hands the content, remote paths, tags and
 * authority as JSON to the PostSender, while the upload and submit callbacks drive the loading
 * dialog and, on success, open the detail and success screens. The uploading flag and the
 * uploadedPaths map are shared between submitPost and the upload callback, so a retry uploads only
 * the photos still missing.
 */
package com.calvito.bcywebview.biz.write;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.detail.complex.ComplexDetailActivity;
import com.calvito.bcywebview.biz.groupdetail.SuggestionAdapter;
import com.calvito.bcywebview.biz.post.succ.PostSuccActivity;
import com.calvito.bcywebview.biz.post.suggest.SuggestionListener;
import com.calvito.bcywebview.biz.post.suggest.WorkLoader;
import com.calvito.bcywebview.biz.post.upload.PostUploader;
import com.calvito.bcywebview.biz.post.upload.UploadListener;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.api.ApiUrls;
import com.calvito.bcywebview.config.ApiConfig;
import com.calvito.bcywebview.config.WorkApiConfig;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.DiscoverTags;
import de.greenrobot.daoexample.model.PostItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteTagActivity extends BaseActivity implements OnClickListener{
	private List<PhotoModel> photoItems=new ArrayList<PhotoModel>();
	/**
	 * Maps a photo's original local path to the remote path returned by the uploader; it is filled
	 * only for successful uploads and never cleared here, so it survives failed attempts.
	 */
	private Map<String,String> uploadedPaths=new HashMap<String,String>();
	SuggestionCallback suggestionCallback;
	private UploadCallback uploadCallback;
	private SubmitCallback submitCallback;
	private PostUploader postUploader;
	private View actionBarView;
	private ActionBarHelper actionBarHelper;
	private TextView saveButton;
	private RequestQueue requestQueue;
	/**
	 * Request code for the rights screen; onActivityResult reads the new authority back when a
	 * result arrives with this code.
	 */
	public static final int REQUEST_RIGHTS = 1000;
	protected String content;
	protected LoadingDialog loadingDialog;
	private Gson gson;
	private String workId;
	private String initialTag;
	private TextView saveText;
	private WorkLoader workLoader;
	private TextView validHint;
	FlowView selectedTagView;
	private FlowView recommendTagView;
	private ViewGroup tagContainer;
	private TextView addTagButton;
	EditText tagInput;
	protected List<String> suggestions=new ArrayList<String>();
	/**
	 * 已选择的标签
	 */
	List<String> selectedTags=new ArrayList<String>();
	protected PostSender tagSaver;
	/**
	 * Recently used tags read from SPHelper; it stays null until loadRecentTags or saveRecentTags
	 * fills it.
	 */
	private LinkedList<String> recentTags;
	/**
	 * Recommended tag names; the LinkedHashSet drops repeats and keeps insertion order, so names
	 * added by addDiscoverTags come before recent ones.
	 */
	private Set<String> allTags=new LinkedHashSet<String>();
	protected AutoCompleteTextView tagAutoComplete;
	private SuggestionAdapter suggestAdapter;
	/**
	 * The post's visibility setting; it is passed to the rights screen, returned on back and sent
	 * to the server as JSON.
	 */
	protected PostItem.Authority authority;

	/**
	 * The right-hand action bar text acts as the post button: its click reaches onClick under its
	 * own id, and onClick calls submitPost.
	 */
	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBarView, false);
		actionBarHelper.setTitle(getString(R.string.edittag));
		actionBarHelper.setRightText(getString(R.string.post));
		saveText = (TextView) findViewById(R.id.base_action_bar_home_text_item);
		saveText.setTextColor(getResources().getColorStateList(R.color.white));
		saveText.setOnClickListener(this);
		actionBarHelper.setListener(new ActionBarListener(this));
		
	}

	/**
	 * While the loading dialog is up, back only cancels the upload and closes the dialog, and the
	 * activity stays open; otherwise the current authority is returned with RESULT_CANCELED, so
	 * the caller keeps any change made on the rights screen.
	 */
	final void handleBack() {

		if (loadingDialog.isShowing()) {
			stopUpload();
			loadingDialog.dismiss();
		} else {
			Intent intent =new Intent();
			intent.putExtra("authority", authority);
			setResult(RESULT_CANCELED,intent);
			finish();
		}
	}

	/**
	 * Order matters: initData must run first because the views, listeners and loaders below read
	 * the intent values, request queue and callbacks it sets up, and initViews must create the
	 * widgets before initListeners attaches to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group);
		initData();
		initActionBar();
		initViews();
		initListeners();
		loadWorkInfo();
		submitContent();
	}

	/**
	 * Posts the user token and the intent's content as form parameters through the shared request
	 * queue; the reply and any error go to ResponseListener and SubmitErrorListener, each holding
	 * this activity.
	 */
	private void submitContent() {
		String url = "https://api.service.example/api/" + ApiConfig.submitContentPath();
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
		params.add(new HttpParam("content", content));
		HashMap<String, String> paramsValue = HttpUtils.toParamMap(params);
		ResponseListener listener = new ResponseListener(this);
		SubmitErrorListener errorListener = new SubmitErrorListener(this);
		ApiRequest request = new ApiRequest(errorListener, listener, url, this,
				null);
		HttpRequest volleyRequest = new HttpRequest(Method.POST, url,
				paramsValue, listener, request);
		requestQueue.add(volleyRequest);
	}

	/**
	 * Adds each tag name to allTags, then merges the recent tags behind them and rebuilds the
	 * chips, so a name present in both lists shows once, in its earlier position.
	 */
	void addDiscoverTags(List<DiscoverTags> infos) {
		for (DiscoverTags discoverTags : infos) {
			allTags.add(discoverTags.getTag_name());
		}
			loadRecentTags();
			refreshTagViews();

	}

	/**
	 * Queries work info only when a work id came in the intent; the loader gets
	 * suggestionCallback, whose only method forwards to handleSuggestions.
	 */
	private void loadWorkInfo() {
		if(!TextUtils.isEmpty(workId)){
			String tagUrl = "https://api.service.example/api/" + WorkApiConfig.workInfoPath();
			new WorkLoader(this, suggestionCallback, "").load(workId, false, tagUrl);
		}
	}

	@Override
	protected void initData() {
		requestQueue = RequestQueueProvider.get(this);
		initialTag = this.getIntent().getStringExtra("tag");
		workId = this.getIntent().getStringExtra("work");
		//从这取的authority
		authority = (PostItem.Authority) this.getIntent().getSerializableExtra("authority");
		gson = new Gson();
		workLoader = new WorkLoader(this, suggestionCallback, "work");
		suggestionCallback = new SuggestionCallback();
		uploadCallback = new UploadCallback();
		submitCallback = new SubmitCallback();
		tagSaver = new PostSender(this, submitCallback);
		postUploader = new PostUploader(this, uploadCallback, true);
		content = this.getIntent().getStringExtra("content");
		// The "plist" extra replaces the empty list the field started with; submitPost and
		// UploadCallback both read it.
		photoItems = (List<PhotoModel>) getIntent().getSerializableExtra("plist");
	}

	protected void initViews() {
		saveButton = (TextView) findViewById(R.id.acg_group_save);
		selectedTagView = (FlowView) findViewById(R.id.add_tag_lv);
		tagAutoComplete = (AutoCompleteTextView) findViewById(R.id.edit_group_autotv);
		tagContainer = (ViewGroup) findViewById(R.id.linearLayout);
		addTagButton = (TextView) findViewById(R.id.tag_group_add);
		tagInput = (EditText) findViewById(R.id.tag_add_et);
		validHint = (TextView) findViewById(R.id.acg_group_save_vaild);
		recommendTagView = (FlowView) findViewById(R.id.add_retag_lv);
		recommendTagView.setVisibility(View.VISIBLE);
		
		// A passed work id is shown in the auto-complete box, and submitPost sends it as the first
		// value only if it equals one of the loaded suggestions.
		if(!TextUtils.isEmpty(workId)){
			tagAutoComplete.setText(workId);
		}
		// The starting tag goes through addTag with tagInput as the clicked view, so it gets the
		// same empty, duplicate and three-tag checks as a typed tag.
		if(!TextUtils.isEmpty(initialTag)){
			tagInput.setText(initialTag);
			addTag(tagInput);
		}
		
		// The dialog is built last, and handleBack, submitPost and the callbacks all read
		// loadingDialog, so none of them may run before initViews.
		DialogCancelListener cancelListener = new DialogCancelListener(this);
		loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setCancelListener(cancelListener)
				.setOnCancelListener((DialogInterface.OnCancelListener) null).build();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.ll_rights_set:

			Intent intent = new Intent(this, DailyRightsActivity.class);
			intent.putExtra("authority", authority);
			this.startActivityForResult(intent,REQUEST_RIGHTS);
			break;
			case R.id.tag_group_add:{
				addTag(tagInput);
				break;}
			case R.id.base_action_bar_home_text_item:{
				submitPost();
			}
		}

	}

	/**
	 * 点击"Enter"或者+号时 添加自定义标签
	 * @param clicked 点击了"+"号或者Enter 时 clicked是EditText 输入suggection 点击suggection时
	 * clicked是TextView
	 */
	
	void addTag(View clicked) {
		// The clicked view decides the source: the tag input gives trimmed typed text, while any
		// other view is cast to a TextView whose text is used unchanged, such as a recommended
		// chip.
		String text = null;
		if(clicked.getId()==R.id.tag_add_et){
    		text = tagInput.getText().toString().trim();
    		if(TextUtils.isEmpty(text)){
    			MyToast.show(this, getString(R.string.label_shoudnot_benull));
    			return ;
    		}
		}else{
    		text = ((TextView) clicked).getText().toString();	
		}
		// Matching is exact and case-sensitive, so "Cat" and "cat" count as two different tags.
		if (selectedTags.contains(text)) {
			MyToast.show(this, getString(R.string.label_mutli_disable));
			return;
		}
		// At most three tags: with ["a","b","c"] selected, a fourth shows the limit toast and is
		// not added.
		if (selectedTags.size() < 3) {
			selectedTags.add(text);
			
			if (selectedTagView.getVisibility() == View.GONE) {
				selectedTagView.setVisibility(View.VISIBLE);
			}
			
			View customView = View.inflate(this, R.layout.tag_blue_cancel, null);
			TextView tagView = (TextView) customView.findViewById(R.id.single_tag_cancel);
			tagView.setText(text);
			selectedTagView.addView(customView);
			// Each chip gets its own remove listener. The input is cleared only after a tag is
			// accepted, so rejected text stays in the box for editing.
			customView.setOnClickListener(new TagRemoveListener(this));
			tagInput.setText("");
		} else {
			MyToast.show(this, getString(R.string.label_three_limit));
		}
	}

	/**
	 * Expects a JSON object whose "data" array holds plain strings. A valid response replaces the
	 * suggestions list and rebuilds the adapter with the box's current text. The drop-down is
	 * shown whenever it is requested, even if the response failed the check, and any parsing error
	 * is printed and swallowed.
	 */
	private void handleSuggestions(String result, boolean showDropDown) {
		try {
			if (ResponseChecker.isValid(result, this)) {
				JSONObject object = new JSONObject(result);
				JSONArray data = object.getJSONArray("data");
				suggestions.clear();
				for (int i = 0; i < data.length(); i++) {
					String suggest = data.getString(i);
					suggestions.add(suggest);
				}
				suggestAdapter = new SuggestionAdapter(suggestions,
						WriteTagActivity.this, tagAutoComplete.getText().toString());
				tagAutoComplete.setAdapter(suggestAdapter);
			}
			if (showDropDown && !isFinishing()) {
				tagAutoComplete.showDropDown();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The rights row is made visible here and routed to onClick, which opens the rights screen.
	 */
	protected void initListeners() {
			tagAutoComplete.addTextChangedListener(new SuggestionTextWatcher(this));
			tagInput.setOnEditorActionListener(new TagEditorActionListener(this));
			addTagButton.setOnClickListener(this);
			View view = findViewById(R.id.ll_rights_set);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
	}
					

	private class SuggestionCallback implements SuggestionListener {

		@Override
		public void onSuggestionsLoaded(String result, boolean showDropDown) {
			handleSuggestions(result, showDropDown);

		}

	}

	/**
	 * A success reply must carry the new post id as the string "data"; if that parse fails, the
	 * error is only printed and the loading dialog stays open.
	 */
	private class SubmitCallback implements ResponseCallback {

		@Override
		public void onSubmitSuccess(String result) {
			try {
				JSONObject resultJson = new JSONObject(result);
					String ud_id = resultJson.getString("data");
					onPostSuccess(ud_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSubmitError(String error) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * Opens the detail screen for result code 10009, whose return makes onActivityResult finish
	 * this activity with RESULT_OK, and also opens the success screen; both get the id and the
	 * same timeline type 302.
	 */
	public void onPostSuccess(String ud_id) {
		if(!isFinishing()){
            loadingDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(this, ComplexDetailActivity.class);
		intent.putExtra("upidValue",ud_id);
		intent.putExtra("timelinetype",302);
		this.startActivityForResult(intent, 10009);
		DetailType itemType = new DetailType();
		itemType.setUd_id(ud_id);
		itemType.setTimelineType(302);
		Intent intentEvent = new Intent(this, PostSuccActivity.class);
		intentEvent.putExtra("detailtype", itemType);
		startActivity(intentEvent);
	}

	protected void submitPost() {
		// The dialog is shown first because every send below checks isShowing; if the user backs
		// out before an upload finishes, the send in UploadCallback is skipped.
		loadingDialog.show();
		
		if(photoItems.isEmpty()){
			if(!isFinishing()&&loadingDialog.isShowing()){
    			String first =("");
    			// The auto-complete text is sent as the first field only when it exactly equals a
    			// loaded suggestion; otherwise an empty string is sent.
    			if(suggestions.contains(tagAutoComplete.getText().toString())){
    				first=tagAutoComplete.getText().toString();
    			}
    			tagSaver.send("daily","", null,
    					content, first,gson.toJson(selectedTags),gson.toJson(authority));
			}
		}else{
			// 只上传还没有上传成功的图片
			List<PhotoModel> toUplod=new ArrayList<PhotoModel>();
			for (PhotoModel photoItem : photoItems) {
				// The key is the picture's path, the local path that Multi reports after upload,
				// so finished photos are not uploaded again.
				String localPath=photoItem.getOriginalPath();
				if(uploadedPaths.get(localPath)==null){
					toUplod.add(photoItem);
				}
			}
			// The uploading flag stops a second tap from starting a parallel upload; the upload
			// callback clears it on success and on failure.
			if(!toUplod.isEmpty()){
				if(!uploading){
					uploading = true;
					postUploader.upload("","", ApiUrls.uploadPath(),toUplod);
				}
			}else{
				String first =("");
    			if(suggestions.contains(tagAutoComplete.getText().toString())){
    				first=tagAutoComplete.getText().toString();
    			}
    			// Every photo has a remote path at this point, so the list follows photoItems
    			// order.
    			List<String> imagePaths = new ArrayList<String>();
    			for (PhotoModel photoItem : photoItems) {
    				imagePaths.add(uploadedPaths.get(photoItem.getOriginalPath()));
    			}
    			tagSaver.send("daily","", imagePaths, 
    					content, first,gson.toJson(selectedTags),gson.toJson(authority));
			}
			
		}
		// Recent tags are saved on every tap, even one that only starts an upload.
		saveRecentTags();

	}

	private boolean uploading=false;

	

	/**
	 * Reads a JSON array stored under "memorytag" plus the user uid and "dailytag", defaulting to
	 * "[]", and appends it to allTags, where names already present keep their place.
	 */
	private void loadRecentTags() {
		
		recentTags = new Gson().fromJson(SPHelper.getString(this, "memorytag"
				+ UserManager.getCurrentUser(this).getUid(), "dailytag",
				"[]"), new RecentTagsTypeToken(this).getType());
		
		allTags.addAll(recentTags);
		
	}

	/**
	 * 保存最近使用的标签
	 */
	private void saveRecentTags() {
		// Selected tags go in front, the list is cut to ten from the end, and only then are
		// repeats removed, so fewer than ten may be stored; e.g. stored [a,b,c] with selection
		// [b,d] gives [b,d,a,b,c], saved as [b,d,a,c].
		Gson gson = new Gson();
		if (recentTags == null) {
			recentTags = gson.fromJson(SPHelper.getString(this, "memorytag"
					+ UserManager.getCurrentUser(this).getUid(), "dailytag",
					"[]"), new RecentTagsTypeToken(this).getType());
		}
		recentTags.addAll(0, selectedTags);
		while (recentTags.size() > 10) {
			recentTags.removeLast();
		}
		LinkedHashSet<String> set = new LinkedHashSet<String>(recentTags);
		String content = gson.toJson(set);
		SPHelper.putString(this, "memorytag"+UserManager.getCurrentUser(this).getUid(),"dailytag", content);
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Returning from the detail screen opened in onPostSuccess ends this activity with
		// RESULT_OK, whatever result that screen set.
		if (requestCode == 10009){
			Intent intentText = new Intent();
			setResult(RESULT_OK,intentText);
			finish();
		}
		// The rights screen's returned intent supplies "authority", which replaces the value used
		// for later posts and for the back result.
		if(requestCode==REQUEST_RIGHTS){
			 authority=(PostItem.Authority) data.getSerializableExtra("authority");
		}
	}
	/**
	 * Back runs handleBack and still passes the event on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called only from handleBack, while the loading dialog is showing.
	 */
	final void stopUpload() {
		postUploader.cancel();
	}
	private class UploadCallback implements UploadListener{

		@Override
		public void onUploadSuccess(List<Multi> paths) {
			uploading=false;
			
			// Only entries whose update status is true are stored, keyed by the local path the
			// uploader reports.
			for (Multi multi : paths) {
				if(multi.isUpdate_status()){
					uploadedPaths.put(multi.getLocal_path(), multi.getPath());
				}
			}
			
			// The size check comes first, and the loop then confirms each photo has its own entry.
			// For example, three photos with two uploaded gives size 2 < 3, so the dialog closes
			// with the failure toast and a later tap uploads only the third.
			if(uploadedPaths.size()>=photoItems.size()){
				List<String> uploadedList=new ArrayList<String>();
				for (PhotoModel photoItem : photoItems) {
					String localPath=photoItem.getOriginalPath();
					if(uploadedPaths.get(localPath)!=null){
						uploadedList.add(uploadedPaths.get(localPath));
					}
				}

				if(uploadedList.size()==photoItems.size()){
					// Sending is skipped if the user dismissed the dialog with back in the
					// meantime or the activity is finishing.
					if(!isFinishing()&&loadingDialog.isShowing()){
						String first =("");
		    			if(suggestions.contains(tagAutoComplete.getText().toString())){
		    				first=tagAutoComplete.getText().toString();
		    			}
						tagSaver.send("daily","", uploadedList, content, first,gson.toJson(selectedTags),gson.toJson(authority));
					}
				}
			}else{
				loadingDialog.dismiss();
				MyToast.show(WriteTagActivity.this, getString(R.string.upload_fail));
			}
			
		}

		@Override
		public void onUploadFailure() {
			// Clearing the flag lets the next tap retry, and photos uploaded earlier stay in
			// uploadedPaths.
			uploading=false;
			loadingDialog.dismiss();
			MyToast.show(WriteTagActivity.this, getString(R.string.upload_fail));
		}
	
	
	}

	/**
	 * Rebuilds the recommended chips from scratch in allTags order; each chip's click goes to a
	 * RecommendTagClickListener holding this activity.
	 */
	private void refreshTagViews() {
		recommendTagView.removeAllViews();
		for (String string : allTags) {
			View customView = View
					.inflate(this, R.layout.tag_nomargin_blue, null);
			TextView tagView = (TextView) customView
					.findViewById(R.id.single_tag);
			tagView.setText(string);
			tagView.setOnClickListener(new RecommendTagClickListener(this));
			recommendTagView.addView(customView);
		}

	}

	
}
