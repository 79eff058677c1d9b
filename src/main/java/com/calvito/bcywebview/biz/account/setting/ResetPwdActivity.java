/*
 * Runs the password-reset screen: the user enters a phone number, taps the code view, and a send
 * request goes to photos.a with the callback held in sendCodeCallback. The code view's selected
 * flag acts as a lock: it is set while the number is invalid or a request is in flight, and
 * sendVerifyCode does nothing while it is set. The callback's handlers either open
 * ChangePwdActivity with request code 1087, show a toast, or show a captcha dialog that stores
 * verifyCode and resends through the same callback. onActivityResult passes a successful result
 * from ChangePwdActivity back to the caller and closes the screen.
 */
package com.calvito.bcywebview.biz.account.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.calvito.bcywebview.biz.account.base.BaseAccountActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.bytedance.sdk.account.a.a.c;
import com.bytedance.sdk.account.a.a.e;
import com.bytedance.sdk.account.f.a.z;
import com.bytedance.sdk.account.f.b.a.x;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 重置密码，通过手机验证码验证
 */
public class ResetPwdActivity extends BaseAccountActivity {
    /**
     * Robust hot-patch hook; every method here first asks PatchProxy whether a patch applies and,
     * if so, dispatches to it with the same arguments instead of running its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    public static final String KEY_TOKEN    = "key_token";
    private            TextView       authCodeView;
    private PhoneNumberEditor phoneEditor;

    /**
     * Launches this screen for a result, so the caller's onActivityResult receives whatever this
     * activity sets before it finishes.
     */
    public static void start(Activity activity, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(requestCode)}, null, quickRedirect, true, 988, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(requestCode)}, null, quickRedirect, true, 988, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
        } else {
            activity.startActivityForResult(new Intent(activity, ResetPwdActivity.class), requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 989, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 989, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_reset_pwd_layout);
        // initViews must run before bindListeners, because the listeners are attached to
        // authCodeView and phoneEditor, which are null until initViews looks them up.
        initData();
        initViews();
        bindListeners();
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 990, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 990, new Class[0], Void.TYPE);
            return;
        }
        phoneEditor = (PhoneNumberEditor) findViewById(R.id.phone_num_editor);
        authCodeView = (TextView) findViewById(R.id.login_authcode);
        // Starts selected so the code view stays locked until the text watcher sees a valid
        // number.
        authCodeView.setSelected(true);
    }

    /**
     * Null until a captcha is solved; the first send passes null, and later sends reuse the last
     * solved value.
     */
    private String verifyCode;

    /**
     * 通过手机获取验证码
     */
    private void sendVerifyCode() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 991, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 991, new Class[0], Void.TYPE);
            return;
        }
        // Both checks gate the send. For example, a valid number tapped twice quickly sends once,
        // because the first tap selects the view and the second sees it selected. Selecting it
        // here keeps it locked until a handler clears it.
        if (phoneEditor.isPhoneNumValid() && !authCodeView.isSelected()) {
            authCodeView.setSelected(true);
            showProgress();
            final String fullPhoneNum = phoneEditor.getFullPhoneNum();
            // Stored in a field rather than a local so the captcha listener below can pass the
            // same object on a resend, routing the reply through these same handlers.
            sendCodeCallback = new x() {
                public static ChangeQuickRedirect quickRedirect;

                // Casts the argument to e<z> and forwards it to the one-argument handler, so that
                // path opens ChangePwdActivity too.
                @Override
                public void a_(c c1) {
                    a((e<z>) c1);
                }

                // Unlocks the view, hides progress and opens ChangePwdActivity with the area code,
                // bare number, null and eVar.ae.n under request code 1087, which onActivityResult
                // checks.
                @Override
                public void a(e<z> eVar) {
                    if (PatchProxy.isSupport(new Object[]{eVar}, this, quickRedirect, false, 994, new Class[]{e.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{eVar}, this, quickRedirect, false, 994, new Class[]{e.class}, Void.TYPE);
                        return;
                    }
                    authCodeView.setSelected(false);
                    ResetPwdActivity.this.hideProgress();
                    ChangePwdActivity.start(ResetPwdActivity.this,
                            phoneEditor.getAreaCode(), phoneEditor.getPhoneNum(), null, eVar.ae.n, 1087);
                }

                // Unlocks the view and hides progress; a toast appears only when eVar.ae.i is
                // non-null.
                @Override
                public void a(e<z> eVar, int i) {
                    if (PatchProxy.isSupport(new Object[]{eVar, new Integer(i)}, this, quickRedirect, false, 995, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{eVar, new Integer(i)}, this, quickRedirect, false, 995, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    authCodeView.setSelected(false);
                    if (eVar.ae.i != null) {
                        // Any exception thrown while showing the toast is printed and dropped, so
                        // hideProgress below still runs.
                        try {
                            MyToast.show(ResetPwdActivity.this, eVar.ae.i);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    ResetPwdActivity.this.hideProgress();
                }

                // Unlocks the view and hides progress before showing the dialog, so the dialog is
                // not covered by the progress indicator.
                @Override
                public void a(e<z> eVar, String s) {
                    if (PatchProxy.isSupport(new Object[]{eVar, s}, this, quickRedirect, false, 996, new Class[]{e.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{eVar, s}, this, quickRedirect, false, 996, new Class[]{e.class, String.class}, Void.TYPE);
                        return;
                    }
                    authCodeView.setSelected(false);
                    ResetPwdActivity.this.hideProgress();
                    ResetPwdActivity.this.showVerifyDialog(s, new CaptchaDialog.SuccessListener() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void succ(String verifyCode) {
                            if (PatchProxy.isSupport(new Object[]{verifyCode}, this, quickRedirect, false, 997, new Class[]{String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{verifyCode}, this, quickRedirect, false, 997, new Class[]{String.class}, Void.TYPE);
                                return;
                            }
                            // Saved on the activity so that a later tap on the code view also
                            // sends this value rather than null.
                            ResetPwdActivity.this.verifyCode = verifyCode;
                            ResetPwdActivity.this.showProgress();
                            // Resends without selecting authCodeView again, reusing the stored
                            // callback object.
                            photos.a(fullPhoneNum, verifyCode, 4, sendCodeCallback);
                        }
                    });
                }
            };
            // First send for this tap; verifyCode is null unless an earlier captcha was solved.
            photos.a(fullPhoneNum, verifyCode, 4, sendCodeCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 992, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 992, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the ChangePwdActivity launch are handled; other request codes fall
        // through to the superclass alone.
        if (requestCode == 1087) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
            }
            // Finishes on any result code. If ChangePwdActivity returns RESULT_CANCELED, no result
            // is set here, so the caller of start receives the Android default, RESULT_CANCELED.
            finish();
        }
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 993, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 993, new Class[0], Void.TYPE);
            return;
        }
        authCodeView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 998, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 998, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The event is logged before sendVerifyCode checks its gate, so it is recorded
                // even when the tap sends nothing, such as while a request is in flight.
                VerificationClick verificationClick = new VerificationClick();
                verificationClick.setGet_verification_source("modify_password");
                AppLogger.logEvent("get_verification_click", verificationClick);
                sendVerifyCode();
            }
        });
        phoneEditor.addTextWatcher(new TextWatcher() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, quickRedirect, false, 999, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, quickRedirect, false, 999, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Re-evaluated after every edit: an invalid number locks the view, and a valid one
                // unlocks it. Editing during a request can therefore unlock it early.
                if (phoneEditor.isPhoneNumValid()) {
                    authCodeView.setSelected(false);
                } else {
                    authCodeView.setSelected(true);
                }
            }
        });

        // The back arrow simply finishes without setting a result.
        findViewById(R.id.login_iv_back).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 1000, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 1000, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                finish();
            }
        });
    }

    /**
     * Replaced with a new callback on each send that passes the gate; the captcha listener reads
     * it when it resends.
     */
    private x sendCodeCallback;
}
