/*
 * A login screen that lets the user request a phone verification code, start a third-party
 * authorization, open password login, or switch into a register mode. onCreate reads intent
 * extras, logs the launch, binds views and listeners, then may show a one-time push permission
 * dialog. The selected state of the auth code button is the shared gate: while it is selected, a
 * tap does nothing, and text edits, checkbox changes and mode switches recompute it through
 * isSubmitEnabled. A code request goes through accountApi with a callback that either opens
 * AuthPhoneActivity, shows an error, or gets a ticket and sends again. Results from child
 * activities either navigate onward or close this screen.
 */
package com.calvito.bcywebview.biz.account.login;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationManagerCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.lib.base.App;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.LoginClickObject;
import com.calvito.bcywebview.base.applog.logobject.account.LoginLaunchObject;
import com.calvito.bcywebview.base.applog.logobject.account.LoginSuccObject;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.calvito.bcywebview.base.applog.logobject.alert.PushPermissionShowObject;
import com.calvito.bcywebview.base.launch.AppLaunchTimes;
import com.calvito.bcywebview.base.view.dialog.MessageDialog;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.account.AccountLoginUtils;
import com.calvito.bcywebview.biz.account.base.LoginBaseActivity;
import com.calvito.bcywebview.biz.account.auth.AuthActivity;
import com.calvito.bcywebview.biz.account.verify.callback.TicketCallback;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.register.RegisterChooseHeadActivity;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.calvito.bcywebview.biz.web.WebActivity;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.g.a.m;
import com.bytedance.sdk.account.g.b.a.k;

public class QuickLoginActivity extends LoginBaseActivity
        implements View.OnClickListener {

    /**
     * Request codes for AuthPhoneActivity and OldTypeLoginActivity. onActivityResult closes this
     * screen when either returns RESULT_OK. They must stay distinct from the platform type values
     * that startThirdPartyLogin uses as request codes.
     */
    public final static int REQUEST_AUTH_PHONE = 1087;
    public final static int REQUEST_OLD_LOGIN = 1088;

    private ImageView closeButton;
    private TextView userAgreementView;
    private TextView authCodeButton;
    private ImageView phoneClearButton;
    private EditText phoneInput;
    private TextView pwdLoginView;
    private TextView registerView;
    private View qqLoginView;
    private View weixinLoginView;
    private View weiboLoginView;
    private View toutiaoLoginView;
    private View loginAgreementArea;
    private View registerAgreementArea;

    private View randomSeeView;
    /**
     * Kept in a field so the ticket retry inside the callback can pass this same instance to the
     * next send.
     */
    private k sendCodeCallback;
    private CheckBox agreeCheckBox;
    /**
     * Starts false, so the screen opens in login mode. Only toggleLoginMode flips it.
     */
    private boolean isRegisterMode;
    private String source;
    private String action;

    private MessageDialog pushDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.login_quick_layout);
        // Runs before initViews because it reads only the intent, not the views.
        logLoginLaunch();
        initViews();
        setListeners();
        // Runs last, after the views and listeners are set up.
        showPushPermissionDialog();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The resume time is stamped only when a warm or cold start time was recorded (nonzero).
        // The launch flags are then cleared and saved on every resume.
        if (AppLaunchTimes.warmStartTime != 0L || AppLaunchTimes.coldStartTime != 0L) {
            AppLaunchTimes.resumeTime = System.currentTimeMillis();
        }
        AppLaunchTimes.clearLaunchFlags();
        AppLaunchTimes.saveLaunchFlags();
    }



    @Override
    protected void logLoginLaunch() {
        super.logLoginLaunch();
        // Stored in fields as well as logged. A missing or empty extra is logged as "other", so an
        // intent without "action" gives action_source "other".
        source = getIntent().getStringExtra("source");
        action = getIntent().getStringExtra("action");
        LoginLaunchObject object = new LoginLaunchObject();
        if (!TextUtils.isEmpty(action)) {
            object.setAction_source(action);
        } else {
            object.setAction_source("other");
        }
        if (!TextUtils.isEmpty(source)) {
            object.setSource_page(source);
        } else {
            object.setSource_page("other");
        }
        AppLogger.logEvent("login_launch",object);
    }

    protected void initViews() {
        closeButton = (ImageView) findViewById(R.id.login_iv_cancel);
        userAgreementView = (TextView) findViewById(R.id.login_user_agreement);
        authCodeButton = (TextView) findViewById(R.id.login_authcode);
        phoneClearButton = (ImageView) findViewById(R.id.login_phone_clear);
        phoneInput = (EditText) findViewById(R.id.login_phone_num);

        pwdLoginView = (TextView) findViewById(R.id.login_pwd_login);
        registerView = (TextView) findViewById(R.id.login_account_register);
        randomSeeView = findViewById(R.id.random_see);

        qqLoginView = findViewById(R.id.login_qq);
        weixinLoginView = findViewById(R.id.login_weixin);
        weiboLoginView = findViewById(R.id.login_weibo);
        toutiaoLoginView = findViewById(R.id.login_toutiao);

        loginAgreementArea = findViewById(R.id.login_user_agreement_area);
        registerAgreementArea = findViewById(R.id.register_user_agreement_area);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_check_box);

        // Starts selected, so a tap before any valid input is ignored by requestAuthCode.
        authCodeButton.setSelected(true);
    }

    protected void setListeners() {
        closeButton.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        pwdLoginView.setOnClickListener(this);
        registerView.setOnClickListener(this);

        qqLoginView.setOnClickListener(this);
        weixinLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        toutiaoLoginView.setOnClickListener(this);
        randomSeeView.setOnClickListener(this);

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox affects the button only in register mode, because isSubmitEnabled
                // ignores it in login mode.
                if (isRegisterMode) {
                    if (isSubmitEnabled()) {
                        authCodeButton.setSelected(false);
                    } else {
                        authCodeButton.setSelected(true);
                    }
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit. In login mode, typing the eleventh digit of
                // "12345678901" makes isSubmitEnabled true, which deselects the button and makes
                // it tappable.
                if (isSubmitEnabled()) {
                    authCodeButton.setSelected(false);
                } else {
                    authCodeButton.setSelected(true);
                }
            }
        });
    }

    private void clearPhoneInput() {
        if (phoneInput != null) {
            phoneInput.setText("");
        }
    }


    private void toggleLoginMode() {
        // isRegisterMode is flipped last, so these branches test the mode being left. Entering
        // register mode is active only when the agreement box is checked and the phone is valid.
        if (!isRegisterMode) {
            registerAgreementArea.setVisibility(View.VISIBLE);
            loginAgreementArea.setVisibility(View.GONE);
            // isSubmitEnabled is evaluated here while isRegisterMode is still false, so it ignores
            // the checkbox. The checkbox is therefore tested explicitly.
            authCodeButton.setSelected(!(isSubmitEnabled() && agreeCheckBox.isChecked()));
            registerView.setText(getString(R.string.without_pwd_login));
        } else {
            registerAgreementArea.setVisibility(View.GONE);
            loginAgreementArea.setVisibility(View.VISIBLE);
            // Leaving register mode deselects the button whatever the input is. requestAuthCode
            // then relies on validatePhoneNumber to reject a bad number on tap.
            authCodeButton.setSelected(false);
            registerView.setText(getString(R.string.account_register));
        }
        isRegisterMode = !isRegisterMode;
    }

    /**
     * The phone number is trimmed, then must be exactly 11 digits, because Java's \d matches only
     * ASCII digits by default. An empty input and a malformed input each show a different toast.
     * For example, " 12345678901 " passes, and "1234567890" shows the unvalid_phonenum toast.
     */
    private boolean validatePhoneNumber() {
        boolean isPhoneValid;
        String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            isPhoneValid = false;
            MyToast.show(QuickLoginActivity.this, getString(R.string.unvalid_phonenum_empty));
        } else {
            isPhoneValid = phoneNumber.matches("^\\d{11}$");
            if (!isPhoneValid) {
                MyToast.show(QuickLoginActivity.this, getString(R.string.unvalid_phonenum));
            }
        }
        return isPhoneValid;
    }

    /**
     * Uses the same rules as validatePhoneNumber but shows no toast, since it runs on every
     * keystroke to set the button state. In register mode the agreement checkbox must also be
     * checked.
     */
    private boolean isSubmitEnabled() {
        boolean enabled;
        String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.matches("^\\d{11}$")) {
            enabled = false;
        } else if (isRegisterMode) {
            enabled = agreeCheckBox.isChecked();
        } else {
            enabled = true;
        }
        return enabled;
    }

    // The platform type doubles as the request code for the auth result.
    private void startThirdPartyLogin(int type) {
        // The loading indicator is cleared in onActivityResult, which dismisses it for every
        // returning result.
        showLoading();
        LoginClickObject object = new LoginClickObject();
        object.setChannel(AccountLoginUtils.getChannelName(type));
        AppLogger.logEvent("login_click", object);
        // type selects the platform and is also the request code. That is how onActivityResult
        // recognises the reply through isThirdPartyRequest and names its channel.
        startActivityForResult(AuthActivity.createIntent(QuickLoginActivity.this, AccountLoginUtils.getPlatform(type)), type);
    }

    private void requestAuthCode() {
        // Selecting the button before the request blocks repeated taps. Each callback outcome
        // deselects it again.
        if (authCodeButton.isSelected() || !validatePhoneNumber()) {
            return;
        }
        showLoading();
        authCodeButton.setSelected(true);
        // Captured as final so all three callback overloads, including the ticket retry, use the
        // number as it was at tap time.
        final String phone = phoneInput.getText().toString().trim();
        sendCodeCallback = new k() {
            @Override
            public void a(d<m> dVar) {
                dismissLoading();
                authCodeButton.setSelected(false);
                startAuthPhoneActivity(phone, dVar.C.l);
            }

            @Override
            public void a(d<m> dVar, int errorCode) {
                // Two-argument overload with an int: shows dVar.C.g only when it is non-null. A
                // toast failure is caught so that the loading and button reset below still run.
                if (dVar.C.g != null) {
                    try {
                        MyToast.show(QuickLoginActivity.this, dVar.C.g);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoading();
                authCodeButton.setSelected(false);
            }

            @Override
            public void a(d<m> dVar, String tip) {
                dismissLoading();
                authCodeButton.setSelected(false);
                // Retry sending the code once a ticket has been obtained.
                requestTicket(tip, new TicketCallback() {
                    @Override
                    public void onTicket(String ticket) {
                        // Stores the ticket in the inherited field so later sends reuse it. The
                        // resend passes the same callback, so another challenge leads through this
                        // path again.
                        QuickLoginActivity.this.ticket = ticket;
                        showLoading();
                        accountApi.a(phone, ticket,
                                24, sendCodeCallback);
                    }
                });
            }
        };
        // The first send uses whatever the ticket field already holds, which may be a ticket saved
        // by an earlier retry.
        accountApi.a(phone, ticket,
                24, sendCodeCallback);
    }

    private void startAuthPhoneActivity(String phoneNum, int requestType) {
        Intent intent = new Intent(this, AuthPhoneActivity.class);
        // The receiving activity must read these same generic keys. valuesix carries the current
        // mode, so the next screen knows whether this is a registration.
        intent.putExtra("valueone", 24);
        intent.putExtra("valuetwo", phoneNum);
        intent.putExtra("valuefive", requestType);
        intent.putExtra("valuesix", isRegisterMode);
        startActivityForResult(intent, REQUEST_AUTH_PHONE);
    }

    @Override
    public void onClick(View v) {
        // Each third-party view passes its own fixed type value to startThirdPartyLogin.
        switch (v.getId()) {
            case R.id.login_qq:
                startThirdPartyLogin(342);
                break;
            case R.id.login_weixin:
                startThirdPartyLogin(374);
                break;
            case R.id.login_weibo:
                startThirdPartyLogin(343);
                break;
            case R.id.login_authcode:
                // Both events are logged before requestAuthCode, so they are recorded even when
                // its guard ignores the tap.
                VerificationClick click = new VerificationClick();
                click.setGet_verification_source(isRegisterMode ? "mobile_register" : "mobile_login");
                AppLogger.logEvent("get_verification_click", click);
                LoginClickObject object = new LoginClickObject();
                object.setChannel("phone");
                AppLogger.logEvent("login_click", object);
                requestAuthCode();
                break;
            case R.id.login_user_agreement:
                ActivityNavigator.start(this, WebActivity.class,
                        getString(R.string.agreement_url));
                break;
            case R.id.random_see:
                // Closes the screen in the same way as the cancel button. Only the logged event
                // name differs.
                AppLogger.logEmptyEvent("hang_out");
                finish();
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                break;
            case R.id.login_iv_cancel:
                AppLogger.logEmptyEvent("close_login");
                finish();
                overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                break;
            case R.id.login_phone_clear:
                clearPhoneInput();
                break;
            case R.id.login_account_register:
                toggleLoginMode();
                break;
            case R.id.login_pwd_login:
                Intent i = new Intent(this, OldTypeLoginActivity.class);
                // A RESULT_OK reply closes this screen in onActivityResult.
                startActivityForResult(i, REQUEST_OLD_LOGIN);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, so the close event and the fade
        // transition apply to that exit.
        super.onBackPressed();
        AppLogger.logEmptyEvent("close_login");
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * A new user with no phone goes to BindPhoneActivity, with the source as an extra. A new user
     * with a phone goes to head selection. Anyone else goes to the main screen. This screen
     * finishes in every case.
     */
    private void navigateAfterLogin(String phone, String source, boolean isRegister) {
        if (isRegister) {
            if (TextUtils.isEmpty(phone)) {
                Intent intent = new Intent(QuickLoginActivity.this, BindPhoneActivity.class);
                intent.putExtra("valueone", 24);
                intent.putExtra("valuetwo", isRegister);
                intent.putExtra("valuethree", source);
                startActivity(intent);
            } else {
                ActivityNavigator.start(QuickLoginActivity.this,
                        RegisterChooseHeadActivity.class);
            }
        } else {
            ActivityNavigator.openMain(QuickLoginActivity.this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, cancellations included, so the loading shown before a third-party
        // or code request never stays up.
        dismissLoading();
        // A third-party reply needs non-null data. Its message is toasted on success and failure
        // alike. A missing is_new defaults to false, which leads to the main screen.
        if (data != null && AccountLoginUtils.isThirdPartyRequest(requestCode)) {
            MyToast.show(this, data.getStringExtra("message"));
            if (resultCode == RESULT_OK) {
                LoginSuccObject object = new LoginSuccObject(AccountLoginUtils.getChannelName(requestCode));
                AppLogger.logEvent("login_success", object);
                navigateAfterLogin(data.getStringExtra("mobile"), "third_login", data.getBooleanExtra("is_new", false));
            }
        } else if (requestCode == REQUEST_AUTH_PHONE && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_OLD_LOGIN && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Shown only when notifications are disabled, the saved flag is unset, and no dialog has been
     * built yet. The flag is saved right after showing, so later launches skip it while the flag
     * persists. Any exception is caught and printed so onCreate can continue.
     */
    private void showPushPermissionDialog() {
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(App.context());
            if (!manager.areNotificationsEnabled()
                    && !SPHelper.getBoolean(this, "push_dialog_showed", false)
                    && pushDialog == null) {
                pushDialog = new MessageDialog.MessageDialogBuilder(this)
                        .setMessage(getString(R.string.need_open_push_intro))
                        .setTitle(getString(R.string.need_open_push))
                        .setPopType("first_launch")
                        .create();
                if (!pushDialog.isShowing()) {
                    pushDialog.show();
                }
                PushPermissionShowObject object = new PushPermissionShowObject();
                object.setPop_type("first_launch");
                AppLogger.logEvent("push_permission_show", object);
                SPHelper.putBoolean(this, "push_dialog_showed", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
