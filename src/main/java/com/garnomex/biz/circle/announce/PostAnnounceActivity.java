/*
 * Lets a user write a title and content for a circle announce and send them through
 * AnnounceUpdater. Post asks for confirmation only once both fields hold non-whitespace text.
 * submitAnnounce then passes the circle id and the raw texts to the updater. Its callbacks either
 * finish with RESULT_OK and POST_SUCCESS_EXTRA or toast a data error. The back button and the
 * system back key share confirmExit, which closes at once when both fields are empty and otherwise
 * asks first.
 */
package com.garnomex.biz.circle.announce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.announce.request.AnnounceUpdater;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;

public class PostAnnounceActivity extends BaseActivity implements View.OnClickListener, PostAnnounceView {

    /**
     * Set to true with RESULT_OK in onPostSuccess, so a caller that launched the intent from
     * createIntent for a result can detect a new announce.
     */
    public static final String POST_SUCCESS_EXTRA = "post_success";

    private static final String CIRCLE_ID_EXTRA = "announce_circle_id";

    private String circleId;

    private EditText titleInput;
    private EditText contentInput;
    private TextView postButton;
    private ImageView backButton;

    private AnnounceUpdater presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_announce);
        setSlideable(false);
        // initArgs reads the circle id before anything uses it. initActionbar finds the post and
        // back buttons that initAction later attaches listeners to, so this order matters.
        initArgs();
        initActionbar();
        initUi();
        initAction();
    }

    public static void start(Context context, String circleId) {
        Intent intent = new Intent(context, PostAnnounceActivity.class);
        intent.putExtra(CIRCLE_ID_EXTRA, circleId);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as start without launching it, so the caller chooses how to start it,
     * for example for a result.
     */
    public static Intent createIntent(Context context, String circleId) {
        Intent intent = new Intent(context, PostAnnounceActivity.class);
        intent.putExtra(CIRCLE_ID_EXTRA, circleId);
        return intent;
    }

    @Override
    public void initUi() {
        titleInput = (EditText) findViewById(R.id.circle_announce_input_title);
        contentInput = (EditText) findViewById(R.id.circle_announce_input_content);
        // The updater is created here, so submitAnnounce depends on initUi having run.
        presenter = new AnnounceUpdater(this);
    }

    @Override
    public void initArgs() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        circleId = intent.getStringExtra(CIRCLE_ID_EXTRA);
    }

    @Override
    public void initActionbar() {
        postButton = (TextView) findViewById(R.id.circle_announce_post);
        backButton = (ImageView) findViewById(R.id.circle_announce_back);
    }

    @Override
    public void initAction() {
        backButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
    }

    private void submitAnnounce() {
        long cId = 0;
        try {
            // A null or non-numeric circle id throws here and leaves cId at 0 for the update call.
            cId = Long.parseLong(circleId);
        } catch (Exception ignored) {
        }
        // Texts are sent as typed, without trimming; the blank check in confirmPost only decides
        // whether this call is reached.
        presenter.updateAnnounce(cId, titleInput.getText().toString(), contentInput.getText().toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.circle_announce_back) {
            confirmExit();
        } else if (id == R.id.circle_announce_post) {
            confirmPost();
        }
    }

    private void confirmPost() {
        // Ignores clicks that arrive while the screen is already closing.
        if (isFinishing()) {
            return;
        }
        // The title is checked first, so with both fields blank only the title tip appears.
        if (isTitleEmpty()) {
            MyToast.show(this, getString(R.string.no_title_tips));
        } else if (isContentEmpty()) {
            MyToast.show(this, getString(R.string.no_content_tips));
        } else {
            new ConfirmDialog.Builder(this)
                    .setDescString(getString(R.string.announce_post_tips))
                    .setActionString(getString(R.string.continue_post))
                    .setCancelString(getString(R.string.announce_cancel_post))
                    .setActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitAnnounce();
                        }
                    })
                    .create().safeShow();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        if (isFinishing()) {
            return;
        }
        // This check does not strip whitespace, so a field holding only spaces still triggers the
        // leave prompt.
        if (TextUtils.isEmpty(titleInput.getText()) && TextUtils.isEmpty(contentInput.getText())) {
            finish();
        } else {
            // Only the cancel button is wired to finish; the action button has no listener set
            // here.
            new ConfirmDialog.Builder(this)
                    .setDescString(getString(R.string.announce_leave_tips))
                    .setActionString(getString(R.string.continue_edit))
                    .setCancelString(getString(R.string.announce_cancel_post))
                    .setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .create().safeShow();
        }
    }

    private boolean isTitleEmpty() {
        if (titleInput == null || TextUtils.isEmpty(titleInput.getText())) {
            return true;
        }
        // Removes every whitespace run before testing. A title of two spaces and a newline counts
        // as empty, while "a b" becomes "ab" and passes.
        return TextUtils.isEmpty(String.valueOf(titleInput.getText()).replaceAll("\\s*", ""));
    }

    private boolean isContentEmpty() {
        if (contentInput == null || TextUtils.isEmpty(contentInput.getText())) {
            return true;
        }
        // Same whitespace rule as isTitleEmpty, applied to the content field.
        return TextUtils.isEmpty(String.valueOf(contentInput.getText()).replaceAll("\\s*", ""));
    }

    @Override
    public void onPostSuccess() {
        setResult(RESULT_OK, new Intent().putExtra(POST_SUCCESS_EXTRA, true));
        finish();
    }

    @Override
    public void onPostError(BCYNetError error) {
        // Only BCYDataError messages are toasted; the form stays open with its text, so the user
        // can post again.
        if (error instanceof BCYDataError) {
            MyToast.show(this, error.message);
        }
    }
}
