/*
 * Runs the phone-number and one-time-code login screen: the user types a number, ticks the
 * agreement box, requests a code, enters it on a verification page, and the result is passed on to
 * the app session login. onCreate reads the launch extras, builds the views and wires listeners,
 * in that order, because initAction attaches listeners to views that initUi looks up. A text
 * watcher moves the screen through empty, inputting and filled states, swapping the header
 * animation and the code button state. Code requests and code logins each go through an
 * account-service callback that can ask for a token, show a captcha page or fail with a toast. A
 * token retry stores the token in the inherited actionArg before calling again.
 */
package com.garnomex.biz.user.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.LoginClickObject;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.account.VerificationCodePage;
import com.garnomex.biz.user.register.RegisterAgreementHelper;
import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.auth.monitor.LoginMonitor;
import com.garnomex.commonbiz.auth.session.LoginUserInfo;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserInfoCallback;
import com.garnomex.commonbiz.auth.thirdplatform.ThirdPlatformLoginView;
import com.garnomex.commonbiz.dialog.AppealDialog;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.commonbiz.dialog.push.PushPermissionChecker;
import com.garnomex.commonbiz.dialog.push.PushPromoData;
import com.garnomex.commonbiz.dialog.push.PushStrategyFactoryKt;
import com.garnomex.commonbiz.widget.PhoneNumberEditor2;
import com.garnomex.design.button.BcyButton;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.StatusBarUtil;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.base.utils.ViewTrackUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.sdk.account.a.a.f;
import com.bytedance.sdk.account.i.a.s;
import com.bytedance.sdk.account.i.a.w;
import com.bytedance.sdk.account.i.b.a.o;
import com.bytedance.sdk.account.i.b.a.v;

import java.util.HashMap;

/**
 * 通过验证码登录
 */
public class QuickLoginActivity extends ThirdPartyLoginActivity implements View.OnClickListener {
    /**
     * Request code for the password login screen; onActivityResult closes this screen only when
     * that screen returns RESULT_OK under this code.
     */
    public static final int REQUEST_LOGIN_WITH_PWD = 1088;
    private static final String TAG = "QuickLoginActivity";
    /**
     * Input states kept in inputState. The field's default 0 means a fresh screen starts as
     * STATE_EMPTY, so the first non-empty text always counts as a state change.
     */
    private static final int STATE_EMPTY = 0;
    private static final int STATE_INPUTTING = 1;
    private static final int STATE_FILLED = 2;

    private ImageView cancelImage;
    private ImageView settingImage;
    private PhoneNumberEditor2 phoneEditor;
    private BcyButton authCodeButton;
    private TextView pwdLoginText;
    private TextView registerText;
    private TextView randomSeeText;
    private TextView termsText;
    private CheckBox agreeCheckBox;
    /**
     * Latest callbacks for the login and code requests. Each is replaced on every new request, and
     * a token retry hands the same object back to the account service.
     */
    private o loginCallback;
    private v sendCodeCallback;

    private VerificationCodePage verifyPage;
    private BcyLottieAnimationView animationView;
    private ThirdPlatformLoginView thirdPlatformLoginView;

    /**
     * Prefilled from the launch extras and pushed into the editor by fillPhoneFields. They are not
     * updated as the user types, so later steps read the editor instead.
     */
    private String areaCode;
    private String phoneNum;
    /**
     * registerMode only changes labels, the agreement text and the tags sent with the captcha page
     * and the click log; the request calls are the same in both modes.
     */
    private boolean registerMode;
    private boolean sendLaunchLog;
    private int inputState;

    private static String KEY_ACTION_TYPE = "key_action_type";
    private static String KEY_AREA_CODE = "key_area_code";
    private static String KEY_PHONE_NUM = "key_phone_num";
    private static String KEY_SEND_LOG = "key_send_log";

    public static void launch(Context context, boolean sendLaunchLog, String actionType, String areaCode,
                             String phoneNum) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        intent.putExtra(KEY_PHONE_NUM, phoneNum);
        intent.putExtra(KEY_SEND_LOG, sendLaunchLog);
        context.startActivity(intent);
    }

    /**
     * Puts the same extras as launch except KEY_SEND_LOG, so a screen started from this intent
     * reads the default true in initArgs and logs login_launch.
     */
    public static Intent createIntent(Context context, String actionType, String areaCode,
                                      String phoneNum) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        intent.putExtra(KEY_PHONE_NUM, phoneNum);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login);
        // initArgs runs first because initUi posts fillPhoneFields, which reads areaCode and
        // phoneNum.
        initArgs();
        initUi();
        initAction();

        showFirstLaunchPush();
    }

    @Override
    public void initArgs() {
        super.initArgs();
        setLoginSource(getIntent().getStringExtra(KEY_ACTION_TYPE));
        areaCode = getIntent().getStringExtra(KEY_AREA_CODE);
        phoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);
        sendLaunchLog = getIntent().getBooleanExtra(KEY_SEND_LOG, true);
        // The two animations used after typing starts are preloaded off the main thread, before
        // the views are built.
        BcyHandlers.runOnIoThread(this::preloadLottieAnimations);
        // Defaults to true when the extra is missing, for example with intents from createIntent;
        // only an explicit false from launch suppresses the event.
        if (sendLaunchLog) {
            EventLogger.log(this, Event.create("login_launch").addParams("action_type", getLoginSource()));
        }
    }

    private void preloadLottieAnimations() {
        try {
            // Each composition is keyed by its resource id as a string. Any exception is caught
            // and logged, so a failed preload cannot crash the IO task.
            com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStream(getResources().openRawResource(R.raw.inputting_phone_num), Integer.toString(R.raw.inputting_phone_num));
            com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStream(getResources().openRawResource(R.raw.after_input_phone_num), Integer.toString(R.raw.after_input_phone_num));
        } catch (Throwable e) {
            Logger.e(TAG, "Lottie预加载出错：" + e);
        }
    }

    @Override
    public void initUi() {
        immersive();
        StatusBarUtil.setStatusBarDark(this, true);

        cancelImage = findViewById(R.id.login_iv_cancel);
        settingImage = findViewById(R.id.user_setting);
        // After immersive() the screen is drawn under the status bar, so both top-corner icons are
        // pushed down by UIUtils.getFringeStatusBarHeight.
        ConstraintLayout.LayoutParams cancelImageParam= (ConstraintLayout.LayoutParams) cancelImage.getLayoutParams();
        cancelImageParam.topMargin= UIUtils.getFringeStatusBarHeight(this);
        ConstraintLayout.LayoutParams settingImageParam= (ConstraintLayout.LayoutParams) settingImage.getLayoutParams();
        settingImageParam.topMargin= UIUtils.getFringeStatusBarHeight(this);
        // The settings icon is shown only when the experiment value is exactly 1; any other value
        // hides it.
        if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1) {
            settingImage.setVisibility(View.VISIBLE);
        } else {
            settingImage.setVisibility(View.GONE);
        }

        animationView = findViewById(R.id.login_animation_view);
        // Starts on the pre-input animation. Playback is posted so it begins once the view is
        // attached.
        animationView.setAnimation(R.raw.before_input_phone_num);
        animationView.post(this::playAnimation);

        termsText = findViewById(R.id.user_terms);
        RegisterAgreementHelper.setAgreementText(termsText);
        authCodeButton = findViewById(R.id.auth_code_btn);
        pwdLoginText = findViewById(R.id.login_pwd_login);
        registerText = findViewById(R.id.login_account_register);
        randomSeeText = findViewById(R.id.random_see);
        randomSeeText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                WidgetUtil.getDrawable(R.drawable.d_ic_sys_smallarrow, R.color.D_Gray), null);
        randomSeeText.setCompoundDrawablePadding(UIUtils.dip2px(5, this));

        agreeCheckBox = findViewById(R.id.agree_check_box);

        // The code button starts in state 2, the same state the watcher uses for empty or partial
        // input, and moves to 0 only once the number is valid.
        authCodeButton.setState(2);

        phoneEditor = findViewById(R.id.phone_num_editor);
        ViewTrackUtils.setContentDescriptionParts(phoneEditor, "login", "phoneNumber");
        // Posted, so it runs after onCreate returns; by then initAction has attached the text
        // watcher, and any text change caused by the prefilled values goes through it.
        phoneEditor.post(this::fillPhoneFields);

        thirdPlatformLoginView = findViewById(R.id.third_login_view);
        // Third-party login is refused with the not-agreed hint while the agreement box is
        // unchecked.
        thirdPlatformLoginView.setShouldBlockLogin(this::shouldBlockLogin);
        thirdPlatformLoginView.setBlockLoginHintText(getString(R.string.not_agree_to_terms_yet));
    }

    private void playAnimation() {
        animationView.playAnimation();
    }

    private void fillPhoneFields() {
        phoneEditor.setAreaCode(areaCode);
        phoneEditor.setPhoneNum(phoneNum);
    }

    /**
     * Returns true, meaning block, whenever the agreement box is not ticked.
     */
    private Boolean shouldBlockLogin() {
        return !agreeCheckBox.isChecked();
    }

    @Override
    public void initAction() {
        cancelImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        randomSeeText.setOnClickListener(this);
        phoneEditor.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Worked example: typing the first digit into an empty editor gives non-empty,
                // invalid text, so the state goes from 0 to 1, the inputting animation loops and
                // the button stays at 2. Further digits stay in state 1 and change nothing until
                // the number becomes valid. Then state 2 plays the after-input animation once and
                // sets the button to 0. Clearing the field returns to state 0.
                int oldState = inputState;
                // Validity is checked before emptiness, so a valid number always wins; only
                // invalid text is split into empty and inputting.
                if (phoneEditor.isPhoneNumValid()) {
                    inputState = STATE_FILLED;
                } else if (TextUtils.isEmpty(editable)) {
                    inputState = STATE_EMPTY;
                } else {
                    inputState = STATE_INPUTTING;
                }
                // Each branch fires only on a change of state, so repeated keystrokes in one state
                // do not restart the animation.
                if (inputState == STATE_EMPTY && oldState != STATE_EMPTY) {
                    animationView.setAnimation(R.raw.before_input_phone_num);
                    // Jumps to the last frame instead of replaying, so the pre-input animation
                    // shows its end state.
                    animationView.setFrame((int) animationView.getMaxFrame());
                    authCodeButton.setState(2);
                } else if (inputState == STATE_INPUTTING && oldState != STATE_INPUTTING) {
                    animationView.setAnimation(R.raw.inputting_phone_num);
                    animationView.setRepeatCount(ValueAnimator.INFINITE);
                    animationView.playAnimation();
                    authCodeButton.setState(2);
                } else if (inputState == STATE_FILLED && oldState != STATE_FILLED) {
                    animationView.setAnimation(R.raw.after_input_phone_num);
                    animationView.setRepeatCount(0);
                    animationView.playAnimation();
                    authCodeButton.setState(0);
                }
            }
        });
    }

    /**
     * The link label offers the other mode: in register mode it shows the code-login text,
     * otherwise the register text. The agreement text is set again after each toggle.
     */
    private void toggleRegisterMode() {
        registerMode = !registerMode;
        if (registerMode) {
            registerText.setText(getString(R.string.without_pwd_login));
        } else {
            registerText.setText(getString(R.string.account_register));
        }
        RegisterAgreementHelper.setAgreementText(termsText);
    }

    private void sendCode() {
        // The wait dialog and button state 2 are set before the request. Each callback path below
        // hides the dialog and puts the button back to 0; on the token path, retryWithToken shows
        // the dialog again.
        showWaitDialog();
        authCodeButton.setState(2);
        String fullPhoneNum = phoneEditor.getFullPhoneNum();
        // Rebuilt for each send so it holds the current number; the token retry passes this same
        // callback again.
        sendCodeCallback = null;
        if (sendCodeCallback == null) {
            sendCodeCallback = new v() {
                @Override
                public void a(f<w> response) {
                    hideWaitDialog();
                    authCodeButton.setState(0);
                    // On success the captcha page opens with response.aX.h as its source, and the
                    // result 1 is reported to LoginMonitor.
                    showCaptchaPage(response.aX.h);
                    LoginMonitor.reportSendCodeResult(1);
                }

                @Override
                public void a_(com.bytedance.sdk.account.a.a.b data) {
                    // Forwards to the single-argument handler above after a raw cast.
                    a((f) data);
                }

                @Override
                public void a(f<w> response, int error) {
                    // A non-null message means the server answered. Error 1206 reopens the captcha
                    // page, 1091 opens AppealDialog with 2, and any other code shows the message
                    // and reports a phone login failure. A null message is treated as no network.
                    if (response.aX.k != null) {
                        if (error == 1206) {
                            showCaptchaPage(response.aX.h);
                        } else if (error == 1091) {
                            new AppealDialog(QuickLoginActivity.this, 2).show();
                        } else {
                            MyToast.show(QuickLoginActivity.this, response.aX.k);
                            LoginMonitor.reportLoginFail(response.aX.i, "phone", response.aX.k, 100000000);
                        }
                    } else {
                        MyToast.show(QuickLoginActivity.this, getString(R.string.has_no_network));
                    }
                    hideWaitDialog();
                    authCodeButton.setState(0);
                    // The raw error code is reported here, while the success path reports 1.
                    LoginMonitor.reportSendCodeResult(error);
                }

                @Override
                public void a(f<w> response, String token) {
                    hideWaitDialog();
                    authCodeButton.setState(0);
                    // The string entered in the account dialog becomes the token for a retry with
                    // the same full number.
                    showAccountDialog(token, s -> retryWithToken(fullPhoneNum, s));
                }

                // Its first parameter receives fullPhoneNum. The retry goes through
                // accountService.sendSms rather than postForm, with the same 24 and this same
                // callback, so its results land in the handlers above.
                private void retryWithToken(String code, String token) {
                    actionArg = token;
                    showWaitDialog();
                    accountService.sendSms(code, token, 24, sendCodeCallback);
                }
            };
        }
        HashMap<String, String> map = new HashMap<>();
        // Each first request adds is6Digits=1 to the form.
        map.put("is6Digits", "1");
        accountService.postForm(fullPhoneNum, 24, map, sendCodeCallback);
    }

    private void showCaptchaPage(int source) {
        String from = registerMode ? "mobile_register" : "mobile_login";
        // Gets the area code and number separately from the editor, the source from the send-code
        // response, and a from tag chosen by registerMode.
        verifyPage = new VerificationCodePage(this, VerificationCodePage.createArguments(phoneEditor.getAreaCode(),
                phoneEditor.getPhoneNum(), source, from, 24));
        verifyPage.setInputListener(this::onVerifyPassed);
        showPage(verifyPage);
    }

    private void onVerifyPassed(String code) {
        // Reached when the verification page reports the entered code. The wait dialog stays up
        // until a callback hides it.
        showWaitDialog();
        loginByCode(code);
    }

    private void loginByCode(String code) {
        // Rebuilt for each call so it holds the current code; a token retry calls loginByCode
        // again and reads the token from actionArg.
        loginCallback = null;
        if (loginCallback == null) {
            loginCallback = new o() {
                @Override
                public void a_(com.bytedance.sdk.account.a.a.b data) {
                    a((f) data);
                }

                @Override
                public void a(f<s> response) {
                    // On success response.aX.f().m() is passed as the auth code to
                    // SessionManager.loginToBcy; the wait dialog stays up through that step.
                    loginBcy(response.aX.f().m());
                }

                @Override
                public void a(f<s> response, int error) {
                    hideWaitDialog();
                    // verifyPage is always set here, since loginByCode is reached only from
                    // onVerifyPassed and its own retry, both after showCaptchaPage.
                    verifyPage.clearInput();
                    String message;
                    // The toast falls back to fail_to_login when there is no response or its h is
                    // empty; the message shown is also the one reported.
                    if (response == null || TextUtils.isEmpty(response.h)) {
                        message = getString(R.string.fail_to_login);
                    } else {
                        message = response.h;
                    }
                    MyToast.show(message);

                    LoginMonitor.reportLoginFail(error, "phone", message, 100000000);
                }

                @Override
                public void a(f<s> response, String token) {
                    hideWaitDialog();
                    showAccountDialog(token, s -> retryWithToken(code, s));
                }

                private void retryWithToken(String code, String token) {
                    // Storing the token in actionArg first means the repeated loginByCode call
                    // passes it as its third argument; the code stays the same.
                    actionArg = token;
                    showWaitDialog();
                    loginByCode(code);
                }
            };
        }
        // actionArg is the inherited field and holds whatever token a retry last stored, including
        // one from a send-code retry.
        accountService.changePassword(phoneEditor.getFullPhoneNum(), code, actionArg, loginCallback);
    }

    private void loginBcy(String authCode) {
        SessionManager.getInstance().loginToBcy(authCode, "phone", true, getLoginSource(), new UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(LoginUserInfo loginUserInfo) {
                // Passes the new-user flag and the phone channel on to handleLoginResult.
                handleLoginResult(loginUserInfo.isNew(), "phone");
            }

            @Override
            public void onComplete() {
                // onComplete is handled as a failure here: it hides the wait dialog and shows
                // fail_to_login.
                hideWaitDialog();
                MyToast.show(getString(R.string.fail_to_login));
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close and random_see both finish with the same fade transition but log different events.
        if (id == R.id.login_iv_cancel) {
            AppLogger.logEmptyEvent("close_login");
            finish();
            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        } else if (id == R.id.user_setting) {
            SettingActivity.start(this);
        } else if (id == R.id.login_pwd_login) {
            Intent intent = new Intent(this, LoginWithPwdActivity.class);
            // The login source is forwarded under KEY_ACTION_TYPE. The screen is started for a
            // result, so a successful password login also closes this screen.
            intent.putExtra(KEY_ACTION_TYPE, getLoginSource());
            startActivityForResult(intent, REQUEST_LOGIN_WITH_PWD);
        } else if (id == R.id.login_account_register) {
            toggleRegisterMode();
        } else if (id == R.id.auth_code_btn) {
            // The click is logged before validation, so taps with an invalid number or an unticked
            // box are counted too. The number is checked first, so an invalid number shows only
            // the number toast.
            logGetCodeClick();
            if (!phoneEditor.isPhoneNumValid()) {
                MyToast.show(getString(R.string.please_enter_valid_phone_num));
            } else if (!agreeCheckBox.isChecked()) {
                MyToast.show(getString(R.string.not_agree_to_terms_yet));
            } else {
                sendCode();
            }
        } else if (id == R.id.random_see) {
            AppLogger.logEmptyEvent("hang_out");
            finish();
            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        }
    }

    private void logGetCodeClick() {
        VerificationClick click = new VerificationClick();
        // The verification click carries mobile_register or mobile_login, while the login click
        // always carries the phone channel.
        click.setGet_verification_source(registerMode ? "mobile_register" : "mobile_login");
        AppLogger.logEvent("get_verification_click", click);
        LoginClickObject object = new LoginClickObject();
        object.setChannel("phone");
        EventLogger.log(this, Event.create("login_click").addLogObj(object));
    }

    @Override
    public boolean onBackEvent() {
        AppLogger.logEmptyEvent("close_login");
        // The transition is set before delegating, and the base class's result is returned
        // unchanged.
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        return super.onBackEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The third-party view's wait dialog is dismissed for every result, whichever request
        // returned.
        thirdPlatformLoginView.dismissWaitDialog();
        if (requestCode == REQUEST_LOGIN_WITH_PWD && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void showFirstLaunchPush() {
        // Runs on every onCreate with the first_launch promo data and the factory's strategy;
        // showPromoIfDenied decides whether anything appears.
        PushPermissionChecker checker = new PushPermissionChecker(this);
        checker.setPromoData(new PushPromoData("first_launch"));
        checker.setStrategy(PushStrategyFactoryKt.createStrategy());
        checker.showPromoIfDenied();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Created on first use and reused afterwards, so every caller gets the same
        // login_or_register page info.
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("login_or_register");
        }
        return this.currentPageInfo;
    }

}
