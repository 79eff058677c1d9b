/*
 * Reset-password entry screen: the user types a phone number and taps the code view to request a
 * six-digit SMS code, and a response handler opens the change-password screen for result. When
 * that screen returns, this one passes an OK result back and closes. The code view's selected
 * state works as a lock. It starts selected, the text watcher clears it only while the number is
 * valid, and requestVerifyCode sets it again while a request is out, so taps do nothing until a
 * handler clears it. A captcha challenge opens the captcha dialog, and the ticket it returns is
 * used to resend through sendSms with the same callback.
 */
package com.garnomex.biz.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.i.a.w;
import com.bytedance.sdk.account.i.b.a.v;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends AccountBaseActivity {

    public static ChangeQuickRedirect patchRedirect;
    public static final String tokenKey = "key_token";
    private PhoneNumberEditor phoneNumEditor;
    private TextView authCodeView;
    /**
     * Held in a field so the captcha retry built inside the callback can hand the same callback to
     * sendSms.
     */
    private v authCallback;
    /**
     * Receives the ticket of the last captcha the user solved.
     */
    private String token;

    /**
     * Opened for result, so the caller learns through its requestCode whether this screen returned
     * RESULT_OK.
     */
    public static void start(Activity activity, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode)}, null, patchRedirect, true, 13171).isSupported) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, ResetPwdActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 13164).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ResetPwdActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // initArgs must come first so waitDialog and accountService exist. initUi must come before
        // initAction, because initAction attaches listeners to the views initUi looks up.
        initArgs();
        initUi();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ResetPwdActivity", "onCreate", false);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13163).isSupported) {
            return;
        }
        phoneNumEditor = findViewById(R.id.phone_num_editor);
        authCodeView = findViewById(R.id.login_authcode);
        // Starts selected, which requestVerifyCode treats as busy, so no code can be requested
        // until the text watcher sees a valid number.
        authCodeView.setSelected(true);
    }


    private void requestVerifyCode() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13170).isSupported) {
            return;
        }
        // Needs a valid number and an unselected code view. Selecting the view at once blocks
        // repeat taps until one of the callback handlers clears it.
        if (phoneNumEditor.isPhoneNumValid() && !authCodeView.isSelected()) {
            authCodeView.setSelected(true);
            showWaitDialog();
            // Captured by the captcha retry below, so the resend goes to the number read at tap
            // time, not to later edits.
            String fullPhoneNum = phoneNumEditor.getFullPhoneNum();
            authCallback = new v() {
                public static ChangeQuickRedirect quickRedirect;


                @Override
                public void a_(com.bytedance.sdk.account.a.a.b error) {
                    // Forwards the object, cast, to the one-argument handler below, so both entry
                    // points share one path.
                    a((com.bytedance.sdk.account.a.a.f) error);
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.f<w> data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 13158).isSupported) {
                        return;
                    }
                    // Clears the lock and the wait dialog before leaving for the change-password
                    // screen. That screen gets the area code, the number without it and a value
                    // taken from the response.
                    authCodeView.setSelected(false);
                    hideWaitDialog();
                    // 1087 is the request code answered in onActivityResult
                    CMC.getService(IUserService.class).goChangePwdForResult(ResetPwdActivity.this, phoneNumEditor.getAreaCode(), phoneNumEditor.getPhoneNum(), null, data.aX.h, 1087);
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.f<w> data, int action) {
                    if (PatchProxy.proxy(new Object[]{data, new Integer(action)}, this, quickRedirect, false, 13157).isSupported) {
                        return;
                    }
                    authCodeView.setSelected(false);
                    // The response text is shown only when it is present. A failure to show the
                    // toast is printed and ignored, and the wait dialog is still hidden
                    // afterwards.
                    if (data.aX.k != null) {
                        try {
                            MyToast.show(ResetPwdActivity.this, data.aX.k);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hideWaitDialog();
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.f<w> data,
                              String s) {
                    if (PatchProxy.proxy(new Object[]{data, s}, this, quickRedirect, false, 13159).isSupported) {
                        return;
                    }
                    // The lock and the wait dialog are cleared before the captcha dialog opens,
                    // and s goes to that dialog as its image data.
                    authCodeView.setSelected(false);
                    hideWaitDialog();
                    showAccountDialog(s, new CaptchaDialog.SuccessListener() {
                        public static ChangeQuickRedirect quickRedirect;


                        @Override
                        public void succ(String ticket) {
                            if (PatchProxy.proxy(new Object[]{ticket}, this, quickRedirect, false, 13156).isSupported) {
                                return;
                            }
                            // The ticket is kept in token and sent with the retry. The retry uses
                            // action 4, as the first request does, and reuses authCallback, so its
                            // outcome passes through these same handlers, another captcha round
                            // included.
                            token = ticket;
                            showWaitDialog();
                            accountService.sendSms(fullPhoneNum, ticket, 4, authCallback);
                        }
                    });
                }

            };
            // Only the first request carries is6Digits=1; the captcha retry through sendSms does
            // not pass this map.
            Map<String, String> param = new HashMap<>();
            param.put("is6Digits", "1");
            accountService.postForm(fullPhoneNum, 4, param, authCallback);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 13168).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1087 is handled. An OK result and its data are copied to this screen's
        // caller, and this screen closes whatever the result code, so backing out of the
        // change-password screen also leaves this page.
        if (requestCode == 1087) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13166).isSupported) {
            return;
        }
        authCodeView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;


            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 13160).isSupported) {
                    return;
                }
                // The click is logged with source modify_password before any checks, so it is
                // logged even when the lock or an invalid number makes requestVerifyCode do
                // nothing.
                VerificationClick verificationClick = new VerificationClick();
                verificationClick.setGet_verification_source("modify_password");

                AppLogger.logEvent("get_verification_click", verificationClick);

                requestVerifyCode();
            }
        });

        phoneNumEditor.addTextWatcher(new TextWatcher() {
            public static ChangeQuickRedirect quickRedirect;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, quickRedirect, false, 13161).isSupported) {
                    return;
                }
                // Each edit sets the lock from the number's validity alone: a valid number unlocks
                // the code view and an invalid one locks it.
                if (phoneNumEditor.isPhoneNumValid()) {
                    authCodeView.setSelected(false);
                } else {
                    authCodeView.setSelected(true);
                }
            }
        });
        findViewById(R.id.login_iv_back).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;


            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 13162).isSupported) {
                    return;
                }
                // Finishes without setting a result, so the caller receives RESULT_CANCELED.
                finish();

            }
        });
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13167).isSupported) {
            return;
        }
        // The two trace calls mark the start and the end of the super call for this lifecycle
        // step.
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ResetPwdActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ResetPwdActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13165).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ResetPwdActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ResetPwdActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a Byte, 1 or 0, for the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 13172).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.account.ResetPwdActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
