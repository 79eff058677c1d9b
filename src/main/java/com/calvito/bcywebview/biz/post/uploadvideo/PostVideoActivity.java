/*
 * Runs the screen where a user writes a video post, either a new one built from a local video or
 * an edit of an existing item. onCreate reads the intent extras into a PostItem, shows the cover
 * and, for new posts, creates an upload service. After a publish token arrives it uploads the
 * video, recording progress in uploadStatus and storing the returned vid in postItem.video_info.
 * The cover is uploaded separately and cached by path in coverCache. Tapping Next validates the
 * fields, sets publishPending and waits for the cover upload before opening PostTagsActivity.
 * Results from the cover, at-person, rights, tags and collection pages flow back through
 * onActivityResult into videoModel or postItem.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvito.bcywebview.base.view.dialog.ConfirmDialog;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity;
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionDetail;
import com.calvito.bcywebview.biz.main.mineinfo.collection.view.NewRulesDialog;
import com.calvito.bcywebview.base.view.dialog.CollectionSelectDialog;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.calvito.bcywebview.biz.post.right.PostRightActivity;
import com.calvito.bcywebview.biz.post.tags.PostTagsActivity;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionLauncher;
import com.garnomex.biz.publish.uploadvideo.permission.PermissionCallback;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.calvito.bcywebview.biz.post.uploadvideo.model.UploadStatus;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.biz.publish.uploadvideo.track.PublishVideoTracker;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.calvito.bcywebview.net.IItemService;
import com.garnomex.biz.publish.rel.SafeHandler;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.commonbiz.model.CollectInfo;
import com.garnomex.commonbiz.model.CoverInfo;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.commonbiz.model.UploadVideoInfo;
import com.garnomex.commonbiz.model.VideoInfo;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.selector.EmojiBtnSelector;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.design.util.WidgetUtil;
import androidx.core.content.ContextCompat;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.base.sp.SPHelper;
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
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class PostVideoActivity extends BaseActivity implements View.OnClickListener, SafeHandler.MessageListener {
    /**
     * Static hook read by every PatchProxy guard in this class. Each guarded method first asks
     * PatchProxy.isSupport; if it reports a dispatch for that method id, PatchProxy.accessDispatch
     * runs instead and the body below is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Request codes that onActivityResult uses to tell the returning pages apart. The
     * collection-create page uses the literal 108 instead of a constant here.
     */
    private static final int REQUEST_AT_PERSON = 10000;
    private static final int REQUEST_COVER = 10001;
    private static final int REQUEST_RIGHT_SET = 10002;
    private static final int REQUEST_TAGS = 10003;
    /**
     * 上传进度
     */
    private long uploadProgress = 0;


    /**
     * Built in onCreate with this activity as listener; onMessage ignores every message, so
     * nothing is posted to it in this class.
     */
    private Handler handler;
    private ActionBarHelper actionBarHelper;
    private View actionBarView;
    private TextView processText;
    private TextView retryText;
    private RelativeLayout processLayout;
    private RelativeLayout containerLayout;

    private VideoView videoView;
    private ImageView playButton;
    private BcyImageView coverImage;
    private ProgressBar processBar;
    private TextView editCoverText;
    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView emojiButton;
    private EmojiLayout emojiLayout;
    private ImageView atButton;
    private ImageView rightSetButton;

    private CommonImageOptions displayOptions;
    public ImageView seriesTitleView;

    /**
     * Becomes true only when fetchPublishToken succeeds; the retry button uses it to choose
     * between fetching the token again and restarting the video upload.
     */
    private boolean tokenReady;

    /**
     * Stays null until beginVideoUpload or an upload callback sets it, or initViews sets SUCCESS
     * in edit mode. checkUploadReady lets Next through only on SUCCESS, and confirmExit skips its
     * prompt only on FAIL.
     */
    private UploadStatus uploadStatus;
    private IUploadVideoService uploadService;
    /**
     * Maps a local cover file path to the CoverInfo returned by the image upload, so uploading the
     * same path again reuses the result without a new network call.
     */
    private HashMap<String, CoverInfo> coverCache = new HashMap();
    /**
     * Path of the cover currently shown, set by refreshCover from the branch that matches
     * videoModel's cover type. uploadCover uses it as the upload source and cache key, and its
     * callback compares against it.
     */
    private String coverPath;
    /**
     * Holds the intent extras, or an empty Bundle when there are none, so the getString calls in
     * initData never run on null.
     */
    private Bundle arguments;
    private String workId;
    private String[] tags;
    private LoadingDialog uploadingDialog;
    /**
     * The post being built and handed to the tags, rights and collection pages. restoreState
     * always gives it a non-null value before initData uses it, and tags and rights results can
     * replace it.
     */
    protected PostItem postItem;
    protected String postType;
    private String extraText;
    protected VideoModel videoModel;
    protected boolean isEdit;
    protected String itemId;
    protected VideoInfo videoInfo;
    /**
     * Set true in restoreState whenever a saved bundle is passed in, even if that bundle holds no
     * post item.
     */
    private boolean hasSavedState;
    /**
     * 封面上传完成后是否继续发布
     */
    private volatile boolean publishPending = false;
    private String srcType;

    /**
     * 专题相关
     */
    public String collectionTitle = "";
    /**
     * Kept in a field so onActivityResult can dismiss the picker once a collection created from it
     * returns.
     */
    private CollectionSelectDialog collectionDialog;

    /**
     * Same as the other start overload, with the permission callback: starts directly with request
     * code -1 through startForResultWithCallback.
     */
    public static void start(Context context, Bundle bundle, PermissionCallback coverSelectCallback) {
        if (PatchProxy.isSupport(new Object[]{context, bundle, coverSelectCallback}, null, quickRedirect, true, 3873, new Class[]{Context.class, Bundle.class, PermissionCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle, coverSelectCallback}, null, quickRedirect, true, 3873, new Class[]{Context.class, Bundle.class, PermissionCallback.class}, Void.TYPE);
            return;
        }
        startForResultWithCallback(context, bundle, true, -1, coverSelectCallback);
    }

    /**
     * Copies the bundle into an intent for this activity and lets PermissionLauncher decide when,
     * and whether, to start it; startDirectly and requestCode go to the launcher unchanged.
     */
    public static void startForResultWithCallback(Context context, Bundle bundle, boolean startDirectly, int requestCode, PermissionCallback coverSelectCallback) {
        if (PatchProxy.isSupport(new Object[]{context, bundle, new Byte(startDirectly ? (byte) 1 : (byte) 0), new Integer(requestCode), coverSelectCallback}, null, quickRedirect, true, 3874, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE, PermissionCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle, new Byte(startDirectly ? (byte) 1 : (byte) 0), new Integer(requestCode), coverSelectCallback}, null, quickRedirect, true, 3874, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE, PermissionCallback.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, PostVideoActivity.class);
        intent.putExtras(bundle);
        PermissionLauncher.startIntentWithPermission(context, intent, startDirectly, requestCode, coverSelectCallback);
    }

    /**
     * Starts the screen without a result, through startForResult with startDirectly true, so
     * request code -1 is never used.
     */
    public static void start(Context context, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, bundle}, null, quickRedirect, true, 3875, new Class[]{Context.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle}, null, quickRedirect, true, 3875, new Class[]{Context.class, Bundle.class}, Void.TYPE);
            return;
        }
        startForResult(context, bundle, true, -1);
    }

    /**
     * With startDirectly the request code is ignored and a plain startActivity is used. Otherwise
     * a result is requested only when the context is an Activity; any other context launches
     * nothing.
     */
    public static void startForResult(Context context, Bundle bundle, boolean startDirectly, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{context, bundle, new Byte(startDirectly ? (byte) 1 : (byte) 0), new Integer(requestCode)}, null, quickRedirect, true, 3876, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle, new Byte(startDirectly ? (byte) 1 : (byte) 0), new Integer(requestCode)}, null, quickRedirect, true, 3876, new Class[]{Context.class, Bundle.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, PostVideoActivity.class);
        intent.putExtras(bundle);
        if (startDirectly) {
            context.startActivity(intent);
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 3877, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 3877, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Default post type passed to PostTagsActivity; it is switched to the edit type below when
        // the "edit" extra is present.
        postType = "video";

        if (getIntent().getExtras() != null) {
            Bundle arguments = getIntent().getExtras();
            // Any non-empty "edit" extra puts the screen in edit mode. That mode skips the upload
            // service, the local video path and the cover pre-upload, and marks the upload as
            // already done.
            if (!StringUtils2.isEmpty(arguments.getString("edit"))) {
                this.isEdit = true;
                postType = "video_edit";
            }
            itemId = arguments.getString("item_id");
            videoInfo = (VideoInfo) arguments.getSerializable("video_info");
        }
        // The order of these calls matters. restoreState must run before initData, because
        // initData adds tags to postItem. initViews must run before bindListeners and
        // bindEmojiListener, because those attach to the views it finds. bindListeners also reads
        // videoModel, which initData sets.
        setContentView(R.layout.post_video_activity);
        restoreState(savedInstanceState);
        initData();
        initViews();
        bindListeners();
        bindEmojiListener();
        initActionBar();
        handler = new SafeHandler(this);

        // For new posts swipe-back is turned off and the upload service is created before the
        // token request, so beginVideoUpload, called from the token callback, finds uploadService
        // set.
        if (!isEdit) {
            setSwipeBackEnabled(false);
            startVideoUploadService();
        }
        // The token is fetched in both modes. In edit mode uploadService stays null, so
        // beginVideoUpload shows the progress row but starts no upload.
        fetchPublishToken();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if (PatchProxy.isSupport(new Object[]{outState, outPersistentState}, this, quickRedirect, false, 3878, new Class[]{Bundle.class, PersistableBundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState, outPersistentState}, this, quickRedirect, false, 3878, new Class[]{Bundle.class, PersistableBundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the current post under "postitem", the key restoreState reads, so a recreated
        // activity keeps its title, tags and token fields.
        outState.putSerializable("postitem", postItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same save as the two-argument overload, for the common callback path, so the post
        // survives whichever overload the platform calls.
        outState.putSerializable("postitem", postItem);
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3879, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3879, new Class[0], Void.TYPE);
            return;
        }
        // Only a new-post launch carries a "video" model, and edit launches may not have one.
        // Several later calls assume videoModel is non-null when not editing.
        if (getIntent().getExtras() != null) {
            arguments = getIntent().getExtras();
            videoModel = (VideoModel) arguments.getSerializable("video");
            srcType = arguments.getString("src");
        }
        if (arguments == null) {
            arguments = new Bundle();
        }
        workId = arguments.getString("valuetwo");
        tags = arguments.getStringArray("valuethree");
        // An item id already read from "item_id" in onCreate takes priority; "valuefour" is only a
        // fallback when that was empty.
        if (StringUtils2.isEmpty(itemId)) {
            itemId = arguments.getString("valuefour");
        }
        extraText = arguments.getString("valuefive");
        // Each passed tag is appended to the post's optional tag list with no duplicate check. A
        // restored postItem may already hold the same tags, so recreation can repeat them.
        if (tags != null) {
            for (String tag : tags) {
                postItem.getOptional().getTags().add(tag);
            }
        }

        if (!StringUtils2.isEmpty(workId)) {
            postItem.setWork(workId);
        }

        // Cover images are decoded at most 210 dp square and rotated from their own orientation
        // data, which keeps large local photos from being loaded at full size.
        ResizeOptions resizeOptions = ResizeOptions.forSquareSize(UIUtils.dip2px(210, PostVideoActivity.this));
        displayOptions = new CommonImageOptions();
        displayOptions.setResizeOptions(resizeOptions);
        displayOptions.setRotationOptions(RotationOptions.autoRotate());
        // Resets the shared publish state and records this screen's source and current page.
        // onDestroy releases the same singleton.
        PublishStateManager postPageTracker = PublishStateManager.getInstance();
        postPageTracker.init();
        postPageTracker.putPageInfo("source_page", getSourcePageInfo());
        postPageTracker.putPageInfo("current_page", getCurrentPageInfo());

    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3880, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3880, new Class[0], Void.TYPE);
            return;
        }
        containerLayout = (RelativeLayout) findViewById(R.id.post_video_container_rl);
        // The video area is sized to a 16:9 box spanning the screen width. Example: a 1080 px wide
        // screen gives 1080 * 9 / 16 = 607 px, because integer division drops the .5.
        if (containerLayout.getLayoutParams() != null) {
            containerLayout.getLayoutParams().height = UIUtils.getScreenWidth(App.context()) * 9 / 16;
        }
        coverImage = (BcyImageView) findViewById(R.id.show_imageview);
        seriesTitleView = (ImageView) findViewById(R.id.series_title);
        actionBarView = findViewById(R.id.post_video_action_bar);
        processText = (TextView) findViewById(R.id.post_video_process_tv);
        retryText = (TextView) findViewById(R.id.post_video_retry);
        processLayout = (RelativeLayout) findViewById(R.id.post_video_process_rl);
        videoView = (VideoView) findViewById(R.id.post_video_videoView);
        playButton = (ImageView) findViewById(R.id.post_video_play_iv);
        processBar = (ProgressBar) findViewById(R.id.post_video_processBar);
        editCoverText = (TextView) findViewById(R.id.post_video_edit_cover);
        titleEdit = (EditText) findViewById(R.id.post_video_video_title);
        contentEdit = (EditText) findViewById(R.id.post_video_edit_add);
        emojiButton = (ImageView) findViewById(R.id.post_video_comment_emoji);
        emojiButton.setImageDrawable(EmojiBtnSelector.INSTANCE.getStateListDrawable());
        emojiLayout = (EmojiLayout) findViewById(R.id.post_video_emoji_container);
        atButton = (ImageView) findViewById(R.id.post_video_at_add_img);
        rightSetButton = (ImageView) findViewById(R.id.post_video_right_set);

        // The progress row stays hidden until beginVideoUpload or an error shows it.
        processLayout.setVisibility(View.GONE);
        // Built once and reused; showUploadDialog and dismissUploadDialog only toggle it.
        uploadingDialog = new LoadingDialog.LoadingDialogBuilder(PostVideoActivity.this)
                .setMessage("封面上传中")
                .build();

        // New posts show the cover now, which also starts the cover upload early so Next may find
        // it already cached. Edit posts are treated as already uploaded so checkUploadReady passes
        // at once.
        if (!isEdit) {
            refreshCover();
        } else {
            uploadStatus = UploadStatus.SUCCESS;
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies title and plain text from postItem into the two fields, leaving a field untouched
     * when the field is null or the stored value is empty.
     */
    public void fillEditFields() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3881, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3881, new Class[0], Void.TYPE);
            return;
        }
        if (postItem != null) {
            if (titleEdit != null && !StringUtils2.isEmpty(postItem.getTitle())) {
                titleEdit.setText(postItem.getTitle());
            }
            if (contentEdit != null && !StringUtils2.isEmpty(postItem.getPlain())) {
                contentEdit.setText(postItem.getPlain());
            }
        }
    }

    public void refreshCover() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3882, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3882, new Class[0], Void.TYPE);
            return;
        }
        // The play button is shown only for new posts, because edit mode never gives the VideoView
        // a local path.
        if (isEdit) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
        // Pausing here lets onPause reuse this method to stop playback and show the still cover
        // again.
        if (videoView != null && !isEdit && videoView.isPlaying()) {
            videoView.pause();
        }

        try {
            if (videoModel.getCoverType() == 2) {
                XImageLoader.getInstance().displayImage("file://" + videoModel.getCutCoverPath(), coverImage, displayOptions);
                coverPath = videoModel.getCutCoverPath();

            } else if (videoModel.getCoverType() == 1) {
                XImageLoader.getInstance().displayImage("file://" + videoModel.getPhotoCoverPath(), coverImage, displayOptions);
                coverPath = videoModel.getPhotoCoverPath();

            } else if (videoModel.getCoverType() == 0) {
                XImageLoader.getInstance().displayImage("file://" + videoModel.getThumbNailPath(), coverImage, displayOptions);
                coverPath = videoModel.getThumbNailPath();

            } else if (videoModel.getCoverType() == 4) {
                coverPath = videoModel.getHttpCoverPath();
                XImageLoader.getInstance().displayImage(videoModel.getHttpCoverPath(), coverImage, displayOptions);
            }
            if (coverImage.getVisibility() != View.VISIBLE) {
                coverImage.setVisibility(View.VISIBLE);
            }
            // Type 4 already points at a remote cover, so only local covers are uploaded.
            // uploadCover returns at once on a cache hit or when coverPath is empty.
            if (videoModel.getCoverType() != 4) {
                uploadCover();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at the start of each video upload to reveal the progress row and print the last
     * stored percentage; edit mode keeps the row hidden.
     */
    private void updateProgressUi() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3883, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3883, new Class[0], Void.TYPE);
            return;
        }
        if (isEdit) {
            processLayout.setVisibility(View.GONE);
        } else {
            processLayout.setVisibility(View.VISIBLE);
            processText.setText(String.format(getResources().getString(R.string.video_process_bar_text), uploadProgress));
        }
    }


    /**
     * Reached only from saveVideoId, so the finished text appears only when the upload returned a
     * non-empty vid.
     */
    private void showUploadFinished() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3884, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3884, new Class[0], Void.TYPE);
            return;
        }
        processText.setText(getResources().getString(
                R.string.video_upload_finish));
    }

    /**
     * Used both when the token request fails and when the network check fails before an upload.
     * The retry button it reveals leads back to fetchPublishToken or beginVideoUpload.
     */
    private void showNetError() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3885, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3885, new Class[0], Void.TYPE);
            return;
        }
        processLayout.setVisibility(View.VISIBLE);
        processText.setText(getResources().getString(
                R.string.video_upload_net_stop));
        retryText.setVisibility(View.VISIBLE);
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3886, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3886, new Class[0], Void.TYPE);
            return;
        }
        // The right-hand text acts as the Next button; its clicks arrive in onItemClick with the
        // right-text id.
        actionBarHelper = new ActionBarHelper(PostVideoActivity.this, actionBarView);
        actionBarHelper.setRightText(getString(R.string.next));
        actionBarHelper.setTitle((CharSequence) getString(R.string.post_video));
        actionBarHelper.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onBackClick() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3928, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3928, new Class[0], Void.TYPE);
                    return;
                }
                // The toolbar back arrow follows the same exit rule as the system back key.
                confirmExit();
            }

            @Override
            public void onItemClick(int id) {
                if (PatchProxy.isSupport(new Object[]{new Integer(id)}, this, quickRedirect, false, 3929, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(id)}, this, quickRedirect, false, 3929, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                if (id == R.id.base_action_bar_right_text) {
                    // Stops here if the video is not yet uploaded or the title or description
                    // fails its checks. On success, the trimmed title and content have already
                    // been written to postItem.
                    if (!validateAndCollect()) {
                        return;
                    }
                    // A null videoModel makes Next do nothing after validation, with no dialog and
                    // no message.
                    if (videoModel != null) {

                        // Set before the upload starts, so that a cover upload finishing later, or
                        // a cache hit inside uploadCover, goes straight on to publish.
                        publishPending = true;

                        showUploadDialog();
                        // A remote cover needs no upload, so the tags page opens at once. A local
                        // cover goes through uploadCover, which publishes on a cache hit or when
                        // its upload callback succeeds.
                        if (videoModel.getCoverType() != 4) {
                            uploadCover();
                        } else {
                            publish();
                        }

                    }
                }

            }
        });
    }

    private void confirmExit() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3887, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3887, new Class[0], Void.TYPE);
            return;
        }
        // A failed upload exits at once. Any other status, including null before an upload has
        // begun, asks for confirmation first and finishes only on confirm.
        if (uploadStatus != UploadStatus.FAIL) {
            new CommonDialog.AlertDialogBuilder(PostVideoActivity.this)
                    .setMessage(App.context().getResources().getString(R.string.video_upload_back))
                    .setConfirmText(App.context().getResources().getString(
                            R.string.confirm))
                    .setConfirmListener(this::onCloseClick)
                    .setCancelText(App.context().getResources()
                            .getString(R.string.mydialog_cancel))
                    .create().show();
        } else {
            finish();
        }
    }

    /**
     * Confirm handler for the exit dialog; the clicked view is not used.
     */
    final void onCloseClick(View v) {
        finish();
    }

    public void bindListeners() {

        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3888, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3888, new Class[0], Void.TYPE);
            return;
        }
        // All these views share this activity's onClick, which branches on the view id.
        emojiButton.setOnClickListener(this);
        seriesTitleView.setOnClickListener(this);
        editCoverText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        rightSetButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
        contentEdit
                .addTextChangedListener(new TextWatcherAdapter() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (PatchProxy.isSupport(new Object[]{s}, this, quickRedirect, false, 3930, new Class[]{Editable.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{s}, this, quickRedirect, false, 3930, new Class[]{Editable.class}, Void.TYPE);
                            return;
                        }
                        // The at-person page opens only when the text grew by exactly one
                        // character and the last character is '@'. Example: "hi" to "hi@" opens
                        // it. Pasting "a@" grows by two, and typing '@' in the middle leaves a
                        // different last character, so neither does. The @ button appends "@", so
                        // it also reaches the page through this watcher.
                        change = s.toString();
                        if ((change.length() - temp.length() == 1)
                                && '@' == s.charAt(s.length() - 1)) {
                            Intent intent = new Intent(PostVideoActivity.this,
                                    AtPersonActivity.class);
                            startActivityForResult(intent, REQUEST_AT_PERSON);
                        }
                        temp = change;
                    }

                    // The text as it stood after the previous change, which the next change
                    // compares lengths against.
                    String temp = "";
                    String change = "";


                });
        titleEdit
                .setOnFocusChangeListener(this::onTitleFocusChange);
        if (!isEdit) {
            // Only new posts have a local file. The completion listener restarts playback, so the
            // preview loops until onPause or a cover refresh pauses it.
            videoView.setVideoPath("file://" + videoModel.getOriginPath());//设置为本地"file://"就可以了
            videoView.setOnCompletionListener(this::startVideo);
        }

        // The rules dialog appears whenever the "show_collection_once" preference is false;
        // nothing in this class writes that preference.
        if (!SPHelper.getBoolean(PostVideoActivity.this, "show_collection_once", false)) {
            Dialog dialog = new NewRulesDialog.Builder(getContext()).create();
            dialog.setCancelable(true);
            DialogUtils.safeShow(dialog);
        }
    }

    final void onTitleFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            atButton.setVisibility(View.GONE);
        } else {
            atButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Completion callback for the preview; the null check covers a completion that arrives after
     * onDestroy has cleared videoView.
     */
    final void startVideo(MediaPlayer player) {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onMessage(Message msg) {
    }


    public void fetchPublishToken() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3889, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3889, new Class[0], Void.TYPE);
            return;
        }
        // The request carries the user's session token; a null user session would throw here,
        // before any request is made.
        SimpleParamsRequest request =
                SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(BCYCaller.createService(IItemService.class).getPostUserToken(request), new BCYDataCallback<PublishToken>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(PublishToken publishToken) {
                if (PatchProxy.isSupport(new Object[]{publishToken}, this, quickRedirect, false, 3931, new Class[]{PublishToken.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{publishToken}, this, quickRedirect, false, 3931, new Class[]{PublishToken.class}, Void.TYPE);
                    return;
                }
                // The token is stored on the post before the upload starts, and tokenReady makes
                // the retry button skip this request from now on.
                tokenReady = true;
                postItem.setPost_token(publishToken.postToken);
                beginVideoUpload();
                // Run after the token arrives, so a collection id restored into postItem tints the
                // collection icon.
                showCollectionTitle();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 3932, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 3932, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // A token failure marks the upload FAIL, so back exits without a prompt, and the
                // retry button fetches the token again.
                showNetError();
                uploadStatus = UploadStatus.FAIL;
                MyToast.show(App.context(), error.message);
            }
        });

    }

    private void startVideoUploadService() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3890, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3890, new Class[0], Void.TYPE);
            return;
        }
        // Guards against making a second service, so only one listener ever feeds uploadStatus.
        // onDestroy releases the single instance.
        if (uploadService != null) {
            return;
        }
        uploadService = CMC.getPluginService(UploadServiceApi.class).getUploadVideoService("video", new IUploadVideoListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void getTokenFail() {

            }

            @Override
            public void onProgressUpdate(long cur, UploadVideoStruct element) {
                if (PatchProxy.isSupport(new Object[]{new Long(cur), element}, this, quickRedirect, false, 3933, new Class[]{Long.TYPE, UploadVideoStruct.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(cur), element}, this, quickRedirect, false, 3933, new Class[]{Long.TYPE, UploadVideoStruct.class}, Void.TYPE);
                    return;
                }
                // Each progress report sets the status back to UPLOADING, which makes Next show
                // the "still uploading" message.
                uploadProgress = cur;
                uploadStatus = UploadStatus.UPLOADING;
                showProgress((int) cur);
            }

            @Override
            public void onComplete(long id, UploadVideoStruct element) {
                if (PatchProxy.isSupport(new Object[]{new Long(id), element}, this, quickRedirect, false, 3934, new Class[]{Long.TYPE, UploadVideoStruct.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(id), element}, this, quickRedirect, false, 3934, new Class[]{Long.TYPE, UploadVideoStruct.class}, Void.TYPE);
                    return;
                }
                // Success is recorded before the vid check, so Next is allowed even when the
                // element or its vid is missing and video_info is never set.
                uploadStatus = UploadStatus.SUCCESS;
                // Passes the id argument to showProgress, which only updates the text and bar when
                // the int value is in 0 to 100.
                showProgress((int) id);
                if (element != null) {
                    saveVideoId(element.getVid());
                }
                PublishVideoTracker.trackUploadSuccess(PostVideoActivity.this, videoModel);
            }

            @Override
            public void onFail(long id, UploadVideoStruct element) {
                if (PatchProxy.isSupport(new Object[]{new Long(id), element}, this, quickRedirect, false, 3935, new Class[]{Long.TYPE, UploadVideoStruct.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(id), element}, this, quickRedirect, false, 3935, new Class[]{Long.TYPE, UploadVideoStruct.class}, Void.TYPE);
                    return;
                }
                // Marks the upload FAIL and shows the retry row; since tokenReady is already true,
                // retry restarts only the video upload.
                uploadStatus = UploadStatus.FAIL;
                showRetry();
            }

            @Override
            public void onStart() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3936, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3936, new Class[0], Void.TYPE);
                    return;
                }
                // Runs when the upload service reports it has started, recording details of the
                // chosen video file.
                PublishVideoTracker.monitorFileInfo(videoModel);
            }

        });
    }

    private void uploadCover() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3891, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3891, new Class[0], Void.TYPE);
            return;
        }

        // A path already uploaded reuses its CoverInfo and goes straight to publishIfReady. This
        // is how Next continues at once when the early upload from refreshCover has finished.
        if (!StringUtils2.isEmpty(coverPath)) {
            if (coverCache.containsKey(coverPath) && coverCache.get(coverPath) != null) {
                postItem.cover = coverCache.get(coverPath);
                publishIfReady();
                return;
            }
        }
        // With no cover path there is nothing to upload, and nothing clears publishPending or
        // dismisses a dialog already shown.
        if (StringUtils2.isEmpty(coverPath)) {
            return;
        }

        if (videoModel != null) {
            PublishVideoTracker.monitorCoverType(videoModel.getCoverType());
        }

        // A single-element upload of the current cover file. If Next is tapped while the early
        // upload is still running, a second upload of the same path starts. Whichever finishes
        // first publishes, because publish clears publishPending.
        UploadFileStruct element = new UploadFileStruct();
        element.setFilePath(coverPath);
        UploadFileStruct[] uploadFileStructs = {element};
        // Captured so the callback knows which file it uploaded, even if coverPath changes before
        // it returns.
        final String uploadPath = coverPath;
        CMC.getPluginService(UploadServiceApi.class).startUploadImageService(1, uploadFileStructs, "video", new IUploadImageListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSingleComplete(UploadFileStruct element) {
                if (PatchProxy.isSupport(new Object[]{element}, this, quickRedirect, false, 3938, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{element}, this, quickRedirect, false, 3938, new Class[]{UploadFileStruct.class}, Void.TYPE);
                    return;
                }
                // A missing element or image info counts as a failure, which resets publishPending
                // and dismisses the dialog.
                if (element == null || (element.getImageInfo() == null)) {
                    onCoverUploadFail();
                } else {
                    CoverInfo cover = new CoverInfo();
                    cover.path = element.getImageInfo().uri;
                    cover.format = element.getFileType();
                    // The uploaded cover gets mid -1; only the uri and file type come from the
                    // upload result.
                    cover.mid = -1;
                    // The cache key is the path this upload was started for.
                    coverCache.put(uploadPath, cover);
                    // Only applied when it is still the chosen cover. Example: cover A's upload is
                    // running when the user picks B; A's result is cached under A but leaves
                    // postItem.cover and the pending publish alone.
                    if (uploadPath.equals(coverPath)) {
                        postItem.cover = cover;
                        publishIfReady();
                    }
                }
            }

            @Override
            public void onProgressUpdate(long cur, UploadFileStruct element) {
            }

            @Override
            public void onSingleFail(UploadFileStruct element) {
                if (PatchProxy.isSupport(new Object[]{element}, this, quickRedirect, false, 3937, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{element}, this, quickRedirect, false, 3937, new Class[]{UploadFileStruct.class}, Void.TYPE);
                    return;
                }
                // Any single failure takes the same path as an empty result: dialog off, pending
                // publish dropped, failure message shown.
                onCoverUploadFail();
            }

            @Override
            public void onGetTokenFail() {

            }

            @Override
            public void onStart(UploadFileStruct element) {

            }
        });
    }

    private void publishIfReady() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3892, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3892, new Class[0], Void.TYPE);
            return;
        }
        // Cover uploads started by refreshCover alone leave publishPending false, so they only
        // fill the cache and set postItem.cover.
        if (publishPending) {
            publish();
        }
    }

    private void onCoverUploadFail() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3893, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3893, new Class[0], Void.TYPE);
            return;
        }
        dismissUploadDialog();
        // Cleared so a later successful cover upload does not open the tags page on its own; the
        // user must tap Next again.
        publishPending = false;
        MyToast.show(App.context(), App.context().getResources().getString(R.string.video_upload_cover_fail));
    }

    private void showUploadDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3894, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3894, new Class[0], Void.TYPE);
            return;
        }
        // Skipped while finishing, and skipped when already showing so repeated Next taps do not
        // stack dialogs.
        if (!isFinishing()) {
            if (!uploadingDialog.isShowing()) {
                DialogUtils.safeShow(uploadingDialog);
            }
        }
    }

    private void dismissUploadDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3895, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3895, new Class[0], Void.TYPE);
            return;
        }
        // Same finishing guard as showUploadDialog; a finishing activity leaves the dialog to be
        // torn down with the window.
        if (!isFinishing()) {
            if (uploadingDialog.isShowing()) {
                uploadingDialog.dismiss();
            }
        }
    }

    /**
     * Starts playing the video.
     */
    private void startPlayback() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3896, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3896, new Class[0], Void.TYPE);
            return;
        }
        videoView.start();
    }

    private void beginVideoUpload() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3897, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3897, new Class[0], Void.TYPE);
            return;
        }
        // The bar is shown even when the method returns early below.
        processBar.setVisibility(View.VISIBLE);
        // For new posts the status is set to UPLOADING before the checks below, so an early return
        // leaves it UPLOADING until an upload callback changes it. Edit mode keeps its status.
        if (!isEdit) {
            uploadStatus = UploadStatus.UPLOADING;
        }

        // A null model stops here, after the status and bar change and before any progress text or
        // network check.
        if (videoModel == null) {
            return;
        }

        updateProgressUi();

        // If NetworkUtils.c returns false, the net-error row and retry button are shown and no
        // upload starts.
        if (!NetworkUtils.c(PostVideoActivity.this)) {
            showNetError();
            return;
        }
        // Null in edit mode, since startVideoUploadService runs only for new posts, so edit mode
        // never re-uploads the video.
        if (uploadService != null) {
            UploadVideoStruct element = new UploadVideoStruct();
            element.setOriginPath(videoModel.getOriginPath());
            // Only the original file path is given; results come back through the listener set in
            // startVideoUploadService.
            uploadService.startUploadVideo(element);
        }
    }

    private void showProgress(int cur) {
        if (PatchProxy.isSupport(new Object[]{new Integer(cur)}, this, quickRedirect, false, 3898, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(cur)}, this, quickRedirect, false, 3898, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Values outside 0 to 100 change neither the text nor the bar. Example: 150 is ignored,
        // while 100 sets the bar full and hides it just below.
        if (cur >= 0 && cur <= 100) {
            processText
                    .setText(String.format(
                            getResources().getString(
                                    R.string.video_process_bar_text), cur));
            processBar.setProgress(cur);
        }

        // Checks the bar's own value, so a bar already at 100 is hidden again even when cur was
        // out of range.
        if (processBar.getProgress() == 100) {
            processBar.setVisibility(View.GONE);
        }
    }

    private void saveVideoId(String videoId) {
        if (PatchProxy.isSupport(new Object[]{videoId}, this, quickRedirect, false, 3899, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{videoId}, this, quickRedirect, false, 3899, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // An empty vid leaves postItem.video_info and the progress text unchanged, even though
        // onComplete already set the status to SUCCESS.
        if (!StringUtils2.isEmpty(videoId)) {
            UploadVideoInfo uploadVideoInfo = new UploadVideoInfo();
            uploadVideoInfo.vid = videoId;
            postItem.video_info = uploadVideoInfo;
            showUploadFinished();
        }
    }

    private void showRetry() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3900, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3900, new Class[0], Void.TYPE);
            return;
        }
        // showNetError also makes the retry text visible, so the row reads the same after an
        // upload failure as after a network failure.
        retryText.setVisibility(View.VISIBLE);
        showNetError();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 3901, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 3901, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Every branch leaves postItem non-null; a saved bundle without a post, or no bundle at
        // all, starts from a new PostItem.
        if (savedInstanceState != null) {
            hasSavedState = true;
            if (savedInstanceState.getSerializable("postitem") != null) {
                postItem = (PostItem) savedInstanceState
                        .getSerializable("postitem");
            } else {
                postItem = new PostItem();
            }
        } else {
            postItem = new PostItem();
        }
    }

    private void bindEmojiListener() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3902, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3902, new Class[0], Void.TYPE);
            return;
        }
        // Emoji taps go to insertEmoji, which inserts into whichever text field has focus.
        emojiLayout.setOnEmojiClick(this::insertEmoji);
    }

    final void insertEmoji(String emoji) {
        try {
            // The emoji goes in at the cursor of the focused field, and the keyboard is brought
            // back for it. When neither field has focus nothing is inserted, but the panel still
            // closes.
            if (contentEdit.isFocused()) {
                final int index = contentEdit.getSelectionStart();
                // Skips the insert when the selection start lies past the end of the text; any
                // exception in this method is only logged.
                if (index <= contentEdit.getText().length()) {
                    contentEdit.getText().replace(index, index,
                            emoji);
                }
                showKeyboard(contentEdit);
            } else if (titleEdit.isFocused()) {
                final int index = titleEdit.getSelectionStart();
                if (index <= titleEdit.getText().length()) {
                    titleEdit.getText().replace(index, index,
                            emoji);
                }
                showKeyboard(titleEdit);
            }
            emojiLayout.setVisibility(View.GONE);
            emojiButton.setSelected(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void publish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3903, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3903, new Class[0], Void.TYPE);
            return;
        }
        // Clears the pending flag before leaving, so a duplicate cover callback cannot open the
        // tags page a second time.
        dismissUploadDialog();
        publishPending = false;

        openTagsPage();
    }

    public void openTagsPage() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3904, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3904, new Class[0], Void.TYPE);
            return;
        }
        // Hands the current postItem and post type to the tags page; its result, code 1002 or an
        // updated post, is handled under REQUEST_TAGS.
        startActivityForResult(PostTagsActivity.newIntent(PostVideoActivity.this, postItem, postType), REQUEST_TAGS);

    }

    private boolean validateAndCollect() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3905, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3905, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The upload check runs first, so its message wins over any title error. The fields are
        // copied into postItem only after both checks pass.
        if (!checkUploadReady()) {
            return false;
        }

        if (!checkTitleAndContent()) {
            return false;
        }

        // Stored trimmed, the same way checkTitleAndContent measured them.
        postItem.setTitle(titleEdit.getText().toString().trim());
        postItem.setContent(contentEdit.getText().toString().trim());

        return true;
    }

    private boolean checkUploadReady() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3906, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3906, new Class[0], Boolean.TYPE)).booleanValue();
        }


        // Every Next tap on a new post is tracked here, whether or not it goes on to succeed.
        if (!isEdit) {
            PublishVideoTracker.trackContentNext(this, videoModel, 0);
        }

        // Only SUCCESS passes. UPLOADING and FAIL each show their own message, and a null status
        // fails with no message.
        if (uploadStatus == UploadStatus.SUCCESS) {
            return true;
        } else if (uploadStatus == UploadStatus.UPLOADING) {
            MyToast.show(App.context(), App.context().getResources().getString(R.string.video_upload_doing));
        } else if (uploadStatus == UploadStatus.FAIL) {
            MyToast.show(App.context(), App.context().getResources().getString(R.string.video_upload_fail));
        }
        return false;
    }

    private boolean checkTitleAndContent() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3907, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3907, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // An all-space title trims to empty and is rejected like an empty one.
        if (title.length() <= 0) {
            MyToast.show(PostVideoActivity.this, getString(R.string.title_cant_benull));
            return false;
        }
        // Limits use the publish-media StringUtils2.countWidth rather than the plain length: at
        // most 60 for the title and 1000 for the description.
        if (com.garnomex.biz.publish.media.StringUtils2.countWidth(title) > 60) {
            MyToast.show(PostVideoActivity.this, getString(R.string.title_over_30));
            return false;
        }
        if (com.garnomex.biz.publish.media.StringUtils2.countWidth(content) > 1000) {
            MyToast.show(PostVideoActivity.this, getString(R.string.video_supplement_limit));
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3908, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3908, new Class[0], Void.TYPE);
            return;
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, quickRedirect, false, 3909, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, quickRedirect, false, 3909, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // A new cover model from the cover picker replaces videoModel, and refreshCover shows it
        // and starts its upload or reuses the cache. A null intent or model leaves everything
        // unchanged.
        if (requestCode == REQUEST_COVER) {
            if (intent != null) {
                VideoModel modelTemp = (VideoModel) intent
                        .getSerializableExtra("video");
                if (modelTemp != null) {
                    videoModel = modelTemp;
                    refreshCover();
                }
            }
        } else if (requestCode == REQUEST_AT_PERSON) {
            if (intent != null) {
                String temp = intent.getStringExtra("personname");
                if (!StringUtils2.isEmpty(temp)) {
                    // The chosen name is appended to the end of the description, not inserted at
                    // the cursor, and the cursor moves to the end.
                    contentEdit.setText(contentEdit.getText()
                            .toString() + temp);
                    contentEdit.setSelection(contentEdit.getText()
                            .length());
                }
            }
        } else if (requestCode == REQUEST_TAGS) {

            // Result code 1002 from the tags page broadcasts a PublishEvent with status 1 on the
            // default EventBus and closes this screen. Any other result takes back the post as
            // edited there, if one was returned.
            if (resultCode == 1002) {
                PublishEvent publishEvent = new PublishEvent();
                publishEvent.setStatus(1);
                EventBus.getDefault().post(publishEvent);
                finish();
            } else {
                if (intent != null && intent.getSerializableExtra("postitem") instanceof PostItem) {
                    postItem = (PostItem) intent.getSerializableExtra("postitem");
                }
            }
        } else if (requestCode == REQUEST_RIGHT_SET) {
            // The rights page returns the whole post; replacing postItem keeps any rights chosen
            // there.
            if (intent != null && intent.getSerializableExtra("postitem") instanceof PostItem) {
                postItem = (PostItem) intent.getSerializableExtra("postitem");
            }
        } else if (requestCode == 108 && resultCode == Activity.RESULT_OK) {//专题
            if (collectionDialog != null) {
                collectionDialog.dismiss();
            }
            try {
                applyCollection(intent);
            } catch (Exception e) {
            }
        }
    }

    private void applyCollection(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, quickRedirect, false, 3910, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, quickRedirect, false, 3910, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        // A null intent leaves the post's collection unchanged. A missing "data" extra is not
        // checked here and throws, which the caller's catch absorbs.
        if (intent == null) {
            return;
        }

        CollectionDetail data = (CollectionDetail) intent.getSerializableExtra("data");
        // The created collection becomes the post's collection, and its title is kept in both
        // collectionTitle and postItem.
        postItem.setItem_collection_id(data.getCollectionId());
        collectionTitle = data.getTitle();
        this.postItem.setItem_collection_title(this.collectionTitle);

        // The D_P50 tint marks that a collection is set; clearCollection switches back to D_Gray.
        seriesTitleView.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(PostVideoActivity.this, R.color.D_P50)));
    }

    public void showKeyboard(EditText editText) {
        if (PatchProxy.isSupport(new Object[]{editText}, this, quickRedirect, false, 3911, new Class[]{EditText.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editText}, this, quickRedirect, false, 3911, new Class[]{EditText.class}, Void.TYPE);
            return;
        }
        // A null field is ignored. Otherwise focus is requested at once and the keyboard is asked
        // for 200 ms later, as the existing comment explains.
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // The keyboard is requested 200 ms later on the main thread, giving the focus request above
        // time to land.
        editText.postDelayed(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3939, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3939, new Class[0], Void.TYPE);
                    return;
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3912, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3912, new Class[0], Void.TYPE);
            return;
        }
        // Hides the keyboard using the description field's window token; that works whichever
        // field has focus, since both share the window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(contentEdit.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3913, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3913, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int i = v.getId();
        // Starts the preview. The cover goes INVISIBLE rather than GONE, so the layout does not
        // shift, and refreshCover shows it again.
        if (i == R.id.post_video_play_iv) {
            startPlayback();
            playButton.setVisibility(View.GONE);
            coverImage.setVisibility(View.INVISIBLE);

        } else if (i == R.id.post_video_comment_emoji) {
            // The emoji panel and the keyboard are toggled as opposites: opening the panel hides
            // the keyboard, and closing it returns the keyboard to the description field.
            if (emojiLayout.getVisibility() == View.GONE) {
                emojiButton.setSelected(true);
                emojiLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
            } else {
                emojiButton.setSelected(false);
                emojiLayout.setVisibility(View.GONE);
                showKeyboard(contentEdit);
            }

        } else if (i == R.id.post_video_edit_cover) {
            Bundle bundle = new Bundle();
            // Edit mode sends only an "edit" marker, while new posts send the current video model.
            // The picker's result returns under REQUEST_COVER.
            if (isEdit) {
                bundle.putSerializable("edit", "edit");
            } else {
                bundle.putSerializable("video", videoModel);
            }
            bundle.putString("src", "POST_VIDEO");
            SelectVideoCoverActivity.launchForResult(this, bundle, REQUEST_COVER, null);

        } else if (i == R.id.post_video_at_add_img) {
            // Appending "@" makes the text watcher open the at-person page, since the text grows
            // by one and ends in '@'.
            contentEdit.setText(contentEdit.getText().toString()
                    + "@");
            contentEdit.setSelection(contentEdit.getText()
                    .length());

        } else if (i == R.id.post_video_right_set) {
            // Fills in a type when the post has none, before the post goes to the rights page.
            if (StringUtils2.isEmpty(postItem.getType())) {
                postItem.setType("video");
            }
            PostRightActivity.startForResultWithSource(PostVideoActivity.this, postItem, REQUEST_RIGHT_SET, "video");

        } else if (i == R.id.post_video_retry) {
            // Retries whichever step failed: the video upload when the token is already in hand,
            // otherwise the token request, which itself starts the upload on success.
            retryText.setVisibility(View.GONE);
            if (tokenReady) {
                beginVideoUpload();
            } else {
                fetchPublishToken();
            }

        } else if (i == R.id.series_title) {
            // With no collection id the picker opens. Otherwise a confirm dialog offers to remove
            // the collection, showing the title cut to six characters plus "...". Example: "Summer
            // Festival" becomes "Summer...".
            if (StringUtils.isEmpty(postItem.getItem_collection_id())) {
                //如果没识别到collection id
                openCollectionPicker();
            } else {
                //如果已经识别到id
                String tips;
                if (StringUtils.isEmpty(collectionTitle)) {
                    tips = getContext().getString(R.string.remove_work_from_collection);
                } else {
                    String tempTitle = collectionTitle;
                    if (collectionTitle.length() > 6) {
                        tempTitle = collectionTitle.substring(0, 6) + "...";
                    }
                    tips = String.format(getContext().getString(R.string.collection_post_remove), tempTitle);
                }
                new ConfirmDialog.Builder(getContext()).setMessage(tips).setConfirmListener(this::clearCollection).create().show();
            }

        }
    }

    /**
     * Confirm handler: blanks the post's collection id and returns the icon to the gray tint; the
     * clicked view is not used.
     */
    final void clearCollection(View v) {
        postItem.setItem_collection_id("");
        seriesTitleView.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(PostVideoActivity.this, R.color.D_Gray)));
    }

    private void showCollectionTitle() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3914, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3914, new Class[0], Void.TYPE);
            return;
        }
        // Called after the token arrives; it reflects a collection restored from saved state, or
        // passed in the post, in the icon and in collectionTitle.
        if (postItem == null) {
            return;
        }
        if (!StringUtils.isEmpty(postItem.getItem_collection_id())) {// 如果有item_collection_id
            seriesTitleView.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(PostVideoActivity.this, R.color.D_P50)));
        }
        if (postItem.getItem_collection_title() != null) {
            collectionTitle = postItem.getItem_collection_title();
        }

    }

    /**
     * 打开专题选择页面
     */
    private void openCollectionPicker() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3915, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3915, new Class[0], Void.TYPE);
            return;
        }
        // Without a network connection the picker does not open and a message is shown instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MyToast.show(this, getString(R.string.net_check_first));
            return;
        }
        // The picker's maximum height is the screen height minus the status bar. It is stored in a
        // static field, so it applies to every CollectionSelectDialog made afterwards.
        int listY = UIUtils.getScreenHeight(this) - UIUtils.getStatusBarHeight(this);


        CollectionSelectDialog.maxHeight = listY;

        CollectionSelectDialog.CollectionSelectListener collectionListener = new CollectionSelectDialog.CollectionSelectListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAdd() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3941, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3941, new Class[0], Void.TYPE);
                    return;
                }
                //创建专题
                Intent intent = new Intent(PostVideoActivity.this, CollectionCreateActivity.class);
                intent.putExtra("source", "post");
                startActivityForResult(intent, 108);
            }

            @Override
            public void onSelect(boolean sucess, CollectInfo collectInfo) {
                if (PatchProxy.isSupport(new Object[]{new Byte(sucess ? (byte) 1 : (byte) 0), collectInfo}, this, quickRedirect, false, 3940, new Class[]{Boolean.TYPE, CollectInfo.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Byte(sucess ? (byte) 1 : (byte) 0), collectInfo}, this, quickRedirect, false, 3940, new Class[]{Boolean.TYPE, CollectInfo.class}, Void.TYPE);
                    return;
                }
                // The picker is closed 200 ms later whatever the outcome; a failed selection
                // leaves the post's collection unchanged.
                seriesTitleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissCollectionDialog();
                    }
                }, 200);
                if (!sucess) {
                    return;
                }
                // A selected collection sets both id and title on the post and gives the icon the
                // selected tint, the same steps applyCollection takes for a created one.
                postItem.setItem_collection_id(collectInfo.getCollectionId());
                collectionTitle = collectInfo.getTitle();
                postItem.setItem_collection_title(collectionTitle);
                seriesTitleView.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(PostVideoActivity.this, R.color.D_P50)));
            }

            final void dismissCollectionDialog() {
                // Uses the field set when the picker was shown, so a delayed run always closes the
                // most recent picker.
                collectionDialog.dismiss();
            }
        };

        collectionDialog = new CollectionSelectDialog(getContext(), collectionListener, this);
        collectionDialog.show();
    }


    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3916, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3916, new Class[0], Void.TYPE);
        } else {
            // The system back key follows the same rule as the toolbar arrow: a prompt unless the
            // upload failed.
            confirmExit();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3917, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3917, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // When the preview is playing for a new post, refreshCover pauses it and brings the cover
        // back. It also calls uploadCover again, which only hits the cache if that cover already
        // finished uploading.
        if (videoView != null && !isEdit && videoView.isPlaying()) {
            refreshCover();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3918, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3918, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Releases the publish state set up in initData.
        PublishStateManager.getInstance().release();

        // A new post that leaves before a successful upload is reported, including one still
        // uploading or one whose status was never set.
        if (!isEdit && uploadStatus != UploadStatus.SUCCESS) {
            PublishVideoTracker.monitorUploadStatus(3L, null);
        }

        // Releases the video upload service, if one was created, so it stops calling back into
        // this finished activity.
        if (uploadService != null) {
            uploadService.release();
        }

        // The preview is paused, detached from its parent and dropped. Callbacks that arrive later
        // must check videoView for null, as startVideo does.
        if (videoView != null) {
            videoView.pause();
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            videoView = null;
        }
    }

    @Override
    public void handleTrackEvent(Event trackEvent) {
        if (PatchProxy.isSupport(new Object[]{trackEvent}, this, quickRedirect, false, 3919, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{trackEvent}, this, quickRedirect, false, 3919, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        // Every tracking event from this screen is tagged as a video publish before the base class
        // handles it.
        trackEvent.addParams("publish_type", "video");
        super.handleTrackEvent(trackEvent);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3920, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3920, new Class[0], PageInfo.class);
        }
        // Computed once and cached in currentPageInfo: the shared publish state's current page, or
        // a "publish_process" page when that is absent.
        if (currentPageInfo == null) {
            currentPageInfo = PublishStateManager.getInstance().getCurrentPage();
            if (currentPageInfo == null) {
                currentPageInfo = PageInfo.create("publish_process");
            }
        }
        return currentPageInfo;
    }

    @Override
    public PageInfo getSourcePageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3921, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3921, new Class[0], PageInfo.class);
        }
        // The source page comes from the shared publish state, and the base class's value is used
        // when none is set.
        PageInfo pageInfo = PublishStateManager.getInstance().getSourcePage();
        return pageInfo != null ? pageInfo : super.getSourcePageInfo();
    }

    @Override
    public EntranceInfo getEntranceInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3922, new Class[0], EntranceInfo.class)) {
            return (EntranceInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3922, new Class[0], EntranceInfo.class);
        }
        // The first call with no entrance info in the shared state takes the base class's value
        // and stores it, so later screens in the same publish flow read the same entrance.
        EntranceInfo entranceInfo = PublishStateManager.getInstance().getEntranceInfo();
        if (entranceInfo == null) {
            entranceInfo = super.getEntranceInfo();
            PublishStateManager.getInstance().setEntranceInfo(entranceInfo);
        }
        return entranceInfo;
    }
}
