/*
 * Lets a signed-in user replace the phone number bound to the account. Two number editors gate a
 * "get code" control, and a send request carrying both numbers ends in one of three ways: a
 * code-entry page, a captcha dialog that resends, or an error branch. A code typed on that page is
 * then submitted to bind the new number. The selected state of authCodeView acts as the lock:
 * selected means no send may start. The captured old and new numbers and the captcha field are
 * shared between the send and bind requests and their retries. Every method first asks Robust's
 * PatchProxy whether an installed patch replaces it; if so, the patch runs and the body here is
 * skipped.
 */
package com.garnomex.biz.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.garnomex.commonbiz.auth.session.SessionCallback;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.sdk.account.f.a.aa;
import com.bytedance.sdk.account.f.b.a.y;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SwitchBindPhoneActivity extends AccountBaseActivity {
    /**
     * Robust patch holder for this class; each PatchProxy check below passes it together with a
     * per-method integer id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set each time the code-entry page is shown, and cleared of input when a bind attempt fails.
     */
    private VerificationCodePage verificationPage;
    private PhoneNumberEditor oldPhoneEditor;
    private PhoneNumberEditor newPhoneEditor;
    private TextView authCodeView;
    private y sendCodeCallback; // 发送验证码回调
    /**
     * Filled from the editors when a send request starts, so a captcha resend reuses exactly the
     * numbers of the first request.
     */
    private String oldFullPhoneNum;
    private String newFullPhoneNum;
    private com.bytedance.sdk.account.f.b.a.c bindPhoneCallback; // 绑定手机号回调

    /**
     * start this activity
     *
     * @param activity   the parent activity own this new activity
     * @param requestCode request code passed to startActivityForResult
     */
    public static void start(Activity activity, int requestCode) {
        // When a patch supports this static method (no receiver, hence null), the patch handles
        // the launch and this body does not run.
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(requestCode)}, null, changeQuickRedirect, true, 12524, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(requestCode)}, null, changeQuickRedirect, true, 12524, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Started for a result so the caller can see RESULT_OK, which is set only after the new
        // number binds successfully.
        Intent intent = new Intent(activity, SwitchBindPhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12525, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12525, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Trace markers come in pairs around the whole onCreate body; the closing marker at the
        // end must stay after initData.
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchBindPhoneActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_switch_bind_layout);
        immersive();
        // The light status bar flag needs API 23 or higher and gives dark status icons; the null
        // check skips it when there is no window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getWindow() != null) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // initUi must run before initAction, because initAction attaches listeners to the views
        // that initUi looks up.
        initArgs();
        initUi();
        initAction();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchBindPhoneActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12526, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12526, new Class[0], Void.TYPE);
            return;
        }
        super.initArgs();
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12527, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12527, new Class[0], Void.TYPE);
            return;
        }
        oldPhoneEditor = (PhoneNumberEditor) findViewById(R.id.old_phone_num);
        newPhoneEditor = (PhoneNumberEditor) findViewById(R.id.new_phone_num);
        authCodeView = (TextView) findViewById(R.id.login_authcode);
        // Starts selected (locked), because neither editor holds a valid number yet;
        // requestAuthCode refuses to send while selected.
        authCodeView.setSelected(true);
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12528, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12528, new Class[0], Void.TYPE);
            return;
        }
        // Wiring only: taps go to onVerifyClick, and the back icon goes to onBackClick.
        authCodeView.setOnClickListener(v -> onVerifyClick(v));
        // One watcher is shared by both editors, so an edit in either one re-checks both numbers
        // together.
        TextWatcher watcher = new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 12543, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 12543, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Unlocks only when both numbers are valid; for example, a valid old number with
                // an empty new one leaves the control selected and inactive.
                if (oldPhoneEditor.isPhoneNumValid() && newPhoneEditor.isPhoneNumValid()) {
                    authCodeView.setSelected(false);
                } else {
                    authCodeView.setSelected(true);
                }
            }
        };
        oldPhoneEditor.addTextWatcher(watcher);
        newPhoneEditor.addTextWatcher(watcher);
        findViewById(R.id.login_iv_back).setOnClickListener(v -> onBackClick(v));
    }

    final void onVerifyClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 12535, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 12535, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The click is logged with source "change_mobile" before any check, so taps are counted
        // even when no request is sent.
        VerificationClick verificationClick = new VerificationClick();
        verificationClick.setGet_verification_source("change_mobile");
        AppLogger.logEvent("get_verification_click", verificationClick);
        requestAuthCode();
    }

    final void onBackClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 12534, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 12534, new Class[]{View.class}, Void.TYPE);
            return;
        }
        finish();
    }

    private void requestAuthCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12529, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12529, new Class[0], Void.TYPE);
            return;
        }
        // Sets selected at once so repeated taps are ignored until one of the callback branches
        // clears it again.
        if (!authCodeView.isSelected() && oldPhoneEditor.isPhoneNumValid() && newPhoneEditor.isPhoneNumValid()) {
            authCodeView.setSelected(true);
            showLoading();
            // Full numbers are captured here; the later captcha resend and the relogin path read
            // these fields or the editors, not fresh input.
            oldFullPhoneNum = oldPhoneEditor.getFullPhoneNum();
            newFullPhoneNum = newPhoneEditor.getFullPhoneNum();
            // Built once and reused, so a resend from the captcha dialog reports back through this
            // same object.
            if (sendCodeCallback == null) {
                sendCodeCallback = new y() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void a(com.bytedance.sdk.account.a.a.g<aa> gVar) {
                        if (PatchProxy.isSupport(new Object[]{gVar}, this, changeQuickRedirect, false, 12544, new Class[]{com.bytedance.sdk.account.a.a.g.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{gVar}, this, changeQuickRedirect, false, 12544, new Class[]{com.bytedance.sdk.account.a.a.g.class}, Void.TYPE);
                            return;
                        }
                        // Branch that takes gVar only: releases the lock, hides loading and opens
                        // the code-entry page, passing gVar.an.s as its captchaPage argument.
                        authCodeView.setSelected(false);
                        hideLoading();
                        showCaptchaPage(gVar.an.s);
                    }

                    @Override
                    public void a(com.bytedance.sdk.account.a.a.g<aa> gVar, String str) {
                        if (PatchProxy.isSupport(new Object[]{gVar, str}, this, changeQuickRedirect, false, 12546, new Class[]{com.bytedance.sdk.account.a.a.g.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{gVar, str}, this, changeQuickRedirect, false, 12546, new Class[]{com.bytedance.sdk.account.a.a.g.class, String.class}, Void.TYPE);
                            return;
                        }
                        // Branch with a string: releases the lock and shows the captcha dialog
                        // with str; the text the user enters triggers a resend.
                        authCodeView.setSelected(false);
                        hideLoading();
                        showCaptchaDialog(str, inputCaptcha -> resendWithCaptcha(newFullPhoneNum, oldFullPhoneNum, inputCaptcha));
                    }

                    final void resendWithCaptcha(String newPhoneNum, String oldPhoneNum, String inputCaptcha) {
                        if (PatchProxy.isSupport(new Object[]{newPhoneNum, oldPhoneNum, inputCaptcha}, this, changeQuickRedirect, false, 12550, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{newPhoneNum, oldPhoneNum, inputCaptcha}, this, changeQuickRedirect, false, 12550, new Class[]{String.class, String.class, String.class}, Void.TYPE);
                            return;
                        }
                        // Stores the entered captcha so this resend and any later bind request
                        // both carry it.
                        captcha = inputCaptcha;
                        showLoading();
                        // Same argument order as the first send: new number, old number, captcha,
                        // 20, and the shared callback.
                        accountApi.a(newPhoneNum, oldPhoneNum, inputCaptcha, 20, sendCodeCallback);
                    }

                    @Override
                    public void a(com.bytedance.sdk.account.a.a.g<aa> gVar, int i) {
                        if (PatchProxy.isSupport(new Object[]{gVar, new Integer(i)}, this, changeQuickRedirect, false, 12545, new Class[]{com.bytedance.sdk.account.a.a.g.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{gVar, new Integer(i)}, this, changeQuickRedirect, false, 12545, new Class[]{com.bytedance.sdk.account.a.a.g.class, Integer.TYPE}, Void.TYPE);
                            return;
                        }
                        // Branch with an int: checks i only when gVar.an.i is non-null; for
                        // example, i == 1039 offers a relogin dialog, while an unlisted code such
                        // as 5 shows gVar.an.i as a toast.
                        authCodeView.setSelected(false);
                        if (gVar.an.i != null) {
                            if (i == 1001 || i == 1057) {
                                showBindPhoneDialog(newFullPhoneNum);
                            } else if (i == 1039) {
                                new ConfirmDialog.Builder(SwitchBindPhoneActivity.this).setDescString(getString(R.string.unreliable_device)).setActionString(getString(R.string.relogin)).setActionClickListener(v -> onReloginClick(v)).setCancelString(getString(R.string.cancel)).create().safeShow();
                            } else {
                                MyToast.show(gVar.an.i);
                            }
                        } else {
                            // A null gVar.an.i is reported to the user as no network.
                            MyToast.show(SwitchBindPhoneActivity.this, getString(R.string.has_no_network));
                        }
                        // Runs after every branch above, so loading is hidden whichever message
                        // was shown.
                        hideLoading();
                    }

                    final void onReloginClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 12551, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 12551, new Class[]{View.class}, Void.TYPE);
                        } else {
                            // Logs out first. Once the session's request step runs, the user is
                            // sent to quick login with the old number's area code and digits under
                            // source "change_mobile"; onFailure does nothing, so the user stays on
                            // this screen.
                            SessionManager.getInstance().logout(new SessionCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onRequest() {
                                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12554, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12554, new Class[0], Void.TYPE);
                                        return;
                                    }
                                    CMC.getService(IAccountService.class).replaceLoginToQuickLogin(SwitchBindPhoneActivity.this, "change_mobile", oldPhoneEditor.getAreaCode(), oldPhoneEditor.getPhoneNum());
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                        }
                    }
                };
            }
            // Sends whatever the captcha field holds at this point, which is the value stored by
            // the last captcha dialog.
            accountApi.a(newFullPhoneNum, oldFullPhoneNum, captcha, 20, sendCodeCallback);
        }
    }

    private void showCaptchaPage(int captchaPage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(captchaPage)}, this, changeQuickRedirect, false, 12530, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(captchaPage)}, this, changeQuickRedirect, false, 12530, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Page arguments come from the new-number editor at this moment, plus captchaPage, source
        // "change_mobile" and 20, the same value used in the send request.
        this.verificationPage = new VerificationCodePage(this, VerificationCodePage.createArguments(newPhoneEditor.getAreaCode(), newPhoneEditor.getPhoneNum(), captchaPage, "change_mobile", 20));
        // A confirmed code goes through onCodeConfirmed, which shows loading and then starts the
        // bind.
        this.verificationPage.setInputListener(code -> onCodeConfirmed(code));
        showPage(this.verificationPage);
    }

    final void onCodeConfirmed(String code) {
        if (PatchProxy.isSupport(new Object[]{code}, this, changeQuickRedirect, false, 12533, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{code}, this, changeQuickRedirect, false, 12533, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Loading is hidden by the failure and captcha branches of the bind callback; on success
        // the activity finishes instead.
        showLoading();
        bindNewPhone(code);
    }

    private void bindNewPhone(String code) {
        if (PatchProxy.isSupport(new Object[]{code}, this, changeQuickRedirect, false, 12531, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{code}, this, changeQuickRedirect, false, 12531, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Created once, so a captcha retry reissues the bind with the same callback object.
        if (bindPhoneCallback == null) {
            bindPhoneCallback = new com.bytedance.sdk.account.f.b.a.c() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void a(com.bytedance.sdk.account.a.a.g<com.bytedance.sdk.account.f.a.c> gVar) {
                    if (PatchProxy.isSupport(new Object[]{gVar}, this, changeQuickRedirect, false, 12555, new Class[]{com.bytedance.sdk.account.a.a.g.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{gVar}, this, changeQuickRedirect, false, 12555, new Class[]{com.bytedance.sdk.account.a.a.g.class}, Void.TYPE);
                        return;
                    }
                    // Marks the session as phone-bound before returning RESULT_OK to the activity
                    // that started this one.
                    SessionManager.getInstance().updateBindPhone(true);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.g<com.bytedance.sdk.account.f.a.c> gVar, int i) {
                    if (PatchProxy.isSupport(new Object[]{gVar, new Integer(i)}, this, changeQuickRedirect, false, 12556, new Class[]{com.bytedance.sdk.account.a.a.g.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{gVar, new Integer(i)}, this, changeQuickRedirect, false, 12556, new Class[]{com.bytedance.sdk.account.a.a.g.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    hideLoading();
                    // Clears the code field for re-entry. The toast uses gVar.d, or falls back to
                    // the unknown-error text when gVar is null or gVar.d is empty.
                    SwitchBindPhoneActivity.this.verificationPage.clearInput();
                    if (gVar == null || TextUtils.isEmpty(gVar.d)) {
                        MyToast.show(getString(R.string.error_unknown));
                    } else {
                        MyToast.show(gVar.d);
                    }
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.g<com.bytedance.sdk.account.f.a.c> gVar, String str) {
                    if (PatchProxy.isSupport(new Object[]{gVar, str}, this, changeQuickRedirect, false, 12557, new Class[]{com.bytedance.sdk.account.a.a.g.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{gVar, str}, this, changeQuickRedirect, false, 12557, new Class[]{com.bytedance.sdk.account.a.a.g.class, String.class}, Void.TYPE);
                        return;
                    }
                    hideLoading();
                    // Shows the captcha dialog; the user's input leads to retryBindWithCaptcha,
                    // which binds again with the same phone code.
                    showCaptchaDialog(str, input -> retryBindWithCaptcha(str, code, input));
                }

                final void retryBindWithCaptcha(String captchaValue, String phoneCode, String input) {
                    if (PatchProxy.isSupport(new Object[]{captchaValue, phoneCode, input}, this, changeQuickRedirect, false, 12561, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{captchaValue, phoneCode, input}, this, changeQuickRedirect, false, 12561, new Class[]{String.class, String.class, String.class}, Void.TYPE);
                        return;
                    }
                    // Stores the input in the captcha field before re-calling bindNewPhone, which
                    // reads that field when it builds the request.
                    captcha = input;
                    showLoading();
                    bindNewPhone(phoneCode);
                }
            };
        }
        // The number is read from the new-number editor when the bind is sent, together with the
        // code from the code-entry page and the current captcha.
        accountApi.a(newPhoneEditor.getFullPhoneNum(), code, captcha, bindPhoneCallback);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12532, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12532, new Class[0], PageInfo.class);
        }
        // Created on first request and cached in currentPageInfo, so later calls return the same
        // "switch_bind_phone" object.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("switch_bind_phone");
        }
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12538, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12538, new Class[0], Void.TYPE);
            return;
        }
        // A begin/end trace pair wraps the super call.
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchBindPhoneActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchBindPhoneActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to the patch check as a Byte, 1 for true and 0 for false.
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12539, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12539, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The trace marks entry before the call is handed to the superclass.
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchBindPhoneActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
