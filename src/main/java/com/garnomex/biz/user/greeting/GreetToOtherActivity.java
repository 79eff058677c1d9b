/*
 * Lets a signed-in user write a question to another user and send it through
 * GreetingApi.sendGreeting, optionally marked anonymous. The target authorId and a source type
 * come from the launching intent. onCreate reads the extras and then builds the action bar, the
 * views and the text watcher in that order, because later steps use fields set by earlier ones.
 * The watcher keeps contentValid and the colour of the action bar's right text in step with the
 * input. Tapping that text runs submitQuestion, which logs an event, validates the text, shows a
 * progress dialog and sends. Success closes the screen, and a data error hands a retry callback to
 * NetErrorHandler.
 */
package com.garnomex.biz.user.greeting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.publish.PublishHookupObject;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.calvito.bcywebview.utils.http.NetUtils;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import kotlin.Unit;

public class GreetToOtherActivity extends BaseActivity implements ActionBar.ActionBarListener {
    public static ChangeQuickRedirect quickRedirect;

    private View actionBarView;
    private ActionBar actionBar;
    private TextView rightText;
    private EditText contentEdit;
    private CheckBox noNameCheck;
    private RelativeLayout noNameLayout;

    /**
     * Set only by the text watcher: false for empty text and true otherwise. While it is false,
     * submitQuestion does nothing after logging.
     */
    private Boolean contentValid = false;

    private ProgressDialog sendDialog;

    /**
     * Defaults used until initArgs overwrites both from the intent extras "valueone" and
     * "valuetwo".
     */
    private String authorId = "";
    private String sourceType = "0";

    private GreetingApi greetApi;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        // A supported PatchProxy result means the redirect handled the call and the body is
        // skipped; every method here begins this way.
        if (PatchProxy.proxy(new Object[]{savedInstanceState},  this, quickRedirect, false, 14761).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetToOtherActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet_to_other);
        // initArgs runs first because initUi reads sourceType. initUi runs before initAction
        // because the text watcher is attached to contentEdit.
        initArgs();
        initActionbar();
        initUi();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetToOtherActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14769).isSupported) {
            return;
        }
        // finish() only schedules the close, so the extras are still read and the rest of onCreate
        // still builds the UI.
        if (!SessionManager.getInstance().isLogin()) {
            MyToast.show(this, this.getString(R.string.loginfirst));
            this.finish();
        }
        authorId = TextUtils2.getStringExtraSafe(getIntent(), "valueone");
        sourceType = TextUtils2.getStringExtraSafe(getIntent(), "valuetwo");
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14763).isSupported) {
            return;
        }

        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle("");
        actionBar.setRightText(getString(R.string.question));
        actionBar.setListener(this);

        // Kept so the text watcher can recolour the submit text. It starts in font_color, which
        // matches the empty-text state.
        rightText = (TextView) findViewById(R.id.base_action_bar_right_text);
        rightText.setTextColor(getResources().getColorStateList(R.color.font_color));
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14764).isSupported) {
            return;
        }
        contentEdit.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s},  this, quickRedirect, false, 14755).isSupported) {
                    return;
                }
                // Empty text is invalid. Any other text counts as valid, and only the colour
                // differs: font_color when it contains neither "?" nor "？", D_P50 otherwise.
                if (s.length() == 0) {
                    rightText.setTextColor(getResources()
                            .getColorStateList(R.color.font_color));
                    contentValid = false;
                } else {
                    if (!s.toString().contains("?") && !s.toString().contains("？")) {
                        rightText.setTextColor(getResources()
                                .getColorStateList(R.color.font_color));
                        contentValid = true;
                    } else {
                        rightText.setTextColor(getResources()
                                .getColorStateList(R.color.D_P50));
                        contentValid = true;
                    }
                }
            }
        });
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14759).isSupported) {
            return;
        }
        contentEdit = (EditText) findViewById(R.id.write_ask_content_et);
        // Focus goes straight to the question field.
        contentEdit.requestFocus();
        noNameCheck = (CheckBox) findViewById(R.id.write_ask_noname_cb);
        noNameLayout = (RelativeLayout) findViewById(R.id.write_ask_noname_rly);
        // The anonymity row is shown only when TextUtils2.endsWithSafe("0", sourceType) holds and
        // is hidden otherwise. submitQuestion still sends the checkbox state even when the row is
        // hidden.
        if (TextUtils2.endsWithSafe("0", sourceType)) {
            noNameLayout.setVisibility(View.VISIBLE);
        } else {
            noNameLayout.setVisibility(View.GONE);
        }

        // Created once and reused for every send attempt, including retries.
        sendDialog = new ProgressDialog(this);
        sendDialog.setMessage(getResources().getString(R.string.all_send_message));
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14770).isSupported) {
            return;
        }
        finish();
    }

    @Override
    public void onItemClick( final int itemId) {
        if (PatchProxy.proxy(new Object[]{new Integer(itemId)},  this, quickRedirect, false, 14760).isSupported) {
            return;
        }
        // Only the right-hand text submits; other items are ignored, and back is handled by
        // onBackClick.
        if (itemId == R.id.base_action_bar_right_text) {
            submitQuestion();
        }
    }

    private void submitQuestion() {
        if (PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14771).isSupported) {
            return;
        }
        // The publish_hookup event is logged on every tap, before any validation, so rejected and
        // retried attempts are logged too.
        PublishHookupObject logObject = new PublishHookupObject();
        logObject.setAuthor_id(authorId);
        logObject.setIs_anonymity(noNameCheck.isChecked() ? 1 : 0);
        // user_type is "self" when TextUtils2.isNonEmptyEqual holds for the current uid and
        // authorId, and "other" otherwise.
        if (TextUtils2.isNonEmptyEqual( SessionManager.getInstance().getUserSession().getUid() , authorId)) {
            logObject.setUser_type("self");
        } else {
            logObject.setUser_type("other");
        }
        AppLogger.logEvent("publish_hookup", logObject);
        // When contentValid is false, the tap ends silently after logging.
        if (contentValid) {
            String content = contentEdit.getText().toString();
            // Checks run in order, and the first failure shows its toast and returns: empty text,
            // then no ASCII "?" or full-width "？", then no network. Example: "hi" fails the
            // question-mark check, while "hi？" passes on to the network check.
            if (TextUtils.isEmpty(content)) {
                MyToast.show(this, getString(R.string.noemptycotent));
                return;
            } else if (!(content.contains("?") || content.contains("？"))) {
                MyToast.show(this, this.getString(R.string.question_mark_first));
                return;
            } else if (!NetUtils.checkNetwork(this)) {
                MyToast.show(this, getString(R.string.net_check_first));
                return;
            }
            // The dialog stays up until one of the callbacks dismisses it.
            DialogUtils.safeShow(sendDialog);
            GreetingApi.sendGreeting(authorId, noNameCheck.isChecked(), contentEdit.getText().toString(), new BCYDataCallback<Void>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(Void result) {
                    handleSuccess(result);
                }

                public void handleSuccess(Void result) {
                    if (PatchProxy.proxy(new Object[]{result},  this, quickRedirect, false, 14757).isSupported) {
                        return;
                    }
                    // The dialog is dismissed before finish(), so it is not left showing on a
                    // closing activity.
                    sendDialog.dismiss();
                    MyToast.show(getContext(), getString(R.string.question_succ));
                    finish();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error},  this, quickRedirect, false, 14758).isSupported) {
                        return;
                    }
                    super.onDataError(error);
                    sendDialog.dismiss();
                    // Data errors go to NetErrorHandler with retrySubmit as the retry action;
                    // other errors show the check-network toast.
                    if (error instanceof BCYDataError) {
                        NetErrorHandler.handleError(GreetToOtherActivity.this, error, () -> {return retrySubmit();});
                    } else {
                        MyToast.show(getContext(), getString(R.string.net_check_first));
                    }
                }

                // Returns Unit so it fits the Kotlin function type the lambda is passed as. It
                // reruns submitQuestion in full, which logs again and re-validates the current
                // text.
                private Unit retrySubmit() {
                    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0],  this, quickRedirect, false, 14756);
                    if (patchResult.isSupported) {
                        // A supported redirect supplies the Unit result itself.
                        return (Unit) patchResult.result;
                    }

                    submitQuestion();
                    return Unit.INSTANCE;
                }
            }
                    );
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14768).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetToOtherActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetToOtherActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 14762).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetToOtherActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetToOtherActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a Byte, 1 or 0, for the PatchProxy argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 14767).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.greeting.GreetToOtherActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
