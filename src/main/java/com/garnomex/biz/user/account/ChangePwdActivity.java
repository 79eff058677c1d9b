/*
 * Lets the user set a new password with a verification code, then returns RESULT_OK to the caller.
 * Launched through start, it reads phone data and a countdown length from the intent. It masks the
 * phone number for the hint and runs a one-second countdown on a Handler that swaps in a retry
 * link at zero. Tapping the submit view validates the password and sends it with the typed code:
 * through updateProfile when a phone number is present, otherwise through sendResetCode. Each
 * network call uses the selected state of its view to block repeat taps. The error callback that
 * receives a message opens an account dialog, and that dialog's success re-issues the request with
 * the returned actionArg.
 */
package com.garnomex.biz.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.biz.user.UserMonitor;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.design.toast.MyToast;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.a.a.b;
import com.bytedance.sdk.account.a.a.f;
import com.bytedance.sdk.account.i.a.d;
import com.bytedance.sdk.account.i.a.w;
import com.bytedance.sdk.account.i.b.a.u;
import com.bytedance.sdk.account.i.b.a.v;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends AccountBaseActivity implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Intent extra keys, written by start and read back in initArgs.
     */
    private static final String KEY_AREA_CODE = "key_area_code";
    private static final String KEY_PHONE_NUM = "key_phone_num";
    private static final String KEY_ENCRYPTED_PHONE_NUM = "key_encrypted_phone_num";
    private static final String KEY_COUNTDOWN_TIME = "key_countdown_time";

    private String areaCode;
    private String phoneNum;
    private String encryptedPhone;
    /**
     * Seconds left in the resend countdown. CountdownHandler decrements it, and startCountdown
     * resets it to 60.
     */
    private int countdownSeconds = 60;
    /**
     * The what value that both the senders and CountdownHandler compare to recognise a countdown
     * tick.
     */
    private int countdownMsgWhat = 100;

    private TextView phoneHintView;

    private View backView;
    private EditText captchaInput;
    private EditText pwdInput;
    private View sendCodeView;
    private TextView retryView, countdownView;

    private Handler countdownHandler;

    /**
     * The callbacks are kept in fields so the dialog retry paths can pass the same instance back
     * to the account service.
     */
    private com.bytedance.sdk.account.i.b.a.d resetPwdCallback;
    private u smsSendCallback;
    private v resendCallback;

    /**
     * The caller receives RESULT_OK under requestCode. After a reset on the SMS path, the result
     * intent also carries key_token.
     */
    public static void start(Activity context, String areaCode, String phoneNum, String encryptedPhone, int countdownTime, int requestCode) {

        if (PatchProxy.proxy(new Object[]{context, areaCode, phoneNum, encryptedPhone, new Integer(countdownTime), new Integer(requestCode)}, null, changeQuickRedirect, true, 13114).isSupported) {
            return;
        }

        Intent it = new Intent(context, ChangePwdActivity.class);
        it.putExtra(KEY_AREA_CODE, areaCode);
        it.putExtra(KEY_PHONE_NUM, phoneNum);
        it.putExtra(KEY_ENCRYPTED_PHONE_NUM, encryptedPhone);
        it.putExtra(KEY_COUNTDOWN_TIME, countdownTime);
        context.startActivityForResult(it, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the hot-fix proxy reports a call as handled, each method here returns at once and
        // skips its own body, including the super calls.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13107).isSupported) return;
        // The onTrace calls bracket the method body with a start marker (true) and an end marker
        // (false) for the named method.
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ChangePwdActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // initArgs must run before initUi, because it creates countdownHandler, which initUi uses
        // straight away to start the countdown.
        initArgs();
        initUi();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ChangePwdActivity", "onCreate", false);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13116).isSupported) return;
        super.onDestroy();
        // Dropping the pending ticks stops the handler from touching this activity's views after
        // it is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13117).isSupported) return;
        super.initArgs();
        countdownHandler = new CountdownHandler(this);
        areaCode = getIntent().getStringExtra(KEY_AREA_CODE);
        phoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);
        encryptedPhone = getIntent().getStringExtra(KEY_ENCRYPTED_PHONE_NUM);
        // The 60 default applies only when the extra is absent; start always writes it.
        countdownSeconds = getIntent().getIntExtra(KEY_COUNTDOWN_TIME, 60);
        // A masked number is built only when the caller gave none. A number longer than six digits
        // keeps its first and last three digits and stars the rest, so 12345678901 becomes
        // areaCode + 123*****901. Shorter numbers are shown in full after areaCode.
        if (TextUtils.isEmpty(encryptedPhone)) {
            if (phoneNum != null) {
                if (phoneNum.length() > 6) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < phoneNum.length() - 6; i++) {
                        sb.append("*");
                    }
                    encryptedPhone = areaCode + phoneNum.substring(0, 3) + sb + phoneNum.substring(phoneNum.length() - 3, phoneNum.length());
                } else {
                    encryptedPhone = areaCode + phoneNum;
                }

            }
        }
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13104).isSupported) return;

        backView = findViewById(R.id.login_iv_back);
        captchaInput = (EditText) findViewById(R.id.type_img_captcha_short);
        pwdInput = (EditText) findViewById(R.id.et_pwd_typein);
        sendCodeView = findViewById(R.id.login_authcode);
        countdownView = (TextView) findViewById(R.id.view_code_countdown);
        retryView = (TextView) findViewById(R.id.view_retry);
        phoneHintView = (TextView) findViewById(R.id.phone_num_hint);

        // The first tick is queued on the main looper, so it runs after initUi has found
        // countdownView and retryView.
        countdownHandler.sendEmptyMessage(countdownMsgWhat);
        // The hint shows encryptedPhone, formatted into auth_code_has_send; it is either the
        // caller's masked value or the one built in initArgs.
        phoneHintView.setText(String.format(getString(R.string.auth_code_has_send), encryptedPhone));
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13109).isSupported) return;
        // Only the back, submit and retry views get click listeners, and all three go to onClick.
        backView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        retryView.setOnClickListener(this);
    }

    private void resetPwdByCaptcha() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13111).isSupported) return;
        final String captchaCode = captchaInput.getText().toString().trim();
        // The selected state of sendCodeView marks a request in flight, so a second tap or an
        // empty code returns without sending.
        if (sendCodeView.isSelected() || TextUtils.isEmpty(captchaCode)) {
            return;
        }

        showWaitDialog();
        sendCodeView.setSelected(true);
        resetPwdCallback = new com.bytedance.sdk.account.i.b.a.d() {

            @Override
            public void a_(b error) {
                a((f) error);
            }

            @Override
            public void a(f<d> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 13093).isSupported) return;
                hideWaitDialog();
                sendCodeView.setSelected(false);
                MyToast.show(ChangePwdActivity.this, getString(R.string.reset_pwd_succ));

                // On success the caller gets RESULT_OK with no data, and the monitor receives 1 as
                // the result.
                setResult(RESULT_OK);
                finish();
                UserMonitor.reportChangePasswordResult(1);
            }

            @Override
            public void a(f<d> response, int errorCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(errorCode)}, this, changeQuickRedirect, false, 13092).isSupported) return;
                hideWaitDialog();
                // The server message is shown only when present. The flag is cleared either way so
                // the user can submit again, and the raw error code goes to the monitor.
                if (response.aX.k != null) {
                    try {
                        MyToast.show(ChangePwdActivity.this, response.aX.k);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendCodeView.setSelected(false);
                UserMonitor.reportChangePasswordResult(errorCode);
            }

            @Override
            public void a(f<d> response, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{response, errorMessage}, this, changeQuickRedirect, false, 13094).isSupported) return;
                hideWaitDialog();
                sendCodeView.setSelected(false);
                // When its account dialog succeeds, the returned actionArg is saved in the
                // inherited field. The same reset is then sent again with the current password
                // text and the same resetPwdCallback.
                showAccountDialog(errorMessage, new CaptchaDialog.SuccessListener() {
                    @Override
                    public void succ(String actionArg) {
                        if (PatchProxy.proxy(new Object[]{actionArg}, this, changeQuickRedirect, false, 13091).isSupported) return;
                        ChangePwdActivity.this.actionArg = actionArg;
                        showWaitDialog();
                        accountService.sendResetCode(captchaCode, pwdInput.getText().toString(), actionArg, resetPwdCallback);
                    }
                });

            }
        };
        // actionArg keeps whatever an earlier dialog stored, so a fresh tap after a dialog still
        // sends that value.
        accountService.sendResetCode(captchaCode, pwdInput.getText().toString(), actionArg, resetPwdCallback);
    }

    private void resetPwdWithSms() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13113).isSupported) return;
        final String captchaCode = captchaInput.getText().toString().trim();
        if (sendCodeView.isSelected() || TextUtils.isEmpty(captchaCode)) {
            return;
        }

        showWaitDialog();
        sendCodeView.setSelected(true);

        smsSendCallback = new u() {

            @Override
            public void a_(b error) {
                a((f) error);
            }

            @Override
            public void a(f<com.bytedance.sdk.account.i.a.v> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 13097).isSupported) return;
                hideWaitDialog();
                sendCodeView.setSelected(false);
                MyToast.show(ChangePwdActivity.this, getString(R.string.reset_pwd_succ));

                // The result intent carries the value of response.aX.f().m() under key_token for
                // the caller.
                Intent it = new Intent();
                it.putExtra("key_token", response.aX.f().m());
                setResult(RESULT_OK, it);
                finish();
            }

            @Override
            public void a(f<com.bytedance.sdk.account.i.a.v> response, int errorCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(errorCode)}, this, changeQuickRedirect, false, 13096).isSupported) return;
                hideWaitDialog();
                // Same error handling as the captcha path, but without a monitor report.
                if (response.aX.k != null) {
                    try {
                        MyToast.show(ChangePwdActivity.this, response.aX.k);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendCodeView.setSelected(false);
            }

            @Override
            public void a(f<com.bytedance.sdk.account.i.a.v> response, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{response, errorMessage}, this, changeQuickRedirect, false, 13098).isSupported) return;
                hideWaitDialog();
                sendCodeView.setSelected(false);
                // Dialog success repeats updateProfile with the full number (areaCode + phoneNum),
                // the captured code, the current password and the new actionArg.
                showAccountDialog(errorMessage, new CaptchaDialog.SuccessListener() {
                    @Override
                    public void succ(String actionArg) {
                        if (PatchProxy.proxy(new Object[]{actionArg}, this, changeQuickRedirect, false, 13095).isSupported) return;
                        ChangePwdActivity.this.actionArg = actionArg;
                        showWaitDialog();
                        accountService.updateProfile(areaCode + phoneNum, captchaCode, pwdInput.getText().toString(), actionArg, smsSendCallback);
                    }
                });

            }
        };

        accountService.updateProfile(areaCode + phoneNum, captchaCode, pwdInput.getText().toString(), actionArg, smsSendCallback);
    }

    private void resendAuthCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13105).isSupported) return;
        // The selected state of retryView blocks a second resend until one of the callbacks clears
        // it.
        if (retryView.isSelected()) {
            return;
        }
        retryView.setSelected(true);
        // The countdown restarts before the request is sent, so the next tick hides the retry link
        // whatever the outcome.
        startCountdown();
        final int type;
        // The request type is 13 when no phone number was supplied and 6 otherwise. It is captured
        // so the dialog retry can reuse it.
        if (TextUtils.isEmpty(phoneNum)) {
            type = 13;
        } else {
            type = 6;
        }
        resendCallback = new v() {

            @Override
            public void a_(b error) {
                a((f) error);
            }

            @Override
            public void a(f<w> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 13101).isSupported) return;
                retryView.setSelected(false);
            }

            @Override
            public void a(f<w> response, int errorCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(errorCode)}, this, changeQuickRedirect, false, 13100).isSupported) return;
                retryView.setSelected(false);
            }

            @Override
            public void a(f<w> response, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{response, errorMessage}, this, changeQuickRedirect, false, 13102).isSupported) return;
                retryView.setSelected(false);
                // The dialog retry goes through sendSms with the same full number, type and
                // callback, plus the new actionArg.
                showAccountDialog(errorMessage, new CaptchaDialog.SuccessListener() {
                    @Override
                    public void succ(String actionArg) {
                        if (PatchProxy.proxy(new Object[]{actionArg}, this, changeQuickRedirect, false, 13099).isSupported) return;
                        ChangePwdActivity.this.actionArg = actionArg;
                        accountService.sendSms(areaCode + phoneNum, actionArg, type, resendCallback);
                    }
                });
            }
        };

        // Only this first request, sent through postForm, carries the is6Digits=1 parameter.
        Map<String, String> params = new HashMap<>();
        params.put("is6Digits", "1");
        accountService.postForm(areaCode + phoneNum, type, params, resendCallback);
    }

    /**
     * The handler is static and holds a WeakReference, so queued ticks do not keep a finished
     * activity reachable. Ticks for an activity that has been collected are ignored.
     */
    private static class CountdownHandler extends Handler {

        public static ChangeQuickRedirect changeQuickRedirect;

        private WeakReference<ChangePwdActivity> activityRef;

        public CountdownHandler(ChangePwdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13103).isSupported) return;
            ChangePwdActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == activity.countdownMsgWhat) {
                    // Each tick decrements before it displays. Starting from 60, the screen shows
                    // 59 at once and 0 after 59 seconds. At 60 seconds the next tick finds 0,
                    // swaps in the retry link and stops reposting.
                    if (activity.countdownSeconds > 0) {
                        activity.countdownView.setVisibility(View.VISIBLE);
                        activity.retryView.setVisibility(View.GONE);
                        activity.countdownSeconds--;
                        activity.countdownView.setText(String.format(activity.getString(R.string.re_send_count_down), String.valueOf(activity.countdownSeconds)));
                        activity.countdownHandler.sendEmptyMessageDelayed(activity.countdownMsgWhat, 1000);
                    } else {
                        activity.countdownView.setVisibility(View.GONE);
                        activity.retryView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void startCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13106).isSupported) return;
        // Always restarts from 60, not from the countdown length in the intent.
        countdownSeconds = 60;
        countdownHandler.sendEmptyMessage(countdownMsgWhat);
    }


    private boolean validateInput() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13118);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }

        // One toast per failure, checked as empty, then too short, then too long, on the untrimmed
        // text. Lengths 6 to 16 inclusive pass, so a 5-character password gets the too-short
        // toast.
        String password = pwdInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            MyToast.show(ChangePwdActivity.this, getString(R.string.unvalid_pwd_empty));
            return false;
        } else if (password.length() < 6) {
            MyToast.show(ChangePwdActivity.this, getString(R.string.unvalid_pwd_less_6));
            return false;
        } else if (password.length() > 16) {
            MyToast.show(ChangePwdActivity.this, getString(R.string.unvalid_pwd_more_16));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13110).isSupported) return;
        int id = v.getId();
        // The submit view takes the SMS path whenever phoneNum is non-empty and the captcha path
        // otherwise, in both cases only after validateInput passes.
        if (id == R.id.login_iv_back) {
            finish();
        } else if (id == R.id.login_authcode) {
            if (validateInput()) {
                if (!TextUtils.isEmpty(phoneNum)) {
                    resetPwdWithSms();
                } else {
                    resetPwdByCaptcha();
                }
            }
        } else if (id == R.id.view_retry) {
            resendAuthCode();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13115).isSupported) return;
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ChangePwdActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ChangePwdActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13108).isSupported) return;
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ChangePwdActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ChangePwdActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13112).isSupported) return;
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ChangePwdActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
