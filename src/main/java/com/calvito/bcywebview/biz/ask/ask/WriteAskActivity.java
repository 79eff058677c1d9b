/*
 * Lets a logged-in user write a question to another user and send it through GreetingApi. onCreate
 * sets the screen up in a fixed order. initData reads the target author id and an anonymity flag
 * from the intent, initViews finds the editor and decides whether the anonymous row is shown, and
 * initListeners attaches a watcher to the editor. The watcher keeps canSubmit and the action bar
 * text color in step with the typed text. Tapping the right action bar text runs submitQuestion,
 * which logs an event, re-checks the text and the network, and closes the screen once the server
 * accepts the question.
 */
package com.calvito.bcywebview.biz.ask.ask;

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
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.biz.user.greeting.GreetingApi;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Acts as its own ActionBarListener, so taps on the back arrow and on the right text arrive at
 * onBackClick and onItemClick.
 */
public class WriteAskActivity extends BaseActivity implements ActionBarHelper.ActionBarListener {
    private View actionBarView;
    private ActionBarHelper actionBar;
    private TextView rightActionText;
    private EditText contentEdit;
    private GreetingApi questionApi;
    private ProgressDialog progressDialog;
    private CheckBox noNameCheckBox;
    private RelativeLayout noNameLayout;
    /**
     * Set by the text watcher: false while the editor is empty and true for any other text, even
     * text without a question mark; while it is false, submitQuestion only logs.
     */
    private Boolean canSubmit = false;
    private String authorId = "";
    /**
     * Compared with "0" in initViews: "0" shows the anonymous checkbox row and any other value
     * hides it; initData replaces the default with the intent extra before that check.
     */
    private String anonymousFlag = "0";

    /**
     * Static hook read by the PatchProxy.isSupport calls in this class; when a patch is reported
     * for the given method, accessDispatch runs it and the original body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 1112, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 1112, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_ask_layout);
        // Order matters: initData must run before initViews so anonymousFlag is set before the row
        // visibility is decided, and initViews must run before initListeners because the watcher
        // is attached to contentEdit, which initViews assigns.
        initData();
        initActionBar();
        initViews();
        initListeners();
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1113, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1113, new Class[0], Void.TYPE);
            return;
        }
        // finish() does not leave this method, so the extras below are still read and onCreate
        // still builds the views of a screen that is closing.
        if (!SessionManager.getInstance().isLogin()) {
            MyToast.show(this, getString(R.string.loginfirst));
            finish();
        }
        // getStringExtra gives null for a missing extra, so these fields may hold null instead of
        // their defaults.
        this.authorId = getIntent().getStringExtra("valueone");
        this.anonymousFlag = getIntent().getStringExtra("valuetwo");
        this.questionApi = new GreetingApi();
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1114, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1114, new Class[0], Void.TYPE);
            return;
        }
        this.actionBarView = findViewById(R.id.base_action_bar);
        this.actionBar = new ActionBarHelper(this, this.actionBarView);
        this.actionBar.setTitle((CharSequence) "");
        this.actionBar.setRightText(getString(R.string.question));
        this.actionBar.setListener(this);
        // The right text view is looked up by id so the watcher can recolor it; font_color is the
        // color for an empty editor.
        this.rightActionText = (TextView) findViewById(R.id.base_action_bar_right_text);
        this.rightActionText.setTextColor(getResources().getColorStateList(R.color.font_color));
    }

    public void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1115, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1115, new Class[0], Void.TYPE);
        } else {
            // A question mark counts in either the ASCII or the full-width form, here and in
            // submitQuestion. Example: typing "hi" gives canSubmit true with font_color, "hi?" or
            // "hi？" switches the color to D_P50, and clearing the text sets canSubmit back to
            // false.
            this.contentEdit.addTextChangedListener(new TextWatcherAdapter() {

                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void afterTextChanged(Editable editable) {
                    if (PatchProxy.isSupport(new Object[]{editable}, this, quickRedirect, false, 1120, new Class[]{Editable.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{editable}, this, quickRedirect, false, 1120, new Class[]{Editable.class}, Void.TYPE);
                    } else if (editable.length() == 0) {
                        WriteAskActivity.this.rightActionText.setTextColor(WriteAskActivity.this.getResources().getColorStateList(R.color.font_color));
                        WriteAskActivity.this.canSubmit = false;
                    } else if (!editable.toString().contains("?") && !editable.toString().contains("？")) {
                        WriteAskActivity.this.rightActionText.setTextColor(WriteAskActivity.this.getResources().getColorStateList(R.color.font_color));
                        WriteAskActivity.this.canSubmit = true;
                    } else {
                        WriteAskActivity.this.rightActionText.setTextColor(WriteAskActivity.this.getResources().getColorStateList(R.color.D_P50));
                        WriteAskActivity.this.canSubmit = true;
                    }
                }
            });
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1116, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1116, new Class[0], Void.TYPE);
            return;
        }
        this.contentEdit = (EditText) findViewById(R.id.write_ask_content_et);
        this.contentEdit.requestFocus();
        this.noNameCheckBox = (CheckBox) findViewById(R.id.write_ask_noname_cb);
        this.noNameLayout = (RelativeLayout) findViewById(R.id.write_ask_noname_rly);
        // When the row is hidden, submitQuestion still reads the checkbox state, both for the log
        // event and for the request.
        if (StringUtils2.isEqual("0", this.anonymousFlag)) {
            this.noNameLayout.setVisibility(View.VISIBLE);
        } else {
            this.noNameLayout.setVisibility(View.GONE);
        }
        // Built once here; submitQuestion shows it before sending and both callbacks dismiss it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getResources().getString(R.string.all_send_message));
    }

    @Override
    public void onBackClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1117, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1117, new Class[0], Void.TYPE);
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(int menuResId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(menuResId)}, this, quickRedirect, false, 1118, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(menuResId)}, this, quickRedirect, false, 1118, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (menuResId == R.id.base_action_bar_right_text) {
            submitQuestion();
        }
    }

    private void submitQuestion() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1119, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1119, new Class[0], Void.TYPE);
            return;
        }
        // The publish event is logged on every tap, before any check, so it is sent even when the
        // text is empty, has no question mark or there is no network.
        PublishHookupObject logObject = new PublishHookupObject();
        logObject.setAuthor_id(this.authorId);
        logObject.setIs_anonymity(this.noNameCheckBox.isChecked() ? 1 : 0);
        // user_type is "self" when the logged-in uid equals authorId, otherwise "other".
        if (StringUtils2.isEqual(SessionManager.getInstance().getUserSession().getUid(), this.authorId)) {
            logObject.setUser_type("self");
        } else {
            logObject.setUser_type("other");
        }
        AppLogger.logEvent("publish_hookup", logObject);
        // Checks run in order and each stops at its own toast: empty text, no question mark in
        // either form, no network; only when all three pass is the request sent.
        if (this.canSubmit) {
            String sContent = this.contentEdit.getText().toString();
            if (TextUtils.isEmpty(sContent)) {
                MyToast.show(this, getString(R.string.noemptycotent));
            } else if (!sContent.contains("?") && !sContent.contains("？")) {
                MyToast.show(this, getString(R.string.question_mark_first));
            } else if (!NetUtils.checkNetwork(this)) {
                MyToast.show(this, getString(R.string.net_check_first));
            } else {
                DialogUtils.safeShow(this.progressDialog);
                // The text is read from the editor again rather than reusing sContent, and the
                // checkbox state is passed as the anonymity flag.
                this.questionApi.sendGreeting(this.authorId, this.noNameCheckBox.isChecked(), this.contentEdit.getText().toString(), new BCYDataCallback() {

                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onDataResult(Object response) {
                        handleSuccess((Void) response);
                    }

                    // On success the progress dialog is dismissed, a toast confirms, and the
                    // screen closes.
                    public void handleSuccess(Void response) {
                        if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 1121, new Class[]{Void.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 1121, new Class[]{Void.class}, Void.TYPE);
                            return;
                        }
                        WriteAskActivity.this.progressDialog.dismiss();
                        MyToast.show(WriteAskActivity.this.getContext(), WriteAskActivity.this.getString(R.string.question_succ));
                        WriteAskActivity.this.finish();
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1122, new Class[]{BCYNetError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1122, new Class[]{BCYNetError.class}, Void.TYPE);
                            return;
                        }
                        // After the inherited handling, a BCYDataError shows the server's own
                        // message; any other error is reported as a network problem.
                        super.onDataError(error);
                        WriteAskActivity.this.progressDialog.dismiss();
                        if (error instanceof BCYDataError) {
                            MyToast.show(error.message);
                        } else {
                            MyToast.show(WriteAskActivity.this.getContext(), WriteAskActivity.this.getString(R.string.net_check_first));
                        }
                    }
                });
            }
        }
    }
}
