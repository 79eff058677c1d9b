/*
 * Moves the account's bound phone from an old number to a new one. The auth-code view's selected
 * state works as a lock: while it is selected, code requests are blocked, and a shared text
 * watcher clears it only once both numbers are valid. A tap on the view logs an event and sends
 * both full numbers through photos.a with a callback that clears the lock and then opens the phone
 * auth screen, shows an error, or asks for a captcha and resends. When the auth screen later
 * returns RESULT_OK under request 1087, this activity also returns RESULT_OK and finishes.
 */
package com.calvito.bcywebview.biz.account.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.calvito.bcywebview.base.setting.AreaCodeSettings;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.account.base.BaseAccountActivity;
import com.calvito.bcywebview.biz.account.login.AuthPhoneActivity;
import com.garnomex.biz.base.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.bytedance.sdk.account.a.a.c;
import com.bytedance.sdk.account.a.a.e;
import com.bytedance.sdk.account.f.a.z;
import com.bytedance.sdk.account.f.b.a.x;

/**
 * 更换手机号
 */
public class SwitchBindPhoneActivity extends BaseAccountActivity {

    private PhoneNumberEditor oldPhoneEditor;
    private PhoneNumberEditor newPhoneEditor;
    private TextView authCodeView;

    /** 绑定新手机的结果返回 */
    private x bindCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_switch_bind_layout);
        initTitleBar();
        initViews();
        initListeners();
        loadAreaCodes();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    public void initViews() {
        oldPhoneEditor = (PhoneNumberEditor) findViewById(R.id.old_phone_num);
        newPhoneEditor = (PhoneNumberEditor) findViewById(R.id.new_phone_num);
        authCodeView = (TextView) findViewById(R.id.login_authcode);
        // Start locked, because both editors are empty and so neither number is valid yet.
        authCodeView.setSelected(true);
    }

    public void initListeners() {
        authCodeView.setOnClickListener(new AuthCodeClickListener(this));
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both editors share this watcher, so every edit re-checks both numbers, not just
                // the one being edited.
                if (oldPhoneEditor.isPhoneNumValid() && newPhoneEditor.isPhoneNumValid()) {
                    authCodeView.setSelected(false);
                } else {
                    authCodeView.setSelected(true);
                }
            }
        };
        oldPhoneEditor.addTextWatcher(textWatcher);
        newPhoneEditor.addTextWatcher(textWatcher);

        findViewById(R.id.login_iv_back).setOnClickListener(new BackClickListener(this));

    }

    final void onGetVerificationClick(View v) {
        VerificationClick verificationClick = new VerificationClick();
        verificationClick.setGet_verification_source("change_mobile");
        AppLogger.logEvent("get_verification_click", verificationClick);
        // The event is logged on every tap, even when the request below returns early.
        requestVerificationCode();
    }

    final void onBackClick(View v) {
        finish();
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode() {
        // The selected check also stops repeat taps while a request is in flight, because the lock
        // is set below and is cleared only by a callback.
        if (authCodeView.isSelected() || !oldPhoneEditor.isPhoneNumValid() || !newPhoneEditor.isPhoneNumValid()) {
            return;
        }
        authCodeView.setSelected(true);
        showProgress();
        // Full numbers are sent here, while openAuthPhone passes the area code and the bare number
        // separately.
        final String oldPhone = oldPhoneEditor.getFullPhoneNum();
        final String newPhone = newPhoneEditor.getFullPhoneNum();
        // The callback is kept in a field so that a captcha retry can reuse it, and the retry's
        // outcome then goes through these same handlers.
        bindCallback = new x() {
            @Override
            public void a(e<z> authCodeResponse) {
                authCodeView.setSelected(false);
                hideProgress();
                openAuthPhone(authCodeResponse.ae.n);
            }

            @Override
            public void a(e<z> authCodeResponse, int errorCode) {
                authCodeView.setSelected(false);
                // A null message is treated as a network failure. Codes 1001 and 1057 go to the
                // conflict handler only when a message is present.
                if (authCodeResponse.ae.i != null) {
                    if (errorCode == 1001 || errorCode == 1057) {
                        handlePhoneConflict(newPhone);
                    } else {
                        MyToast.show(SwitchBindPhoneActivity.this, authCodeResponse.ae.i);
                    }
                } else {
                    MyToast.show(SwitchBindPhoneActivity.this, getString(R.string.has_no_network));
                }
                hideProgress();
            }

            @Override
            public void a(e<z> authCodeResponse, String msg) {
                authCodeView.setSelected(false);
                hideProgress();
                // The captcha entered in the dialog triggers a resend with the same old and new
                // numbers.
                showVerifyDialog(msg, captchaCode -> retryBind(newPhone, oldPhone, captchaCode));
            }

            @Override
            public void a_(c cVar) {
                // Routes this entry to the single-argument handler above, so it takes the success
                // path.
                a((e) cVar);
            }

            final void retryBind(String newMobile, String oldMobile, String captchaCode) {
                // Storing the captcha means later calls from requestVerificationCode also send it.
                SwitchBindPhoneActivity.this.uploadedMultis = captchaCode;
                showProgress();
                photos.a(newMobile, oldMobile, captchaCode, 20, bindCallback);
            }
        };
        // On the first request, uploadedMultis holds whatever value an earlier captcha retry left,
        // if there was one.
        photos.a(newPhone, oldPhone, uploadedMultis, 20, bindCallback);
    }

    @Override
    public void loadAreaCodes() {
        AreaCodeSettings settings = BcySettings.get(SettingsInterface.class).getAreadCodeSettings();
        // Without these settings, both editors keep whatever area codes they already have.
        if (settings != null) {
            newPhoneEditor.setAreaCodes(settings.getAreaCodes());
            oldPhoneEditor.setAreaCodes(settings.getAreaCodes());
        }
    }

    /**
     * open authorization code phone auth
     */
    private void openAuthPhone(int authorizationCode){
        Intent intent = new Intent(this, AuthPhoneActivity.class);
        intent.putExtra("key_area_code", newPhoneEditor.getAreaCode());
        intent.putExtra("valueone", 20);
        intent.putExtra("valuetwo", newPhoneEditor.getPhoneNum());
        intent.putExtra("valuefive", authorizationCode);
        startActivityForResult(intent, 1087);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave this screen open, so the user can try
        // again.
        if (requestCode == 1087 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
