/*
 * An Android activity that writes a comment on an item, or a reply to a comment or to a reply, and
 * sends it. The intent extras read in initArgs set the comment type, and that type picks the draft
 * cache key, the header text, the request sent and how the reply text is formatted. Input switches
 * between the soft keyboard and an emoji panel. Typing '@' opens a person picker whose chosen name
 * is appended to the text. Sending either posts the text at once or first uploads the one picked
 * picture. Success posts EventBus events, sets a result and finishes; cancel, back or an outside
 * tap stores the draft in a size-limited key-value store.
 */
package com.calvito.bcywebview.biz.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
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

import com.calvito.bcywebview.api.ApiConfig2;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.HashTagInfo;
import com.calvito.bcywebview.base.applog.logobject.action.ClickCommentConfirmButtonObject;
import com.calvito.bcywebview.base.applog.logobject.action.CommentInputClickObject;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.base.user.level.UserLevelChecker;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity;
import com.garnomex.commonbiz.comment.ItemCommentList;
import com.garnomex.commonbiz.comment.CommentReplies;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.post.PostMonitor;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.calvito.bcywebview.biz.post.uploadpic.UploadCallback2;
import com.calvito.bcywebview.biz.post.uploadpic.ImageUploader;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.anim.ScaleOutAnimator;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.emoji.api.Emoji;
import com.garnomex.commonbiz.emoji.api.EmojiCollection;
import com.garnomex.commonbiz.emoji.ui.BcyEmojiSelectorPanel;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.ClearMulti;
import com.garnomex.commonbiz.model.CommentRequest;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.ReplyCommentRequest;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.service.model.ReplyCommentPayload;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuSettings;
import com.garnomex.commonbiz.video.settings.VideoSettings;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.kv.LimitCountKV;
import com.garnomex.lib.base.device.KeyboardVisibilityDetector;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.IPage;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论页
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean extra placed in the result intent after a video item comment with text is sent; it
     * carries the final danmaku sync choice.
     */
    public static final String KEY_COMMENT_SYNC_DANMAKU = "comment_sync_danmaku";//视频评论是否同步弹幕
    private static final String TAG = EditActivity.class.getSimpleName();
    public static final String TYPE_VIDEO = "video";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_UID = "uid";//作者id
    public static final String KEY_HASHTAG_INFO = "hashtag_info";
    public static final String KEY_ITEM_AUTHOR_UID = "param_item_author_uid";
    public static final String KEY_RELATION = "param_relation";
    /**
     * Comment type values. They select the branches in initUi, submitWithImages, saveDraftAndExit,
     * clearDraft, trackCommentConfirm and handleTrackEvent; a value other than these three takes
     * none of those branches.
     */
    public static final int COMMENT_TYPE_ITEM = 1;
    public static final int COMMENT_TYPE_COMMENT = 2;
    public static final int COMMENT_TYPE_REPLY = 4;
    public static final int REQUEST_AT_PERSON = 101;
    /**
     * Result code set by both postComment and replyComment on success, with the created comment
     * under the "valueone" extra.
     */
    public static final int RESULT_COMMENT_SENT = 1999;
    /**
     * Same value as the literal 1 passed to PhotoActivity.startActivityForResult in onClick, which
     * is how onActivityResult recognises a picked photo.
     */
    public static final int REQUEST_PICK_PHOTO = 1;
    /**
     * Upper bound handed to LimitCountKV for the number of stored drafts.
     */
    private static final int MAX_CACHE_SIZE = 100;
    private ImageView replyImage;
    private ImageView picButton;
    private View imageContainer;
    private ProgressBar postProgress;
    private CheckBox syncDanmakuBox;
    private KPSwitchPanelFrameLayout panelRoot;
    private View touchCancelView;
    private View backgroundView;
    private View iconsLine;

    /**
     * Id of the comment being answered. Replies of both the comment and the reply type are sent
     * against this id, not against replyId.
     */
    private String commentId;
    private String commentAuthorId;
    /**
     * For the reply type this id keys the draft; it is also sent in tracking.
     */
    private String replyId;
    private String replyAuthorId;
    /**
     * Echoed back as "valuetwo" in the result after a successful reply, so the caller can locate
     * the list row.
     */
    private int commentPos;
    private String commentHint;

    private String itemType;
    private String itemId;
    private String uid;
    private HashTagInfo hashTagInfo;

    private TextView replyBackText;
    private EditText commentEditText;
    /**
     * Guard against double sending. Set when sending starts and cleared on each rejection, upload
     * failure, bind-phone redirect, network error and success path.
     */
    private boolean submitting = false;
    private int commentType = COMMENT_TYPE_ITEM;
    private String content;
    private String uname;
    private boolean showCharge = false;//是否显示充电
    private TextView loveText;
    /**
     * Path of the picked image. Empty or null means a text-only comment; tapping the preview sets
     * it back to empty.
     */
    private String picPath;
    private TextView replyUserName;
    private ImageView atButton;
    /**
     * Starts from the danmaku settings and then follows the checkbox; sent with video comments and
     * reported in tracking.
     */
    private boolean syncDanmaku;//视频评论是否默认同步弹幕
    /**
     * Stores drafts keyed by itemId, commentId or replyId depending on commentType, so each target
     * keeps its own unsent text.
     */
    private LimitCountKV commentCache;
    private String videoDuration;

    /**
     * Compared with the comment or reply author ids to detect the "host" relationship.
     */
    private String itemAuthorUid;
    /**
     * Defaults to -1 when the extra is absent, which matches neither relation value that
     * getRelationship checks.
     */
    private int relation;

    /**
     * @param showCharge 是否显示充电按钮
     */
    public static void start(final Context fromActivity, String uid, String itemId, String type, boolean showCharge,
                             String commentHint, @Nullable String videoDuration) {
        // Only builds an item comment. No "comment_type" extra is put, so initArgs falls back to
        // COMMENT_TYPE_ITEM. The video duration is added only when non-empty, so the activity
        // later reads null for it.
        Intent i = new Intent(fromActivity, EditActivity.class);
        i.putExtra("show_charge", showCharge);
        i.putExtra(KEY_TYPE, type);
        i.putExtra(KEY_UID, uid);
        i.putExtra(KEY_ITEM_ID, itemId);
        i.putExtra("comment_hint", commentHint);
        if (!TextUtils.isEmpty(videoDuration)) {
            i.putExtra("video_duration", videoDuration);
        }
        fromActivity.startActivity(i);
        // overridePendingTransition exists only on Activity, so the fade is applied only when the
        // caller context is one.
        if (fromActivity instanceof Activity) {
            ((Activity) fromActivity).overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initArgs must run before initUi because initUi reads commentType, itemType and
        // commentCache. initEmojiPanel runs after initUi because emojiPanel is looked up there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setSwipeBackEnabled(false);
        initArgs();
        initUi();
        initEmojiPanel();
        initAction();
        initKeyboardDetector();
        // The input-click event is logged only on first creation, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            trackCommentInputClick();
        }
        // Start of the stay time that trackCommentStay reports from onDestroy.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void initArgs() {
        Intent data = getIntent();
        commentType = data.getIntExtra("comment_type", COMMENT_TYPE_ITEM);
        content = data.getStringExtra("content");
        uname = data.getStringExtra("uname");
        showCharge = data.getBooleanExtra("show_charge", false);
        commentId = data.getStringExtra("comment_id");
        commentAuthorId = data.getStringExtra("comment_author_id");
        replyId = data.getStringExtra("reply_id");
        replyAuthorId = data.getStringExtra("reply_author_id");
        commentPos = data.getIntExtra("comment_pos", 0);
        commentHint = data.getStringExtra("comment_hint");
        itemType = data.getStringExtra(KEY_TYPE);
        itemId = data.getStringExtra(KEY_ITEM_ID);
        uid = data.getStringExtra(KEY_UID);
        hashTagInfo = (HashTagInfo) data.getSerializableExtra(KEY_HASHTAG_INFO);
        videoDuration = data.getStringExtra("video_duration");
        DanmakuSettings danmakuConfig = BcySettings.get(VideoSettings.class).getDanmakuSettings();
        // With no danmaku settings available, sync defaults to on.
        syncDanmaku = danmakuConfig == null || danmakuConfig.isReplySyncDanmaku();
        commentCache = new LimitCountKV("comment_content_cache", MAX_CACHE_SIZE);
        itemAuthorUid = data.getStringExtra(KEY_ITEM_AUTHOR_UID);
        relation = data.getIntExtra(KEY_RELATION, -1);
    }


    private boolean isPictureCommentAllowed() {
        return UserLevelChecker.canPostPicture(this);
    }

    @Override
    public void initUi() {
        // The background layer is inflated into the decor view and added at index 0, so it sits
        // behind the content. Its height is set later by updatePanelHeight.
        View backgroundLayout = LayoutInflater.from(this).inflate(R.layout.item_detail_comment_panel_background, (FrameLayout) getWindow().getDecorView(), false);
        backgroundView = backgroundLayout.findViewById(R.id.background_view);
        ((FrameLayout) getWindow().getDecorView()).addView(backgroundLayout, 0);
        iconsLine = findViewById(R.id.icons_line);

        // Non-video items get a dimmed root background; video pages keep the layout's own
        // background.
        if (!TextUtils.equals(itemType, TYPE_VIDEO)) {
            findViewById(R.id.activity_edit_root).setBackgroundColor(getResources().getColor(R.color.eight_eight_black));
        }

        //findViews
        commentEditText = (EditText) findViewById(R.id.et_comment);
        emojiButton = (ImageView) findViewById(R.id.comment_emoji);
        emojiPanel = (BcyEmojiSelectorPanel) findViewById(R.id.emoji_selector);
        loveText = (TextView) findViewById(R.id.feed_love);
        replyBackText = (TextView) findViewById(R.id.reply_back);
        replyImage = (ImageView) findViewById(R.id.comment_reply_img);
        picButton = (ImageView) findViewById(R.id.comment_pic);
        imageContainer = findViewById(R.id.img_container);
        postProgress = (ProgressBar) findViewById(R.id.post_progress);
        syncDanmakuBox = (CheckBox) findViewById(R.id.checkbox_sync_danmaku);
        replyUserName = (TextView) findViewById(R.id.reply_user_name);
        atButton = (ImageView) findViewById(R.id.iv_at);

        //bind listeners
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        picButton.setOnClickListener(this);
        replyImage.setOnClickListener(this);
        atButton.setOnClickListener(this);

        // A stored draft is restored only when it is not blank. For item comments the hint appears
        // only when there is no draft. For example, a stored "  " is blank, so the field stays
        // empty and shows the hint.
        switch (commentType) {
            case COMMENT_TYPE_ITEM:
                String cache = commentCache.getString(itemId);

                if (!StringUtils2.isBlank(cache)) {
                    commentEditText.setText(cache);
                } else {

                    if (TextUtils.isEmpty(commentHint)) {
                        commentEditText.setHint(getString(R.string.want_comment));
                    } else {
                        commentEditText.setHint(commentHint);
                    }
                }

                // Video comments with sync enabled show the sync checkbox in place of the header
                // texts.
                if (TextUtils.equals(itemType, TYPE_VIDEO) && syncDanmaku) {
                    replyBackText.setVisibility(View.GONE);
                    replyUserName.setVisibility(View.GONE);
                    syncDanmakuBox.setVisibility(View.VISIBLE);
                } else {
                    replyBackText.setText(getString(R.string.post_comment));
                    replyBackText.setVisibility(View.VISIBLE);
                }
                break;

            case COMMENT_TYPE_COMMENT:
                String cacheComment = commentCache.getString(commentId);
                if (!StringUtils2.isBlank(cacheComment)) {
                    commentEditText.setText(cacheComment);
                }
                replyBackText.setText(getString(R.string.mydialog_reply));
                replyBackText.setVisibility(View.VISIBLE);
                // Both reply types show "@uname" as the target, using the uname extra.
                replyUserName.setText(getString(R.string.at_user, uname));
                replyUserName.setVisibility(View.VISIBLE);
                break;

            case COMMENT_TYPE_REPLY:
                String cacheReply = commentCache.getString(replyId);
                if (!StringUtils2.isBlank(cacheReply)) {
                    commentEditText.setText(cacheReply);
                }
                replyBackText.setText(getString(R.string.mydialog_reply));
                replyBackText.setVisibility(View.VISIBLE);
                replyUserName.setText(getString(R.string.at_user, uname));
                replyUserName.setVisibility(View.VISIBLE);
                break;
        }

        if (showCharge) {
            loveText.setVisibility(View.VISIBLE);
        }

        //add listener
        commentEditText.addTextChangedListener(new TextWatcherAdapter() {

            // Seeded with the text present when the watcher is attached, including a restored
            // draft, so restoring a draft never counts as typing.
            String previousText = commentEditText.getText().toString();
            String currentText = "";

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                // Only growth by exactly one character whose last character is '@' opens the
                // picker. For example, "hi" becoming "hi@" opens it, while pasting "@@" grows the
                // text by two and does not. The check looks at the end of the whole text, not at
                // the cursor.
                if (currentText.length() - previousText.length() == 1) {//只有录入的时候才会长度加一
                    if ('@' == s.charAt(s.length() - 1)) {//输入@的时候跳出选人界面
                        Intent intent = new Intent(EditActivity.this, AtPersonActivity.class);
                        startActivityForResult(intent, REQUEST_AT_PERSON);
                    }
                }
                // Updated on every change, deletions included, so the next comparison is against
                // the latest text.
                previousText = currentText;
            }
        });

        panelRoot = (KPSwitchPanelFrameLayout) findViewById(R.id.panel_root);
        initKeyboardPanel();
        touchCancelView = findViewById(R.id.touch_cancel);
        // A tap on the area outside the input behaves like cancel: the draft is saved and the
        // screen closes.
        touchCancelView.setOnClickListener(this::onTouchCancelClicked);
    }

    private void onTouchCancelClicked(View v) {
        saveDraftAndExit();
    }

    @Override
    public void initAction() {
        // The checkbox only updates the field; the value is read when the request and tracking
        // events are built.
        syncDanmakuBox.setOnCheckedChangeListener(this::onSyncDanmakuChanged);
    }

    private void onSyncDanmakuChanged(CompoundButton buttonView, boolean isChecked) {
        syncDanmaku = isChecked;
    }

    //switch emoji

    private void initKeyboardPanel() {
        // KeyboardUtil tracks keyboard height for the panel. KPSwitchConflictUtil toggles the
        // panel when emojiButton is tapped and reports whether the panel is the target.
        KeyboardUtil.attach(this, panelRoot, EditActivity::onKeyboardShowing);
        KPSwitchConflictUtil.attach(panelRoot, emojiButton, commentEditText, (v, toPanel) -> switchEmojiMode(toPanel));
        // Runs on every layout pass of the icons row, so the background height follows keyboard
        // and panel changes.
        iconsLine.getViewTreeObserver().addOnGlobalLayoutListener(() -> updatePanelHeight());
    }

    // keyboard showing state is not needed here
    private static void onKeyboardShowing(boolean isShowing) {
    }

    /**
     * Showing the panel takes focus off the field and shows a keyboard icon for going back;
     * returning to the keyboard restores focus and the emoji icon. Each direction is tracked.
     */
    private void switchEmojiMode(boolean switchToPanel) {
        if (switchToPanel) {
            commentEditText.clearFocus();
            emojiButton.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_keyboard, R.color.D_Gray));
            trackKeyboardSwitch("emoji");
        } else {
            commentEditText.requestFocus();
            emojiButton.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_phiz, R.color.D_Gray));
            trackKeyboardSwitch("keyboard");
        }
    }

    /**
     * Last height applied to the background view; it starts at 0.
     */
    private int mKeyboardHeight;

    private void updatePanelHeight() {
        Rect touchRegion = new Rect();
        iconsLine.getGlobalVisibleRect(touchRegion);
        // The height is the space below the icons row. For example, a 2000 px screen with the
        // row's bottom at 1400 gives 600.
        int height = UIUtils.getScreenHeight((Context) this) - touchRegion.bottom;
        // setLayoutParams triggers another layout pass and this listener again. Applying only a
        // changed height keeps that from repeating without end.
        if (mKeyboardHeight != height) {
            mKeyboardHeight = height;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            params.height = height;
            backgroundView.setLayoutParams(params);
        }
    }

    private long mStartTime;


    private void initKeyboardDetector() {
        // The detector is released in onDestroy.
        keyboardDetector = new KeyboardVisibilityDetector().bindActivity(this).setVisibilityListener(this::onKeyboardVisibilityChanged);
    }

    private void onKeyboardVisibilityChanged(boolean visible, int height) {
        Logger.d(TAG, "KeyboardDetector visible -> " + visible);
        // onClick reads this flag to skip logging a keyboard switch when the keyboard is already
        // up.
        keyboardVisible = visible;
    }

    private boolean keyboardVisible;


    private KeyboardVisibilityDetector keyboardDetector;

    private BcyEmojiSelectorPanel emojiPanel;
    private ImageView emojiButton;
    /**
     * Keys of inserted emoji, created on first use and attached to the confirm event. It stays
     * null until an emoji is picked.
     */
    private List<String> emojiList;

    /**
     * Emoji and plain text from the panel are inserted into the field. Sticker and cover
     * selections are only tracked.
     */
    private void initEmojiPanel() {
        emojiPanel
                .setEmojiListener(EditActivity.this::onEmojiSelected)
                .setCollectionListener(EditActivity.this::onStickerSelected)
                .setCoverListener(EditActivity.this::onEmoticonSelected)
                .setTextListener(EditActivity.this::onTextInput);
    }

    private void onEmojiSelected(Emoji e) {
        insertText(e.getKey());
        addEmojiToList(e.getKey());
    }

    private void onStickerSelected(EmojiCollection sticker) {
        String s = "sticker";
        trackEmojiTab(s);
    }

    private void onEmoticonSelected() {
        String s = "emoticon";
        trackEmojiTab(s);
    }

    private void onTextInput(String text) {
        insertText(text);
    }

    /**
     * Used by onResume when the panel was visible, so the keyboard stays hidden and the icon
     * matches.
     */
    private void switchToPanel() {
        emojiButton.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_keyboard, R.color.D_Gray));
        hideSoftInput();
    }

    private void switchToKeyboard() {
        emojiButton.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_phiz, R.color.D_Gray));
        // Posted through the edit text with a 200 ms delay, so focus and the keyboard request run
        // on the UI thread after the current work.
        commentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        }, 200);
    }

    private void focusInput() {
        showSoftInput(commentEditText);
    }

    private void showSoftInput(EditText mTuiEdit) {
        // The field takes focus before the input method is asked to show, since showSoftInput acts
        // on the focused view.
        mTuiEdit.requestFocus();
        mTuiEdit.setFocusable(true);
        mTuiEdit.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mTuiEdit, 0);
        }
    }

    public void hideSoftInput() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method reports itself active, using the field's window token.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    commentEditText.getApplicationWindowToken(), 0);
        }
    }

    private void insertText(String emojiString) {
        try {
            // Inserts at the cursor without replacing a selection. For example, "ab" with the
            // cursor at 1 and key "[x]" becomes "a[x]b". Any exception from the edit is caught and
            // printed, leaving the text unchanged.
            int selectionStart = commentEditText.getSelectionStart();

            if (selectionStart <= commentEditText.getText().length()) {
                commentEditText.getText().replace(selectionStart, selectionStart, emojiString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addEmojiToList(String bcyCode) {
        if (emojiList == null) {
            emojiList = new ArrayList<>();
        }
        emojiList.add(bcyCode);
    }

    private void trackEmojiTab(String status) {
        track(this, Event.create("emoji_tab")
                .addParams("status", status));
    }

    private void trackKeyboardSwitch(String status) {
        track(this, Event.create("keyboard_switch")
                .addParams("status", status));
    }

    private void trackCommentConfirm() {
        // Sent only when itemType is known. The comment type maps to "item", "comment" or "reply",
        // and video items also report the sync choice as 1 or 0.
        if (!TextUtils.isEmpty(itemType)) {
            ClickCommentConfirmButtonObject clickCommentConfirmButtonObject = new ClickCommentConfirmButtonObject(null, itemType, itemId, uid);
            clickCommentConfirmButtonObject.setEmoji_list(emojiList);
            Event bcyEvent = Event.create("click_comment_confirm_button")
                    .addParams(AppLogger.convertToJson(clickCommentConfirmButtonObject));

            String comment_object = "";
            if (commentType == COMMENT_TYPE_ITEM) {
                comment_object = "item";
            } else if (commentType == COMMENT_TYPE_COMMENT) {
                comment_object = "comment";
            } else if (commentType == COMMENT_TYPE_REPLY) {
                comment_object = "reply";
            }
            bcyEvent.addParams("comment_object", comment_object);
            if (TextUtils.equals(itemType, TYPE_VIDEO)) {
                bcyEvent.addParams("danmaku_in_sync", syncDanmaku ? 1 : 0);
            }
            track(this, bcyEvent);
        }
    }

    private void trackCommentInputClick() {
        // Needs itemType for the same reason as the confirm event.
        if (!TextUtils.isEmpty(itemType)) {
            CommentInputClickObject commentInputClickObject = new CommentInputClickObject(null, itemType, itemId, uid);
            track(this, Event.create("comment_input_click")
                    .addParams(AppLogger.convertToJson(commentInputClickObject)));
        }
    }

    private void submitFromButton(final Context context) {
        // Ignores taps while a send is in progress. The progress bar is shown before validation
        // and hidden again if the text is rejected.
        if (submitting) return;
        submitting = true;
        postProgress.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(picPath)) {
            // Without a picture, text that is only whitespace is rejected. Non-blank text is sent
            // untrimmed with an empty attachment list.
            if (TextUtils.isEmpty(commentEditText.getEditableText().toString().trim())) {
                MyToast.show(context, getString(R.string.input_empty_content));
                submitting = false;
                postProgress.setVisibility(View.GONE);
                return;
            }
            submitWithImages(commentEditText.getEditableText().toString(), new ArrayList<ClearMulti>(), false);
        } else {
            // With a picture the text is not trimmed. Empty text is replaced by the pic_comment
            // string and flagged as empty, and postComment then skips danmaku sync. Text of only
            // spaces is sent as it is.
            boolean emptyContent = TextUtils.isEmpty(commentEditText.getEditableText().toString());
            uploadPicsThenSubmit(emptyContent ? getString(R.string.pic_comment) : commentEditText.getEditableText().toString(),
                    emptyContent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_comment) {
            switchToKeyboard();
            // Logs a switch only when the keyboard was not already visible, so taps on an open
            // keyboard are not counted.
            if (!keyboardVisible) {
                trackKeyboardSwitch("keyboard");
            }
        } else if (id == R.id.tv_finish) {
            submitFromButton(this);
        } else if (id == R.id.tv_cancel) {
            saveDraftAndExit();
        } else if (id == R.id.iv_at) {
            // Appends '@' and moves the cursor to the end. The text grows by one and ends in '@',
            // so the TextWatcher opens the person picker.
            commentEditText.setText(commentEditText.getText().toString() + "@");
            commentEditText.setSelection(commentEditText.getText().length());
        } else if (id == R.id.comment_pic) {
            // Without permission to post pictures a toast is shown and the picker does not open.
            if (isPictureCommentAllowed()) {
                PhotoActivity.startActivityForResult(this, true, "comment", null, 1);
            } else {
                MyToast.show(this, getString(R.string.over_10_zan));
            }
        } else if (id == R.id.comment_reply_img) {
            // Tapping the preview removes the picture, so the next send is text-only.
            dismissImagePreview();
            picPath = "";
        }

    }

    private void dismissImagePreview() {
        // Animates the shrink and hides the container after 200 ms, matching the animation length.
        if (imageContainer.getVisibility() != View.GONE) {
            ScaleOutAnimator.shrinkView(imageContainer);
            imageContainer.postDelayed(() -> resetImageContainer(), 200);
        }
    }

    private void resetImageContainer() {
        imageContainer.setVisibility(View.GONE);
    }

    private void showImageContainer() {
        if (imageContainer.getVisibility() != View.VISIBLE) {
            // Scale is reset to 1 because the container may still be shrunk from an earlier
            // dismissal.
            imageContainer.setScaleX(1.0f);
            imageContainer.setScaleY(1.0f);
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    private void saveDraftAndExit() {
        // The current text is stored even when empty, replacing an older draft; a blank draft is
        // ignored when restored.
        if (commentType == COMMENT_TYPE_ITEM) {
            commentCache.put(itemId, commentEditText.getEditableText().toString());
        } else if (commentType == COMMENT_TYPE_COMMENT) {
            commentCache.put(commentId, commentEditText.getEditableText().toString());
        } else if (commentType == COMMENT_TYPE_REPLY) {
            commentCache.put(replyId, commentEditText.getEditableText().toString());
        }

        EditActivity.this.finish();
        setResult(RESULT_CANCELED);
        overridePendingTransition(R.anim.base_slide_left_in_quick, R.anim.base_slide_left_out_quick);
    }

    public void uploadPicsThenSubmit(final String content, final boolean emptyContent) {
        // On success each uploaded Multi is turned into a ClearMulti of type "image" before
        // sending. On failure the send guard and progress bar are reset and a network error toast
        // is shown.
        final ImageUploader picUploader = new ImageUploader(this, new UploadCallback2() {
            @Override
            public void onUploadSuccess(List<Multi> multis) {
                List<ClearMulti> clearMultis = new ArrayList<>();
                for (Multi multi : multis) {
                    ClearMulti clearMulti = new ClearMulti();
                    clearMulti.parse(multi);
                    clearMulti.setType("image");
                    clearMultis.add(clearMulti);
                }
                submitWithImages(content, clearMultis, emptyContent);
            }

            @Override
            public void onUploadFailed() {
                submitting = false;
                MyToast.show(EditActivity.this, getString(R.string.network_error));
                postProgress.setVisibility(View.GONE);
            }
        }, true, "comment");
        List<PhotoModel> picPaths = new ArrayList<>();
        PhotoModel model = new PhotoModel();
        model.setOriginalPath(picPath);
        picPaths.add(model);
        // Both reply types upload to the reply image address; item comments use the comment
        // address. commentId is passed in every case and is null for item comments started through
        // start.
        boolean isReply = commentType == COMMENT_TYPE_COMMENT || commentType == COMMENT_TYPE_REPLY;
        String targetUrl = isReply ? ApiConfig2.getReplyImageUploadUrl() : ApiConfig2.getCommentImageUploadUrl();
        picUploader.uploadReply(commentId, itemId, targetUrl, picPaths);
    }

    public void submitWithImages(final String content, List<ClearMulti> multis, final boolean emptyContent) {
        //评论统计
        trackCommentConfirm();

        if (commentType == COMMENT_TYPE_ITEM) {
            postComment(content, multis, emptyContent);
        } else if (commentType == COMMENT_TYPE_COMMENT) {
            replyComment(commentId, content, multis);
        } else if (commentType == COMMENT_TYPE_REPLY) {
            // A reply to a reply is sent to the parent comment, with the text wrapped by the
            // comment_format string around uname and content.
            replyComment(commentId, String.format(getString(R.string.comment_format), uname, content), multis);
        }
    }

    private void replyComment(String commentId, String content, List<ClearMulti> multis) {
        // When the settings require a bound phone (value 1) and the session has none, the user is
        // sent to phone binding and the send state is reset without a request.
        if (BcySettings.get(SettingsInterface.class).getRequireBindMobile() == 1 && !SessionManager.getInstance().isBindPhone(EditActivity.this)) {
            BindPhoneActivity.start(EditActivity.this, 10, false, "mobile_bind");
            postProgress.setVisibility(View.GONE);
            submitting = false;
            return;
        }

        IItemService itemService = BCYCaller.getService(IItemService.class);
        if (itemService != null) {
            final ReplyCommentRequest request = new ReplyCommentRequest();
            request.mToken = SessionManager.getInstance().getUserSession().getToken();
            request.mDailyContent = content;
            request.mReplyId = commentId;
            request.mItemId = itemId;
            // Attachments are set only when present; otherwise the request keeps its default
            // field.
            if (!CollectionUtils.isEmpty(multis)) {
                request.multis = multis;
            }

            BCYCaller.call(itemService.doReplyComment(request), new BCYDataCallback<DetailComment>() {
                @Override
                public void onDataResult(DetailComment data) {
                    // The text is cleared before finishing, and clearDraft removes the stored
                    // draft, so the sent text does not come back as a draft.
                    commentEditText.setText("");
                    // 发送刷新评论的事件
                    List<DetailComment> comments = new ArrayList<>();
                    comments.add(data);
                    // The new reply is sent to listeners both as a CommentReplies list and as a
                    // ReplyCommentPayload, keyed by item and parent comment.
                    EventBus.getDefault().post(new CommentReplies(
                            itemId,
                            commentId,
                            comments
                    ));
                    Intent intent = new Intent();
                    intent.putExtra("valueone", data);
                    intent.putExtra("valuetwo", commentPos);
                    setResult(RESULT_COMMENT_SENT, intent);
                    EventBus.getDefault().post(new ReplyCommentPayload(itemId, commentId, data));
                    EditActivity.this.finish();
                    overridePendingTransition(R.anim.base_slide_left_in_quick, R.anim.base_slide_left_out_quick);
                    PostMonitor.publishSuccess("comment");
                    postProgress.setVisibility(View.GONE);
                    submitting = false;
                    clearDraft();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    MyToast.show(EditActivity.this, error.message);
                    PostMonitor.publishFail("comment", error.status, 0, error.message);
                    postProgress.setVisibility(View.GONE);
                    submitting = false;
                }
            });
        }
    }

    private void postComment(final String content, List<ClearMulti> multis, final boolean emptyContent) {
        // Same bind-phone rule as replyComment.
        if (BcySettings.get(SettingsInterface.class).getRequireBindMobile() == 1 && !SessionManager.getInstance().isBindPhone(EditActivity.this)) {
            BindPhoneActivity.start(EditActivity.this, 10, false, "mobile_bind");
            submitting = false;
            postProgress.setVisibility(View.GONE);
            return;
        }

        IItemService itemService = BCYCaller.getService(IItemService.class);
        if (itemService != null) {
            final CommentRequest request = new CommentRequest();
            request.mToken = SessionManager.getInstance().getUserSession().getToken();
            request.mDailyContent = content;
            request.mItemId = itemId;
            //同步弹幕设置(视频 && 输入不为空)
            if (TextUtils.equals(itemType, TYPE_VIDEO) && !emptyContent) {
                request.mSyncDanmaku = String.valueOf(syncDanmaku);
                if (syncDanmaku) {
                    try {
                        // The duration extra is read as whole seconds and sent in milliseconds, so
                        // "95" becomes 95000. A null or non-numeric value throws
                        // NumberFormatException, which is caught, and the duration is left unset.
                        request.mVideoDuration = Integer.parseInt(videoDuration) * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!CollectionUtils.isEmpty(multis)) {
                request.multis = multis;
            }
            BCYCaller.call(itemService.doComment(request), new BCYDataCallback<DetailComment>() {
                @Override
                public void onDataResult(DetailComment data) {
                    MyToast.show(EditActivity.this, getString(R.string.comment_succ));
                    commentEditText.setText("");
                    // 发送刷新评论的事件
                    List<DetailComment> comments = new ArrayList<>();
                    comments.add(data);
                    // Listeners get the new comment with the sync choice. The result carries the
                    // sync extra only under the same video-with-text rule used for the request.
                    EventBus.getDefault().post(new ItemCommentList(itemId, comments, syncDanmaku));
                    Intent intent = new Intent();
                    intent.putExtra("valueone", data);
                    if (TextUtils.equals(itemType, TYPE_VIDEO) && !emptyContent) {
                        intent.putExtra(KEY_COMMENT_SYNC_DANMAKU, syncDanmaku);
                    }
                    setResult(RESULT_COMMENT_SENT, intent);
                    EditActivity.this.finish();
                    overridePendingTransition(R.anim.base_slide_left_in_quick, R.anim.base_slide_left_out_quick);
                    PostMonitor.publishSuccess("comment");

                    postProgress.setVisibility(View.GONE);
                    submitting = false;
                    clearDraft();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    MyToast.show(EditActivity.this, error.message);
                    PostMonitor.publishFail("comment", error.status, 0, error.message);
                    postProgress.setVisibility(View.GONE);
                    submitting = false;
                }
            });
        }

    }

    private void clearDraft() {
        // The key chosen here matches the one used by saveDraftAndExit and initUi for each type.
        if (commentType == COMMENT_TYPE_ITEM) {
            commentCache.remove(itemId);
        } else if (commentType == COMMENT_TYPE_COMMENT) {
            commentCache.remove(commentId);
        } else if (commentType == COMMENT_TYPE_REPLY) {
            commentCache.remove(replyId);
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not take the default path; it stores the draft and closes like cancel.
        saveDraftAndExit();
    }

    @Override
    public void onDestroy() {
        if (keyboardDetector != null) {
            // Releases the keyboard detector bound in initKeyboardDetector, then logs the stay
            // time before the base class tears down.
            keyboardDetector.unbind();
        }
        trackCommentStay();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AT_PERSON) {
            if (resultCode == RESULT_OK) {
                // The chosen name is appended at the end, after the '@' that opened the picker.
                String name = data.getStringExtra("personname");
                if (!TextUtils.isEmpty(name)) {
                    commentEditText.setText(commentEditText.getText().toString() + name);
                    commentEditText.setSelection(commentEditText.getText().length());
                }
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            // The photo branch does not check resultCode. A null intent or missing extras throws,
            // and the catch leaves the preview and picPath unchanged.
            try {
                String path = data.getExtras().getString("path");
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    showImageContainer();
                    picPath = path;
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // Decodes at a quarter of the width and height for the preview only; for
                    // example 4000x3000 becomes 1000x750. The upload uses the full file at
                    // picPath.
                    options.inSampleSize = 4;
                    Bitmap src = BitmapFactory.decodeFile(picPath, options);
                    replyImage.setImageBitmap(src);
                    switchToKeyboard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        super.handleTrackEvent(event);
        // Every event from this page gets the item and author ids. Comment ids are added for both
        // reply types, and reply ids only for the reply type.
        event.addParams("item_id", itemId)
                .addParams("item_type", itemType)
                .addParams("author_id", uid);
        if (hashTagInfo != null) {
            event.addParams("is_official", hashTagInfo.isOfficial);
        }

        if (commentType == COMMENT_TYPE_COMMENT || commentType == COMMENT_TYPE_REPLY) {
            event.addParams("comment_id", commentId)
                    .addParams("comment_author_id", commentAuthorId);
        }
        if (commentType == COMMENT_TYPE_REPLY) {
            event.addParams("reply_id", replyId)
                    .addParams("reply_author_id", replyAuthorId);
        }
        String relationship = getRelationship();
        if (relationship != null) {
            event.addParams("relationship", relationship);
        }
    }

    @Nullable
    private String getRelationship() {
        // Checks run in a fixed order: relation 2 gives "friend" before the author check, and
        // relation 1 gives "follow" only when the author check fails. For example, relation 1 with
        // the reply author equal to the item author gives "host".
        if (relation == 2) {
            return "friend";
        }
        if (isSelfComment()) {
            return "host";
        }
        if (relation == 1) {
            return "follow";
        }
        return null;
    }

    private boolean isSelfComment() {
        // The reply author is checked first when present; otherwise the comment author is compared
        // with the item author. With neither set the result is false.
        if (!TextUtils.isEmpty(replyAuthorId)) {
            return StringUtils2.isEqual(replyAuthorId, itemAuthorUid);
        }
        if (!TextUtils.isEmpty(commentAuthorId)) {
            return StringUtils2.isEqual(commentAuthorId, itemAuthorUid);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the input mode on return: the panel if it was visible, otherwise the keyboard.
        if (panelRoot.getVisibility() == View.VISIBLE) {
            switchToPanel();
        } else {
            switchToKeyboard();
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Page information comes from the source page; without one these methods return null.
        IPage provider = getSourcePage();
        return provider == null ? null : provider.getCurrentPageInfo();
    }

    @Override
    public PageInfo getSourcePageInfo() {
        IPage provider = getSourcePage();
        return provider == null ? null : provider.getSourcePageInfo();
    }

    @Override
    public EntranceInfo getEntranceInfo() {
        IPage provider = getSourcePage();
        return provider == null ? null : provider.getEntranceInfo();
    }

    private void track(ITrackHandler source, Event e) {
        IPage provider = getSourcePage();
        // When the source page is the comic reader, the event is reported through the comic logger
        // with the source page as its current page. Otherwise it goes to EventLogger.
        if (provider != null && provider.getSourcePageInfo() != null
                && "comic_reader".equals(provider.getSourcePageInfo().getPageName())) {
            e.addCurrentPageInfo(provider.getSourcePageInfo());
            CMC.getService(IComicService.class).getComicLogger().reportEvent(this, e);
        } else {
            EventLogger.log(this, e);
        }
    }


    private void trackCommentStay() {
        Event c = Event.create("comment_input");
        // Reports milliseconds since onCreate. It is logged directly with EventLogger, so it never
        // takes the comic routing used by track.
        c.addParams("stay_time", System.currentTimeMillis() - mStartTime);
        EventLogger.log(this, c);
    }
}
