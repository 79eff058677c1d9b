/*
 * Full-screen input sheet for writing a top-level comment on an item, or a reply to a comment or
 * to a reply, with an emoji panel, @-mention picker, one optional picture and optional video
 * danmaku sync. startEditComment packs an EditCommentParam into intent extras, and onCreate reads
 * them back in initArgs before building views, emoji panel, listeners and keyboard detector, in
 * that order. The typed text is backed by a draft store keyed by item, comment or reply id
 * depending on commentType (1, 2 or 4): it is restored in initUi, written on cancel or back, and
 * removed after a successful post. Submitting either posts the text directly or first uploads the
 * picture and then posts with its image info; on success EventBus messages go out and
 * RESULT_COMMENT_SUCCESS returns the new DetailComment to the caller. Tracking events pass through
 * handleTrackEvent, which adds item, comment and relationship fields.
 */
package com.garnomex.biz.item.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ClickCommentConfirmButtonObject;
import com.calvito.bcywebview.base.applog.logobject.action.CommentInputClickObject;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.post.PostMonitor;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.calvito.bcywebview.net.ItemApi;
import com.calvito.bcywebview.utils.anim.ScaleOutAnimator;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.comment.CommentReplies;
import com.garnomex.commonbiz.comment.ItemCommentList;
import com.garnomex.commonbiz.emoji.api.Emoji;
import com.garnomex.commonbiz.emoji.api.EmojiCollection;
import com.garnomex.commonbiz.emoji.ui.BcyEmojiSelectorPanel;
import com.garnomex.commonbiz.emoji.ui.QuickEmojiSelectorBar;
import com.garnomex.commonbiz.model.ClearMulti;
import com.garnomex.commonbiz.model.CommentRequest;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.model.ReplyCommentRequest;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.TagInfoLogObject;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.service.model.ReplyCommentPayload;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuSettings;
import com.garnomex.commonbiz.video.settings.VideoSettings;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.device.KeyboardVisibilityDetector;
import com.garnomex.lib.base.kv.LimitCountKV;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.IPage;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.b;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * Most methods here and in the anonymous listeners begin with a PatchProxy.proxy check on
 * patchRedirect; when the result reports isSupported, the body is skipped, and value-returning
 * methods return the proxied result instead.
 */
public class EditCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the anonymous text watcher, upload listener and network callbacks below check the
     * same instance as the activity's own methods.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Extra keys written by startEditComment and read back in initArgs; both sides must use these
     * same constants or the value arrives as null or the default.
     */
    public static final String PARAM_ITEM_TYPE = "param_item_type";
    public static final String PARAM_ITEM_ID = "param_item_id";
    public static final String PARAM_ITEM_UID = "param_item_uid";
    /**
     * Written only when the caller's duration is non-empty, so initArgs reads null otherwise;
     * postComment parses it as whole seconds.
     */
    public static final String PARAM_VIDEO_DURATION = "param_video_duration";
    public static final String PARAM_RELATION = "param_relation";
    public static final String PARAM_COMMENT_TYPE = "param_comment_type";
    public static final String PARAM_USER_NAME = "param_user_name";
    public static final String PARAM_COMMENT_ID = "param_comment_id";
    public static final String PARAM_COMMENT_AUTHOR_ID = "param_comment_author_id";
    public static final String PARAM_COMMENT_POSITION = "param_comment_position";
    public static final String PARAM_REPLY_ID = "param_reply_id";
    public static final String PARAM_REPLY_AUTHOR_ID = "param_reply_author_id";
    public static final String PARAM_ITEM_TAGS = "param_item_tags";
    public static final String PARAM_LOG_PARAMS = "param_log_params";
    /**
     * Result extra set only for top-level, non-picture comments on video items, carrying the final
     * sync checkbox state back to the caller.
     */
    public static final String COMMENT_SYNC_DANMAKU = "comment_sync_danmaku";
    /**
     * Compared against itemType to decide the danmaku checkbox, the dark background, the sync
     * fields of the request and the danmaku_in_sync log field.
     */
    public static final String VIDEO_TYPE = "video";

    /**
     * Request code for AtPersonActivity, which the text watcher or the @ button starts;
     * onActivityResult appends the chosen name.
     */
    public static final int REQUEST_AT_PERSON = 101;
    /**
     * Result code set on both post and reply success, with the new comment in extra "valueone";
     * replies also put commentPosition in "valuetwo".
     */
    public static final int RESULT_COMMENT_SUCCESS = 1999;
    /**
     * Request code for the photo picker started from the picture button; onActivityResult handles
     * it regardless of resultCode.
     */
    public static final int REQUEST_PICK_PHOTO = 1;
    private static final String TAG = "EditCommentActivity";

    /**
     * The caller receives the outcome in its own onActivityResult under requestCode. Tags are cast
     * to Serializable, so the list returned by getTags must itself be serializable or the cast
     * throws.
     */
    public static void startEditComment(Activity activity, EditCommentParam param, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, param, new Integer(requestCode)}, null, patchRedirect, true, 5977).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, EditCommentActivity.class);
        intent.putExtra(PARAM_ITEM_TYPE, param.getItemType());
        intent.putExtra(PARAM_ITEM_ID, param.getItemId());
        intent.putExtra(PARAM_ITEM_UID, param.getItemUid());
        intent.putExtra(PARAM_RELATION, param.getRelation());
        intent.putExtra(PARAM_COMMENT_TYPE, param.getCommentType());
        intent.putExtra(PARAM_USER_NAME, param.getUserName());
        intent.putExtra(PARAM_COMMENT_ID, param.getCommentId());
        intent.putExtra(PARAM_COMMENT_AUTHOR_ID, param.getCommentAuthorId());
        intent.putExtra(PARAM_COMMENT_POSITION, param.getCommentPositon());
        intent.putExtra(PARAM_REPLY_ID, param.getReplyId());
        intent.putExtra(PARAM_REPLY_AUTHOR_ID, param.getReplyAuthorId());
        // Leaving the extra out when empty means initArgs reads null, which postComment's parse
        // then treats as no duration.
        if (!TextUtils.isEmpty(param.getVideoDuration())) {
            intent.putExtra(PARAM_VIDEO_DURATION, param.getVideoDuration());
        }
        intent.putExtra(PARAM_ITEM_TAGS, (Serializable) param.getTags());
        intent.putExtra(PARAM_LOG_PARAMS, param.getLogParams());
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    private String itemId;
    private String itemType;
    private String itemUid;
    private String videoDuration;
    /**
     * Set to -1 by initArgs when absent; getRelationship maps 2 to "friend" and 1 to "follow", and
     * other values fall through.
     */
    private int relation;
    /**
     * Selects the target: 1 comments on the item, 2 replies to a comment, 4 replies to a reply.
     * Any other value gets no label, no draft key and no request in submit.
     */
    private int commentType = 1;
    private String userName;
    private String commentId;
    private String commentAuthorId;
    /**
     * Read from the intent with default 0 and handed back only on reply success, as extra
     * "valuetwo".
     */
    private int commentPosition;
    private String replyId;
    private String replyAuthorId;
    private List<TagDetail> tags;
    private String logParams;

    /**
     * Starts from the danmaku settings in initArgs, then changes only through the checkbox; read
     * by postComment, its success result and logConfirmClick.
     */
    private boolean syncDanmaku;

    /**
     * Blocks a second submit while one is in flight; cleared on empty input, upload failure, and
     * request success or error.
     */
    private boolean submitting = false;
    private View imgContainer;
    private ImageView replyImageView;
    private EditText commentEditText;
    private ProgressBar progressBar;
    private ImageView picView;
    /**
     * Null or empty means a text-only submit; set from the picker result and cleared when the
     * preview is tapped.
     */
    private String picPath;
    private TextView replyBackView;
    private ImageView emojiImageView;
    private CheckBox syncDanmakuCheckBox;
    private TextView replyUserNameView;
    private ImageView atImageView;
    private BcyEmojiSelectorPanel emojiSelectorPanel;
    private QuickEmojiSelectorBar quickEmojiBar;
    // 软键盘
    private KeyboardVisibilityDetector keyboardDetector;
    /**
     * Written only by the keyboard detector callback; onClick reads it to decide whether tapping
     * the edit text counts as a keyboard switch.
     */
    private boolean keyboardVisible;
    // 键盘区
    private View backgroundView;
    private KPSwitchPanelFrameLayout panelRoot;
    private KPSwitchRootLinearLayout commentContainer;
    private View iconsLine;
    private View touchCancelView;
    /**
     * Last background height applied, so updateBackgroundHeight changes layout params only when
     * the measured gap differs.
     */
    private int keyboardHeight;
    private static final int CACHE_LIMIT = 100;
    /**
     * Draft text per target: itemId for type 1, commentId for type 2, replyId for type 4; the same
     * key is used in restoreDraft, saveDraftAndClose and clearDraft.
     */
    private LimitCountKV contentCache;

    // 当次编辑内容包含的表情
    private List<String> emojiList;
    /**
     * Set at the end of onCreate; logStayTime subtracts it from the time at destroy, e.g. created
     * at 10000 ms and destroyed at 25000 ms gives a stay_time of 15000.
     */
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 5970).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.EditCommentActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setSlideable(false);
        initArgs();
        initUi();
        initEmojiPanel();
        initAction();
        initKeyboardDetector();
        if (savedInstanceState == null) {
            // 仅仅是正常的点击进入 而不是因为回收和系统原因重建 才记录点击日志
            logCommentInputClick();
        }
        startTime = System.currentTimeMillis();
        // Only type 1 reports "publish_comment"; types 2 and 4, and any other value, report
        // "publish_reply".
        BcyGuardSecurity.reportEvent(commentType == 1 ? "publish_comment" : "publish_reply");
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.EditCommentActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5980).isSupported) {
            return;
        }
        Intent intent = getIntent();
        itemType = intent.getStringExtra(PARAM_ITEM_TYPE);
        itemId = intent.getStringExtra(PARAM_ITEM_ID);
        itemUid = intent.getStringExtra(PARAM_ITEM_UID);
        videoDuration = intent.getStringExtra(PARAM_VIDEO_DURATION);
        relation = intent.getIntExtra(PARAM_RELATION, -1);
        commentType = intent.getIntExtra(PARAM_COMMENT_TYPE, 1);
        userName = intent.getStringExtra(PARAM_USER_NAME);
        commentId = intent.getStringExtra(PARAM_COMMENT_ID);
        commentAuthorId = intent.getStringExtra(PARAM_COMMENT_AUTHOR_ID);
        commentPosition = intent.getIntExtra(PARAM_COMMENT_POSITION, 0);
        replyId = intent.getStringExtra(PARAM_REPLY_ID);
        replyAuthorId = intent.getStringExtra(PARAM_REPLY_AUTHOR_ID);
        // Unchecked cast of the serialized list; the result is null when the caller passed no
        // tags.
        tags = (List<TagDetail>) intent.getSerializableExtra(PARAM_ITEM_TAGS);
        logParams = intent.getStringExtra(PARAM_LOG_PARAMS);

        DanmakuSettings settings = BcySettings.get(VideoSettings.class).getDanmakuSettings();
        // 默认评论和弹幕联动
        syncDanmaku = settings == null || settings.isReplySyncDanmaku();

        // Built here so restoreDraft in initUi can already read it.
        contentCache = new LimitCountKV("comment_content_cache", CACHE_LIMIT);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5983).isSupported) {
            return;
        }
        // The background panel is added to the decor view at index 0 so it draws beneath the
        // activity content; updateBackgroundHeight later sizes it to the area under the icon row.
        FrameLayout root = (FrameLayout) getWindow().getDecorView();
        View containerView = LayoutInflater.from(this).
                inflate(R.layout.item_detail_comment_panel_background, root, false);
        backgroundView = containerView.findViewById(R.id.background_view);
        root.addView(containerView, 0);

        iconsLine = findViewById(R.id.icons_line);

        // Needs itemType, so it has to run after initArgs.
        initBackground();

        commentEditText = findViewById(R.id.et_comment);
        emojiImageView = findViewById(R.id.comment_emoji);
        emojiSelectorPanel = findViewById(R.id.emoji_selector);

        replyBackView = findViewById(R.id.reply_back);
        replyImageView = findViewById(R.id.comment_reply_img);
        picView = findViewById(R.id.comment_pic);
        imgContainer = findViewById(R.id.img_container);
        progressBar = findViewById(R.id.post_progress);
        syncDanmakuCheckBox = findViewById(R.id.checkbox_sync_danmaku);
        replyUserNameView = findViewById(R.id.reply_user_name);
        atImageView = findViewById(R.id.iv_at);
        quickEmojiBar = findViewById(R.id.quick_emoji_selector_bar);
        quickEmojiBar.setOnEmojiSelectListener(this::onQuickEmojiSelected);
        commentContainer = findViewById(R.id.comment_container);

        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        picView.setOnClickListener(this);
        replyImageView.setOnClickListener(this);
        atImageView.setOnClickListener(this);

        // Type 1 on a video with sync on hides both labels and shows the sync checkbox; type 1
        // otherwise shows the post-comment label. Types 2 and 4 show the reply label and
        // "@userName".
        switch (commentType) {
            case 1:
                if (TextUtils.equals(itemType, VIDEO_TYPE) && syncDanmaku) {
                    replyBackView.setVisibility(View.GONE);
                    replyUserNameView.setVisibility(View.GONE);
                    syncDanmakuCheckBox.setVisibility(View.VISIBLE);
                } else {
                    replyBackView.setText(getString(R.string.post_comment));
                    replyBackView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
            case 4:
                replyBackView.setText(getString(R.string.mydialog_reply));
                replyBackView.setVisibility(View.VISIBLE);
                replyUserNameView.setText(getString(R.string.at_user, userName));
                replyUserNameView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Runs before initAction installs the text watcher, so a restored draft ending in '@' does
        // not open the picker, and the watcher's lastText starts from the restored text.
        restoreDraft();

        // Must be looked up before attachKeyboardListeners, which hands panelRoot to both keyboard
        // helpers, and before onResume reads its visibility.
        panelRoot = findViewById(R.id.panel_root);

        attachKeyboardListeners();

        touchCancelView = findViewById(R.id.touch_cancel);
        // Tapping outside the input area behaves like cancel: the draft is saved and the activity
        // closes.
        touchCancelView.setOnClickListener(this::onTouchCancel);
    }

    /**
     * Same insertion as a panel emoji, but it also logs meme_input_click with position quick_meme,
     * which onEmojiSelected does not.
     */
    private void onQuickEmojiSelected(Emoji emoji) {
        if (PatchProxy.proxy(new Object[]{emoji}, this, patchRedirect, false, 5976).isSupported) {
            return;
        }
        addEmojiToList(emoji.getKey());
        insertText(emoji.getKey());
        logMemeInputClick();
    }

    private void onTouchCancel(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 5971).isSupported) {
            return;
        }
        saveDraftAndClose();
    }

    private void initBackground() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6013).isSupported) {
            return;
        }
        // Non-video items get the dark root background; video items keep the layout's own
        // background.
        if (!TextUtils.equals(itemType, VIDEO_TYPE)) {
            findViewById(R.id.activity_edit_root).setBackgroundColor(getResources().getColor(R.color.eight_eight_black));
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5986).isSupported) {
            return;
        }
        syncDanmakuCheckBox.setOnCheckedChangeListener(this::onSyncDanmakuChanged);
        // Opens the @ picker when the text grows by exactly one character and the last character
        // of the whole text is '@'. For example "hi" to "hi@" opens it; pasting "@@" (growth 2) or
        // typing '@' before other text does not. The @ button's append also matches, so it opens
        // the picker through this watcher.
        commentEditText.addTextChangedListener(new TextWatcherAdapter() {
            // Captured when the watcher is registered, after restoreDraft, so the first comparison
            // is against the restored text.
            String lastText = commentEditText.getText().toString();
            String currentText = "";

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, patchRedirect, false, 5960).isSupported) {
                    return;
                }
                currentText = s.toString();
                if ((currentText.length() - lastText.length()) == 1) {
                    char c = s.charAt(s.length() - 1);
                    if ('@' == c) {
                        Intent intent = new Intent(EditCommentActivity.this, AtPersonActivity.class);
                        startActivityForResult(intent, REQUEST_AT_PERSON);
                    }
                }
                // Updated on every change so each comparison is between consecutive states, not
                // against the initial text.
                lastText = currentText;
            }
        });
    }

    /**
     * The checkbox is the only writer of syncDanmaku after initArgs.
     */
    private void onSyncDanmakuChanged(CompoundButton button, boolean isChecked) {
        syncDanmaku = isChecked;
    }

    private void attachKeyboardListeners() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6019).isSupported) {
            return;
        }
        // 监听虚拟键盘高度
        KeyboardUtil.attach(this, panelRoot, this::onPanelVisibilityChanged);
        // 监听表情开关及软键盘开关
        KPSwitchConflictUtil.attach(panelRoot, emojiImageView, commentEditText, this::onEmojiToggle);

        // 检测键盘切换给背景
        iconsLine.getViewTreeObserver().addOnGlobalLayoutListener(this::updateBackgroundHeight);
    }

    /**
     * On true both the comment container and quick emoji bar are shown; on false only the quick
     * bar is hidden and the container is left as it is.
     */
    private void onPanelVisibilityChanged(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5989).isSupported) {
            return;
        }
        if (visible) {
            commentContainer.setVisibility(View.VISIBLE);
            quickEmojiBar.setVisibility(View.VISIBLE);
        } else {
            quickEmojiBar.setVisibility(View.GONE);
        }
    }

    /**
     * Moving to the panel drops focus, turns the icon into a keyboard so the next tap returns to
     * typing, and hides the quick bar; moving back reverses all three. Each direction logs
     * keyboard_switch with its target.
     */
    private void onEmojiToggle(View view, boolean switchToPanel) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(switchToPanel ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5988).isSupported) {
            return;
        }
        if (switchToPanel) {
            commentEditText.clearFocus();
            emojiImageView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_keyboard));
            quickEmojiBar.setVisibility(View.GONE);
            logKeyboardSwitch("emoji");
        } else {
            commentEditText.requestFocus();
            emojiImageView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_emoji));
            quickEmojiBar.setVisibility(View.VISIBLE);
            logKeyboardSwitch("keyboard");
        }
    }

    /**
     * Height is the real screen height minus the on-screen bottom of the icon row: with a 2340 px
     * screen and the row ending at 1500, the background becomes 840 px, filling the keyboard or
     * panel area.
     */
    private void updateBackgroundHeight() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5997).isSupported) {
            return;
        }
        Rect visibleRect = new Rect();
        iconsLine.getGlobalVisibleRect(visibleRect);
        int newHeight = UIUtils.getRealScreenHeight(this) - visibleRect.bottom;
        if (keyboardHeight != newHeight) {
            keyboardHeight = newHeight;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            params.height = newHeight;
            backgroundView.setLayoutParams(params);
        }
    }

    /**
     * The key follows commentType like saveDraftAndClose; other types leave draft null, so nothing
     * is restored. The cursor is placed after the restored text.
     */
    private void restoreDraft() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6002).isSupported) {
            return;
        }
        String draft = null;
        switch (commentType) {
            case 1:
                draft = contentCache.getString(itemId);
                break;
            case 2:
                draft = contentCache.getString(commentId);
                break;
            case 4:
                draft = contentCache.getString(replyId);
                break;
        }
        if (!TextUtils.isEmpty(draft)) {
            commentEditText.setText(draft);
            commentEditText.setSelection(draft.length());
        }
    }

    /**
     * Bound to this activity here and unbound in onDestroy; its only effect is updating
     * keyboardVisible.
     */
    private void initKeyboardDetector() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5978).isSupported) {
            return;
        }
        keyboardDetector = new KeyboardVisibilityDetector()
                .bindActivity(this)
                .setVisibilityListener(this::onKeyboardVisibleChanged);
    }

    /**
     * The keyboardHeight parameter shadows the field of the same name; the field used for the
     * background is not touched here.
     */
    private void onKeyboardVisibleChanged(boolean visible, int keyboardHeight) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0), new Integer(keyboardHeight)}, this, patchRedirect, false, 5995).isSupported) {
            return;
        }
        // 键盘的可见改变
        Logger.d(TAG, "KeyboardDetector visible -> " + visible);
        this.keyboardVisible = visible;
    }

    /**
     * Panel emojis are recorded and inserted; plain text from the panel is inserted without being
     * recorded in emojiList; sticker and cover picks only log emoji_tab with "sticker" or
     * "emoticon".
     */
    private void initEmojiPanel() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6026).isSupported) {
            return;
        }
        emojiSelectorPanel.setEmojiListener(this::onEmojiSelected)
                .setTextListener(this::insertText)
                .setCollectionListener(this::onStickerSelected)
                .setCoverListener(this::logEmoticonTab);
    }

    private void onEmojiSelected(Emoji emoji) {
        if (PatchProxy.proxy(new Object[]{emoji}, this, patchRedirect, false, 5987).isSupported) {
            return;
        }
        addEmojiToList(emoji.getKey());
        insertText(emoji.getKey());
    }

    private void onStickerSelected(EmojiCollection collection) {
        if (PatchProxy.proxy(new Object[]{collection}, this, patchRedirect, false, 6022).isSupported) {
            return;
        }
        logEmojiTab("sticker");
    }

    private void logEmoticonTab() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6004).isSupported) {
            return;
        }
        logEmojiTab("emoticon");
    }

    /**
     * Used by onResume when the panel is open: it keeps the panel, hides the soft keyboard and
     * shows the keyboard icon for switching back.
     */
    private void switchToKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6003).isSupported) {
            return;
        }
        emojiImageView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_keyboard));
        hideSoftInput();
    }

    /**
     * Shows the emoji icon and, 200 ms later on the edit text's handler, focuses the field and
     * raises the keyboard. Called on resume with the panel closed, on tapping the edit text, and
     * after a picture is picked.
     */
    private void switchToEmoji() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6014).isSupported) {
            return;
        }
        emojiImageView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_emoji));
        commentEditText.postDelayed(this::focusEditText, 200);
    }

    private void focusEditText() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6001).isSupported) {
            return;
        }
        showSoftInput(commentEditText);
    }

    /**
     * Also shows the quick emoji bar, which belongs to keyboard mode; focusability is set so the
     * input method can attach to the field.
     */
    private void showSoftInput(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, patchRedirect, false, 6027).isSupported) {
            return;
        }
        quickEmojiBar.setVisibility(View.VISIBLE);
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.showSoftInput(editText, 0);
        }
    }

    /**
     * Only acts while the input method reports itself active, using the edit text's window token
     * to close it.
     */
    public void hideSoftInput() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6008).isSupported) {
            return;
        }
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null && im.isActive()) {
            im.hideSoftInputFromWindow(commentEditText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Inserts at the cursor without deleting anything: with "hello" and the cursor at 2, ":)"
     * gives "he:)llo". Without a cursor getSelectionStart returns -1, the replace throws, and the
     * catch drops the insertion.
     */
    private void insertText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, patchRedirect, false, 6009).isSupported) {
            return;
        }
        try {
            int index = commentEditText.getSelectionStart();
            if (index <= commentEditText.getText().length()) {
                commentEditText.getText().replace(index, index, text);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created on first use, so it stays null when no emoji was picked. Duplicates are kept and
     * entries are not removed when the text is edited, so it records picks rather than the final
     * content.
     */
    private void addEmojiToList(String emoji) {
        if (PatchProxy.proxy(new Object[]{emoji}, this, patchRedirect, false, 6023).isSupported) {
            return;
        }
        if (emojiList == null) {
            emojiList = new ArrayList<>();
        }
        emojiList.add(emoji);
    }

    private void logEmojiTab(String status) {
        if (PatchProxy.proxy(new Object[]{status}, this, patchRedirect, false, 5982).isSupported) {
            return;
        }
        logEvent(this, Event.create("emoji_tab").addParams("status", status));
    }

    private void logKeyboardSwitch(String status) {
        if (PatchProxy.proxy(new Object[]{status}, this, patchRedirect, false, 6006).isSupported) {
            return;
        }
        logEvent(this, Event.create("keyboard_switch").addParams("status", status));
    }

    /**
     * Skipped when itemType is empty. comment_object is "item", "comment" or "reply" for types 1,
     * 2 and 4, and empty otherwise; danmaku_in_sync is added for any comment type on a video; tag
     * info only when tags exist.
     */
    private void logConfirmClick() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5998).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(itemType)) {
            ClickCommentConfirmButtonObject object = new ClickCommentConfirmButtonObject(null, itemType, itemId, itemUid);
            object.setEmoji_list(emojiList);
            Event event = Event.create("click_comment_confirm_button").addParams(AppLogger.convertToJson(object));
            event.addParams("comment_object", commentType == 1 ? "item"
                    : commentType == 2 ? "comment" : commentType == 4 ? "reply" : "");
            if (TextUtils.equals(itemType, VIDEO_TYPE)) {
                event.addParams("danmaku_in_sync", syncDanmaku ? 1 : 0);
            }
            if (tags != null && !tags.isEmpty()) {
                event.addLogObj(new TagInfoLogObject()
                        .buildWithTagDetail(tags));
            }
            logEvent(this, event);
        }
    }

    /**
     * Sent only from onCreate on a fresh start, and only when itemType is known.
     */
    private void logCommentInputClick() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5999).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(itemType)) {
            CommentInputClickObject object = new CommentInputClickObject(null, itemType, itemId, itemUid);
            logEvent(this, Event.create("comment_input_click").addParams(AppLogger.convertToJson(object)));
        }
    }

    private void logMemeInputClick() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6012).isSupported) {
            return;
        }
        logEvent(this, Event.create("meme_input_click").addParams("position", "quick_meme"));
    }

    /**
     * Without a picture, whitespace-only text shows a toast and resets state, otherwise the
     * untrimmed text is sent with an empty media list. With a picture, only truly empty text is
     * replaced by the pic_comment string and flagged isPicSubmit; text of "  " is sent as is with
     * the flag false.
     */
    private void submitComment(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 6020).isSupported) {
            return;
        }
        if (submitting) {
            return;
        }
        // Set before any work so a second tap on finish while the upload or request is pending
        // returns at the check above.
        submitting = true;
        progressBar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(picPath)) {
            if (TextUtils.isEmpty(commentEditText.getEditableText().toString().trim())) {
                MyToast.show(context, getString(R.string.input_empty_content));
                submitting = false;
                progressBar.setVisibility(View.GONE);
            } else {
                submit(commentEditText.getEditableText().toString(), new ArrayList<>(), false);
            }
        } else {
            boolean isPicSubmit = TextUtils.isEmpty(commentEditText.getEditableText().toString());
            // 若内容为空 则设置图片固定标语
            uploadPicAndSubmit(isPicSubmit ? getString(R.string.pic_comment) : commentEditText.getEditableText().toString(), isPicSubmit);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 6021).isSupported) {
            return;
        }
        int viewId = v.getId();
        // Tapping the field brings the keyboard back; a switch is logged only when the detector
        // says the keyboard was hidden, so taps while typing are not counted.
        if (viewId == R.id.et_comment) {
            switchToEmoji();
            if (!keyboardVisible) {
                logKeyboardSwitch("keyboard");
            }
        } else if (viewId == R.id.tv_finish) {
            submitComment(this);
        } else if (viewId == R.id.tv_cancel) {
            saveDraftAndClose();
        } else if (viewId == R.id.iv_at) {
            // Appends at the end regardless of the cursor and moves the cursor there; the watcher
            // then sees growth of one ending in '@' and opens AtPersonActivity.
            commentEditText.setText(commentEditText.getText().toString() + "@");
            commentEditText.setSelection(commentEditText.getText().length());
        } else if (viewId == R.id.comment_pic) {
            PhotoActivity.startActivityForResult(this, true,
                    null, "comment", null, REQUEST_PICK_PHOTO, false);
        } else if (viewId == R.id.comment_reply_img) {
            // picPath is cleared immediately, so a submit during the collapse animation is already
            // text-only.
            collapseImageContainer();
            picPath = "";
        }
    }

    /**
     * Skipped when the container is already gone, so repeated taps do not queue another delayed
     * hide.
     */
    private void collapseImageContainer() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6007).isSupported) {
            return;
        }
        if (imgContainer.getVisibility() != View.GONE) {
            // 先播放收起动画 再隐藏图片区域
            ScaleOutAnimator.shrinkView(imgContainer);
            imgContainer.postDelayed(this::hideImageContainerNow, 200);
        }
    }

    private void hideImageContainerNow() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5979).isSupported) {
            return;
        }
        imgContainer.setVisibility(View.GONE);
    }

    private void showImageContainer() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5981).isSupported) {
            return;
        }
        // Scale is set back to 1 before showing, so any scaling left from collapseImageContainer
        // does not carry over.
        if (imgContainer.getVisibility() != View.VISIBLE) {
            imgContainer.setScaleX(1);
            imgContainer.setScaleY(1);
            imgContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty text leaves any stored draft under that key untouched rather than removing it. The
     * result is always RESULT_CANCELED, and the slide-out transition replaces the default one.
     */
    private void saveDraftAndClose() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5972).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(commentEditText.getEditableText().toString())) {
            if (commentType == 1) {
                contentCache.put(itemId, commentEditText.getEditableText().toString());
            } else if (commentType == 2) {
                contentCache.put(commentId, commentEditText.getEditableText().toString());
            } else if (commentType == 4) {
                contentCache.put(replyId, commentEditText.getEditableText().toString());
            }
        }
        finish();
        setResult(Activity.RESULT_CANCELED);
        overridePendingTransition(R.anim.base_slide_left_in_quick, R.anim.base_slide_left_out_quick);
    }

    /**
     * Uploads exactly one file under the "comment" scene. On completion with image info, the
     * width, height (cast to int) and uri become a single "image" ClearMulti passed to submit; a
     * completion without info is handled as a failure.
     */
    public void uploadPicAndSubmit(final String text, final boolean isPicSubmit) {
        if (PatchProxy.proxy(new Object[]{text, new Byte(isPicSubmit ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5974).isSupported) {
            return;
        }
        // 上传图片，成功后带上图片信息提交评论
        UploadFileStruct uploadFileStruct = new UploadFileStruct();
        uploadFileStruct.setFilePath(picPath);
        UploadFileStruct[] uploadFileStructs = new UploadFileStruct[]{uploadFileStruct};
        IUploadImageListener listener = new IUploadImageListener() {
            @Override
            public void onSingleComplete(UploadFileStruct uploadFileStruct) {
                if (PatchProxy.proxy(new Object[]{uploadFileStruct}, this, patchRedirect, false, 5962).isSupported) {
                    return;
                }
                if (uploadFileStruct != null && uploadFileStruct.getImageInfo() != null) {
                    ClearMulti clearMulti = new ClearMulti();
                    clearMulti.setW((int) uploadFileStruct.getImageInfo().width);
                    clearMulti.setH((int) uploadFileStruct.getImageInfo().height);
                    clearMulti.setPath(uploadFileStruct.getImageInfo().uri);
                    clearMulti.setType("image");
                    List<ClearMulti> multis = new ArrayList<>();
                    multis.add(clearMulti);
                    submit(text, multis, isPicSubmit);
                } else {
                    resetSubmitState();
                }
            }

            @Override
            public void onSingleFail(UploadFileStruct uploadFileStruct) {
                if (PatchProxy.proxy(new Object[]{uploadFileStruct}, this, patchRedirect, false, 5961).isSupported) {
                    return;
                }
                resetSubmitState();
            }

            @Override
            public void onGetTokenFail() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5963).isSupported) {
                    return;
                }
                resetSubmitState();
            }
        };

        // The upload plugin is fetched on each call, not kept.
        UploadServiceApi uploadApi = CMC.getPluginService(UploadServiceApi.class);
        uploadApi.startUploadImageService(1, uploadFileStructs, "comment", listener);
    }

    /**
     * Shared failure path for the upload listener only; request errors go through NetErrorHandler
     * instead, which also gets a retry callback.
     */
    private void resetSubmitState() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6011).isSupported) {
            return;
        }
        submitting = false;
        MyToast.show(EditCommentActivity.this, getString(R.string.network_error));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The confirm click is logged before dispatch, so it is recorded even when the request later
     * fails. Type 4 is sent against commentId like type 2, with the text passed through the
     * comment_format string with userName first and the typed text second.
     */
    public void submit(final String text, final List<ClearMulti> multis, final boolean isPicSubmit) {
        if (PatchProxy.proxy(new Object[]{text, multis, new Byte(isPicSubmit ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5975).isSupported) {
            return;
        }
        logConfirmClick();
        if (commentType == 1) {
            postComment(text, multis, isPicSubmit);
        } else if (commentType == 2) {
            replyComment(commentId, text, multis);
        } else if (commentType == 4) {
            replyComment(commentId,
                    String.format(getString(R.string.comment_format), userName, text), multis);
        }
    }

    /**
     * The replyId parameter receives commentId from submit, so it holds the comment being replied
     * to rather than the replyId field.
     */
    private void replyComment(final String replyId, final String text, final List<ClearMulti> multis) {
        if (PatchProxy.proxy(new Object[]{replyId, text, multis}, this, patchRedirect, false, 6025).isSupported) {
            return;
        }
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        if (itemApi != null) {
            ReplyCommentRequest request = new ReplyCommentRequest();
            request.mToken = SessionManager.getInstance().getUserSession().getToken();
            request.mDailyContent = text;
            request.mReplyId = replyId;
            request.mItemId = itemId;
            if (!b.a(multis)) {
                request.multis = multis;
            }
            // Success posts both CommentReplies and ReplyCommentPayload on EventBus, returns the
            // comment and its position, closes, and removes the draft. Errors reset the submit
            // state and let NetErrorHandler offer a retry that calls replyComment again with the
            // same arguments.
            BCYDataCallback<DetailComment> callback = new BCYDataCallback<DetailComment>() {
                @Override
                public void onDataResult(DetailComment data) {
                    handleResult(data);
                }

                public void handleResult(DetailComment comment) {
                    if (PatchProxy.proxy(new Object[]{comment}, this, patchRedirect, false, 5964).isSupported) {
                        return;
                    }
                    commentEditText.setText("");
                    List<DetailComment> comments = new ArrayList<>();
                    comments.add(comment);
                    EventBus.getDefault().post(new CommentReplies(itemId, replyId, comments));
                    Intent intent = new Intent();
                    intent.putExtra("valueone", comment);
                    intent.putExtra("valuetwo", commentPosition);
                    setResult(RESULT_COMMENT_SUCCESS, intent);
                    EventBus.getDefault().post(new ReplyCommentPayload(itemId, replyId, comment));
                    finish();
                    overridePendingTransition(R.anim.base_slide_left_in_quick, R.anim.base_slide_left_out_quick);
                    PostMonitor.publishSuccess("comment");
                    progressBar.setVisibility(View.GONE);
                    submitting = false;
                    clearDraft();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 5965).isSupported) {
                        return;
                    }
                    PostMonitor.publishFail("comment", error.status, 0, error.message);
                    progressBar.setVisibility(View.GONE);
                    submitting = false;
                    NetErrorHandler.handleError(EditCommentActivity.this, error, () -> {
                        // The retry goes straight to replyComment, so the upload and the confirm
                        // log are not repeated.
                        replyComment(replyId, text, multis);
                        return Unit.INSTANCE;
                    });
                }
            };

            BCYCaller.call(itemApi.doReplyComment(request), callback);
        }
    }

    /**
     * Sync fields are sent only for non-picture comments on video items, so a picture comment
     * never carries them. videoDuration is whole seconds converted to milliseconds: "95" becomes
     * 95000; a null or non-numeric value throws NumberFormatException, which is caught and leaves
     * mVideoDuration unset.
     */
    private void postComment(final String text, final List<ClearMulti> multis, final boolean isPicSubmit) {
        if (PatchProxy.proxy(new Object[]{text, multis, new Byte(isPicSubmit ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5992).isSupported) {
            return;
        }
        ItemApi itemApi = BCYCaller.getService(ItemApi.class);
        if (itemApi != null) {
            CommentRequest request = new CommentRequest();
            request.mToken = SessionManager.getInstance().getUserSession().getToken();
            request.mDailyContent = text;
            request.mItemId = itemId;
            if (TextUtils.equals(itemType, VIDEO_TYPE) && !isPicSubmit) {
                // Sent as the string "true" or "false".
                request.mSyncDanmaku = String.valueOf(syncDanmaku);
                if (syncDanmaku) {
                    try {
                        int durationSeconds = Integer.parseInt(videoDuration);
                        request.mVideoDuration = durationSeconds * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!b.a(multis)) {
                request.multis = multis;
            }
            // Success toasts, posts an ItemCommentList carrying syncDanmaku, returns the comment
            // (plus the sync flag for video text comments), closes and removes the draft. Errors
            // reset the submit state and offer a retry through NetErrorHandler.
            BCYDataCallback<DetailComment> callback = new BCYDataCallback<DetailComment>() {
                @Override
                public void onDataResult(DetailComment data) {
                    handleResult(data);
                }

                public void handleResult(DetailComment comment) {
                    if (PatchProxy.proxy(new Object[]{comment}, this, patchRedirect, false, 5967).isSupported) {
                        return;
                    }
                    MyToast.show(EditCommentActivity.this, getString(R.string.comment_succ));
                    commentEditText.setText("");
                    // 成功换成一个详细评论发消息出去
                    List<DetailComment> comments = new ArrayList<>();
                    comments.add(comment);
                    EventBus.getDefault().post(new ItemCommentList(itemId, comments, syncDanmaku));
                    Intent intent = new Intent();
                    intent.putExtra("valueone", comment);
                    // Same condition as the request fields above, so the caller gets the flag only
                    // when sync was actually sent.
                    if (TextUtils.equals(itemType, VIDEO_TYPE) && !isPicSubmit) {
                        intent.putExtra(COMMENT_SYNC_DANMAKU, syncDanmaku);
                    }
                    setResult(RESULT_COMMENT_SUCCESS, intent);

                    finish();
                    overridePendingTransition(R.anim.base_slide_left_in_quick, R.anim.base_slide_left_out_quick);
                    PostMonitor.publishSuccess("comment");
                    progressBar.setVisibility(View.GONE);
                    submitting = false;
                    clearDraft();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 5969).isSupported) {
                        return;
                    }
                    PostMonitor.publishFail("comment", error.status, 0, error.message);
                    progressBar.setVisibility(View.GONE);
                    submitting = false;
                    NetErrorHandler.handleError(EditCommentActivity.this, error, () -> {
                        // The retry reuses the already uploaded media list and the same flag, so
                        // the picture is not uploaded again.
                        postComment(text, multis, isPicSubmit);
                        return Unit.INSTANCE;
                    });
                }
            };

            BCYCaller.call(itemApi.doComment(request), callback);
        }
    }

    /**
     * Uses the same key choice as restoreDraft and saveDraftAndClose; called only after a
     * successful post or reply.
     */
    private void clearDraft() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5973).isSupported) {
            return;
        }
        if (commentType == 1) {
            contentCache.remove(itemId);
        } else if (commentType == 2) {
            contentCache.remove(commentId);
        } else if (commentType == 4) {
            contentCache.remove(replyId);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6015).isSupported) {
            return;
        }
        saveDraftAndClose();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6016).isSupported) {
            return;
        }
        if (keyboardDetector != null) {
            keyboardDetector.unbind();
        }
        logStayTime();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 6017).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT_PERSON) {
            if (resultCode == RESULT_OK) {
                String personName = data.getStringExtra("personname");
                if (!TextUtils.isEmpty(personName)) {
                    commentEditText.setText(commentEditText.getText().toString() + personName);
                    commentEditText.setSelection(commentEditText.getText().length());
                }
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            try {
                Bundle bundle = data.getExtras();
                String path = bundle.getString("path");
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    showImageContainer();
                    // 获取图片所在路径
                    picPath = path;
                    // 使用sampleSize压缩图片
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The preview is decoded at a quarter of each side, e.g. 4000x3000 to
                    // 1000x750; the upload still uses the full file at picPath.
                    options.inSampleSize = 4;
                    Bitmap bm = BitmapFactory.decodeFile(picPath, options);
                    replyImageView.setImageBitmap(bm);
                    // Brings the keyboard back after returning from the picker.
                    switchToEmoji();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 6018).isSupported) {
            return;
        }
        super.handleTrackEvent(event);
        event.addParams("item_id", itemId)
                .addParams("item_type", itemType)
                .addParams("author_id", itemUid);
        if (commentType == 2 || commentType == 4) {
            event.addParams("comment_id", commentId)
                    .addParams("comment_author_id", commentAuthorId);
        }
        if (commentType == 4) {
            event.addParams("reply_id", replyId)
                    .addParams("reply_author_id", replyAuthorId);
        }
        String relationship = getRelationship();
        if (relationship != null) {
            event.addParams("relationship", relationship);
        }
        event.addLogObj(LogPb.create(logParams));
    }

    /**
     * Checked in priority order: relation 2 gives "friend" even for the item's author, then
     * "host", then relation 1 gives "follow". For example relation 1 with the replied-to author
     * equal to itemUid gives "host"; relation -1 on someone else's content gives null.
     */
    private String getRelationship() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5996);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (relation == 2) {
            return "friend";
        } else if (isSelfItem()) {
            return "host";
        } else if (relation == 1) {
            return "follow";
        } else {
            return null;
        }
    }

    /**
     * Prefers the reply author when present, otherwise the comment author, and compares it with
     * the item author. A top-level comment has neither, so it returns false.
     */
    private boolean isSelfItem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5990);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!TextUtils.isEmpty(replyAuthorId)) {
            return TextUtils2.isNonEmptyEqual(replyAuthorId, itemUid);
        }
        if (!TextUtils.isEmpty(commentAuthorId)) {
            return TextUtils2.isNonEmptyEqual(commentAuthorId, itemUid);
        }
        return false;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5994).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.EditCommentActivity", "onResume", true);
        super.onResume();
        if (panelRoot.getVisibility() == View.VISIBLE) {
            switchToKeyboard();
        } else {
            switchToEmoji();
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.EditCommentActivity", "onResume", false);
    }

    @Override
    public PageInfo getSourcePageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5993);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        IPage sourcePage = getSourcePage();
        return sourcePage == null ? null : sourcePage.getSourcePageInfo();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5991);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }
        IPage sourcePage = getSourcePage();
        return sourcePage == null ? null : sourcePage.getCurrentPageInfo();
    }

    @Override
    public EntranceInfo getEntranceInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5984);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }
        IPage sourcePage = getSourcePage();
        return sourcePage == null ? null : sourcePage.getEntranceInfo();
    }

    /**
     * Events opened from the comic reader go to the comic service's logger with that page's info
     * attached; all others go to EventLogger.
     */
    private void logEvent(ITrackHandler data, Event event) {
        if (PatchProxy.proxy(new Object[]{data, event}, this, patchRedirect, false, 6010).isSupported) {
            return;
        }
        if (getSourcePage() != null && getSourcePage().getCurrentPageInfo() != null
                && "comic_reader".equals(getSourcePage().getCurrentPageInfo().getPageName())) {
            event.addCurrentPageInfo(getSourcePage().getCurrentPageInfo());
            IComicService comicService = CMC.getService(IComicService.class);
            comicService.getComicLogger().reportEvent(this, event);
        } else {
            EventLogger.log(this, event);
        }
    }

    /**
     * Logged straight to EventLogger rather than through logEvent, so it is not routed to the
     * comic logger even when opened from the comic reader.
     */
    private void logStayTime() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6029).isSupported) {
            return;
        }
        Event event = Event.create("comment_input");
        event.addParams("stay_time", System.currentTimeMillis() - startTime);
        EventLogger.log(this, event);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6005).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.EditCommentActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.EditCommentActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6024).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.comment.view.EditCommentActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
