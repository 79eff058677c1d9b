/*
 * Composes a text post with optional photos, either sent straight to a target when the "valuetwo"
 * extra is present or, without one, handed to WriteTagActivity for further steps. onCreate runs
 * its setup steps in a fixed order, and initContentViews relies on actionBarTitle found by
 * initActionBar. For a target, publish shows the loading dialog and uploads only the photos not
 * yet in uploadedUrls. Once every listed photo has an uploaded path, it sends the post through
 * PostSender, and PostCallback then stores the response and calls onPublished. Each send happens
 * only while the loading dialog is showing and the activity is not finishing.
 */
package com.calvito.bcywebview.biz.write;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.base.view.gridview.NoScrollGridView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.cmc.CMC;
import com.calvito.bcywebview.biz.post.upload.PostUploader;
import com.calvito.bcywebview.biz.post.upload.UploadListener;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.utils.string.StringUtils;

import com.garnomex.commonbiz.model.Multi;
import de.greenrobot.daoexample.model.PostItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The action bar routes its cancel text to onBackClick and its right-hand text to onItemClick.
 */
public class WriteActivity extends BaseActivity implements ActionBarHelper.ActionBarListener {

	protected String work;
	protected String tag;
	/**
	 * Null or empty means the new-note flow through the tag page; otherwise posts go straight to
	 * this target.
	 */
	private String targetId;
	protected EditText contentEdit;
	protected TextView actionBarTitle;
	protected NoScrollGridView photoGrid;
	protected ActionBarHelper actionBarHelper;
	protected List<PhotoModel> photoList = new ArrayList<PhotoModel>();

	protected PostItem.Authority authority;

	private PhotoAdapter photoAdapter;
	// local image path -> uploaded image path
	private Map<String, String> uploadedUrls = new HashMap<String, String>();

	private ResponseCallback postCallback;
	private String responseData;
	/**
	 * Stops repeated send taps from starting a second upload while one is in flight; both upload
	 * callbacks and stopUpload clear it.
	 */
	private boolean uploading;
	LoadingDialog loadingDialog;
	private UploadListener uploadListener;
	private PostUploader imageUploader;
	private PostSender postSender;
	/**
	 * Read by onItemClick before publishing and set to false when the content views are built.
	 */
	Boolean canSubmit;

	private View progressView;
	private View actionBarView;
	private View emptyView;
	private ImageView addImageButton;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_layout);
		initProgressView();
		initData();
		initActionBar();
		initContentViews();
		initListeners();
	}

	protected void initProgressView() {
		progressView = findViewById(R.id.rl_progressview);
	}

	@Override
	protected void initData() {

		Intent intent = getIntent();
		if (intent != null) {
			targetId = intent.getStringExtra("valuetwo");
			work = intent.getStringExtra("work");
			tag = intent.getStringExtra("tag");
		}
		uploadListener = new ImageUploadListener();
		postCallback = new PostCallback();
		imageUploader = new PostUploader(this, uploadListener, true);
		postSender = new PostSender(this, postCallback);
		if (!UserManager.isLogin(this) || TextUtils.isEmpty(UserManager.getCurrentUser(this).getToken())) {
			MyToast.show(WriteActivity.this, getString(R.string.loginfirst));
			finish();
		}
		// Authority is an inner class of PostItem, so a PostItem instance is needed to create this
		// default, which is passed to the tag page and may be replaced by what it returns.
		PostItem i = new PostItem();
		authority = i.new Authority();

	}

	protected void initActionBar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBarHelper = new ActionBarHelper(this, actionBarView, false);
		// The title and the right-hand action depend on the flow: "next" leads to the tag page,
		// "send" posts directly.
		if (TextUtils.isEmpty(targetId)) {
			actionBarHelper.setRightText(getString(R.string.next));
			actionBarHelper.setTitle(getString(R.string.write_name));
		} else {
			actionBarHelper.setRightText(getString(R.string.detail_edittext_send));
			actionBarHelper.setTitle(getString(R.string.post_message));
		}

		actionBarHelper.showHomeText(getString(R.string.mydialog_cancel));
		actionBarHelper.setListener(this);
		actionBarTitle = (TextView) findViewById(R.id.base_action_bar_right_text);
	}

	protected void initContentViews() {

		addImageButton = (ImageView) findViewById(R.id.at_add_img);

		actionBarTitle.setTextColor(getResources().getColorStateList(R.color.font_color));
		canSubmit = false;
		photoGrid = (NoScrollGridView) findViewById(R.id.write_content_gv);
		photoAdapter = new PhotoAdapter(this, photoList);
		DialogCancelListener cancelListener = new DialogCancelListener(this);
		// Sends check that this dialog is still showing, so once it is dismissed or cancelled, a
		// pending upload result no longer triggers a send.
		loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setCancelListener(cancelListener).setOnCancelListener(null).build();
		contentEdit = (EditText) findViewById(R.id.write_content_et);
		contentEdit.requestFocus();
		initGridView();
	}

	protected void initGridView() {
		findViewById(R.id.daily_edit_warn).setVisibility(View.GONE);
		photoGrid.setAdapter(photoAdapter);
	}

	protected void initListeners() {
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));

		addImageButton.setOnClickListener(new AddImageClickListener(this));
	}

	/**
	 * Messages matching "cancelRequset" show no toast, and an empty message shows the generic
	 * network error; in every case the dialog is dismissed.
	 */
	public void onError(String msg) {
		if (!StringUtils.isMatch(msg, "cancelRequset")) {
			if (msg.equals("")) {
				MyToast.show(this, getString(R.string.network_something_wrong));

			} else {
				MyToast.show(this, msg);
			}
		}
		loadingDialog.dismiss();
	}

	/**
	 * Only the new-note flow opens the detail page for responseData as a "note"; both flows return
	 * RESULT_OK.
	 */
	public void onPublished() {
		loadingDialog.dismiss();

		if (TextUtils.isEmpty(targetId)) {
			CMC.getService(IItemService.class).goDetail(this, responseData, "note", null, null, false);
		}

		setResult(RESULT_OK);
		finish();

	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onItemClick(int itemId) {
		switch (itemId) {
		case R.id.base_action_bar_right_text:
			if (canSubmit) {
				publish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Request code for WriteTagActivity, checked in onActivityResult.
	 */
	public static final int writeTagRequestCode = 10009;

	private class ImageUploadListener implements UploadListener {
		@Override
		public void onUploadSuccess(List<Multi> itemList) {
			uploading = false;
			for (Multi item : itemList) {
				if (item.isUpdate_status()) {
					uploadedUrls.put(item.getLocal_path(), item.getPath());
				}
			}
			// Keys are the photos' paths, the local path the uploader reports, so each listed
			// photo can be looked up by its uploaded path.
			if (uploadedUrls.size() >= photoList.size()) {
				List<String> imageUrls = new ArrayList<String>();
				for (PhotoModel photo : photoList) {
					String key = photo.getOriginalPath();
					if (uploadedUrls.get(key) != null) {
						imageUrls.add(uploadedUrls.get(key));
					}
				}
				// The post is sent only when every listed photo resolves to an uploaded path, in
				// photo-list order.
				if (imageUrls.size() == photoList.size()) {
					if (!isFinishing() && loadingDialog.isShowing()) {
						postSender.send("post", targetId, imageUrls, contentEdit.getText().toString().trim(), "", "", "");
					}
				}
			} else {
				loadingDialog.dismiss();
				MyToast.show(WriteActivity.this, getString(R.string.draw_post_fail));
			}
		}

		@Override
		public void onUploadFailure() {
			uploading = false;
			loadingDialog.dismiss();
			MyToast.show(WriteActivity.this, getString(R.string.upload_fail));
		}

	}

	private void publish() {
		// Emptiness is checked on the untrimmed text, while the text that is sent is trimmed.
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			MyToast.show(this, getString(R.string.noemptycotent));
		} else {
			if (!TextUtils.isEmpty(targetId)) {
				loadingDialog.show();

				if (!photoList.isEmpty()) {
					// only photos that have not been uploaded yet
					List<PhotoModel> tempList = new ArrayList<PhotoModel>();
					for (PhotoModel item : photoList) {
						String key = item.getOriginalPath();
						if (uploadedUrls.get(key) == null) {
							tempList.add(item);
						}
					}
					if (!tempList.isEmpty()) {
						// If an upload is already running, nothing new starts; that upload's
						// callback will do the send while the dialog stays shown.
						if (!uploading) {
							uploading = true;
							imageUploader.upload("gid", targetId, ApiConfig2.getUploadUrl(), tempList);
						}
					} else {
						// Every photo was uploaded on an earlier attempt, so the paths come
						// straight from the map.
						if (!isFinishing() && loadingDialog.isShowing()) {
							List<String> imageUrls = new ArrayList<String>();
							for (PhotoModel photo : photoList) {
								imageUrls.add(uploadedUrls.get(photo.getOriginalPath()));
							}
							postSender.send("post", targetId, imageUrls, contentEdit.getText().toString().trim(), "", "", "");
						}
					}
				} else {
					if (!isFinishing() && loadingDialog.isShowing()) {
						// With no photos, the image list is passed as null.
						postSender.send("post", targetId, null, contentEdit.getText().toString().trim(), "", "", "");
					}
				}
			} else {
				openTagPage();
			}
		}
	}

	public void openTagPage() {
		Intent intent = new Intent();
		intent.putExtra("content", contentEdit.getText().toString().trim());
		// photoList is an ArrayList, which is Serializable, so the cast holds.
		intent.putExtra("plist", (Serializable) photoList);
		intent.putExtra("work", work);
		intent.putExtra("tag", tag);
		intent.putExtra("authority", authority);
		intent.setClass(this, WriteTagActivity.class);
		startActivityForResult(intent, writeTagRequestCode);
	}

	/**
	 * Clearing the flag lets the next publish start a fresh upload.
	 */
	final void stopUpload() {
		imageUploader.cancel();
		uploading = false;
	}

	public void refreshPhotos() {
		photoAdapter.refresh();
	}

	private class PostCallback implements ResponseCallback {

		@Override
		public void onSubmitSuccess(String response) {
			try {
				JSONObject json = new JSONObject(response);
				final String data = json.getString("data");
				if (!TextUtils.isEmpty(targetId)) {
					responseData = data;
				} else {
					responseData = data;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onPublished();
		}

		@Override
		public void onSubmitError(String msg) {
			// This only dismisses the dialog; no message is shown.
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == writeTagRequestCode) {
				finish();
			}
			if (requestCode == 1) {
				// The list is cleared and refilled in place, so the field still holds the same
				// list object that PhotoAdapter was constructed with.
				ArrayList<PhotoModel> plist = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
				photoList.clear();
				photoList.addAll(plist);
				if (photoAdapter != null) {
					photoAdapter.notifyDataSetChanged();
				} else {
					photoAdapter = new PhotoAdapter(WriteActivity.this, photoList);
					photoGrid.setAdapter(photoAdapter);
				}

			}
			if (requestCode == 101 && resultCode == RESULT_OK) {
				String userName = data.getStringExtra("personname");
				contentEdit.setText(contentEdit.getText().toString() + userName);
				contentEdit.setSelection(contentEdit.getText().length());
			}
		} else {
			if (requestCode == writeTagRequestCode && data != null) {
				authority = (PostItem.Authority) data.getSerializableExtra("authority");
			}
		}
	}
}
