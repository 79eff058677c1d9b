/*
 * Runs the screen where a user previews a picked or edited video, uploads it, and fills in title,
 * text, type, cover and collection before moving on to the tags page. Static starters put a
 * Bundle, or a BveVideoInfo, into the launch Intent. onCreate reads it, builds or restores the
 * PostItem, wires the views, creates the video upload service and then fetches a post token, whose
 * success starts the upload. Upload and cover callbacks update shared fields such as uploadStatus,
 * coverPath and coverPending. Tapping "next" checks those fields, uploads the cover if needed and
 * opens the tags page, whose result comes back through onActivityResult.
 */
package com.garnomex.biz.publish.uploadvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvito.bcywebview.base.view.dialog.PluginApiDialog;
import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.biz.publish.component.callback.SimpleTextWatcher;
import com.garnomex.biz.publish.component.view.dialog2.ActionBar;
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.rel.PostRightActivity;
import com.garnomex.biz.publish.rel.SafeHandler;
import com.garnomex.biz.publish.tags.PostTagsActivity;
import com.garnomex.biz.publish.uploadvideo.track.PublishVideoTracker;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.calvito.bcywebview.biz.post.uploadvideo.model.UploadStatus;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CollectInfo;
import com.garnomex.commonbiz.model.CoverInfo;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.commonbiz.model.UploadVideoInfo;
import com.garnomex.commonbiz.model.VideoInfo;
import com.garnomex.commonbiz.model.bve.BveVideoInfo;
import com.garnomex.commonbiz.model.collection.CollectionDetail;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.selector.IconSelector;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.tips.BcyTipsBubble;
import com.garnomex.design.tips.TipsBubbleParameter;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.iinterface.IUploadVideoService;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.listener.IUploadVideoListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.garnomex.plugin.upload.api.model.UploadVideoStruct;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * All view taps are routed through onClick, which picks the action by view id; the SafeHandler
 * created in onCreate calls back into onMessage.
 */
public class PostVideoActivity extends BaseActivity implements View.OnClickListener, SafeHandler.MessageListener {
    /**
     * Video make types stored in postItem.videoMakeType: NONE blocks publishing in validateInput,
     * SELF is logged as "origin" and REPOST as "reprint" in onPublishEvent.
     */
    public static final int VIDEO_MAKE_TYPE_NONE = 0;
    public static final int VIDEO_MAKE_TYPE_SELF = 1;
    public static final int VIDEO_MAKE_TYPE_REPOST = 2;
    /**
     * Request codes for child screens; onActivityResult compares against the same numbers written
     * as literals, so a change here must be made there too.
     */
    private static final int REQUEST_AT_PERSON = 10000;
    private static final int REQUEST_SELECT_COVER = 10001;
    private static final int REQUEST_POST_RIGHT = 10002;
    private static final int REQUEST_POST_TAGS = 10003;
    /**
     * Result code for creating a new collection; only a RESULT_OK answer to it is applied, through
     * applyCollection.
     */
    private static final int REQUEST_CREATE_COLLECTION = 108;
    /**
     * Each method first passes its arguments and a fixed number to PatchProxy.proxy with this
     * field; when the result reports isSupported, the method returns at once, handing back
     * proxy.result where it has a return value, so its own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Video being published; initArgs always leaves it non-null, and a cover pick replaces it as a
     * whole in onActivityResult.
     */
    protected VideoModel videoModel;
    protected VideoInfo videoInfo;
    /**
     * Set when the launch extras carry a non-empty "edit" string; in that mode no video is
     * uploaded or played and the upload state starts as SUCCESS.
     */
    protected boolean editMode;
    protected String itemId;
    protected PostItem postItem;
    protected String videoScene;
    private RelativeLayout containerLayout;
    private View actionBarView;
    private TextView processText;
    private TextView retryText;
    private RelativeLayout processLayout;
    private BcyImageView coverImage;
    private ImageView playButton;
    private ProgressBar progressBar;
    private ActionBar actionBar;
    private TextView editCoverText;
    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView emojiButton;
    private EmojiLayout emojiContainer;
    private ImageView atButton;
    private ImageView settingsButton;
    private ImageView timingIcon;
    private String source;
    private Bundle arguments;
    private BveVideoInfo bveVideoInfo;
    /**
     * Upload state read by checkUploadState and confirmExit; set by startUpload, the upload
     * listener, the token error path, and to SUCCESS in edit mode.
     */
    private UploadStatus uploadStatus;
    /**
     * Last progress value reported by the upload listener, shown by updateProcessText.
     */
    private long uploadProgress = 0;
    private boolean restoredFromState = false;
    private Handler handler;
    /**
     * Uploaded cover info keyed by local cover path, so choosing a cover that was already uploaded
     * reuses its result instead of uploading it again.
     */
    private HashMap<String, CoverInfo> coverCache = new HashMap<>();
    /**
     * Path or URL of the cover currently shown, set by updateCoverView according to the cover
     * type.
     */
    private String coverPath;
    /**
     * True between a "next" tap and the end of its cover step; volatile because upload callbacks
     * read it. A cover upload that finishes while it is false only fills the cache and
     * postItem.cover.
     */
    private volatile boolean coverPending = false;
    private CommonDialog coverDialog;
    private IUploadVideoService uploadService;
    private VideoView videoView;
    /**
     * Tags from a video draft, copied into the post item's optional tags in initArgs.
     */
    private String[] tags;
    private CommonImageOptions coverOptions;
    private String pendingTag;
    /**
     * Set once the post token arrives, so the retry link restarts only the upload instead of
     * fetching the token again.
     */
    private boolean tokenFetched;
    private String extraValue;
    public ImageView seriesIcon;
    /**
     * Collection title shown in the removal dialog; starts empty and is filled by a collection
     * pick or from the restored post item.
     */
    public String collectionTitle = "";
    private PluginApiDialog collectionDialog;
    protected RadioGroup typeGroup;

    /**
     * Launches the screen as a new task through PermissionLauncher with no request code, passing
     * the callback on.
     */
    public static void startWithListener(Context context, Bundle bundle, PermissionCallback permissionCallback) {
        if (PatchProxy.proxy(new Object[]{context, bundle, permissionCallback}, null, patchRedirect, true, 11501).isSupported) {
            return;
        }
        startPublishWithListener(context, bundle, true, -1, permissionCallback);
    }

    /**
     * Opens the screen for an edited video; only an Activity context can receive a result, any
     * other context is started plainly and requestCode is unused.
     */
    public static void startFromBveVideo(Context context, BveVideoInfo bveVideoInfo, int requestCode) {
        if (PatchProxy.proxy(new Object[]{context, bveVideoInfo, new Integer(requestCode)}, null, patchRedirect, true, 11503).isSupported) {
            return;
        }
        Intent intent = new Intent(context, PostVideoActivity.class);
        intent.putExtra("bve_video_info", bveVideoInfo);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Copies the bundle into the Intent and leaves the start, and any permission handling, to
     * PermissionLauncher.
     */
    public static void startPublishWithListener(Context context, Bundle bundle, boolean isNewTask, int requestCode, PermissionCallback permissionCallback) {
        if (PatchProxy.proxy(new Object[]{context, bundle, new Byte(isNewTask ? (byte) 1 : 0), new Integer(requestCode), permissionCallback}, null, patchRedirect, true, 11508).isSupported) {
            return;
        }
        Intent intent = new Intent(context, PostVideoActivity.class);
        intent.putExtras(bundle);
        PermissionLauncher.startIntentWithPermission(context, intent, isNewTask, requestCode, permissionCallback);
    }

    /**
     * Starts the screen as a new task without waiting for a result.
     */
    public static void start(Context ctx, Bundle arguments) {
        if (PatchProxy.proxy(new Object[]{ctx, arguments}, null, patchRedirect, true, 11479).isSupported) {
            return;
        }
        startPublish(ctx, arguments, true, -1);
    }

    /**
     * With isNewTask the Intent is started plainly; otherwise it needs an Activity context to
     * start for a result, and with any other context nothing is started.
     */
    public static void startPublish(Context ctx, Bundle arguments, boolean isNewTask, int requestCode) {
        if (PatchProxy.proxy(new Object[]{ctx, arguments, new Byte(isNewTask ? (byte) 1 : 0), new Integer(requestCode)}, null, patchRedirect, true, 11505).isSupported) {
            return;
        }
        Intent intent = new Intent(ctx, PostVideoActivity.class);
        intent.putExtras(arguments);
        if (isNewTask) {
            ctx.startActivity(intent);
        } else if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Setup order matters: restoreState creates postItem, which initArgs and initUi read; initUi
     * finds the views that initAction, initEmoji and initActionbar wire; the upload service must
     * exist before initData, whose token callback starts the upload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 11461).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PostVideoActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        this.videoScene = "video";
        // Only the "edit", "item_id" and "video_info" extras are read here; the rest of the bundle
        // is handled by initArgs.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (!StringUtils2.isEmpty(bundle.getString("edit"))) {
                this.editMode = true;
                this.videoScene = "video_edit";
            }
            this.itemId = bundle.getString("item_id");
            this.videoInfo = (VideoInfo) bundle.getSerializable("video_info");
        }
        setContentView(R.layout.publish_video_activity);
        // A saved instance brings back the PostItem written by onSaveInstanceState; otherwise a
        // fresh one is made.
        restoreState(savedInstanceState);
        // Registered here and unregistered in onDestroy so onPublishEvent receives publish events
        // only while the screen exists.
        EventBus.getDefault().register(this);
        initArgs();
        initUi();
        initAction();
        initEmoji();
        initActionbar();
        this.handler = new SafeHandler(this);
        // Outside edit mode swiping away is turned off and the video upload service is created,
        // since a new video has to be uploaded.
        if (!this.editMode) {
            setSlideable(false);
            initUploadService();
        }
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PostVideoActivity", "onCreate", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, patchRedirect, false, 11524).isSupported) {
            return;
        }
        super.onSaveInstanceState(outState);
        // Only the PostItem is kept; the video model and upload state are rebuilt from the launch
        // Intent after recreation.
        outState.putSerializable("postitem", this.postItem);
    }

    /**
     * Reads the launch bundle into the video model, source, item id and extra value, merges draft
     * tags and registers page info with PublishStateManager; a missing bundle becomes an empty one
     * so later reads return null instead of failing.
     */
    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11473).isSupported) {
            return;
        }
        if (getIntent().getExtras() != null) {
            this.arguments = getIntent().getExtras();
        }
        if (this.arguments == null) {
            this.arguments = new Bundle();
        }
        this.videoModel = (VideoModel) this.arguments.getSerializable("video");
        if (this.videoModel == null) {
            this.videoModel = new VideoModel();
        }
        this.bveVideoInfo = (BveVideoInfo) this.arguments.getSerializable("bve_video_info");
        BveVideoInfo bveVideoInfo = this.bveVideoInfo;
        // A BveVideoInfo without a video path finishes the screen and returns before the source,
        // tags, cover options and PublishStateManager are set up.
        if (bveVideoInfo != null) {
            if (TextUtils.isEmpty(bveVideoInfo.getVideoPath())) {
                finish();
                return;
            } else {
                // Cover type 0 makes updateCoverView show and upload the thumbnail.
                this.videoModel.setCoverType(0);
                this.videoModel.setThumbNailPath(this.bveVideoInfo.getThumbNailPath());
                this.videoModel.setOriginPath(this.bveVideoInfo.getVideoPath());
                this.videoModel.setDuration((int) this.bveVideoInfo.getVideoDuration());
            }
        }
        this.source = this.arguments.getString("src");
        // Draft tags are taken only when the stored draft's media type is "video".
        if (PublishStateManager.getInstance().getDraftModel() != null && StringUtils2.isEqual(PublishStateManager.getInstance().getDraftModel().getMediaType(), "video")) {
            this.tags = PublishStateManager.getInstance().getDraftModel().getTags();
        }
        // The "valuefour" extra is used only when no item id came from "item_id"; for example,
        // "item_id" = "42" keeps 42 whatever "valuefour" holds.
        if (StringUtils2.isEmpty(this.itemId)) {
            this.itemId = this.arguments.getString("valuefour");
        }
        this.extraValue = this.arguments.getString("valuefive");
        String[] strArr = this.tags;
        if (strArr != null) {
            // Each draft tag is appended to the post item's optional tags; existing entries are
            // not checked, so a restored item can receive the same tag twice.
            for (String tag : strArr) {
                this.postItem.getOptional().getTags().add(tag);
            }
        }
        // Cover previews are decoded at a square of 210 dp converted to pixels and auto-rotated
        // from image metadata.
        this.coverOptions = new CommonImageOptions();
        this.coverOptions.setResizeOptions(ResizeOptions.forSquareSize(UIUtils.dip2px(210, this)));
        this.coverOptions.setRotationOptions(RotationOptions.autoRotate());
        // init runs before the page entries are stored, so the source and current page recorded
        // here are the ones later events read from the manager.
        PublishStateManager publishManager = PublishStateManager.getInstance();
        publishManager.init();
        publishManager.putPageInfo("source_page", getSourcePageInfo());
        publishManager.putPageInfo("current_page", getCurrentPageInfo());
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11476).isSupported) {
            return;
        }
        this.containerLayout = (RelativeLayout) findViewById(R.id.post_video_container_rl);
        if (this.containerLayout.getLayoutParams() != null) {
            // Gives the video area a 16:9 height from the real screen width; for example, a width
            // of 1080 px gives 1080 * 9 / 16 = 607 px after integer division.
            this.containerLayout.getLayoutParams().height = (UIUtils.getRealScreenWidth(App.context()) * 9) / 16;
        }
        this.coverImage = (BcyImageView) findViewById(R.id.publish_show_imageview);
        this.seriesIcon = (ImageView) findViewById(R.id.publish_series_title);
        this.actionBarView = findViewById(R.id.post_video_action_bar);
        this.processText = (TextView) findViewById(R.id.post_video_process_tv);
        this.retryText = (TextView) findViewById(R.id.post_video_retry);
        this.processLayout = (RelativeLayout) findViewById(R.id.post_video_process_rl);
        this.videoView = (VideoView) findViewById(R.id.post_video_videoView);
        this.playButton = (ImageView) findViewById(R.id.post_video_play_iv);
        this.progressBar = (ProgressBar) findViewById(R.id.post_video_processBar);
        this.progressBar.setProgressDrawable(WidgetUtil.getDrawable(R.drawable.publish_shape_progress_color_horizontal));
        this.editCoverText = (TextView) findViewById(R.id.post_video_edit_cover);
        this.titleEdit = (EditText) findViewById(R.id.publish_post_video_video_title);
        this.contentEdit = (EditText) findViewById(R.id.publish_post_video_edit_add);
        this.emojiButton = (ImageView) findViewById(R.id.post_video_comment_emoji);
        // The emoji button switches drawables by selected state; onClick and insertEmoji set that
        // state to show an emoji or keyboard icon.
        this.emojiButton.setImageDrawable(new IconSelector(R.drawable.publish_toolbar_emoji, R.drawable.publish_toolbar_keyboard).getStateListDrawable());
        this.emojiContainer = (EmojiLayout) findViewById(R.id.post_video_emoji_container);
        this.atButton = (ImageView) findViewById(R.id.post_video_at_add_img);
        this.settingsButton = (ImageView) findViewById(R.id.post_video_right_set);
        this.timingIcon = (ImageView) findViewById(R.id.post_video_timing_icon);
        // The timing icon shows only when the post item is timed without being overdue; after the
        // rights page it is reset from isTiming instead.
        this.timingIcon.setVisibility(this.postItem.isTimingNoOvertime() ? View.VISIBLE : View.GONE);
        this.processLayout.setVisibility(View.GONE);
        // Blocking dialog shown while the cover uploads after a "next" tap.
        this.coverDialog = new CommonDialog.Builder(this).setButtonText("封面上传中").create();
        // Outside edit mode the cover is drawn and its upload starts at once; edit mode has no new
        // video, so the upload state is set to SUCCESS to let "next" pass checkUploadState.
        if (!this.editMode) {
            updateCoverView();
        } else {
            this.uploadStatus = UploadStatus.SUCCESS;
            this.playButton.setVisibility(View.GONE);
        }
        this.typeGroup = (RadioGroup) findViewById(R.id.publish_video_rg_type);
        showTipsBubble();
    }

    /**
     * Copies a non-empty title and plain text from postItem into the two edit fields; empty values
     * leave the fields as they are.
     */
    public void fillInputFields() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11477).isSupported) {
            return;
        }
        PostItem postItem = this.postItem;
        if (postItem != null) {
            EditText editText = this.titleEdit;
            if (editText != null && !StringUtils2.isEmpty(postItem.getTitle())) {
                this.titleEdit.setText(this.postItem.getTitle());
            }
            EditText editText2 = this.contentEdit;
            if (editText2 != null && !StringUtils2.isEmpty(this.postItem.getPlain())) {
                this.contentEdit.setText(this.postItem.getPlain());
            }
        }
    }

    /**
     * Pauses a playing preview, shows the cover for the current cover type, records its location
     * in coverPath and, for local covers, starts uploading it.
     */
    public void updateCoverView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11484).isSupported) {
            return;
        }
        if (!this.editMode) {
            this.playButton.setVisibility(View.VISIBLE);
        } else {
            this.playButton.setVisibility(View.GONE);
        }
        if (this.videoView != null && !this.editMode && this.videoView.isPlaying()) {
            this.videoView.pause();
        }
        try {
            if (this.videoModel.getCoverType() == 2) {
                XImageLoader.getInstance().displayImage("file://" + this.videoModel.getCutCoverPath(), this.coverImage, this.coverOptions);
                this.coverPath = this.videoModel.getCutCoverPath();
            } else if (this.videoModel.getCoverType() == 1) {
                XImageLoader.getInstance().displayImage("file://" + this.videoModel.getPhotoCoverPath(), this.coverImage, this.coverOptions);
                this.coverPath = this.videoModel.getPhotoCoverPath();
            } else if (this.videoModel.getCoverType() == 0) {
                XImageLoader.getInstance().displayImage("file://" + this.videoModel.getThumbNailPath(), this.coverImage, this.coverOptions);
                this.coverPath = this.videoModel.getThumbNailPath();
            } else if (this.videoModel.getCoverType() == 4) {
                this.coverPath = this.videoModel.getHttpCoverPath();
                XImageLoader.getInstance().displayImage(this.videoModel.getHttpCoverPath(), this.coverImage, this.coverOptions);
            }
            if (this.coverImage.getVisibility() != View.VISIBLE) {
                this.coverImage.setVisibility(View.VISIBLE);
            }
            // A type 4 cover is already remote, so nothing is uploaded and the action bar goes
            // straight to publishAfterCover.
            if (this.videoModel.getCoverType() != 4) {
                uploadCover();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the settings tips bubble at most once: a stored flag skips it, and otherwise it
     * appears 600 ms later, anchored to the settings button, closing itself after 3000 ms.
     */
    private void showTipsBubble() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11515).isSupported) {
            return;
        }
        if (KV.defaultKV().getBool("publish_self_visible_tips")) {
            return;
        }
        TipsBubbleParameter parameter = new TipsBubbleParameter();
        parameter.setAnchorView(this.settingsButton);
        parameter.setEdgeSpace(0);
        parameter.setCustomContentViewId(R.layout.publish_timing_tips_layout);
        parameter.setPosition(0);
        parameter.setAutoDismissDuration(3000L);
        final BcyTipsBubble bcyTipsBubble = new BcyTipsBubble(this, parameter);
        BcyHandlers.main().postDelayed(() -> showTipsBubbleOnce(bcyTipsBubble), 600L);
    }

    // Shows the bubble and remembers that it has been shown
    private static void showTipsBubbleOnce(BcyTipsBubble bubble) {
        if (PatchProxy.proxy(new Object[]{bubble}, null, patchRedirect, true, 11525).isSupported) {
            return;
        }
        bubble.show();
        KV.defaultKV().put("publish_self_visible_tips", true);
    }

    /**
     * Edit mode never shows the progress row; otherwise the row is shown with the current upload
     * percentage in the formatted text.
     */
    private void updateProcessText() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11468).isSupported) {
            return;
        }
        if (this.editMode) {
            this.processLayout.setVisibility(View.GONE);
            return;
        }
        this.processLayout.setVisibility(View.VISIBLE);
        TextView textView = this.processText;
        textView.setText(String.format(getResources().getString(R.string.publish_video_process_bar_text), Long.valueOf(this.uploadProgress)));
    }

    /**
     * Replaces the percentage with the finished text; called from saveVideoId once a video id
     * arrives.
     */
    private void showUploadFinish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11487).isSupported) {
            return;
        }
        this.processText.setText(getResources().getString(R.string.publish_video_upload_finish));
    }

    /**
     * Shows the stopped-upload text with the retry link, which onClick uses to start again.
     */
    private void showUploadNetError() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11464).isSupported) {
            return;
        }
        this.processLayout.setVisibility(View.VISIBLE);
        this.processText.setText(getResources().getString(R.string.publish_video_upload_net_stop));
        this.retryText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the action bar with a "next" button; home runs the exit check and "next" runs the
     * publish flow.
     */
    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11496).isSupported) {
            return;
        }
        this.actionBar = new ActionBar(this, this.actionBarView);
        this.actionBar.setRightText(getString(R.string.publish_next));
        this.actionBar.setTitle((CharSequence) App.context().getResources().getString(R.string.publish_video));
        this.actionBar.setOnActionBarClickListener(new ActionBar.OnActionBarClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onHomeClick() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11443).isSupported) {
                    return;
                }
                PostVideoActivity.this.confirmExit();
            }

            @Override
            public void onItemClick(int viewId) {
                // Only the right-hand text button counts, and only when canPublish passes, which
                // also stores the trimmed title and text.
                if (PatchProxy.proxy(new Object[]{new Integer(viewId)}, this, patchRedirect, false, 11442).isSupported || viewId != R.id.publish_base_action_bar_right_text || !PostVideoActivity.this.canPublish()) {
                    return;
                }
                if (PostVideoActivity.this.videoModel != null) {
                    // coverPending is set before the cover step so onCoverReady, called either at
                    // once from the cache or later from the upload callback, goes on to
                    // publishAfterCover.
                    PostVideoActivity.this.coverPending = true;
                    PostVideoActivity.this.showUploadDialog();
                    if (PostVideoActivity.this.videoModel.getCoverType() != 4) {
                        PostVideoActivity.this.uploadCover();
                    } else {
                        PostVideoActivity.this.publishAfterCover();
                    }
                }
            }
        });
    }

    /**
     * Unless the upload failed, asks for confirmation before leaving; a failed upload leaves
     * straight away, since there is nothing to lose.
     */
    private void confirmExit() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11517).isSupported) {
            return;
        }
        if (this.uploadStatus != UploadStatus.FAIL) {
            new ConfirmDialog.Builder(this).setDescString(App.context().getResources().getString(R.string.publish_video_upload_back)).setActionString(App.context().getResources().getString(R.string.publish_confirm)).setActionClickListener(view -> exitOnConfirm(view)).setCancelString(App.context().getResources().getString(R.string.publish_cancel)).create().safeShow();
        } else {
            finish();
        }
    }

    private void exitOnConfirm(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 11493).isSupported) {
            return;
        }
        finish();
    }

    /**
     * Wires taps, the '@' watcher, title focus, video looping and the type radio group; initUi
     * must already have found every view used here.
     */
    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11481).isSupported) {
            return;
        }
        this.emojiButton.setOnClickListener(this);
        this.seriesIcon.setOnClickListener(this);
        this.editCoverText.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.atButton.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
        this.retryText.setOnClickListener(this);
        this.contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            public static ChangeQuickRedirect patchRedirect;
            // Text before and after the last edit, compared to detect one typed character.
            String previous = "";
            String current = "";

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.proxy(new Object[]{editable}, this, patchRedirect, false, 11444).isSupported) {
                    return;
                }
                // For example, "hi" becoming "hi@" grows by one and ends in '@', so the picker
                // opens; pasting "@x" grows by two and does not.
                this.current = editable.toString();
                // A single typed '@' opens the person picker
                if (this.current.length() - this.previous.length() == 1 && '@' == editable.charAt(editable.length() - 1)) {
                    PostVideoActivity.this.startActivityForResult(new Intent(PostVideoActivity.this, AtPersonActivity.class), 10000);
                }
                this.previous = this.current;
            }
        });
        // While the title has focus the '@' button is hidden, since mentions go only into the text
        // field.
        this.titleEdit.setOnFocusChangeListener((view, hasFocus) -> onTitleFocusChanged(view, hasFocus));
        if (!this.editMode) {
            // Outside edit mode the preview plays the local original file, and restarting on
            // completion makes it loop.
            this.videoView.setVideoPath("file://" + this.videoModel.getOriginPath());
            this.videoView.setOnCompletionListener(mediaPlayer -> onVideoCompletion(mediaPlayer));
        }
        this.typeGroup.setOnCheckedChangeListener((group, checkedId) -> onTypeChecked(group, checkedId));
    }

    /**
     * Shows the '@' button again once the title loses focus.
     */
    private void onTitleFocusChanged(View view, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(hasFocus ? (byte) 1 : 0)}, this, patchRedirect, false, 11511).isSupported) {
            return;
        }
        if (hasFocus) {
            this.atButton.setVisibility(View.GONE);
        } else {
            this.atButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts playback when the video ends, giving a loop; does nothing once onDestroy has
     * cleared the view.
     */
    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        if (PatchProxy.proxy(new Object[]{mediaPlayer}, this, patchRedirect, false, 11465).isSupported) {
            return;
        }
        VideoView videoView = this.videoView;
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Stores the chosen make type in the post item; any other checked id leaves it unchanged.
     */
    private void onTypeChecked(RadioGroup group, int checkedId) {
        if (this.postItem == null) {
            return;
        }
        if (checkedId == R.id.publish_rb_video_type_self) {
            this.postItem.videoMakeType = VIDEO_MAKE_TYPE_SELF;
        } else if (checkedId == R.id.publish_rb_video_type_repost) {
            this.postItem.videoMakeType = VIDEO_MAKE_TYPE_REPOST;
        }
    }

    /**
     * Requests a post token with the session token; success stores it, starts the upload outside
     * edit mode and restores collection info, while failure shows the network error and marks the
     * upload as failed.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11522).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(IPublishNetService.class).getPostUserToken(SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), new BCYDataCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(Object data) {
                handleToken((PublishToken) data);
            }

            public void handleToken(PublishToken data) {
                if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 11445).isSupported) {
                    return;
                }
                // Marking the token as fetched first lets the retry link skip this request next
                // time.
                PostVideoActivity.this.tokenFetched = true;
                PostVideoActivity.this.postItem.setPost_token(data.postToken);
                if (!PostVideoActivity.this.editMode) {
                    PostVideoActivity.this.startUpload();
                }
                PostVideoActivity.this.restoreCollectionInfo();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 11446).isSupported) {
                    return;
                }
                // Setting FAIL here lets the back key leave without a dialog and makes the retry
                // link fetch the token again.
                PostVideoActivity.this.showUploadNetError();
                PostVideoActivity.this.uploadStatus = UploadStatus.FAIL;
                MyToast.show(App.context(), error.message);
            }
        });
    }

    /**
     * Creates the video upload service once; a second call returns early while one exists. Its
     * listener feeds progress, success and failure back into the upload state.
     */
    private void initUploadService() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11469).isSupported || this.uploadService != null) {
            return;
        }
        this.uploadService = CMC.getPluginService(UploadServiceApi.class).getUploadVideoService("video", new IUploadVideoListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onProgressUpdate(long progress, UploadVideoStruct data) {
                if (PatchProxy.proxy(new Object[]{new Long(progress), data}, this, patchRedirect, false, 11450).isSupported) {
                    return;
                }
                // Progress is also cast to int for updateUploadProgress, which ignores values
                // outside 0 to 100.
                PostVideoActivity.this.uploadProgress = progress;
                PostVideoActivity.this.uploadStatus = UploadStatus.UPLOADING;
                PostVideoActivity.this.updateUploadProgress((int) progress);
            }

            @Override
            public void onComplete(long progress, UploadVideoStruct data) {
                if (PatchProxy.proxy(new Object[]{new Long(progress), data}, this, patchRedirect, false, 11448).isSupported) {
                    return;
                }
                // Success is recorded before the video id is saved; a null struct leaves
                // postItem.video_info unset while the state still reads SUCCESS.
                PostVideoActivity.this.uploadStatus = UploadStatus.SUCCESS;
                PostVideoActivity.this.updateUploadProgress((int) progress);
                if (data != null) {
                    PostVideoActivity.this.saveVideoId(data.getVid());
                }
                PublishVideoTracker.trackUploadSuccess(PostVideoActivity.this, PostVideoActivity.this.videoModel);
            }

            @Override
            public void onFail(long progress, UploadVideoStruct data) {
                if (PatchProxy.proxy(new Object[]{new Long(progress), data}, this, patchRedirect, false, 11449).isSupported) {
                    return;
                }
                // A failed upload shows the retry link through onUploadFail.
                PostVideoActivity.this.uploadStatus = UploadStatus.FAIL;
                PostVideoActivity.this.onUploadFail();
            }

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11447).isSupported) {
                    return;
                }
                PublishVideoTracker.monitorFileInfo(PostVideoActivity.this.videoModel);
            }

            @Override
            public void getTokenFail() {
            }
        });
    }

    /**
     * Uses the cached result when the current cover path was already uploaded, does nothing for an
     * empty path, and otherwise uploads the one file, storing the result under the path the upload
     * started with.
     */
    private void uploadCover() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11518).isSupported) {
            return;
        }
        if (!StringUtils2.isEmpty(this.coverPath) && this.coverCache.containsKey(this.coverPath) && this.coverCache.get(this.coverPath) != null) {
            this.postItem.cover = this.coverCache.get(this.coverPath);
            onCoverReady();
        } else if (StringUtils2.isEmpty(this.coverPath)) {
        } else {
            if (this.videoModel != null) {
                PublishVideoTracker.monitorCoverType(this.videoModel.getCoverType());
            }
            UploadFileStruct fileStruct = new UploadFileStruct();
            fileStruct.setFilePath(this.coverPath);
            // The path is captured because coverPath may change to another cover before this
            // upload finishes.
            final String uploadPath = this.coverPath;
            CMC.getPluginService(UploadServiceApi.class).startUploadImageService(1, new UploadFileStruct[]{fileStruct}, "video", new IUploadImageListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onStart(UploadFileStruct data) {
                }

                @Override
                public void onProgressUpdate(long progress, UploadFileStruct data) {
                }

                @Override
                public void onSingleComplete(UploadFileStruct bcyUploadFileStruct) {
                    if (PatchProxy.proxy(new Object[]{bcyUploadFileStruct}, this, patchRedirect, false, 11452).isSupported) {
                        return;
                    }
                    if (bcyUploadFileStruct != null && bcyUploadFileStruct.getImageInfo() != null) {
                        CoverInfo info = new CoverInfo();
                        info.path = bcyUploadFileStruct.getImageInfo().uri;
                        info.format = bcyUploadFileStruct.getFileType();
                        // Uploaded covers have no media id here, so -1 is stored.
                        info.mid = -1L;
                        // The cache key is the path this upload was started for.
                        PostVideoActivity.this.coverCache.put(uploadPath, info);
                        // A result for an older cover is only cached; it is applied to the post
                        // item only if that path is still the current cover.
                        if (uploadPath.equals(PostVideoActivity.this.coverPath)) {
                            PostVideoActivity.this.postItem.cover = info;
                            PostVideoActivity.this.onCoverReady();
                        }
                        return;
                    }
                    // A completion without image info is treated the same as a failed upload.
                    PostVideoActivity.this.onCoverUploadFail();
                }

                @Override
                public void onSingleFail(UploadFileStruct fileStruct2) {
                    if (PatchProxy.proxy(new Object[]{fileStruct2}, this, patchRedirect, false, 11451).isSupported) {
                        return;
                    }
                    PostVideoActivity.this.onCoverUploadFail();
                }

                @Override
                public void onGetTokenFail() {
                }
            });
        }
    }

    /**
     * Continues to the tags page only when a "next" tap is waiting for the cover.
     */
    private void onCoverReady() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11506).isSupported) {
            return;
        }
        if (this.coverPending) {
            publishAfterCover();
        }
    }

    /**
     * Closes the waiting dialog and clears coverPending, so the next "next" tap starts the cover
     * step again.
     */
    private void onCoverUploadFail() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11474).isSupported) {
            return;
        }
        dismissUploadDialog();
        this.coverPending = false;
        MyToast.show(App.context(), App.context().getResources().getString(R.string.publish_video_upload_cover_fail));
    }

    /**
     * Shows the cover dialog unless the screen is finishing or it is already open, so repeated
     * taps show it once.
     */
    private void showUploadDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11457).isSupported || isFinishing() || this.coverDialog.isShowing()) {
            return;
        }
        DialogUtils.safeShow(this.coverDialog);
    }

    /**
     * Dismisses the dialog only when it is open and the screen is not finishing.
     */
    private void dismissUploadDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11472).isSupported || isFinishing() || !this.coverDialog.isShowing()) {
            return;
        }
        this.coverDialog.dismiss();
    }

    private void playVideo() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11526).isSupported) {
            return;
        }
        this.videoView.start();
    }

    /**
     * Marks the upload as running, shows progress and hands the original file path to the upload
     * service; a null model or no network returns early, the latter showing the retry link.
     */
    private void startUpload() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11482).isSupported) {
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        this.uploadStatus = UploadStatus.UPLOADING;
        if (this.videoModel == null) {
            return;
        }
        updateProcessText();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showUploadNetError();
            return;
        }
        IUploadVideoService iUploadVideoService = this.uploadService;
        if (iUploadVideoService != null) {
            UploadVideoStruct data = new UploadVideoStruct();
            data.setOriginPath(this.videoModel.getOriginPath());
            iUploadVideoService.startUploadVideo(data);
        }
    }

    /**
     * Values from 0 to 100 update the text and the bar; for example 37 shows 37 and sets the bar
     * to 37, while 120 changes nothing. When the bar reads 100 it is hidden.
     */
    private void updateUploadProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, patchRedirect, false, 11497).isSupported) {
            return;
        }
        if (progress >= 0 && progress <= 100) {
            TextView textView = this.processText;
            textView.setText(String.format(getResources().getString(R.string.publish_video_process_bar_text), Integer.valueOf(progress)));
            this.progressBar.setProgress(progress);
        }
        if (this.progressBar.getProgress() == 100) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * An empty id is ignored; otherwise the id becomes the post item's video info and the finished
     * text is shown.
     */
    private void saveVideoId(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, patchRedirect, false, 11502).isSupported || StringUtils2.isEmpty(id)) {
            return;
        }
        UploadVideoInfo videoInfo = new UploadVideoInfo();
        videoInfo.vid = id;
        this.postItem.video_info = videoInfo;
        showUploadFinish();
    }

    /**
     * Shows the retry link and the stopped-upload message after a failed upload.
     */
    private void onUploadFail() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11470).isSupported) {
            return;
        }
        this.retryText.setVisibility(View.VISIBLE);
        showUploadNetError();
    }

    /**
     * Always leaves postItem non-null: the saved item when there is one, otherwise a new one,
     * whether or not a saved state exists.
     */
    private void restoreState(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, patchRedirect, false, 11514).isSupported) {
            return;
        }
        if (bundle != null) {
            this.restoredFromState = true;
            if (bundle.getSerializable("postitem") != null) {
                this.postItem = (PostItem) bundle.getSerializable("postitem");
                return;
            } else {
                this.postItem = new PostItem();
                return;
            }
        }
        this.postItem = new PostItem();
    }

    private void initEmoji() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11529).isSupported) {
            return;
        }
        // Emoji taps go to insertEmoji, which puts them into whichever text field has focus.
        this.emojiContainer.setOnEmojiClick(emoji -> insertEmoji(emoji));
    }

    /**
     * Inserts the emoji at the cursor of the focused field, text before title, then closes the
     * emoji panel; if neither field has focus only the panel is closed.
     */
    private void insertEmoji(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, patchRedirect, false, 11458).isSupported) {
            return;
        }
        try {
            if (this.contentEdit.isFocused()) {
                int selectIndex = this.contentEdit.getSelectionStart();
                // The insert happens only when the cursor lies within the text; for example, with
                // "abc" and the cursor at 1 the emoji goes between "a" and "bc".
                if (selectIndex <= this.contentEdit.getText().length()) {
                    this.contentEdit.getText().replace(selectIndex, selectIndex, content);
                }
                showKeyboard(this.contentEdit);
            } else if (this.titleEdit.isFocused()) {
                int selectIndex2 = this.titleEdit.getSelectionStart();
                if (selectIndex2 <= this.titleEdit.getText().length()) {
                    this.titleEdit.getText().replace(selectIndex2, selectIndex2, content);
                }
                showKeyboard(this.titleEdit);
            }
            this.emojiContainer.setVisibility(View.GONE);
            this.emojiButton.setSelected(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the cover step: closes the dialog, clears coverPending and opens the tags page.
     */
    private void publishAfterCover() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11523).isSupported) {
            return;
        }
        dismissUploadDialog();
        this.coverPending = false;
        openTagsPage();
    }

    /**
     * Passes the edited video's id as the song id when it is non-zero, then opens the tags page
     * with the post item and scene for request 10003.
     */
    public void openTagsPage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11490).isSupported) {
            return;
        }
        if (this.bveVideoInfo != null && this.bveVideoInfo.getId() != 0) {
            this.postItem.songId = "" + this.bveVideoInfo.getId();
        }
        startActivityForResult(PostTagsActivity.createIntent(this, this.postItem, this.videoScene), 10003);
    }

    /**
     * Checks the upload first and the input second; only when both pass are the trimmed title and
     * text copied into the post item.
     */
    private boolean canPublish() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11512);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!checkUploadState()) {
            return false;
        }
        if (!validateInput()) {
            return false;
        }
        this.postItem.setTitle(this.titleEdit.getText().toString().trim());
        this.postItem.setContent(this.contentEdit.getText().toString().trim());
        return true;
    }

    /**
     * Outside edit mode every "next" tap is tracked with the make type before the upload state is
     * checked. Only SUCCESS passes; uploading and failed states show a toast, any other state
     * returns false silently.
     */
    private boolean checkUploadState() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11463);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!this.editMode) {
            int videoMade = this.postItem != null ? this.postItem.videoMakeType : VIDEO_MAKE_TYPE_NONE;
            PublishVideoTracker.trackContentNext(this, this.videoModel, videoMade);
        }
        if (this.uploadStatus == UploadStatus.SUCCESS) {
            return true;
        }
        if (this.uploadStatus == UploadStatus.UPLOADING) {
            MyToast.show(App.context(), App.context().getResources().getString(R.string.publish_video_upload_doing));
            return false;
        } else if (this.uploadStatus == UploadStatus.FAIL) {
            MyToast.show(App.context(), App.context().getResources().getString(R.string.publish_video_upload_fail));
            return false;
        } else {
            return false;
        }
    }

    /**
     * Checks in order: non-empty trimmed title, a chosen make type, title width at most 60 and
     * text width at most 1000 as counted by countWidth; the first failure shows its toast.
     */
    private boolean validateInput() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11466);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        String title = this.titleEdit.getText().toString().trim();
        String content = this.contentEdit.getText().toString().trim();
        if (title.length() <= 0) {
            MyToast.show(this, App.context().getResources().getString(R.string.publish_title_forbid_empty));
            return false;
        } else if (this.postItem == null || this.postItem.videoMakeType == VIDEO_MAKE_TYPE_NONE) {
            MyToast.show(this, App.context().getResources().getString(R.string.publish_video_type_forbid_empty));
            return false;
        } else if (StringUtils2.countWidth(title) > 60) {
            MyToast.show(this, App.context().getResources().getString(R.string.publish_title_over_30));
            return false;
        } else if (StringUtils2.countWidth(content) > 1000) {
            MyToast.show(this, App.context().getResources().getString(R.string.publish_video_supplement_limit));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles only events with status 1, type 4 and an Event payload, adding edit, music, stay
     * time and video type parameters before logging it.
     */
    @Subscribe
    public void onPublishEvent(PublishEvent publishEvent) {
        if (PatchProxy.proxy(new Object[]{publishEvent}, this, patchRedirect, false, 11485).isSupported || publishEvent == null || publishEvent.status != 1 || publishEvent.type != 4 || !(publishEvent.optionData instanceof Event)) {
            return;
        }
        Event event = (Event) publishEvent.optionData;
        if (this.bveVideoInfo != null) {
            event.addParams("change_speed", this.bveVideoInfo.getSpeedRatio()).addParams("rotate_angle", this.bveVideoInfo.getRotateDegree());
            if (this.bveVideoInfo.getMusicLogParams() != null) {
                event.addParams(this.bveVideoInfo.getMusicLogParams());
            }
        }
        // Stay time is milliseconds since the manager's start time, which is then reset to 0 so a
        // later event does not reuse it.
        event.addParams("stay_time", System.currentTimeMillis() - PublishStateManager.getInstance().startTime);
        if (this.postItem != null) {
            if (this.postItem.videoMakeType == VIDEO_MAKE_TYPE_SELF) {
                event.addParams("video_type", "origin");
            } else if (this.postItem.videoMakeType == VIDEO_MAKE_TYPE_REPOST) {
                event.addParams("video_type", "reprint");
            }
        }
        EventLogger.log(this, event);
        PublishStateManager.getInstance().startTime = 0L;
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11494).isSupported) {
            return;
        }
        super.finish();
    }

    /**
     * Handles child results: a new cover model, a picked person, the tags page, the rights page
     * and a created collection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, patchRedirect, false, 11509).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // A returned video model replaces the current one and updateCoverView redraws and uploads
        // the new cover.
        if (requestCode == 10001) {
            if (intent != null) {
                VideoModel videoModel = (VideoModel) intent.getSerializableExtra("video");
                if (videoModel != null) {
                    this.videoModel = videoModel;
                    updateCoverView();
                }
            }
        } else if (requestCode == 10000) {
            // The picked name is appended at the end of the text and the cursor moved after it.
            if (intent != null) {
                String personName = intent.getStringExtra("personname");
                if (!StringUtils2.isEmpty(personName)) {
                    this.contentEdit.setText(this.contentEdit.getText().toString() + personName);
                    EditText editText = this.contentEdit;
                    editText.setSelection(editText.getText().length());
                }
            }
        } else if (requestCode == 10003) {
            // Result code 1002 from the tags page closes this screen too; any other result with a
            // PostItem replaces the current one.
            if (resultCode == 1002) {
                finish();
            } else if (intent != null && (intent.getSerializableExtra("postitem") instanceof PostItem)) {
                this.postItem = (PostItem) intent.getSerializableExtra("postitem");
            }
        } else if (requestCode == 10002) {
            // The rights page returns an updated item, and the timing icon follows its timing
            // flag.
            if (intent != null && (intent.getSerializableExtra("postitem") instanceof PostItem)) {
                this.postItem = (PostItem) intent.getSerializableExtra("postitem");
                this.timingIcon.setVisibility(this.postItem.isTiming() ? View.VISIBLE : View.GONE);
            }
        } else if (requestCode == 108 && resultCode == RESULT_OK) {
            // The open collection dialog is closed before the new collection is applied; failures
            // while reading the result are ignored.
            PluginApiDialog pluginApiDialog = this.collectionDialog;
            if (pluginApiDialog != null) {
                pluginApiDialog.dismiss();
            }
            try {
                applyCollection(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies a newly created collection's id and title to the post item and highlights the
     * collection icon; a null Intent is ignored.
     */
    private void applyCollection(Intent data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 11462).isSupported || data == null) {
            return;
        }
        CollectionDetail output = (CollectionDetail) data.getSerializableExtra("data");
        this.postItem.setItem_collection_id(output.getCollectionId());
        this.collectionTitle = output.getTitle();
        this.postItem.setItem_collection_title(this.collectionTitle);
        this.seriesIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight));
    }

    /**
     * Focuses the field at once but asks for the keyboard 200 ms later on a Timer thread.
     */
    public void showKeyboard(final EditText v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 11531).isSupported || v == null) {
            return;
        }
        v.requestFocus();
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        new Timer().schedule(new TimerTask() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11453).isSupported) {
                    return;
                }
                ((InputMethodManager) PostVideoActivity.this.getSystemService("input_method")).showSoftInput(v, 0);
            }
        }, 200L);
    }

    /**
     * Hides the keyboard using the text field's window token, only when the input manager is
     * present and active.
     */
    public void hideKeyboard() {
        InputMethodManager inputMgr;
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11500).isSupported || (inputMgr = (InputMethodManager) getSystemService("input_method")) == null || !inputMgr.isActive()) {
            return;
        }
        inputMgr.hideSoftInputFromWindow(this.contentEdit.getApplicationWindowToken(), 0);
    }

    /**
     * Dispatches taps by view id; each branch below handles one button.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 11520).isSupported) {
            return;
        }
        int i = v.getId();
        if (i == R.id.post_video_play_iv) {
            // Starting playback hides the play button and leaves the cover invisible but still
            // laid out.
            playVideo();
            this.playButton.setVisibility(View.GONE);
            this.coverImage.setVisibility(View.INVISIBLE);
        } else if (i == R.id.post_video_comment_emoji) {
            // Toggles between the emoji panel and the keyboard, keeping the button's selected
            // state in step.
            if (this.emojiContainer.getVisibility() == View.GONE) {
                this.emojiButton.setSelected(true);
                this.emojiContainer.setVisibility(View.VISIBLE);
                hideKeyboard();
            } else {
                this.emojiButton.setSelected(false);
                this.emojiContainer.setVisibility(View.GONE);
                showKeyboard(this.contentEdit);
            }
        } else if (i == R.id.post_video_edit_cover) {
            Bundle bundle = new Bundle();
            // In edit mode only an "edit" marker is sent, otherwise the whole video model; the
            // cover screen's result returns as request 10001.
            if (this.editMode) {
                bundle.putSerializable("edit", "edit");
            } else {
                bundle.putSerializable("video", this.videoModel);
            }
            bundle.putString("src", "video");
            SelectVideoCoverActivity.startForResult(this, bundle, 10001, null);
        } else if (i == R.id.post_video_at_add_img) {
            // Appending '@' also makes the text watcher see a one-character growth ending in '@',
            // so the person picker opens.
            this.contentEdit.setText(this.contentEdit.getText().toString() + "@");
            EditText editText = this.contentEdit;
            editText.setSelection(editText.getText().length());
        } else if (i == R.id.post_video_right_set) {
            // The post type defaults to "video" before the item is handed to the rights page.
            if (StringUtils2.isEmpty(this.postItem.getType())) {
                this.postItem.setType("video");
            }
            PostRightActivity.startForResultWithSource(this, this.postItem, 10002, "video");
        } else if (i == R.id.post_video_retry) {
            // Hides the retry link and restarts from the step that failed: the upload if a token
            // exists, otherwise the token request.
            this.retryText.setVisibility(View.GONE);
            if (this.tokenFetched) {
                startUpload();
            } else {
                initData();
            }
        } else if (i == R.id.publish_series_title) {
            // Without a collection the picker opens; with one, a single-item list offers to remove
            // it.
            if (TextUtils.isEmpty(this.postItem.getItem_collection_id())) {
                showCollectionDialog();
            } else {
                String text;
                if (TextUtils.isEmpty(this.collectionTitle)) {
                    text = getContext().getString(R.string.publish_remove_work_from_collection);
                } else {
                    // Titles longer than 6 characters are cut; for example, a 10-character title
                    // becomes its first 6 characters plus "...".
                    String shortTitle = this.collectionTitle.length() > 6 ? this.collectionTitle.substring(0, 6) + "..." : this.collectionTitle;
                    text = String.format(App.context().getResources().getString(R.string.publish_collection_remove), shortTitle);
                }
                new ListDialog.Builder(getContext()).addItem(text, itemView -> removeFromCollection(itemView)).create().safeShow();
            }
        }
    }

    /**
     * Clears the collection id and resets the icon to its default drawable.
     */
    private void removeFromCollection(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 11528).isSupported) {
            return;
        }
        this.postItem.setItem_collection_id("");
        this.seriesIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_default));
    }

    /**
     * Called after the token arrives; highlights the icon when the post item already has a
     * collection and copies its title when present.
     */
    private void restoreCollectionInfo() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11519).isSupported || this.postItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.postItem.getItem_collection_id())) {
            this.seriesIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight));
        }
        if (this.postItem.getItem_collection_title() != null) {
            this.collectionTitle = this.postItem.getItem_collection_title();
        }
    }

    /**
     * Needs a network connection; otherwise a toast asks the user to check it. Picking adds the
     * collection to the post item, and "add" opens creation with request 108.
     */
    private void showCollectionDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11498).isSupported) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MyToast.show(this, App.context().getResources().getString(R.string.publish_net_check_first));
            return;
        }
        this.collectionDialog = new PluginApiDialog(this, new PluginApiDialog.SelectListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onAdd() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11454).isSupported) {
                    return;
                }
                CMC.getService(ICollectionService.class).startCreate(PostVideoActivity.this, 108);
            }

            @Override
            public void onSelect(boolean create, CollectInfo info) {
                if (PatchProxy.proxy(new Object[]{new Byte(create ? (byte) 1 : 0), info}, this, patchRedirect, false, 11455).isSupported) {
                    return;
                }
                // The dialog closes 200 ms after any pick, but the collection is applied only when
                // the create flag is true.
                PostVideoActivity.this.seriesIcon.postDelayed(() -> dismissDialog(), 200L);
                if (!create) {
                    return;
                }
                PostVideoActivity.this.postItem.setItem_collection_id(info.getCollectionId());
                PostVideoActivity.this.collectionTitle = info.getTitle();
                PostVideoActivity.this.postItem.setItem_collection_title(PostVideoActivity.this.collectionTitle);
                PostVideoActivity.this.seriesIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight));
            }

            private void dismissDialog() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11456).isSupported) {
                    return;
                }
                PostVideoActivity.this.collectionDialog.dismiss();
            }
        }, this);
        this.collectionDialog.show();
    }

    /**
     * The back key goes through the same confirmation as the home button.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11504).isSupported) {
            return;
        }
        confirmExit();
    }

    /**
     * A preview still playing when the screen pauses is paused by updateCoverView, which also
     * shows the cover and play button again.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11492).isSupported) {
            return;
        }
        super.onPause();
        VideoView videoView = this.videoView;
        if (videoView != null && !this.editMode && videoView.isPlaying()) {
            updateCoverView();
        }
    }

    /**
     * Releases the publish state, event subscription, upload service and video view; a failed
     * upload outside edit mode is reported first.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11510).isSupported) {
            return;
        }
        super.onDestroy();
        PublishStateManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        if (!this.editMode && this.uploadStatus == UploadStatus.FAIL) {
            PublishVideoTracker.monitorUploadStatus(3L, null);
        }
        IUploadVideoService iUploadVideoService = this.uploadService;
        if (iUploadVideoService != null) {
            iUploadVideoService.release();
        }
        VideoView videoView = this.videoView;
        if (videoView != null) {
            // The video view is paused, removed from its parent and cleared, so later callbacks
            // that check it for null do nothing.
            videoView.pause();
            if (this.videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.videoView.getParent()).removeView(this.videoView);
            }
            this.videoView = null;
        }
    }

    /**
     * Every tracked event gets publish_type "video" plus any log parameters held by
     * PublishStateManager.
     */
    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 11513).isSupported) {
            return;
        }
        event.addParams("publish_type", "video");
        if (PublishStateManager.getInstance().getLogParams() != null) {
            event.addParams(PublishStateManager.getInstance().getLogParams());
        }
        super.handleTrackEvent(event);
    }

    /**
     * Reuses the cached page info, falling back to the manager's current page and then a new
     * "publish_process" page, and refreshes the schedule parameters from the post item on each
     * call.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11483);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PublishStateManager.getInstance().getCurrentPage();
            if (this.currentPageInfo == null) {
                this.currentPageInfo = PageInfo.create("publish_process");
            }
        }
        if (this.postItem != null) {
            this.currentPageInfo.addOrReplaceParams("is_publish_schedule", this.postItem.isTiming() ? 1 : 0);
            this.currentPageInfo.addOrReplaceParams("schedule_time", this.postItem.timingTime);
        }
        return this.currentPageInfo;
    }

    /**
     * Prefers the source page kept by PublishStateManager over the one from the base class.
     */
    @Override
    public PageInfo getSourcePageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11488);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        PageInfo source = PublishStateManager.getInstance().getSourcePage();
        return source != null ? source : super.getSourcePageInfo();
    }

    /**
     * Takes the entrance info from the manager; when missing, the base class value is used and
     * stored there for later calls.
     */
    @Override
    public EntranceInfo getEntranceInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11480);
        if (proxy.isSupported) {
            return (EntranceInfo) proxy.result;
        }
        EntranceInfo entranceInfo = PublishStateManager.getInstance().getEntranceInfo();
        if (entranceInfo == null) {
            entranceInfo = super.getEntranceInfo();
            PublishStateManager.getInstance().setEntranceInfo(entranceInfo);
        }
        return entranceInfo;
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11491).isSupported) {
            return;
        }
        // Trace markers bracket the super call so its time is recorded for this screen.
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PostVideoActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PostVideoActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11495).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PostVideoActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PostVideoActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : 0)}, this, patchRedirect, false, 11527).isSupported) {
            return;
        }
        // Marks the start of the focus change before calling super.
        ActivityAgent.onTrace("com.garnomex.biz.publish.uploadvideo.PostVideoActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
