/*
 * Runs a password login screen where the user enters a phone number or an email plus a password,
 * then hands the credentials to accountService and finishes the login with
 * SessionManager.loginToBcy. onCreate calls initArgs, initUi and initAction in that order, and
 * every later tap arrives in onClick. A login tap needs the agreement box to be checked and then
 * goes attemptLogin → loginWithEmail or loginWithMobile → the anonymous callback →
 * loginWithSession → onLoginSuccess. The activity shares state across calls through isEmailMode,
 * the selected state of loginButton (an in-flight flag) and token2, which is reused by every later
 * request. onActivityResult handles a second route that starts from the reset-password screen.
 */
package com.garnomex.biz.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.LoginClickObject;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.account.AccountBaseActivity;
import com.garnomex.biz.user.register.RegisterAgreementHelper;
import com.garnomex.biz.user.setting.SettingActivity;
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder;
import com.garnomex.commonbiz.auth.monitor.LoginMonitor;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.LoginUserInfo;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.session.UserInfoCallback;
import com.garnomex.commonbiz.auth.thirdplatform.ThirdPlatformLoginView;
import com.garnomex.commonbiz.dialog.AppealDialog;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.i.a.k;
import com.bytedance.sdk.account.i.b.a.f;
import com.bytedance.sdk.account.i.b.a.j;
import com.bytedance.sdk.account.user.c;

/**
 * The activity is the one click listener for every tappable view that initAction wires, so onClick
 * tells the views apart only by their ids.
 */
public class LoginWithPwdActivity extends AccountBaseActivity implements View.OnClickListener {
    /**
     * Every method here starts by passing its arguments to PatchProxy.proxy with this field and a
     * fixed number. When the result reports isSupported, the method returns at once, returning
     * proxy.result if it has one, and none of its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect25;
    /**
     * This holds the same text as the literal that initArgs uses to read the action type, so both
     * must change together.
     */
    private static final String KEY_ACTION_TYPE = "key_action_type";
    /**
     * This is the request code for the reset-password screen, and onActivityResult only acts on a
     * result that carries this code.
     */
    private final int resetPwdRequestCode;
    private ImageView settingView;
    private TextView loginButton;
    private TextView switchToPhoneView;
    private TextView switchToEmailView;
    private TextView forgetPwdView;
    private PhoneNumberEditor phoneNumberEditor;
    private EditText loginEmailEdit;
    private EditText passwordEdit;
    private TextView randomSeeView;
    private ThirdPlatformLoginView thirdLoginView;
    private CheckBox agreeCheckBox;
    /**
     * The email callback is kept in a field so that onTokenReceived can send the same object again
     * when it retries the request.
     */
    private f loginTask;
    /**
     * This is the phone-mode counterpart of loginTask, and it is reused the same way when
     * verifyIdentity is retried.
     */
    private j mobileLoginTask;
    /**
     * The field starts as false, so the screen opens in phone mode, and only the two switch views
     * in onClick change it.
     */
    private boolean isEmailMode;
    /**
     * The field is null until onTokenReceived stores a token in it. After that, every later
     * resetPassword or verifyIdentity call from this activity sends it, in either mode, including
     * a fresh login.
     */
    private String token2;

    public LoginWithPwdActivity() {
        // The value 557 is fixed per instance and matched again in onActivityResult.
        this.resetPwdRequestCode = 557;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, LoginWithPwdActivity.changeQuickRedirect25, false, 14871).isSupported) {
            return;
        }
        // The true and false onTrace calls bracket the whole body of onCreate.
        ActivityAgent.onTrace("com.garnomex.biz.user.login.LoginWithPwdActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout must be set before initUi, because findViewById returns views only from the
        // inflated layout. initAction must come after initUi, because it attaches listeners to the
        // fields that initUi fills.
        setContentView(R.layout.activity_login_with_pwd);
        initArgs();
        initUi();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.login.LoginWithPwdActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14879).isSupported) {
            return;
        }
        super.initArgs();
        final Intent intent = this.getIntent();
        // getStringExtra returns null when the extra is absent, so setActionType can receive null.
        this.setActionType(intent.getStringExtra("key_action_type"));
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14881).isSupported) {
            return;
        }
        this.loginEmailEdit = findViewById(R.id.login_email_edt);
        this.passwordEdit = findViewById(R.id.login_pass_edt);
        this.settingView = findViewById(R.id.user_setting);
        // The settings icon shows only when getNewUserStructure returns exactly 1. Any other value
        // hides it with GONE.
        if (NewUserStructureHolder.INSTANCE.getNewUserStructure() == 1) {
            this.settingView.setVisibility(View.VISIBLE);
        }
        else {
            this.settingView.setVisibility(View.GONE);
        }
        this.loginButton = findViewById(R.id.tv_login);
        this.forgetPwdView = findViewById(R.id.login_forget_pwd);
        RegisterAgreementHelper.setAgreementText(findViewById(R.id.login_user_agreement));
        this.switchToPhoneView = findViewById(R.id.switch_to_phone);
        this.switchToEmailView = findViewById(R.id.switch_to_email);
        this.phoneNumberEditor = findViewById(R.id.phone_num_editor);
        this.randomSeeView = findViewById(R.id.random_see);
        // The arrow drawable goes in the end slot of the relative drawables, so it follows the
        // text in both LTR and RTL layouts.
        this.randomSeeView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, WidgetUtil.getDrawable(R.drawable.d_ic_sys_arrow, R.color.D_Gray), null);
        this.thirdLoginView = findViewById(R.id.third_login_view);
        // The lambda runs isNotAgreed each time it is called, so third-party login is blocked
        // whenever the checkbox is unchecked at that moment.
        this.thirdLoginView.setShouldBlockLogin(() -> LoginWithPwdActivity.this.isNotAgreed());
        this.thirdLoginView.setBlockLoginHintText(this.getString(R.string.not_agree_to_terms_yet));
        this.agreeCheckBox = this.findViewById(R.id.agree_check_box);
    }

    /**
     * The method returns a boxed Boolean that is the negation of the checkbox state: checked gives
     * false and unchecked gives true.
     */
    private Boolean isNotAgreed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14887);
        return proxy.isSupported ? ((Boolean)proxy.result) : !this.agreeCheckBox.isChecked();
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14884).isSupported) {
            return;
        }
        this.settingView.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.forgetPwdView.setOnClickListener(this);
        this.switchToPhoneView.setOnClickListener(this);
        this.switchToEmailView.setOnClickListener(this);
        // The back view and the login_without_pwd view are looked up here only to attach the
        // listener, and no field keeps them.
        this.findViewById(R.id.login_iv_back).setOnClickListener(this);
        this.findViewById(R.id.login_without_pwd).setOnClickListener(this);
        this.randomSeeView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, LoginWithPwdActivity.changeQuickRedirect25, false, 14885).isSupported) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.tv_login) {
            // Password login uses the same agreement rule and hint text that initUi gives
            // thirdLoginView, but checks the box directly.
            if (this.agreeCheckBox.isChecked()) {
                this.attemptLogin();
            }
            else {
                MyToast.show(this.getString(R.string.not_agree_to_terms_yet));
            }
        }
        else if (id == R.id.user_setting) {
            SettingActivity.start(this);
        }
        else if (id == R.id.login_iv_back) {
            this.finish();
        }
        else if (id == R.id.login_forget_pwd) {
            // The reset screen reports back through onActivityResult with request code 557.
            CMC.getService(IUserService.class).goResetPwdForResult(this, resetPwdRequestCode);
        }
        else if (id == R.id.login_without_pwd) {
            // This branch does the same thing as the back button: it finishes with no result set.
            this.finish();
        }
        else if (id == R.id.random_see) {
            // With RESULT_OK the caller sees browsing without login as a successful
            // result.
            this.setResult(RESULT_OK);
            // The hang_out event is logged before finish, while the activity is still running.
            AppLogger.logEmptyEvent("hang_out");
            this.finish();
            // The fade animations are set right after finish so that they apply to this close.
            this.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        }
        else if (id == R.id.switch_to_phone) {
            // Tapping the phone switch changes things only in email mode. For example, in email
            // mode (true) the tap makes the phone label dark and the email label gray, flips the
            // flag to false, shows the phone editor and hides the email field. A second tap finds
            // false and does nothing.
            if (this.isEmailMode) {
                this.switchToPhoneView.setTextColor(this.getResources().getColor(R.color.D_HardGray));
                this.switchToEmailView.setTextColor(this.getResources().getColor(R.color.D_Gray));
                this.isEmailMode = !this.isEmailMode;
                this.phoneNumberEditor.setVisibility(View.VISIBLE);
                this.phoneNumberEditor.requestFocus();
                // INVISIBLE, unlike GONE, keeps the hidden field's space in the layout.
                this.loginEmailEdit.setVisibility(View.INVISIBLE);
            }
        }
        else if (id == R.id.switch_to_email && !this.isEmailMode) {
            this.switchToEmailView.setTextColor(this.getResources().getColor(R.color.D_HardGray));
            this.switchToPhoneView.setTextColor(this.getResources().getColor(R.color.D_Gray));
            this.isEmailMode = !this.isEmailMode;
            this.phoneNumberEditor.setVisibility(View.INVISIBLE);
            this.loginEmailEdit.setVisibility(View.VISIBLE);
            this.loginEmailEdit.requestFocus();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, intent}, this, LoginWithPwdActivity.changeQuickRedirect25, false, 14877).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // The third-party login wait dialog is dismissed for every activity result, before the
        // request code is checked.
        this.thirdLoginView.dismissWaitDialog();
        // Only a successful result from the reset screen that carries an Intent goes on. Cancelled
        // results and other request codes do nothing past this point.
        if (requestCode == this.resetPwdRequestCode && resultCode == RESULT_OK && intent != null) {
            this.showWaitDialog();
            final String stringExtra = intent.getStringExtra("key_token");
            // A missing or empty key_token reports a failure tagged reset_password and hides the
            // dialog, and no session login is attempted.
            if (TextUtils.isEmpty(intent.getStringExtra("key_token"))) {
                LoginMonitor.reportLoginFail(0, "reset_password", "", 200000000);
                this.hideWaitDialog();
            }
            else {
                // The token from the reset screen goes to loginToBcy with the reset_password tag
                // and true as the third argument.
                SessionManager.getInstance().loginToBcy(stringExtra, "reset_password", true, this.getLoginExtra(), new UserInfoCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onUserInfoLoaded(final LoginUserInfo loginUserInfo) {
                        if (PatchProxy.proxy(new Object[]{loginUserInfo}, this, changeQuickRedirect, false, 14859).isSupported) {
                            return;
                        }
                        // The success tag here is modify_password, while the call that led here
                        // passed reset_password.
                        LoginWithPwdActivity.this.onLoginSuccess(loginUserInfo.isNew(), "modify_password");
                    }

                    @Override
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14860).isSupported) {
                            return;
                        }
                        // onComplete always hides the wait dialog and shows fail_to_login.
                        LoginWithPwdActivity.this.hideWaitDialog();
                        MyToast.show(LoginWithPwdActivity.this.getString(R.string.fail_to_login));
                    }
                });
            }
        }
    }

    /**
     * The check only requires the trimmed text to be non-empty. For example, "   " fails with a
     * toast, while "abc" passes with no format check, and attemptLogin then sends the text
     * untrimmed.
     */
    private boolean validateEmail() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14878);
        if (proxy.isSupported) {
            return (boolean)proxy.result;
        }
        final String trim = this.loginEmailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            MyToast.show(this, this.getString(R.string.unvalid_email_empty));
            return false;
        }
        return true;
    }

    private boolean validatePhone() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14875);
        if (proxy.isSupported) {
            return (boolean)proxy.result;
        }
        // Whether the phone number is valid is decided entirely by
        // PhoneNumberEditor.isPhoneNumValid.
        if (!this.phoneNumberEditor.isPhoneNumValid()) {
            MyToast.show(this, this.getString(R.string.unvalid_phonenum));
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14892);
        if (proxy.isSupported) {
            return (boolean)proxy.result;
        }
        // Trimming happens only for this check. For example, "   " is rejected, but " a " passes
        // and is sent as typed, spaces included.
        final String trim = this.passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            MyToast.show(this, this.getString(R.string.unvalid_pwd_empty));
            return false;
        }
        return true;
    }

    private void attemptLogin() {
        if (PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14873).isSupported) {
            return;
        }
        if (this.isEmailMode) {
            // Because of short-circuit &&, the password is checked only after the account field
            // passes, so the user sees at most one toast per tap.
            if (this.validateEmail() && this.validatePassword()) {
                // The wait dialog opens here, before loginWithEmail runs its in-flight check.
                this.showWaitDialog();
                final String s = this.loginEmailEdit.getText().toString();
                final String s2 = this.passwordEdit.getText().toString();
                final LoginClickObject loginClickObject = new LoginClickObject();
                loginClickObject.setChannel("mobile");
                EventLogger.log(this, Event.create("login_click").addLogObj(loginClickObject));
                this.loginWithEmail(s, s2);
            }
        }
        else if (this.validatePhone() && this.validatePassword()) {
            this.showWaitDialog();
            // getFullPhoneNum from the editor is sent, not the raw text of an EditText.
            final String fullPhoneNum = this.phoneNumberEditor.getFullPhoneNum();
            final String s3 = this.passwordEdit.getText().toString();
            final LoginClickObject loginClickObject2 = new LoginClickObject();
            loginClickObject2.setChannel("mobile");
            // Both branches log the same login_click event with the channel set to mobile.
            EventLogger.log(this, Event.create("login_click").addLogObj(loginClickObject2));
            this.loginWithMobile(fullPhoneNum, s3);
        }
    }

    private void loginWithSession(final c user, final String s) {
        if (PatchProxy.proxy(new Object[]{user, s}, this, LoginWithPwdActivity.changeQuickRedirect25, false, 14882).isSupported) {
            return;
        }
        // The session login receives user.m(), the caller's tag, and true only when the "mobile"
        // value read from user.b() is non-empty.
        SessionManager.getInstance().loginToBcy(user.m(), s, !TextUtils.isEmpty(user.b().optString("mobile")), this.getLoginExtra(), new UserInfoCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onUserInfoLoaded(final LoginUserInfo loginUserInfo) {
                if (PatchProxy.proxy(new Object[]{loginUserInfo}, this, changeQuickRedirect, false, 14861).isSupported) {
                    return;
                }
                // A success from this session login is reported with the mobile tag, whether it
                // came from the email path or the phone path.
                LoginWithPwdActivity.this.onLoginSuccess(loginUserInfo.isNew(), "mobile");
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14862).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.hideWaitDialog();
                MyToast.show(LoginWithPwdActivity.this.getString(R.string.fail_to_login));
            }
        });
    }

    private void loginWithEmail(final String email, final String password) {
        if (PatchProxy.proxy(new Object[]{email, password}, this, LoginWithPwdActivity.changeQuickRedirect25, false, 14886).isSupported) {
            return;
        }
        // The selected state of loginButton acts as the in-flight flag. A second tap sets nothing
        // new and returns here while the first request is still pending, and every callback clears
        // the flag again.
        if (this.loginButton.isSelected()) {
            return;
        }
        // A login security event is reported before the request is sent.
        BcyGuardSecurity.reportEvent("login");
        this.loginButton.setSelected(true);
        // A new callback object is built on each call, and it captures this call's email and
        // password for the retry in onTokenReceived.
        this.loginTask = new f() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // The a_ method casts the response and forwards it to the one-argument a overload.
            @Override
            public void a_(final com.bytedance.sdk.account.a.a.b response) {
                this.a((com.bytedance.sdk.account.a.a.f)response);
            }

            @Override
            public void a(final com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.f> f) {
                if (PatchProxy.proxy(new Object[]{f}, this, changeQuickRedirect, false, 14864).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.hideWaitDialog();
                LoginWithPwdActivity.this.loginButton.setSelected(false);
                // The in-flight flag is cleared before the session login starts, and the tag
                // passed on is account_email.
                LoginWithPwdActivity.this.loginWithSession(f.aX.f(), "account_email");
            }

            @Override
            public void a(final com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.f> f, final int n) {
                if (PatchProxy.proxy(new Object[]{f, n}, this, changeQuickRedirect, false, 14863).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.loginButton.setSelected(false);
                // Code 1091 shows an AppealDialog with the argument 2 instead of a toast.
                // Otherwise the toast shows f.h, or has_no_network when f.h is null.
                if (n == 1091) {
                    final AppealDialog appealDialog = new AppealDialog(LoginWithPwdActivity.this, 2);
                    appealDialog.show();
                }
                else if (f.h != null) {
                    MyToast.show(LoginWithPwdActivity.this, f.h);
                }
                else {
                    MyToast.show(LoginWithPwdActivity.this, LoginWithPwdActivity.this.getString(R.string.has_no_network));
                }
                LoginWithPwdActivity.this.hideWaitDialog();
                // Every failure reaches this report, including 1091, with the code n, the
                // account_email tag and f.h.
                LoginMonitor.reportLoginFail(n, "account_email", f.h, 100000000);
            }

            @Override
            public void a(final com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.f> f, final String s) {
                if (PatchProxy.proxy(new Object[]{f, s}, this, changeQuickRedirect, false, 14866).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.loginButton.setSelected(false);
                LoginWithPwdActivity.this.hideWaitDialog();
                // The String argument goes to showAccountDialog. The token the dialog returns,
                // together with the email and password captured in this call, is passed to
                // onTokenReceived.
                LoginWithPwdActivity.this.showAccountDialog(s, token -> this.onTokenReceived(email, password, token));
            }

            private void onTokenReceived(final String s, final String s2, final String s3) {
                if (PatchProxy.proxy(new Object[]{s, s2, s3}, this, changeQuickRedirect, false, 14865).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.token2 = s3;
                LoginWithPwdActivity.this.showWaitDialog();
                // The retry sets token2 and reuses loginTask. It calls accountService directly, so
                // it skips the isSelected check and does not set the in-flight flag.
                LoginWithPwdActivity.this.accountService.resetPassword(s, s2, s3, LoginWithPwdActivity.this.loginTask);
            }
        };
        // On a first attempt in this activity, token2 is still null.
        this.accountService.resetPassword(email, password, this.token2, this.loginTask);
    }

    /**
     * This follows the same steps as loginWithEmail, but calls verifyIdentity with mobileLoginTask
     * and uses the account_mobile tag.
     */
    private void loginWithMobile(final String phoneNum, final String password) {
        if (PatchProxy.proxy(new Object[]{phoneNum, password}, this, LoginWithPwdActivity.changeQuickRedirect25, false, 14900).isSupported) {
            return;
        }
        if (this.loginButton.isSelected()) {
            return;
        }
        BcyGuardSecurity.reportEvent("login");
        this.loginButton.setSelected(true);
        this.mobileLoginTask = new j() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void a_(final com.bytedance.sdk.account.a.a.b response) {
                this.a((com.bytedance.sdk.account.a.a.f)response);
            }

            @Override
            public void a(final com.bytedance.sdk.account.a.a.f<k> f) {
                if (PatchProxy.proxy(new Object[]{f}, this, changeQuickRedirect, false, 14868).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.hideWaitDialog();
                LoginWithPwdActivity.this.loginButton.setSelected(false);
                // On success the flag is cleared and loginWithSession receives f.aX.f() with the
                // account_mobile tag.
                LoginWithPwdActivity.this.loginWithSession(f.aX.f(), "account_mobile");
            }

            @Override
            public void a(final com.bytedance.sdk.account.a.a.f<k> f, final int n) {
                if (PatchProxy.proxy(new Object[]{f, n}, this, changeQuickRedirect, false, 14867).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.loginButton.setSelected(false);
                if (n == 1091) {
                    final AppealDialog appealDialog = new AppealDialog(LoginWithPwdActivity.this, 2);
                    appealDialog.show();
                }
                else if (f.aX.k != null) {
                    MyToast.show(LoginWithPwdActivity.this, f.aX.k);
                }
                else {
                    MyToast.show(LoginWithPwdActivity.this, LoginWithPwdActivity.this.getString(R.string.has_no_network));
                }
                LoginWithPwdActivity.this.hideWaitDialog();
                LoginMonitor.reportLoginFail(n, "account_mobile", f.h, 100000000);
            }

            @Override
            public void a(final com.bytedance.sdk.account.a.a.f<k> f, final String s) {
                if (PatchProxy.proxy(new Object[]{f, s}, this, changeQuickRedirect, false, 14870).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.loginButton.setSelected(false);
                LoginWithPwdActivity.this.hideWaitDialog();
                // The phone number and password captured in this call are carried into the token
                // retry.
                LoginWithPwdActivity.this.showAccountDialog(s, token -> this.onTokenReceived(phoneNum, password, token));
            }

            private void onTokenReceived(final String s, final String s2, final String s3) {
                if (PatchProxy.proxy(new Object[]{s, s2, s3}, this, changeQuickRedirect, false, 14869).isSupported) {
                    return;
                }
                LoginWithPwdActivity.this.token2 = s3;
                LoginWithPwdActivity.this.showWaitDialog();
                // The retry stores the new token in token2 and calls verifyIdentity again with the
                // same mobileLoginTask.
                LoginWithPwdActivity.this.accountService.verifyIdentity(s, s2, s3, LoginWithPwdActivity.this.mobileLoginTask);
            }
        };
        // The first request sends the current token2, which is null unless an earlier dialog in
        // this activity supplied one.
        this.accountService.verifyIdentity(phoneNum, password, this.token2, this.mobileLoginTask);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14891).isSupported) {
            return;
        }
        // onResume adds nothing but the start and end traces around super.onResume.
        ActivityAgent.onTrace("com.garnomex.biz.user.login.LoginWithPwdActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.login.LoginWithPwdActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, LoginWithPwdActivity.changeQuickRedirect25, false, 14872).isSupported) {
            return;
        }
        // onStart likewise only brackets super.onStart with traces.
        ActivityAgent.onTrace("com.garnomex.biz.user.login.LoginWithPwdActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.login.LoginWithPwdActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(final boolean b) {
        // The boolean is passed to the proxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, LoginWithPwdActivity.changeQuickRedirect25, false, 14889).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.login.LoginWithPwdActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(b);
    }
}
