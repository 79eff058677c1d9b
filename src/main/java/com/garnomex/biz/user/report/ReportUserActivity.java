/*
 * A screen for reporting a user: the user picks a reason from a radio group, some reasons also
 * need free text, and the report is sent to one of two endpoints. onCreate reads the target user,
 * an optional ua_id and the reason labels from the intent and resources, binds views, shows a tip
 * dialog and wires listeners. Radio changes and text edits keep the submit button's state in step.
 * A click maps the checked radio button to reportType and reportReason, then posts either the
 * ua_id request or the user-report request. The submitting flag blocks repeat requests, and both
 * callbacks close the screen with a toast.
 */
package com.garnomex.biz.user.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.api.BcyMessageApi;
import com.calvito.bcywebview.base.applog.logobject.action.DenounceActionObject;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.utils.UserActionLogger;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.button.BcyButton;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ReportUserActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    public static final String DENOUNCE_TYPE_USER = "user";
    private RadioGroup reasonGroup;
    private EditText contentEdit;
    private BcyButton reportButton;
    private ScrollView scrollView;
    /**
     * Set true just before a request is built; while it is true, both submit methods return
     * without sending anything.
     */
    private boolean submitting;
    private UserDetail reportUser;
    /**
     * Labels sent as the request's type. checkReasonSelected reads indices 0 to 10 in radio-button
     * order, so the resource array needs at least eleven entries in that order.
     */
    private String[] reportTypes;
    /**
     * Overwritten by checkReasonSelected on each valid click; the empty default is never sent,
     * because the click path only submits after a reason is matched.
     */
    private String reportType = "";
    /**
     * Holds the trimmed free text for reasons that need it, and is reset to empty for fixed
     * reasons. Text typed under an earlier reason is therefore not sent.
     */
    private String reportReason = "";
    /**
     * When non-empty, a click sends the report through the ua_id endpoint instead of the
     * user-report endpoint.
     */
    private String uaId;
    private ActionBar titleBar;
    private View titleBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 15955).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportUserActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        // initArgs runs first so the labels and extras exist before any click. initUi must precede
        // initAction, because initAction attaches listeners to the views that initUi looks up.
        initArgs();
        initUi();
        showReportTipDialog();
        initActionbar();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportUserActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15969).isSupported) {
            return;
        }
        Intent intent = getIntent();
        // getSerializableExtra yields null when the extra is absent. reportUser can therefore be
        // null, and onClick and both submit methods check for that.
        this.reportUser = (UserDetail) intent.getSerializableExtra("user");
        // A missing ua_id leaves this null, which TextUtils.isEmpty treats as empty, so the
        // user-report path is taken.
        this.uaId = (String) intent.getSerializableExtra("ua_id");
        this.reportTypes = getResources().getStringArray(R.array.user_report_type);
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15958).isSupported) {
            return;
        }
        this.titleBarView = findViewById(R.id.base_action_bar);
        this.titleBar = new ActionBar(this, this.titleBarView);
        this.titleBar.setTitle((CharSequence) getString(R.string.report_reason));
    }

    public void showReportTipDialog() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15971).isSupported) {
            return;
        }
        // Shows a one-button dialog with the report hint text and an acknowledge label as soon as
        // the screen opens.
        DialogUtils.safeShow(new ConfirmDialog.Builder(this).setActionString(getString(R.string.i_knew)).setDescString(getString(R.string.dialog_hint)).create());
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15954).isSupported) {
            return;
        }
        this.reasonGroup = (RadioGroup) findViewById(R.id.rg_report);
        this.contentEdit = (EditText) findViewById(R.id.et_report_content);
        this.reportButton = (BcyButton) findViewById(R.id.report_button);
        this.scrollView = (ScrollView) findViewById(R.id.user_report_scroll_view);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15959).isSupported) {
            return;
        }
        this.reportButton.setOnClickListener(this);
        this.reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ReportUserActivity.this.onReasonChecked(group, checkedId);
            }
        });
        this.contentEdit.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, quickRedirect, false, 15946).isSupported) {
                    return;
                }
                ReportUserActivity.this.updateSubmitButtonState();
            }
        });
        this.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean z) {
                ReportUserActivity.this.onContentFocusChanged(view, z);
            }
        });
    }

    private void onReasonChecked(RadioGroup group, int checkedId) {
        if (PatchProxy.proxy(new Object[]{group, new Integer(checkedId)}, this, quickRedirect, false, 15973).isSupported) {
            return;
        }
        // Four reasons need free text: impersonation, unreal information, stolen work and others.
        // They show the text box and let the text decide the button state. The other reasons hide
        // the box and set state 2 at once, the same state updateSubmitButtonState uses when text
        // is present. An id matching no branch changes nothing.
        if (checkedId == R.id.rb_pretend_person) {
            this.contentEdit.setVisibility(View.VISIBLE);
            updateSubmitButtonState();
        } else if (checkedId == R.id.rb_report_illegal) {
            this.contentEdit.setVisibility(View.GONE);
            this.reportButton.setState(2);
        } else if (checkedId == R.id.rb_eroticism) {
            this.contentEdit.setVisibility(View.GONE);
            this.reportButton.setState(2);
        } else if (checkedId == R.id.rb_harmful_message) {
            this.contentEdit.setVisibility(View.GONE);
            this.reportButton.setState(2);
        } else if (checkedId == R.id.rb_teenager_bad_information) {
            this.contentEdit.setVisibility(View.GONE);
            this.reportButton.setState(2);
        } else if (checkedId == R.id.rb_unreal_information) {
            this.contentEdit.setVisibility(View.VISIBLE);
            updateSubmitButtonState();
        } else if (checkedId == R.id.rb_personal_abuse) {
            this.contentEdit.setVisibility(View.GONE);
            this.reportButton.setState(2);
        } else if (checkedId == R.id.rb_advertisement) {
            this.contentEdit.setVisibility(View.GONE);
            this.reportButton.setState(2);
        } else if (checkedId == R.id.rb_improper_say) {
            this.contentEdit.setVisibility(View.GONE);
            this.reportButton.setState(2);
        } else if (checkedId == R.id.rb_steal_work) {
            this.contentEdit.setVisibility(View.VISIBLE);
            updateSubmitButtonState();
        } else if (checkedId == R.id.rb_others) {
            this.contentEdit.setVisibility(View.VISIBLE);
            updateSubmitButtonState();
        }
    }

    private void onContentFocusChanged(View v, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 15968).isSupported) {
            return;
        }
        if (hasFocus) {
            showKeyboard();
            // The scroll is posted to the view's queue with a 200 ms delay, so it runs after this
            // focus callback and the keyboard request instead of inside them.
            v.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ReportUserActivity.this.scrollToBottom();
                }
            }, 200);
            return;
        }
        hideKeyboard();
    }

    private void scrollToBottom() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15964).isSupported) {
            return;
        }
        // 130 is View.FOCUS_DOWN, so fullScroll moves the ScrollView to its bottom, where the text
        // box is in view.
        this.scrollView.fullScroll(130);
    }

    /**
     * Requests the soft keyboard for the text box, looking up the input method service by its
     * standard name.
     */
    private void showKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15967).isSupported) {
            return;
        }
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.contentEdit, 0);
    }

    private void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15961).isSupported) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        // Hiding is only attempted while the input method is active. It uses the text box's
        // application window token to identify the window.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(this.contentEdit.getApplicationWindowToken(), 0);
        }
    }

    private void updateSubmitButtonState() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15972).isSupported) {
            return;
        }
        // Trimming makes whitespace-only text count as empty, so "   " gives state 0 and "a "
        // gives state 2.
        if (TextUtils.isEmpty(this.contentEdit.getText().toString().trim())) {
            this.reportButton.setState(0);
        } else {
            this.reportButton.setState(2);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 15960).isSupported) {
            return;
        }
        // checkReasonSelected runs before any submit call and fills reportType and reportReason as
        // a side effect; the submit methods read those fields. A click with no valid reason does
        // nothing and shows no message.
        if (v.getId() == R.id.report_button && checkReasonSelected()) {
            // The ua_id path skips logging the denounce event below and goes straight to its own
            // request.
            if (!TextUtils.isEmpty(this.uaId)) {
                submitDenounceByUaId();
                return;
            }
            DenounceActionObject denounceActionObject = new DenounceActionObject();
            denounceActionObject.setDenounce_type("user");
            denounceActionObject.setDenounce_reason(this.reportType);
            UserDetail userDetail = this.reportUser;
            // The author id is only added when a target user was passed in; otherwise the event is
            // logged without it.
            if (userDetail != null) {
                denounceActionObject.setAuthor_id(userDetail.getUid());
            }
            EventLogger.log(this, Event.create("denounce").addLogObj(denounceActionObject));
            submitReportUser();
        }
    }

    private boolean checkReasonSelected() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15966);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Returns -1 when nothing is checked, which matches no branch and yields false. Example:
        // for rb_steal_work, reportType becomes reportTypes[9] and reportReason becomes the
        // trimmed text. If that text is empty, the result is false and the click is ignored.
        int checkedRadioButtonId = this.reasonGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rb_pretend_person) {
            this.reportType = this.reportTypes[0];
            return isContentFilled();
        } else if (checkedRadioButtonId == R.id.rb_report_illegal) {
            this.reportType = this.reportTypes[1];
            this.reportReason = "";
            return true;
        } else if (checkedRadioButtonId == R.id.rb_eroticism) {
            this.reportType = this.reportTypes[2];
            this.reportReason = "";
            return true;
        } else if (checkedRadioButtonId == R.id.rb_harmful_message) {
            this.reportType = this.reportTypes[3];
            this.reportReason = "";
            return true;
        } else if (checkedRadioButtonId == R.id.rb_teenager_bad_information) {
            this.reportType = this.reportTypes[4];
            this.reportReason = "";
            return true;
        } else if (checkedRadioButtonId == R.id.rb_unreal_information) {
            this.reportType = this.reportTypes[5];
            return isContentFilled();
        } else if (checkedRadioButtonId == R.id.rb_personal_abuse) {
            this.reportType = this.reportTypes[6];
            this.reportReason = "";
            return true;
        } else if (checkedRadioButtonId == R.id.rb_advertisement) {
            this.reportType = this.reportTypes[7];
            this.reportReason = "";
            return true;
        } else if (checkedRadioButtonId == R.id.rb_improper_say) {
            this.reportType = this.reportTypes[8];
            this.reportReason = "";
            return true;
        } else if (checkedRadioButtonId == R.id.rb_steal_work) {
            this.reportType = this.reportTypes[9];
            return isContentFilled();
        } else if (checkedRadioButtonId != R.id.rb_others) {
            return false;
        } else {
            this.reportType = this.reportTypes[10];
            return isContentFilled();
        }
    }

    private boolean isContentFilled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15974);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Stores the trimmed text as a side effect, so the value checked here is the exact value
        // later sent as the reason parameter.
        this.reportReason = this.contentEdit.getText().toString().trim();
        return !TextUtils.isEmpty(this.reportReason);
    }

    public void submitDenounceByUaId() {
        // The flag check makes a second click a no-op while a request is pending. The flag is set
        // before the request is built, so it is already set when the asynchronous call starts.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15970).isSupported || this.submitting) {
            return;
        }
        this.submitting = true;
        // The session token, reason label and ua_id are always sent. uid and reason are added
        // below only when they are non-empty.
        SimpleParamsRequest addParams = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("type", this.reportType).addParams("ua_id", this.uaId);
        if (this.reportUser != null && !TextUtils.isEmpty(this.reportUser.getUid())) {
            addParams.addParams("uid", this.reportUser.getUid());
        }
        if (!TextUtils.isEmpty(this.reportReason)) {
            addParams.addParams("reason", this.reportReason);
        }
        BCYCaller.call(BCYCaller.getService(BcyMessageApi.class).denounceAsk(addParams), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 15949).isSupported) {
                    return;
                }
                // On success the screen closes and a success toast is shown; submitting stays
                // true, which does not matter once the activity is finishing.
                ReportUserActivity.this.finish();
                MyToast.show(ReportUserActivity.this.getString(R.string.report_success));
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 15947).isSupported) {
                    return;
                }
                super.onDataError(error);
                // On failure the flag is cleared after 200 ms through the radio group's handler.
                // The activity is then finished, and an error toast is shown with the activity as
                // context.
                ReportUserActivity.this.reasonGroup.postDelayed(() -> resetSubmitting(), 200);
                ReportUserActivity.this.finish();
                MyToast.show(ReportUserActivity.this, ReportUserActivity.this.getString(R.string.report_error));
            }

            private void resetSubmitting() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15948).isSupported) {
                    return;
                }
                ReportUserActivity.this.submitting = false;
            }
        });
    }

    public void submitReportUser() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15962).isSupported || this.submitting) {
            return;
        }
        this.submitting = true;
        // Same parameters as the ua_id request, without ua_id; the request goes to the user API's
        // denounce call.
        SimpleParamsRequest addParams = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("type", this.reportType);
        if (this.reportUser != null && !TextUtils.isEmpty(this.reportUser.getUid())) {
            addParams.addParams("uid", this.reportUser.getUid());
        }
        if (!TextUtils.isEmpty(this.reportReason)) {
            addParams.addParams("reason", this.reportReason);
        }
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).denouceUser(addParams), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, quickRedirect, false, 15953).isSupported) {
                    return;
                }
                // Success clears submitting after 200 ms, closes the screen, shows a success toast
                // and logs the report with status 1.
                ReportUserActivity.this.reasonGroup.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15950).isSupported) {
                            return;
                        }
                        ReportUserActivity.this.submitting = false;
                    }
                }, 200);
                ReportUserActivity.this.finish();
                MyToast.show(ReportUserActivity.this.getString(R.string.report_success));
                UserActionLogger.logReport(1);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 15952).isSupported) {
                    return;
                }
                // Failure follows the same delayed reset and close. It logs the network error's
                // status instead, and only when an error object was delivered.
                ReportUserActivity.this.reasonGroup.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15951).isSupported) {
                            return;
                        }
                        ReportUserActivity.this.submitting = false;
                    }
                }, 200);
                ReportUserActivity.this.finish();
                MyToast.show(ReportUserActivity.this, ReportUserActivity.this.getString(R.string.report_error));
                if (error != null) {
                    UserActionLogger.logReport(error.status);
                }
            }
        });
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15965).isSupported) {
            return;
        }
        // The trace calls bracket the superclass call so the APM agent records the start and end
        // of this lifecycle step.
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportUserActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportUserActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15957).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportUserActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportUserActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 15963).isSupported) {
            return;
        }
        // Only the start of the focus-change trace is recorded here, before the superclass handles
        // the focus change.
        ActivityAgent.onTrace("com.garnomex.biz.user.report.ReportUserActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
