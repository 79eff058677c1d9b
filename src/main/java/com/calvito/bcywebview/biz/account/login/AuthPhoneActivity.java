/*
 * Screen that collects an SMS verification code for one of three flows, chosen by an integer
 * launch mode from the intent: login or register (24), binding a phone (10) or changing the bound
 * phone (20). initData reads the phone, area code, mode and countdown from the intent and logs a
 * launch event, initViews shows the masked number and starts a once-per-second countdown run by
 * CountDownHandler, and bindListeners submits the code once four characters are typed. The submit
 * paths share the requesting flag and the inherited uploadedMultis value; when a callback asks for
 * a captcha, a dialog is shown and the same request is sent again with the captcha result. On
 * success the activity sets RESULT_OK and finishes; on failure it toasts the message from the
 * response and clears the input.
 */
package com.calvito.bcywebview.biz.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationLaunchObject;
import com.calvito.bcywebview.biz.account.base.BaseAccountActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.verification.VerificationCodeView;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.ViewTrackUtils;
import com.bytedance.sdk.account.a.a.e;
import com.bytedance.sdk.account.f.a.v;
import com.bytedance.sdk.account.f.a.z;
import com.bytedance.sdk.account.f.b.a.b;
import com.bytedance.sdk.account.f.b.a.c;
import com.bytedance.sdk.account.f.b.a.r;
import com.bytedance.sdk.account.f.b.a.x;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

/**
 * Calls must follow onCreate's order of initData, initViews, then bindListeners, because initViews
 * needs the handler and displayPhone that initData builds, and bindListeners needs the views that
 * initViews looks up.
 */
public class AuthPhoneActivity extends BaseAccountActivity {
    /**
     * Redirect handed to PatchProxy; every method first asks PatchProxy.isSupport whether a patch
     * applies, and if so dispatches to it and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    public static final String tokenKey = "user_token";
    public static final String areaCodeKey = "key_area_code";
    private VerificationCodeView codeInput;
    private TextView countDownText;
    private TextView retryText;
    /**
     * The message what code used for every countdown tick; CountDownHandler compares against this
     * exact value, so both sides must keep using it.
     */
    private int MSG_COUNT_DOWN = 100;
    /**
     * Seconds left before resend is allowed; seeded from the intent in initData, but
     * resetCountDown always sets it back to 60.
     */
    private int countDownSeconds = 60;
    private String displayPhone;
    private String phone;
    private String areaCode;
    private Handler handler;
    private int launchMode;
    /**
     * Guards the three submit methods against overlapping calls; it is set before each request and
     * cleared by finishWithResult, resetRequesting or the captcha branch.
     */
    private boolean requesting;
    /**
     * The callbacks are kept in fields so the nested captcha listener can pass the same callback
     * to the retried request.
     */
    private r loginCallback;
    private x resendCallback;
    private TextView sendNumText;
    private boolean isRegister;
    private b bindCallback;
    private c changeMobileCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 851, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 851, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_authcode_layout);
        initData();
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 852, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 852, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        if (handler != null) {
            // Dropping pending ticks stops the countdown from posting itself again after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 853, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 853, new Class[0], Void.TYPE);
            return;
        }
        super.initData();
        handler = new CountDownHandler(this);
        // A missing mode falls back to 24, so the screen then behaves as the login flow.
        launchMode = getIntent().getIntExtra("valueone", 24);
        phone = getIntent().getStringExtra("valuetwo");
        areaCode = getIntent().getStringExtra(areaCodeKey);
        countDownSeconds = getIntent().getIntExtra("valuefive", 60);
        isRegister = getIntent().getBooleanExtra("valuesix", false);

        // Must run after phone and areaCode are read, since it concatenates both.
        buildDisplayPhone();

        VerificationLaunchObject object = new VerificationLaunchObject();
        // Only the event's source label depends on the mode; for any mode other than 24, 10 or 20
        // the label is mobile_bind.
        switch (launchMode) {
            case 24:
                if (isRegister) {
                    object.setGet_verification_source("mobile_register");
                } else {
                    object.setGet_verification_source("mobile_login");
                }
                break;
            case 10:
                object.setGet_verification_source("mobile_bind");
                break;
            case 20:
                object.setGet_verification_source("change_mobile");
                break;
            default:
                object.setGet_verification_source("mobile_bind");
                break;
        }
        AppLogger.logEvent("verification_launch", object);
    }

    // Masks the middle digits of the phone number for display
    private void buildDisplayPhone() {

        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 854, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 854, new Class[0], Void.TYPE);
            return;
        }
        StringBuilder mi = new StringBuilder();
        // For example, areaCode "+86" and phone "13812345678" (11 characters) give 5 stars and
        // "+86138*****678"; a phone of 6 characters or fewer is shown unmasked after the area
        // code.
        if (phone.length() > 6) {
            for (int i = 0; i < phone.length() - 6; i++) {
                mi.append("*");
            }
            displayPhone = areaCode + phone.substring(0, 3) + mi + phone.substring(phone.length() - 3, phone.length());

        } else {
            displayPhone = areaCode + phone;
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 855, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 855, new Class[0], Void.TYPE);
            return;
        }
        countDownText = (TextView) findViewById(R.id.login_count_down);
        retryText = (TextView) findViewById(R.id.login_retry);
        sendNumText = (TextView) findViewById(R.id.login_auth_send_num);
        codeInput = (VerificationCodeView) findViewById(R.id.verificationCodeInput);
        ViewTrackUtils.setContentDescriptionParts(codeInput, "login", "verificationCode");
        // If displayPhone is empty, the layout's default text stays in place.
        if (!TextUtils.isEmpty(displayPhone)) {
            sendNumText.setText(String.format(getString(R.string.auth_code_has_send), displayPhone));
        }
        countDownText.setVisibility(View.VISIBLE);
        // The first tick runs at once and decrements before displaying, so a start of 60 first
        // shows 59 and the retry text appears after 60 ticks.
        handler.sendEmptyMessage(MSG_COUNT_DOWN);
    }

    private void clearCodeInput() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 856, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 856, new Class[0], Void.TYPE);
            return;
        }
        if (codeInput != null) {
            codeInput.clearInputContent();
        }
    }


    private void submitLoginCode(String code) {
        if (PatchProxy.isSupport(new Object[]{code}, this, patchRedirect, false, 857, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{code}, this, patchRedirect, false, 857, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // A second four-character completion while a request is in flight is ignored.
        if (requesting) {
            return;
        }
        // Fires before the request, so it is reported even if the flag check above passed but the
        // request later fails.
        BcyGuardSecurity.reportEvent("login");
        requesting = true;
        showProgress();
        // Anonymous callback whose one-argument a handles success, the int overload handles
        // failure, and the String overload receives a captcha value to show.
        loginCallback = new r(){
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.c t) {
                // Forwards the untyped callback to the one-argument overload by a raw cast.
                a((e) t);
            }

            @Override
            public void a(e<v> eVar) {
                if (PatchProxy.isSupport(new Object[]{eVar}, this, patchRedirect, false, 867, new Class[]{e.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar}, this, patchRedirect, false, 867, new Class[]{e.class}, Void.TYPE);
                    return;
                }
                Intent intent = new Intent();
                // The result intent carries the value read from the response under tokenKey for
                // the calling screen.
                intent.putExtra(tokenKey, eVar.ae.e().g());
                setResult(RESULT_OK, intent);
                finishWithResult();
            }

            @Override
            public void a(e<v> eVar, int i) {
                if (PatchProxy.isSupport(new Object[]{eVar, new Integer(i)}, this, patchRedirect, false, 868, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, new Integer(i)}, this, patchRedirect, false, 868, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Falls back to the generic error string when the response or its message is
                // missing or empty.
                if (eVar != null && eVar.ae != null && !TextUtils.isEmpty(eVar.ae.i)) {
                    MyToast.show(AuthPhoneActivity.this, eVar.ae.i);
                } else {
                    MyToast.show(AuthPhoneActivity.this, getString(R.string.error_unknown));
                }
                // Clears the flag, hides progress and empties the input, so the user can type a
                // fresh code.
                resetRequesting();
            }

            @Override
            public void a(e<v> eVar, String s) {
                if (PatchProxy.isSupport(new Object[]{eVar, s}, this, patchRedirect, false, 869, new Class[]{e.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, s}, this, patchRedirect, false, 869, new Class[]{e.class, String.class}, Void.TYPE);
                    return;
                }
                // Cleared before the dialog so the user is not locked out if the captcha is
                // dismissed.
                requesting = false;
                showVerifyDialog(s, new CaptchaDialog.SuccessListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void succ(String multis) {
                        if (PatchProxy.isSupport(new Object[]{multis}, this, patchRedirect, false, 870, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{multis}, this, patchRedirect, false, 870, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        uploadedMultis = multis;
                        showProgress();
                        // Retries with the same phone, code and callback, replacing the stored
                        // captcha value with the one just solved.
                        photos.a(areaCode + phone, code, multis, loginCallback);
                    }
                });
            }
        };
        // The first attempt passes whatever captcha value is left from an earlier solve.
        photos.a(areaCode + phone, code, uploadedMultis, loginCallback);
    }

    private void resetCountDown() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 858, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 858, new Class[0], Void.TYPE);
            return;
        }
        // Only reachable from resendCode, which needs the retry text to be visible, and that text
        // only shows once the previous chain of ticks has stopped, so just one chain runs at a
        // time.
        countDownSeconds = 60;
        handler.sendEmptyMessage(MSG_COUNT_DOWN);
    }

    private void resendCode() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 859, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 859, new Class[0], Void.TYPE);
            return;
        }
        // The retry text's selected state marks a resend in flight; each outcome in the callback
        // below clears it.
        if (retryText.isSelected()) {
            return;
        }
        // An empty phone number would make a request with only the area code, so nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        retryText.setSelected(true);
        // The countdown restarts before the request, so the retry text hides right away, whatever
        // the outcome.
        resetCountDown();
        resendCallback = new x(){
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.c t) {
                a((e) t);
            }

            @Override
            public void a(e<z> eVar) {
                if (PatchProxy.isSupport(new Object[]{eVar}, this, patchRedirect, false, 871, new Class[]{e.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar}, this, patchRedirect, false, 871, new Class[]{e.class}, Void.TYPE);
                    return;
                }
                retryText.setSelected(false);
            }

            @Override
            public void a(e<z> eVar, int i) {
                if (PatchProxy.isSupport(new Object[]{eVar, new Integer(i)}, this, patchRedirect, false, 872, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, new Integer(i)}, this, patchRedirect, false, 872, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                retryText.setSelected(false);
            }

            @Override
            public void a(e<z> eVar, String s) {
                if (PatchProxy.isSupport(new Object[]{eVar, s}, this, patchRedirect, false, 873, new Class[]{e.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, s}, this, patchRedirect, false, 873, new Class[]{e.class, String.class}, Void.TYPE);
                    return;
                }
                retryText.setSelected(false);
                showVerifyDialog(s, new CaptchaDialog.SuccessListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void succ(String multis) {
                        if (PatchProxy.isSupport(new Object[]{multis}, this, patchRedirect, false, 874, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{multis}, this, patchRedirect, false, 874, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        uploadedMultis = multis;
                        // Resends with the new captcha value and the same launch mode the screen
                        // was opened with.
                        photos.a(areaCode + phone, multis, launchMode, resendCallback);
                    }
                });
            }
        };
        photos.a(areaCode + phone, uploadedMultis, launchMode, resendCallback);
    }


    /**
     * Same flow as submitLoginCode, but success returns RESULT_OK with no extras.
     */
    private void submitChangeMobileCode(String code) {
        if (PatchProxy.isSupport(new Object[]{code}, this, patchRedirect, false, 860, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{code}, this, patchRedirect, false, 860, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress();
        changeMobileCallback = new c(){
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.c t) {
                a((e) t);
            }

            @Override
            public void a(e<com.bytedance.sdk.account.f.a.c> eVar) {
                if (PatchProxy.isSupport(new Object[]{eVar}, this, patchRedirect, false, 875, new Class[]{e.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar}, this, patchRedirect, false, 875, new Class[]{e.class}, Void.TYPE);
                    return;
                }
                setResult(RESULT_OK);
                finishWithResult();
            }

            @Override
            public void a(e<com.bytedance.sdk.account.f.a.c> eVar, int i) {
                if (PatchProxy.isSupport(new Object[]{eVar, new Integer(i)}, this, patchRedirect, false, 876, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, new Integer(i)}, this, patchRedirect, false, 876, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Unlike the login path, the input is cleared before the toast is shown.
                resetRequesting();
                if (eVar != null && eVar.ae != null && !TextUtils.isEmpty(eVar.ae.i)) {
                    MyToast.show(AuthPhoneActivity.this, eVar.ae.i);
                } else {
                    MyToast.show(AuthPhoneActivity.this, getString(R.string.error_unknown));
                }
            }

            @Override
            public void a(e<com.bytedance.sdk.account.f.a.c> eVar, String s) {
                if (PatchProxy.isSupport(new Object[]{eVar, s}, this, patchRedirect, false, 877, new Class[]{e.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, s}, this, patchRedirect, false, 877, new Class[]{e.class, String.class}, Void.TYPE);
                    return;
                }
                requesting = false;
                showVerifyDialog(s, new CaptchaDialog.SuccessListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void succ(String multis) {
                        if (PatchProxy.isSupport(new Object[]{multis}, this, patchRedirect, false, 878, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{multis}, this, patchRedirect, false, 878, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        uploadedMultis = multis;
                        showProgress();
                        photos.a(areaCode + phone, code, multis, changeMobileCallback);
                    }
                });
            }
        };
        photos.a(areaCode + phone, code, uploadedMultis, changeMobileCallback);
    }

    /**
     * Same flow as submitChangeMobileCode; the request also carries a fixed 0 argument.
     */
    private void submitBindCode(String code) {

        if (PatchProxy.isSupport(new Object[]{code}, this, patchRedirect, false, 861, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{code}, this, patchRedirect, false, 861, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress();
        bindCallback = new b(){
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void a_(com.bytedance.sdk.account.a.a.c t) {
                a((e) t);
            }

            @Override
            public void a(e<com.bytedance.sdk.account.f.a.b> eVar) {
                if (PatchProxy.isSupport(new Object[]{eVar}, this, patchRedirect, false, 879, new Class[]{e.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar}, this, patchRedirect, false, 879, new Class[]{e.class}, Void.TYPE);
                    return;
                }
                setResult(RESULT_OK);
                finishWithResult();
            }

            @Override
            public void a(e<com.bytedance.sdk.account.f.a.b> eVar, int i) {
                if (PatchProxy.isSupport(new Object[]{eVar, new Integer(i)}, this, patchRedirect, false, 880, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, new Integer(i)}, this, patchRedirect, false, 880, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                resetRequesting();
                if (eVar != null && eVar.ae != null && !TextUtils.isEmpty(eVar.ae.i)) {
                    // This path calls the single-argument MyToast.show, with no activity passed,
                    // unlike the login and change-mobile paths.
                    MyToast.show(eVar.ae.i);
                } else {
                    MyToast.show(getString(R.string.error_unknown));
                }
            }

            @Override
            public void a(e<com.bytedance.sdk.account.f.a.b> eVar, String s) {
                if (PatchProxy.isSupport(new Object[]{eVar, s}, this, patchRedirect, false, 881, new Class[]{e.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{eVar, s}, this, patchRedirect, false, 881, new Class[]{e.class, String.class}, Void.TYPE);
                    return;
                }
                requesting = false;
                showVerifyDialog(s, new CaptchaDialog.SuccessListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void succ(String multis) {
                        if (PatchProxy.isSupport(new Object[]{multis}, this, patchRedirect, false, 882, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{multis}, this, patchRedirect, false, 882, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        uploadedMultis = multis;
                        showProgress();
                        photos.a(areaCode + phone, code, multis, 0, bindCallback);
                    }
                });
            }
        };
        photos.a(areaCode + phone, code, uploadedMultis, 0, bindCallback);
    }

    private void finishWithResult() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 862, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 862, new Class[0], Void.TYPE);
            return;
        }
        // Clears the flag and hides progress before finish so no spinner outlives the screen.
        requesting = false;
        hideProgress();
        finish();
    }

    private void resetRequesting() {

        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 863, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 863, new Class[0], Void.TYPE);
            return;
        }
        requesting = false;
        hideProgress();
        clearCodeInput();
    }

    public void bindListeners() {

        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 864, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 864, new Class[0], Void.TYPE);
            return;
        }
        codeInput.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onInputComplete() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 883, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 883, new Class[0], Void.TYPE);
                    return;
                }
                // Only an input of exactly four characters submits, and only modes 24, 10 and 20
                // map to a submit method; any other mode submits nothing.
                if (codeInput.getInputContent().length() == 4) {
                    if (launchMode == 24) {
                        submitLoginCode(codeInput.getInputContent());
                    } else if (launchMode == 10) {
                        submitBindCode(codeInput.getInputContent());
                    } else if (launchMode == 20) {
                        submitChangeMobileCode(codeInput.getInputContent());
                    }
                }
            }

            @Override
            public void onInputDeleted() {

            }
        });
        retryText.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 884, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 884, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                resendCode();
            }
        });
        // The back arrow closes the screen without setting a result.
        findViewById(R.id.login_iv_back).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 885, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 885, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                finish();
            }
        });
    }

    /**
     * Static with a weak reference, so a delayed tick does not keep a finished activity in memory;
     * once it is collected, ticks are dropped.
     */
    private static class CountDownHandler extends Handler {

        public static ChangeQuickRedirect patchRedirect;

        private WeakReference<AuthPhoneActivity> activityRef;

        public CountDownHandler(AuthPhoneActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 886, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 886, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            AuthPhoneActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == activity.MSG_COUNT_DOWN) {
                // Each tick shows the countdown, hides the retry text and schedules the next tick
                // one second later; when the count reaches 0 no tick is scheduled, the countdown
                // hides and the retry text shows.
                if (activity.countDownSeconds > 0) {
                    activity.countDownText.setVisibility(View.VISIBLE);
                    activity.retryText.setVisibility(View.GONE);
                    activity.countDownSeconds--;
                    activity.countDownText.setText(String.format(activity.getString(R.string.re_send_count_down), String.valueOf(activity.countDownSeconds)));
                    activity.handler.sendEmptyMessageDelayed(activity.MSG_COUNT_DOWN, 1000);
                } else {
                    activity.countDownText.setVisibility(View.GONE);
                    activity.retryText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 865, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 865, new Class[0], Void.TYPE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public PageInfo getPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 866, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 866, new Class[0], PageInfo.class);
        }
        // Built lazily on first request and reused after that.
        if (pageInfo == null) {
            pageInfo = PageInfo.create("sms_verification");
        }
        return pageInfo;
    }
}
