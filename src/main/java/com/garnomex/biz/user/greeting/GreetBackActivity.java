/*
 * Screen for writing a reply to a question, with text, emoji and at most one picture. onCreate
 * reads the intent extras, binds the views and wires the listeners, and taps are handled in
 * onClick. The picture button opens PhotoActivity, whose result comes back through
 * onActivityResult and is stored in imagePath. submit uploads that picture, if there is one, and
 * passes the resulting image descriptor to submitAnswer, which logs the event and sends the
 * request; on success the activity returns RESULT_OK and finishes. Each method first makes a
 * PatchProxy check that can skip its body.
 */
package com.garnomex.biz.user.greeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvito.bcywebview.api.BcyMessageApi;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ReplyHookObject;
import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.utils.anim.ScaleOutAnimator;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.AnswerAskRequest;
import com.garnomex.commonbiz.model.ClearMulti;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.selector.EmojiBtnSelector;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问答回复界面
 */
public class GreetBackActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Request code given to PhotoActivity; onActivityResult only accepts a picture whose result
     * carries this code.
     */
    public static final int REQUEST_PHOTO = 1;

    private TextView questionTextView;
    private EditText commentEdit;
    private ProgressBar progressBar;
    private ImageView emojiButton;
    private ImageView picButton;
    private EmojiLayout emojiLayout;
    private View imageContainer;
    private ImageView replyImage;
    private TextView replyButton;
    private String hookupId;
    private String replyToName;
    private String questionTitle;
    private String authorId;

    /**
     * Local path of the chosen picture. Null or empty means the reply has no image, and both
     * submit and the remove-image tap rely on this.
     */
    private String imagePath;
    /**
     * Set while an answer request is in flight so repeated submitAnswer calls are dropped; both
     * network callbacks reset it.
     */
    private boolean isSubmitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the proxy reports the call as supported, the method returns at once and none of its
        // body runs; the same guard opens every method here.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 14704).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetBackActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet_back);
        // initArgs must run before initUi, because initUi reads questionTitle and replyToName.
        // initUi must come before the listener setup, which uses the bound views.
        initArgs();
        initActionbar();
        initUi();
        initEmojiListener();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetBackActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14722).isSupported) {
            return;
        }
        // All four values come from string extras of the launching intent; a missing extra leaves
        // the matching field without a value.
        hookupId = TextUtils2.getStringExtraSafe(getIntent(), "valueone");
        questionTitle = TextUtils2.getStringExtraSafe(getIntent(), "valuetwo");
        replyToName = TextUtils2.getStringExtraSafe(getIntent(), "valuethree");
        authorId = TextUtils2.getStringExtraSafe(getIntent(), "valuefour");
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14708).isSupported) {
            return;
        }
        View base_action_bar = findViewById(R.id.base_action_bar);
        ActionBar barView = new ActionBar(this, base_action_bar);
        barView.setTitle(getString(R.string.reply_gouda));
        barView.showHomeText(getString(R.string.cancel_clear));
    }

    /**
     * 初始化表情
     */
    private void initEmojiListener() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14717).isSupported) {
            return;
        }
        // Each emoji tapped in the panel is passed as a string to insertEmoji.
        emojiLayout.setOnEmojiClick(s -> {
            insertEmoji(s);
        });
    }

    private void insertEmoji(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, patchRedirect, false, 14706).isSupported) {
            return;
        }
        try {
            // Inserts at the cursor: replace with equal start and end adds text without removing
            // any. If the selection start is past the text length, nothing is inserted, and any
            // exception is only printed.
            int index = commentEdit.getSelectionStart();
            if (index <= commentEdit.getText().length()) {
                commentEdit.getText().replace(index, index, s);
            }
            // After an insert the panel closes and the keyboard returns, so typing continues right
            // after the emoji.
            emojiLayout.setVisibility(View.GONE);
            emojiButton.setSelected(false);
            showKeyboard(commentEdit);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14712).isSupported) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager exists and is active, using the
        // edit field's window token.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), 0);
        }
    }

    private void showKeyboard(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, patchRedirect, false, 14723).isSupported) {
            return;
        }
        // Focus is requested at once, but the keyboard request is posted to run 200 ms later on
        // the edit field's queue.
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        commentEdit.postDelayed(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14695).isSupported) {
                    return;
                }
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 200);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14703).isSupported) {
            return;
        }
        questionTextView = findViewById(R.id.write_question_question_tv);
        // The question title is inserted into the question_unit format string, so a missing title
        // gives whatever that format yields for null.
        questionTextView.setText(String.format(getString(R.string.question_unit), questionTitle));

        commentEdit = findViewById(R.id.et_comment);
        emojiButton = findViewById(R.id.comment_emoji);
        emojiButton.setImageDrawable(EmojiBtnSelector.INSTANCE.getStateListDrawable());
        emojiLayout = findViewById(R.id.emoji_container);

        replyButton = findViewById(R.id.reply_back);
        replyImage = findViewById(R.id.comment_reply_img);
        picButton = findViewById(R.id.comment_pic);
        imageContainer = findViewById(R.id.img_container);
        progressBar = findViewById(R.id.post_progress);

        replyButton.setText(getString(R.string.post_comment));
        // With no replyToName the reply button is hidden. Otherwise its text becomes comment_at
        // followed by the name, replacing the post_comment text set just above.
        if (TextUtils.isEmpty(replyToName)) {
            replyButton.setVisibility(View.GONE);
        } else {
            replyButton.setVisibility(View.VISIBLE);
            replyButton.setText(getString(R.string.comment_at) + replyToName);
        }

    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14709).isSupported) {
            return;
        }
        // This activity handles picture, image, emoji and finish taps in onClick. The edit field
        // gets its own listener, which closes the emoji panel.
        picButton.setOnClickListener(this);
        replyImage.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        commentEdit.setOnClickListener(v -> onEditClick(v));
    }

    private void onEditClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14719).isSupported) {
            return;
        }
        hideEmojiLayout();
    }


    private void hideImageContainer() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14710).isSupported) {
            return;
        }
        // Runs the shrink animation, then sets the container to GONE after 200 ms. The visibility
        // check stops a second tap from restarting this.
        if (imageContainer.getVisibility() != View.GONE) {
            ScaleOutAnimator.shrinkView(imageContainer);
            imageContainer.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14696).isSupported) {
                        return;
                    }
                    imageContainer.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    private void showImageContainer() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14724).isSupported) {
            return;
        }
        if (imageContainer.getVisibility() != View.VISIBLE) {
            // Scale is reset to 1 before showing, since hideImageContainer may have animated the
            // container with shrinkView.
            imageContainer.setScaleX(1);
            imageContainer.setScaleY(1);
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 14711).isSupported) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_finish) {
            submit();

        } else if (i == R.id.comment_emoji) {
            // Toggles the emoji panel. Showing it hides the keyboard and hiding it brings the
            // keyboard back, so the two take turns.
            if (emojiLayout.getVisibility() == View.GONE) {
                showEmojiLayout();
            } else {
                hideEmojiLayout();
            }
        } else if (i == R.id.comment_pic) {
            PhotoActivity.startActivityForResult(this, true, "ganswer", null, REQUEST_PHOTO);
        } else if (i == R.id.comment_reply_img) {
            // Tapping the preview removes the picture. Clearing imagePath makes submit send no
            // image.
            hideImageContainer();
            imagePath = "";
        }
    }

    private void hideEmojiLayout() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14718).isSupported) {
            return;
        }
        emojiButton.setSelected(false);
        emojiLayout.setVisibility(View.GONE);
        showKeyboard(commentEdit);
    }

    private void showEmojiLayout() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14705).isSupported) {
            return;
        }
        emojiLayout.setVisibility(View.VISIBLE);
        emojiButton.setSelected(true);
        hideKeyboard();
    }

    private void submit() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14713).isSupported) {
            return;
        }
        // A reply needs text or a picture; when both are empty, only a toast is shown and nothing
        // is sent.
        if (TextUtils.isEmpty(commentEdit.getText().toString())
                && TextUtils.isEmpty(imagePath)) {
            MyToast.show(this, getString(R.string.noemptycotent));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // With a picture, the upload comes first and submitAnswer runs only from the upload
        // callback. Without one, submitAnswer runs at once with an empty list.
        if (!TextUtils.isEmpty(imagePath)) {
            UploadFileStruct file = new UploadFileStruct();
            file.setFilePath(imagePath);
            UploadFileStruct[] files = {file};
            // Uploads the single file through the upload plugin service, with the first argument 1
            // and the tag ask_box.
            CMC.getPluginService(UploadServiceApi.class).startUploadImageService(1, files,
                    "ask_box",
                    new IUploadImageListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onSingleComplete(UploadFileStruct fileStruct) {
                            if (PatchProxy.proxy(new Object[]{fileStruct}, this, patchRedirect, false, 14698).isSupported) {
                                return;
                            }
                            // Builds one image entry from the uploaded file's info: width and
                            // height are cast to int and the uri becomes the path. If the callback
                            // has no image info, only the progress bar is hidden.
                            if (fileStruct != null && fileStruct.getImageInfo() != null) {
                                ClearMulti multi = new ClearMulti();
                                multi.setW((int) fileStruct.getImageInfo().width);
                                multi.setH((int) fileStruct.getImageInfo().height);
                                multi.setPath(fileStruct.getImageInfo().uri);
                                multi.setType("image");

                                List<ClearMulti> multis = new ArrayList<>();
                                multis.add(multi);
                                submitAnswer(multis);
                            } else {
                                // Posting to the progress bar runs the change on the UI thread,
                                // whatever thread the upload callback arrives on.
                                progressBar.post(() -> progressBar.setVisibility(View.GONE));
                            }
                        }

                        @Override
                        public void onGetTokenFail() {
                            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14699).isSupported) {
                                return;
                            }
                            progressBar.post(() -> progressBar.setVisibility(View.GONE));
                            // Token and single-file failures both hide the progress bar and show
                            // the same publish-failed toast, and isSubmitting is not touched.
                            MyToast.show(getString(R.string.user_publish_failed));
                        }

                        @Override
                        public void onSingleFail(UploadFileStruct uploadFileStruct) {
                            if (PatchProxy.proxy(new Object[]{uploadFileStruct}, this, patchRedirect, false, 14697).isSupported) {
                                return;
                            }
                            progressBar.post(() -> progressBar.setVisibility(View.GONE));
                            MyToast.show(getString(R.string.user_publish_failed));
                        }
                    });
        } else {
            submitAnswer(new ArrayList<>());
        }
    }

    private void submitAnswer(List<ClearMulti> multis) {
        if (PatchProxy.proxy(new Object[]{multis}, this, patchRedirect, false, 14716).isSupported) {
            return;
        }
        // Drops a call while a request is in flight, for example a second tap on finish before the
        // server answers.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        ReplyHookObject logObject = new ReplyHookObject();
        logObject.setAuthor_id(authorId);
        logObject.setHookup_id(hookupId);
        // The log records whether the question author is the signed-in user ("self" or "other").
        // is_anonymity is 1 exactly when no replyToName was passed.
        if (SessionManager.getInstance().isSelf(authorId)) {
            logObject.setUser_type("self");
        } else {
            logObject.setUser_type("other");
        }
        if (TextUtils.isEmpty(replyToName)) {
            logObject.setIs_anonymity(1);
        } else {
            logObject.setIs_anonymity(0);
        }
        AppLogger.logEvent("reply_hookup", logObject);
        String comment = commentEdit.getText().toString();

        AnswerAskRequest request = new AnswerAskRequest();
        request.setUaId(hookupId);
        request.setToken(SessionManager.getInstance().getUserSession().getToken());
        request.setMulti(multis);

        // An image-only reply has empty text, so the post_img string is sent as its content
        // instead.
        if (!TextUtils.isEmpty(comment)) {
            request.setContent(comment);
        } else {
            request.setContent(getString(R.string.post_img));
        }

        BCYCaller.call(BCYCaller.getService(BcyMessageApi.class).answerAsk(request),
                new BCYDataCallback<Void>() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDataResult(Void data) {
                        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 14701).isSupported) {
                            return;
                        }
                        // On success the flag is cleared, the progress bar is hidden if the
                        // activity is still open, and RESULT_OK is returned to the caller before
                        // finishing.
                        isSubmitting = false;
                        if (!GreetBackActivity.this.isFinishing()) {
                            progressBar.setVisibility(View.GONE);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 14702).isSupported) {
                            return;
                        }
                        super.onDataError(error);
                        // isSubmitting is cleared before the error handler runs, so the retry it
                        // offers is not dropped by the guard at the top of this method.
                        isSubmitting = false;
                        if (!GreetBackActivity.this.isFinishing()) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // The retry lambda calls submitAnswer again with the same image list, so
                        // an image already uploaded is not uploaded again.
                        NetErrorHandler.handleError(GreetBackActivity.this, error, () -> {
                                    submitAnswer(multis);
                                    return kotlin.Unit.INSTANCE;
                                }
                        );
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, patchRedirect, false, 14721).isSupported) {
            return;
        }
        try {
            // A result is accepted only for REQUEST_PHOTO with extras, and only when its "path" is
            // non-empty and names an existing file.
            if (requestCode == REQUEST_PHOTO && data != null && data.getExtras() != null) {
                String path = data.getExtras().getString("path");
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    showImageContainer();
                    imagePath = path;
                    BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                    // A sample size of 4 decodes the preview at a quarter of each side; for
                    // example, a 4000x3000 photo becomes 1000x750, about 1/16 of the pixels.
                    factoryOptions.inSampleSize = 4;
                    replyImage.setImageBitmap(BitmapFactory.decodeFile(imagePath, factoryOptions));
                    // The keyboard is brought back after picking, so the user can keep typing the
                    // reply.
                    showKeyboard(commentEdit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14720).isSupported) {
            return;
        }
        // Lifecycle calls are bracketed by start and end trace calls around the super call.
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetBackActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetBackActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 14707).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetBackActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetBackActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to the proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, patchRedirect, false, 14714).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetBackActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
