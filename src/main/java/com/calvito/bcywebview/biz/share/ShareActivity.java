/*
 * Shows a bottom sheet of share targets and post-management actions for a timeline post, a series
 * or a user, all driven by Intent extras. onCreate must run initData first, because initViews
 * reads the timeline, user and show flags it loads, and initAdapter must run before any click,
 * because toggleBlock hands shareAdapter to the block request. A single onClick dispatches every
 * button to a share call, an editor, a report or message screen, or a delete or block flow. Most
 * actions end by finishing this activity, and results go back to the caller through setResult.
 */
package com.calvito.bcywebview.biz.share;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.detail.tags.EditDetailTagsActivity;
import com.garnomex.biz.publish.component.activity.PublishNoteEditActivity;
import com.calvito.bcywebview.biz.post.write.EditArticleActivity;
import com.calvito.bcywebview.biz.post.write.series.SeriesEditActivity;
import com.calvito.bcywebview.biz.privatemessage.EditPrivateMessageActivity;
import com.calvito.bcywebview.biz.report.ReportActivity;
import com.calvito.bcywebview.biz.share.data.ShareManager;
import com.calvito.bcywebview.biz.share.data.UserBlockRequest;
import com.calvito.bcywebview.utils.constants.AppConstants;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.HttpActionHelper;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.share.ShareUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import de.greenrobot.daoexample.model.DetailType;
import com.garnomex.commonbiz.model.PrivateMessage;
import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.UserDetail;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so every button, the cancel text and the cancel row can share
 * one switch-based handler.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used as the request code when opening the tag editor, and again as the result code when that
	 * editor's data is forwarded back to this activity's caller.
	 */
	public static final int REQUEST_CODE_EDIT_TAGS = 1000;

	public static final int RESULT_CODE_DELETED = 2001;
	/**
	 * Set as the result as soon as the block button is handled, before the dialog is answered or
	 * the request finishes.
	 */
	public static final int RESULT_CODE_BLOCKED = 2002;

	/** 分享按钮 **/
	private ImageView qqButton, wechatButton, friendButton, weiboButton,
			qqZoneButton;
	/** 控制区的按钮 **/
	private ImageView deleteButton, reportButton, editButton, editTagButton,
			copyLinkButton;
	ImageView blockButton;
	private ImageView privateLinkButton;
	/** 取消分享 **/
	private TextView cancelText;
	/** 屏蔽状态 **/
	TextView blockText;
	private LinearLayout cancelLine;
	private View splitLine;

	/** 分享的具体数据 **/
	private Map<String, String> shareParams = new HashMap<String, String>();
	/** 请求队列 **/
	private RequestQueue requestQueue;
	private ShareManager shareAdapter;
	private Timeline timeline;
	UserDetail user;
	private XImageLoader appConfig;

	private IWeiboShareAPI weiboApi;
	private IWXAPI wxApi;
	private Tencent tencentApi;
	android.app.Dialog blockDialog;
	/** 是否显示删除、举报 **/
	private boolean showDeleteButton, showWarnButton, showBlockButton,
			showCopyLink, showShareButtons, showEditButton, showPrivateButton;

	private LinearLayout shareLine, controlLine;

	/**
	 * Order matters: views must exist before bindClickListeners, and initViews needs the fields
	 * filled by initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_more_layout);
		initData();
		initAdapter();
		initViews();
		bindClickListeners();
	}

	/**
	 * The raw "map" extra is only the fallback; it is replaced when a timeline extra is present.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		requestQueue = RequestQueueProvider.getRequestQueue(this);
		timeline = (Timeline) getIntent().getSerializableExtra("timeline");
		shareParams = (Map<String, String>) getIntent().getSerializableExtra(
				"map");

		// The defaults shape the sheet when the caller omits an extra: report, copy-link and share
		// rows show, while delete, block, edit and private message stay hidden.
		showDeleteButton = getIntent().getBooleanExtra("showDelBtn", false);
		showWarnButton = getIntent().getBooleanExtra("showWarnBtn", true);
		showBlockButton = getIntent().getBooleanExtra("showblock", false);
		showCopyLink = getIntent().getBooleanExtra("showCopyLink", true);
		showShareButtons = getIntent().getBooleanExtra("showShare", true);
		showEditButton = getIntent().getBooleanExtra("showEdit", false);
		showPrivateButton = getIntent().getBooleanExtra("showPrivate", false);

		user = (UserDetail) getIntent().getSerializableExtra("user");

		appConfig = XImageLoader.getInstance();
		tencentApi = Tencent.createInstance("", getContext());
		weiboApi = WeiboShareSDK.createWeiboAPI(this,
				AppConstants.WEIBO_APP_KEY);
		// Both the Weibo and WeChat clients register with their app keys before any share call in
		// onClick can use them.
		weiboApi.registerApp();
		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WECHAT_APP_ID, true);
		wxApi.registerApp(AppConstants.WECHAT_APP_ID);
		// With a timeline, the share text, url and image are rebuilt from the post, overriding
		// whatever map the caller passed.
		if (timeline != null) {
			shareParams = ShareUtils.buildShareParams(timeline, this);
		}
	}

	/**
	 * Must run after initViews, since every field here is null until findViewById has filled it.
	 */
	protected void bindClickListeners() {
		qqButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		friendButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		qqZoneButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		editButton.setOnClickListener(this);
		editTagButton.setOnClickListener(this);
		copyLinkButton.setOnClickListener(this);
		cancelLine.setOnClickListener(this);
		blockButton.setOnClickListener(this);
		privateLinkButton.setOnClickListener(this);
	}

	/**
	 * Visibility is set on each button's parent view, so the icon and its label container show or
	 * hide together.
	 */
	protected void initViews() {
		qqButton = (ImageView) findViewById(R.id.iv_qq);
		wechatButton = (ImageView) findViewById(R.id.iv_wechat);
		friendButton = (ImageView) findViewById(R.id.iv_friend);
		weiboButton = (ImageView) findViewById(R.id.iv_weibo);
		qqZoneButton = (ImageView) findViewById(R.id.iv_qqzone);
		deleteButton = (ImageView) findViewById(R.id.iv_delete);
		reportButton = (ImageView) findViewById(R.id.iv_report);
		cancelText = (TextView) findViewById(R.id.tv_cancle);
		editButton = (ImageView) findViewById(R.id.iv_edit);
		editTagButton = (ImageView) findViewById(R.id.iv_edit_tag);
		blockButton = (ImageView) findViewById(R.id.iv_block);
		copyLinkButton = (ImageView) findViewById(R.id.iv_copy_link);
		splitLine = findViewById(R.id.line_split);
		shareLine = (LinearLayout) findViewById(R.id.share_line);
		controlLine = (LinearLayout) findViewById(R.id.control_line);
		cancelLine = (LinearLayout) findViewById(R.id.cancel_line);
		blockText = (TextView) findViewById(R.id.tv_block);
		privateLinkButton = (ImageView) findViewById(R.id.iv_private_link);
		// Counts the hidden buttons among seven: copy link, block, report, edit, edit tag, delete
		// and private message. It starts at 1 so that a hidden copy link counts through that start
		// value, while a visible one cancels it. For example, if only copy link and delete are
		// visible, the count is 0 at copy link, then +1 for block, report, edit, edit tag and
		// private, ending at 5.
		int not_visited_view_count = 1;

		if (user != null) {
			// The user is treated as blocked only when the flag is exactly 1. Otherwise the button
			// offers adding the user to the blocklist.
			if (user.getIs_blocked() == 1) { // 该用户被屏蔽了
				blockText.setText(getString(R.string.deletefrom_blocklist));
				// The themed getDrawable overload exists only from API 21. Older devices use the
				// single-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					blockButton.setImageDrawable(getResources().getDrawable(R.drawable.block_out, getTheme()));
				} else {
					blockButton.setImageDrawable(getResources().getDrawable(R.drawable.block_out));
				}
			} else {
				blockText.setText(getString(R.string.putinto_blocklist));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					blockButton.setImageDrawable(getResources().getDrawable(R.drawable.block_in, getTheme()));
				} else {
					blockButton.setImageDrawable(getResources().getDrawable(R.drawable.block_in));
				}
			}
		}

		if (showCopyLink) {
			((View) copyLinkButton.getParent()).setVisibility(View.VISIBLE);
			not_visited_view_count--;
		} else {
			((View) copyLinkButton.getParent()).setVisibility(View.GONE);
		}

		if (showBlockButton) {
			((View) blockButton.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) blockButton.getParent()).setVisibility(View.GONE);
			not_visited_view_count++;
		}

		// Reporting shows only for someone else's post; there is no report for your own post or
		// when no timeline was given.
		if (showWarnButton && timeline != null && !timeline.getUid().equals(UserManager.getCurrentUser(this).getUid())) {
			((View) reportButton.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) reportButton.getParent()).setVisibility(View.GONE);
			not_visited_view_count++;
		}

		// For a timeline of an editable type, ownership alone decides. In every other case the
		// showEdit extra decides, which lets a series be edited without a timeline.
		if (timeline != null && isEditableType()) {
			if(timeline.getUid().equals(UserManager.getCurrentUser(this).getUid())){
				((View) editButton.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) editButton.getParent()).setVisibility(View.GONE);
				not_visited_view_count++;
			}
		} else if (!showEditButton) {
			((View) editButton.getParent()).setVisibility(View.GONE);
			not_visited_view_count++;
		} else {
			((View) editButton.getParent()).setVisibility(View.VISIBLE);
		}
		// Tag editing needs a timeline of an editable type owned by the current user.
		// openTagEditor relies on this, reading the timeline without a null check.
		if (timeline != null && isTagEditableType()) {
			if(timeline.getUid().equals(UserManager.getCurrentUser(this).getUid())){
				((View) editTagButton.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) editTagButton.getParent()).setVisibility(View.GONE);
				not_visited_view_count++;
			}
		} else {
			((View) editTagButton.getParent()).setVisibility(View.GONE);
			not_visited_view_count++;
		}

		// Whether or not there is a timeline, the result follows showDeleteButton; the timeline
		// only changes which delete request is sent later.
		if (timeline != null) {
			if (showDeleteButton) {
				((View) deleteButton.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) deleteButton.getParent()).setVisibility(View.GONE);
				not_visited_view_count++;
			}
		} else if (!showDeleteButton) {
			((View) deleteButton.getParent()).setVisibility(View.GONE);
			not_visited_view_count++;
		} else {
			((View) deleteButton.getParent()).setVisibility(View.VISIBLE);
		}
		
		if (!showPrivateButton) {
			((View) privateLinkButton.getParent()).setVisibility(View.GONE);
			not_visited_view_count++;
		} else {
			((View) privateLinkButton.getParent()).setVisibility(View.VISIBLE);
		}
		

		// A count of 7 means every control button is hidden, so the divider between the share row
		// and the control row is dropped.
		if (not_visited_view_count >= 7) { // 下面7个按钮都不显示了
			splitLine.setVisibility(View.GONE);
		} else {
			splitLine.setVisibility(View.VISIBLE);
		}

		// The share row adds 16dp of top padding to the control row. Hiding the share row also
		// removes the divider, overriding the choice above.
		if (showShareButtons) { // 显示分享按钮
			shareLine.setVisibility(View.VISIBLE);
			controlLine.setPadding(0,
					UIUtils.dip2px(16, this), 0, 0);
		} else {
			shareLine.setVisibility(View.GONE);
			splitLine.setVisibility(View.GONE);

			controlLine.setPadding(0, 0, 0, 0);
		}

	}

	/**
	 * Type codes 300, 301, 302 and 306 are the ones openEditor can route to an editor.
	 */
	private boolean isEditableType() {
		switch (timeline.getTimelineType()) {
		case 300:
		case 301:
		case 302:
		case 306:
			return true;
		}
		return false;
	}
	
	/**
	 * Accepts the same four type codes as isEditableType, but is kept separate so tag editing is
	 * checked independently.
	 */
	private boolean isTagEditableType() {
		switch (timeline.getTimelineType()) {
		case 300:
		case 301:
		case 302:
		case 306:
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			closeShare();
			break;
		case R.id.iv_qq:
			ShareUtils.shareToQQ(this, shareParams, tencentApi);
			break;
		case R.id.iv_qqzone:
			ShareUtils.shareToQzone(this, shareParams, tencentApi);
			break;
		case R.id.iv_weibo:
			ShareUtils.shareToWeibo(this, weiboApi, shareParams);
			break;
		case R.id.iv_friend:
			// Both WeChat targets first check that the client is installed and show a toast
			// instead when it is missing.
			if (wxApi.isWXAppInstalled()) {
				ShareUtils.shareToWechatTimeline(this, shareParams, wxApi);
			} else {
				MyToast.show(this, getString(R.string.weixin_notinstalled));
			}
			break;
		case R.id.iv_wechat:
			if (wxApi.isWXAppInstalled()) {
				ShareUtils.shareToWechat(this, shareParams, wxApi);
			} else {
				MyToast.show(this, getString(R.string.weixin_notinstalled));
			}
			break;
		case R.id.iv_copy_link:
			copyLink();
			break;
		case R.id.iv_edit:
			openEditor();
			break;
		case R.id.iv_edit_tag:
			openTagEditor();
			break;
		case R.id.iv_delete:
			showDeleteDialog();
			break;
		case R.id.iv_block:
			toggleBlock();
			break;
		case R.id.iv_report:
			openReport();
			break;
		case R.id.iv_private_link:
			openPrivateMessage();
			break;
		// Tapping the row outside the buttons closes the sheet just like the cancel text.
		case R.id.cancel_line:
			closeShare();
			break;
		default:
			break;
		}

	}

	/**
	 * Needs the user extra; the button only appears when the caller passed showPrivate, and it is
	 * expected to pass a user with it.
	 */
	private void openPrivateMessage() {
		PrivateMessage dMessage = new PrivateMessage();
		dMessage.setUid(user.getUid());
		dMessage.setUname(user.getUname());
		EditPrivateMessageActivity.start(this, dMessage, "");
		overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
	}

	/**
	 * Copies the "url" entry of shareParams as plain text, confirms with a toast, then closes the
	 * sheet.
	 */
	private void copyLink() {
		ClipboardManager clipboard = (ClipboardManager) this
				.getSystemService("clipboard");
		ClipData clip = ClipData.newPlainText("shareUrl",
				shareParams.get("url"));
		clipboard.setPrimaryClip(clip);
		MyToast.show(this, getString(R.string.copy_complate));
		closeShare();
	}

	private void openTagEditor() {
		Intent intent = new Intent();
		intent.putExtra("tags", (Serializable) timeline.getTags());
		intent.putExtra("type", timeline.getTimelineType());
		intent.putExtra("", timeline.getRp_id());
		intent.putExtra("", timeline.getUd_id());
		intent.putExtra("work", timeline.getWork());
		intent.putStringArrayListExtra("character", timeline.getOriginalRoleNames());
		intent.setClass(this, EditDetailTagsActivity.class);
		this.startActivityForResult(intent, REQUEST_CODE_EDIT_TAGS);
	}

	/**
	 * Each editable type copies the ids that its editor needs into a DetailType under "edit_data":
	 * 300 gets cp_id and rp_id, 301 gets dp_id and rp_id, 302 gets only ud_id, and 306 gets wp_id
	 * and rp_id. Type 306 opens the article editor; the others open the note editor. Every path
	 * finishes this sheet after launching its editor.
	 */
	private void openEditor() {
		Intent intent = new Intent();
		DetailType type = new DetailType();
		if (timeline != null && isEditableType()) {
			switch (timeline.getTimelineType()) {
			case 300:
				type.setTimelineType(300);
				type.setCp_id(timeline.getCp_id());
				type.setRp_id(timeline.getRp_id());
				intent.putExtra("edit_data", type);
				intent.setClass(this, PublishNoteEditActivity.class);
				this.startActivity(intent);
				this.finish();
				break;
			case 301:
				type.setTimelineType(301);
				type.setDp_id(timeline.getDp_id());
				type.setRp_id(timeline.getRp_id());
				intent.putExtra("edit_data", type);
				intent.setClass(this, PublishNoteEditActivity.class);
				this.startActivity(intent);
				this.finish();
				break;
			case 302:
				type.setTimelineType(302);
				type.setUd_id(timeline.getUd_id());
				intent.putExtra("edit_data", type);
				intent.setClass(this, PublishNoteEditActivity.class);
				this.startActivity(intent);
				this.finish();
				break;
			case 306:
				type.setTimelineType(306);
				type.setWp_id(timeline.getWp_id());
				type.setRp_id(timeline.getRp_id());
				intent.putExtra("edit_data", type);
				intent.setClass(this, EditArticleActivity.class);
				this.startActivity(intent);
				this.finish();
				break;
			}
		} else {
			intent.putExtra("", shareParams.get(""));
			intent.setClass(this, SeriesEditActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	private void initAdapter() {
		shareAdapter = new ShareHandler(this);
	}

	/**
	 * Does nothing without a user. Any blocked value other than 0 takes the immediate unblock
	 * path, while blocking first asks for confirmation through a dialog whose confirm listener
	 * holds the prepared request.
	 */
	private void toggleBlock() {
		if (user != null) {
			UserBlockRequest block = new UserBlockRequest(shareAdapter, this);
			if (user.getIs_blocked() == 0) {

				ConfirmDialog.Builder b = new ConfirmDialog.Builder(
						this);
				BlockCancelListener cancelListener = new BlockCancelListener(
						this);
				BlockConfirmListener enterListener = new BlockConfirmListener(this, block);

				// 设置一个NegativeButton
				b.setNegativeListener(cancelListener);
				// 设置一个PositiveButton
				b.setPositiveListener(enterListener);
				// 设置内容和按钮文字
				b.setContent(getString(R.string.enter_block_list))
						.setNegativeText(getString(R.string.mydialog_cancel))
						.setPositiveText(getString(R.string.comfirm_to_block_list));
				blockDialog = b.create();
				blockDialog.show();
			} else {
				// Unblocking sends the request straight away, with the current user's token and
				// the target uid, and shows no dialog.
				block.unblock(UserManager.getCurrentUser(this).getToken(), user.getUid());
			}
			this.setResult(RESULT_CODE_BLOCKED);
		}
	}

	private void openReport() {
		Intent intent = new Intent(this, ReportActivity.class);
		ActivityNavigator.putTimeline(intent, timeline);
		startActivity(intent);
	}

	/**
	 * Deletion is never sent from here; it waits for the dialog's positive button, whose listener
	 * receives this activity.
	 */
	private void showDeleteDialog() {

		DeleteConfirmListener okListener = new DeleteConfirmListener(
				this);
		DeleteCancelListener cancelListener = new DeleteCancelListener(
				this);

		AlertDialog builder = new AlertDialog.Builder(this)
				.setMessage(
						this.getString(R.string.confrim_to_delete))
				.setPositiveButton(this.getString(R.string.mydialog_delete),
						okListener)
				.setNegativeButton(this.getString(R.string.mydialog_cancel),
						cancelListener).create();
		builder.show();
	}

	/**
	 * With a timeline, the post itself is deleted. Otherwise a series is deleted, identified by a
	 * value taken from shareParams. Success and failure both go to the listener objects built with
	 * this activity.
	 */
	public void requestDelete() {
		DeleteSuccessListener requestSuccessListener = new DeleteSuccessListener(this);
		DeleteErrorListener responseErrorListener = new DeleteErrorListener(this);
		if (timeline != null) {
			HttpActionHelper.deleteTimeline(this, requestQueue, requestSuccessListener,
					responseErrorListener, timeline);
		} else {
			HttpActionHelper.deleteSeries(this, requestQueue, requestSuccessListener,
					responseErrorListener, shareParams.get(""));
		}
	}

	/**
	 * Every dismissal path uses the same fade animation, applied right after finish.
	 */
	final void closeShare() {
		this.finish();
		overridePendingTransition(R.anim.umeng_socialize_fade_in,
				R.anim.umeng_socialize_fade_out);
	}

	/**
	 * Returning true for every key swallows all key events here; only Back has an effect, and it
	 * closes the sheet with the fade.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			closeShare();
		}
		return true;
	}

	/**
	 * The Weibo API passes the returned share intent to WeiboResponseHandler.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.handleWeiboResponse(intent, new WeiboResponseHandler(
				this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tag-editor results are passed to the caller under REQUEST_CODE_EDIT_TAGS as the result
		// code, whatever the editor returned, and the sheet then closes.
		if (requestCode == REQUEST_CODE_EDIT_TAGS) {
			setResult(REQUEST_CODE_EDIT_TAGS, data);
			closeShare();
		}
	}

}
