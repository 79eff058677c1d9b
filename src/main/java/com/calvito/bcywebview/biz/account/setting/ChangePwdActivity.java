/*
 * Lets the user set a new password after a code has been sent to a phone number, while showing a
 * masked phone hint and a resend countdown. start packs the area code, phone number, hint and
 * countdown length into the intent. onCreate then reads them in initData, finds the views in
 * initViews, which starts the countdown, and binds the clicks. A tap on the login_authcode view
 * checks the password length and sends the reset through photos.a, using the phone-number variant
 * when phoneNum is non-empty. CountdownHandler ticks once per second on the activity's fields
 * until it swaps the countdown for the retry link.
 */
package com.calvito.bcywebview.biz.account.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.biz.account.base.BaseAccountActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.design.toast.MyToast;
import com.bytedance.sdk.account.a.a.c;
import com.bytedance.sdk.account.a.a.e;
import com.bytedance.sdk.account.f.a.y;
import com.bytedance.sdk.account.f.a.z;
import com.bytedance.sdk.account.f.b.a.d;
import com.bytedance.sdk.account.f.b.a.w;
import com.bytedance.sdk.account.f.b.a.x;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

/**
 * Most methods here begin with a PatchProxy.isSupport check. When it passes, the call and its
 * boxed arguments go to accessDispatch and the method returns without running its own body.
 */
public class ChangePwdActivity extends BaseAccountActivity implements View.OnClickListener {
    /**
     * Shared redirect target that every PatchProxy check in this class reads; anonymous callbacks
     * and the handler declare their own.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String KEY_AREA_CODE = "key_area_code";
    private static final String KEY_PHONE_NUM = "key_phone_num";
    private static final String KEY_HINT_NUM = "key_hint_num";
    private static final String KEY_COUNTDOWN_TIME = "key_countdown_time";
    private Handler handler;
    private EditText pwdInput;
    private EditText captchaInput;

    private View backButton;
    private String areaCode;
    private String phoneNum;
    /**
     * Message what code for the countdown. The handler ignores any message carrying a different
     * code.
     */
    private int countdownWhat = 100;
    /**
     * Seconds left, shared with CountdownHandler, which decrements it on the activity directly.
     * initData overwrites it from the intent and restartCountdown puts it back to 60.
     */
    private int countdownSeconds = 60;
    private TextView countdownText;
    private View authCodeButton;
    /**
     * Callback objects are kept in fields so that the verify-dialog retries can pass the same
     * instance to photos.a again.
     */
    private w resetCallback;
    private d pwdResetCallback;
    private TextView retryText;
    private TextView phoneHintText;
    private x captchaCallback;
    /**
     * Text shown in the "code sent" line. It comes from the intent when present; otherwise
     * initData builds it from areaCode and phoneNum.
     */
    private String hintNum;

    /**
     * resultCode is passed to startActivityForResult as the request code, so the caller's
     * onActivityResult sees it back. countdownTime becomes the starting value of countdownSeconds.
     */
    public static void start(Activity activity, String areaCode, String phoneNum,
                             String hintNum, int countdownTime, int resultCode) {
        if (PatchProxy.isSupport(new Object[]{activity, areaCode, phoneNum, hintNum, new Integer(countdownTime), new Integer(resultCode)}, null, quickRedirect, true, 963, new Class[]{Activity.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, areaCode, phoneNum, hintNum, new Integer(countdownTime), new Integer(resultCode)}, null, quickRedirect, true, 963, new Class[]{Activity.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, ChangePwdActivity.class);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        intent.putExtra(KEY_PHONE_NUM, phoneNum);
        intent.putExtra(KEY_HINT_NUM, hintNum);
        intent.putExtra(KEY_COUNTDOWN_TIME, countdownTime);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 964, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 964, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // initData has to run before initViews, because initViews uses both handler and hintNum.
        // bindListeners comes last because it needs the views that initViews found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_change_pwd_layout);
        initData();
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 965, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 965, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Drops the pending delayed tick, which ends the self-rescheduling countdown chain once
        // the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 966, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 966, new Class[0], Void.TYPE);
            return;
        }
        super.initData();
        // The handler is created here, not in initViews, because initViews immediately posts the
        // first countdown message to it.
        handler = new CountdownHandler(this);
        areaCode = getIntent().getStringExtra(KEY_AREA_CODE);
        phoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);
        hintNum = getIntent().getStringExtra(KEY_HINT_NUM);
        // Falls back to 60 when the extra is absent. A value of 0 or less makes the first tick
        // show the retry link at once.
        countdownSeconds = getIntent().getIntExtra(KEY_COUNTDOWN_TIME, 60);
        if (TextUtils.isEmpty(hintNum)) {
            // Mask all but the first and last three digits of the phone number
            if (phoneNum.length() > 6) {
                // For an 11-digit phoneNum such as 12345678901, the loop appends 11 - 6 = 5 stars,
                // giving areaCode + "123*****901".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < phoneNum.length() - 6; i++) {
                    builder.append("*");
                }
                hintNum = areaCode + phoneNum.substring(0, 3) + builder +
                        phoneNum.substring(phoneNum.length() - 3, phoneNum.length());
            } else {
                // With six digits or fewer, the number is shown whole after the area code.
                hintNum = areaCode + phoneNum;
            }

        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 967, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 967, new Class[0], Void.TYPE);
            return;
        }
        backButton = findViewById(R.id.login_iv_back);
        captchaInput = (EditText) findViewById(R.id.type_img_captcha_short);
        pwdInput = (EditText) findViewById(R.id.et_pwd_typein);
        authCodeButton = findViewById(R.id.login_authcode);
        countdownText = (TextView) findViewById(R.id.view_code_countdown);
        retryText = (TextView) findViewById(R.id.view_retry);
        phoneHintText = (TextView) findViewById(R.id.phone_num_hint);
        // Sends the first tick with no delay. Because the handler decrements before displaying, a
        // start of 60 shows 59 first.
        handler.sendEmptyMessage(countdownWhat);
        // The string resource is used as a format pattern with hintNum as its single argument.
        phoneHintText.setText(String.format(getString(R.string.auth_code_has_send), hintNum));
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 968, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 968, new Class[0], Void.TYPE);
            return;
        }
        backButton.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
    }

    /**
     * Reset path for when phoneNum is empty: only the trimmed captcha, the raw password text,
     * uploadedMultis and the callback go to photos.a.
     */
    private void resetPwdWithoutPhone() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 969, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 969, new Class[0], Void.TYPE);
            return;
        }
        // The captcha is captured as a final local so that a dialog retry resends the same code.
        // The password, by contrast, is read again at retry time.
        final String captcha = captchaInput.getText().toString().trim();
        // The request is skipped when one is in flight (button selected) or the captcha is
        // empty.
        if (authCodeButton.isSelected() || TextUtils.isEmpty(captcha)) {
            return;
        }
        // The selected state marks the request as in flight. Each callback overload below clears
        // it so the next tap is accepted.
        showLoading();
        authCodeButton.setSelected(true);
        pwdResetCallback = new d() {
            public static ChangeQuickRedirect quickRedirect;

            // Generic entry point: it casts and forwards to the one-argument overload, so both
            // routes share the same body.
            @Override
            public void a_(c cVar) {
                a((e<com.bytedance.sdk.account.f.a.d>) cVar);
            }

            // Ends the screen with RESULT_OK after a success toast. No result intent is attached
            // on this path.
            @Override
            public void a(e<com.bytedance.sdk.account.f.a.d> eVar) {
                if (PatchProxy.isSupport(new Object[]{eVar}, this, quickRedirect, false, 975, new Class[]{e.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar}, this, quickRedirect, false, 975, new Class[]{e.class}, Void.TYPE);
                    return;
                }
                hideLoading();
                authCodeButton.setSelected(false);
                MyToast.show(ChangePwdActivity.this, getString(R.string.reset_pwd_succ));
                setResult(RESULT_OK);
                finish();
            }

            // Hides the loading view and shows eVar.ae.i as a toast when it is non-null. Any
            // exception from the toast is printed rather than rethrown, so the button is still
            // deselected.
            @Override
            public void a(e<com.bytedance.sdk.account.f.a.d> eVar, int i) {
                if (PatchProxy.isSupport(new Object[]{eVar, new Integer(i)}, this, quickRedirect, false, 976, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, new Integer(i)}, this, quickRedirect, false, 976, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                hideLoading();
                if (eVar.ae.i != null) {
                    try {
                        MyToast.show(ChangePwdActivity.this, eVar.ae.i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                authCodeButton.setSelected(false);
            }

            // Instead of a toast, this overload opens the verify dialog with errorMsg. The request
            // is repeated only if the dialog reports success.
            @Override
            public void a(e<com.bytedance.sdk.account.f.a.d> eVar, String errorMsg) {
                if (PatchProxy.isSupport(new Object[]{eVar, errorMsg}, this, quickRedirect, false, 977, new Class[]{e.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, errorMsg}, this, quickRedirect, false, 977, new Class[]{e.class, String.class}, Void.TYPE);
                    return;
                }
                hideLoading();
                authCodeButton.setSelected(false);
                showVerifyDialog(errorMsg, new CaptchaDialog.SuccessListener() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void succ(String multis) {
                        if (PatchProxy.isSupport(new Object[]{multis}, this, quickRedirect, false, 978, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{multis}, this, quickRedirect, false, 978, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        // Keeping the dialog result in uploadedMultis means later requests from
                        // this screen also send it, not only this retry.
                        uploadedMultis = multis;
                        showLoading();
                        photos.a(
                                captcha, pwdInput.getText().toString(), uploadedMultis, pwdResetCallback);

                    }
                });
            }
        };
        // First attempt, sent with whatever uploadedMultis currently holds.
        photos.a(captcha, pwdInput.getText().toString(), uploadedMultis, pwdResetCallback);
    }

    /**
     * Same flow as resetPwdWithoutPhone, but the request also carries the area code joined
     * directly to phoneNum, for example areaCode "+1" and phoneNum "5550100" become "+15550100".
     */
    private void resetPwdWithPhone() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 970, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 970, new Class[0], Void.TYPE);
            return;
        }
        final String captcha = captchaInput.getText().toString().trim();
        if (authCodeButton.isSelected() || TextUtils.isEmpty(captcha)) {
            return;
        }
        showLoading();
        authCodeButton.setSelected(true);
        resetCallback = new w() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void a_(c cVar) {
                a((e<y>) cVar);
            }

            @Override
            public void a(e<y> eVar) {
                if (PatchProxy.isSupport(new Object[]{eVar}, this, quickRedirect, false, 979, new Class[]{e.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar}, this, quickRedirect, false, 979, new Class[]{e.class}, Void.TYPE);
                    return;
                }
                hideLoading();
                authCodeButton.setSelected(false);
                MyToast.show(ChangePwdActivity.this, getString(R.string.reset_pwd_succ));
                Intent intent = new Intent();
                // Unlike the path without a phone, the result intent carries a "key_token" extra
                // taken from eVar, for the caller to read in onActivityResult.
                intent.putExtra("key_token", eVar.ae.e().g());
                setResult(RESULT_OK, intent);
                finish();
            }

            // Reports eVar.ae.i when present and re-enables the button, but leaves the screen open
            // so the user can try again.
            @Override
            public void a(e<y> eVar, int i) {
                if (PatchProxy.isSupport(new Object[]{eVar, new Integer(i)}, this, quickRedirect, false, 980, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, new Integer(i)}, this, quickRedirect, false, 980, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                hideLoading();
                if (eVar.ae.i != null) {
                    try {
                        MyToast.show(ChangePwdActivity.this, eVar.ae.i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                authCodeButton.setSelected(false);
            }

            // Deselects the button before the dialog opens. The retry in succ therefore does not
            // set the selected state again.
            @Override
            public void a(e<y> eVar, String errorMsg) {
                if (PatchProxy.isSupport(new Object[]{eVar, errorMsg}, this, quickRedirect, false, 981, new Class[]{e.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, errorMsg}, this, quickRedirect, false, 981, new Class[]{e.class, String.class}, Void.TYPE);
                    return;
                }
                hideLoading();
                authCodeButton.setSelected(false);
                showVerifyDialog(errorMsg, new CaptchaDialog.SuccessListener() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void succ(String multis) {
                        if (PatchProxy.isSupport(new Object[]{multis}, this, quickRedirect, false, 982, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{multis}, this, quickRedirect, false, 982, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        // The retry rebuilds the phone string and re-reads the password field, but
                        // reuses the captured captcha.
                        uploadedMultis = multis;
                        showLoading();
                        photos.a(areaCode + phoneNum, captcha, pwdInput.getText().toString(),
                                uploadedMultis, resetCallback);

                    }
                });
            }
        };
        // First attempt with the current uploadedMultis and the shared resetCallback.
        photos.a(areaCode + phoneNum, captcha, pwdInput.getText().toString(),
                uploadedMultis, resetCallback);
    }

    /**
     * Requests a new code while restarting the visible countdown before any answer arrives.
     * retryText's selected state guards against a second request while one is pending.
     */
    private void resendCode() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 971, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 971, new Class[0], Void.TYPE);
            return;
        }
        // The retry link is GONE while the countdown runs and so takes no clicks. This check only
        // blocks taps made while a request is still out.
        if (retryText.isSelected()) {
            return;
        }
        retryText.setSelected(true);
        restartCountdown();
        // The length passed to photos.a is 13 when phoneNum is empty and 6 otherwise.
        final int authCodeLength = TextUtils.isEmpty(phoneNum) ? 13 : 6;
        // All three overloads clear retryText's selected state. Only the one taking errorMsg also
        // opens the verify dialog.
        captchaCallback = new x() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void a_(c cVar) {
                a((e<z>) cVar);
            }

            @Override
            public void a(e<z> eVar) {
                if (PatchProxy.isSupport(new Object[]{eVar}, this, quickRedirect, false, 983, new Class[]{e.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar}, this, quickRedirect, false, 983, new Class[]{e.class}, Void.TYPE);
                    return;
                }
                retryText.setSelected(false);
            }

            @Override
            public void a(e<z> eVar, int i) {
                if (PatchProxy.isSupport(new Object[]{eVar, new Integer(i)}, this, quickRedirect, false, 984, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, new Integer(i)}, this, quickRedirect, false, 984, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                retryText.setSelected(false);
            }

            @Override
            public void a(e<z> eVar, String errorMsg) {
                if (PatchProxy.isSupport(new Object[]{eVar, errorMsg}, this, quickRedirect, false, 985, new Class[]{e.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, errorMsg}, this, quickRedirect, false, 985, new Class[]{e.class, String.class}, Void.TYPE);
                    return;
                }
                retryText.setSelected(false);
                showVerifyDialog(errorMsg, new CaptchaDialog.SuccessListener() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void succ(String multis) {
                        if (PatchProxy.isSupport(new Object[]{multis}, this, quickRedirect, false, 986, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{multis}, this, quickRedirect, false, 986, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        uploadedMultis = multis;
                        // The retry passes the fresh multis directly, and the same value is also
                        // kept in uploadedMultis for later calls.
                        photos.a(areaCode + phoneNum, multis, authCodeLength, captchaCallback);

                    }
                });
            }
        };
        // Sent after the countdown has already restarted, so the timer runs whatever the request
        // outcome.
        photos.a(areaCode + phoneNum, uploadedMultis, authCodeLength, captchaCallback);

    }

    /**
     * Resets to a full 60 seconds no matter what countdown length the intent gave, then posts an
     * immediate tick.
     */
    private void restartCountdown() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 972, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 972, new Class[0], Void.TYPE);
            return;
        }
        // A second chain cannot start here in the normal flow: the retry link that leads to this
        // call is only visible once the previous chain has stopped at zero.
        countdownSeconds = 60;
        handler.sendEmptyMessage(countdownWhat);
    }

    /**
     * Checks the untrimmed password and shows one toast for the first failed rule. The accepted
     * range is 6 to 16 characters: 5 fails, 16 passes and 17 fails.
     */
    private boolean validatePwdInput() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 973, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 973, new Class[0], Boolean.TYPE)).booleanValue();
        }
        String pwd = pwdInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            MyToast.show(this, getString(R.string.unvalid_pwd_empty));
            return false;
        } else if (pwd.length() < 6) {
            MyToast.show(this, getString(R.string.unvalid_pwd_less_6));
            return false;
        } else if (pwd.length() > 16) {
            MyToast.show(this, getString(R.string.unvalid_pwd_more_16));
            return false;
        }
        return true;
    }

    /**
     * Dispatches on view id, not on view instance, so only the three ids bound in bindListeners
     * lead anywhere.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 974, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 974, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == R.id.login_iv_back) {
            finish();
        } else if (id == R.id.login_authcode) {
            if (validatePwdInput()) {
                // Whether phoneNum is empty picks the reset variant. The same test in resendCode
                // picks the code length.
                if (!TextUtils.isEmpty(phoneNum)) {
                    resetPwdWithPhone();
                } else {
                    resetPwdWithoutPhone();
                }
            }
        } else if (id == R.id.view_retry) {
            resendCode();
        }
    }

    /**
     * The class is static and keeps the activity only through a WeakReference, so queued delayed
     * messages do not hold the activity in memory.
     */
    private static class CountdownHandler extends Handler {
        public static ChangeQuickRedirect quickRedirect;
        private WeakReference<ChangePwdActivity> activityRef;

        public CountdownHandler(ChangePwdActivity activity) {
            activityRef = new WeakReference<ChangePwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 987, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 987, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            // If the activity has already been collected, the message is dropped and the chain
            // ends.
            ChangePwdActivity activity = activityRef.get();
            if (activity != null && msg.what == activity.countdownWhat) {
                // Decrements before displaying, so a start of 60 shows 59 down to 0 over sixty
                // ticks. The next tick finds 0 and shows the retry link.
                if (activity.countdownSeconds > 0) {
                    activity.countdownText.setVisibility(View.VISIBLE);
                    activity.retryText.setVisibility(View.GONE);
                    activity.countdownSeconds--;
                    activity.countdownText.setText(String.format(activity.getString(R.string.re_send_count_down),
                            String.valueOf(activity.countdownSeconds)));
                    // Reschedules itself one second later. This chain continues until the count
                    // reaches zero or onDestroy clears the queue.
                    activity.handler.sendEmptyMessageDelayed(activity.countdownWhat, 1000);
                } else {
                    // The final state: no further message is posted, and the retry link becomes
                    // clickable for resendCode.
                    activity.countdownText.setVisibility(View.GONE);
                    activity.retryText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
