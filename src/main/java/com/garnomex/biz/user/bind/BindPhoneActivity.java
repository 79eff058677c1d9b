/*
 * Runs the phone-binding screen: the launch helpers put a source tag and flags into the Intent,
 * and onCreate reads them and wires up the views. The selected state of the auth-code button
 * decides whether a code request may start. A valid number plus a ticked agreement box lets
 * requestVerifyCode call accountService. Depending on which callback method fires, it then shows a
 * confirm dialog, a toast, an account dialog that resends, or a VerificationCodePage. The code
 * entered there goes to bindMobile, and the screen ends by posting a BindEvent on EventBus and
 * finishing. Most methods first ask PatchProxy and return at once when the call is reported as
 * supported.
 */
package com.garnomex.biz.user.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.account.AccountBaseActivity;
import com.garnomex.biz.user.account.VerificationCodePage;
import com.garnomex.biz.user.register.RegisterAgreementHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.a.a.f;
import com.bytedance.sdk.account.i.a.w;
import com.bytedance.sdk.account.i.b.a.v;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends AccountBaseActivity implements View.OnClickListener {

    /**
     * Passed to each PatchProxy.proxy call in the outer class's methods; when that call reports
     * isSupported, the method returns (or returns its result) without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Intent extra keys, read back in initArgs; launch sets only the source, so both boolean
     * extras fall back to false there.
     */
    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_SHOW_NEW_USER_HINT = "show_new_user_hint";
    private static final String EXTRA_SHOW_SKIP_BTN = "show_skip_btn";

    /**
     * Tag from the caller, defaulted to "mobile_bind" when absent, and sent with both the
     * page-launch and the code-click events.
     */
    private String source;

    private boolean showNewUserHint;

    private boolean showSkipButton;

    private View backButton;
    private View skipButton;
    private PhoneNumberEditor phoneEditor;
    private CheckBox agreeCheckBox;
    private View authCodeButton;
    private TextView warnText;
    /**
     * Kept in a field so verifyWithCode can hand the same callback to sendSms, and a resend's
     * response goes through the same three branches.
     */
    private v verifyCallback;
    /**
     * Only set in showVerifyPage, and used by the bind-failure path to clear what the user typed.
     */
    private VerificationCodePage verifyPage;

    /**
     * Opens the screen with only a source, which gives the back button and the old-user hint text.
     */
    public static void launch(final Context context, final String source) {
        if (PatchProxy.proxy(new Object[]{context, source}, null, changeQuickRedirect, true, 13352).isSupported) {
            return;
        }
        final Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            // starting from a non-activity context needs a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Always sets the new-user hint flag to true, so this entry point shows the new-user hint;
     * showSkipButton only chooses whether skip replaces back.
     */
    public static void launchWithSkip(Context context, String source, boolean showSkipButton) {
        if (PatchProxy.proxy(new Object[]{context, source, new Byte(showSkipButton ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 13374).isSupported) {
            return;
        }
        final Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_SHOW_SKIP_BTN, showSkipButton);
        intent.putExtra(EXTRA_SHOW_NEW_USER_HINT, true);
        if (!(context instanceof Activity)) {
            // starting from a non-activity context needs a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Order matters: initArgs reads the extras that initUi needs for the hint and the button
     * visibility, and initUi must find the views before initAction attaches listeners to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13345).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.bind.BindPhoneActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone);

        immersive();


        // The light-status-bar flag exists only from API 23 (M), and the window is null-checked
        // before its decor view is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getWindow() != null) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        initArgs();
        initUi();
        initData();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.bind.BindPhoneActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13358).isSupported) {
            return;
        }
        super.initArgs();
        source = getIntent().getStringExtra(EXTRA_SOURCE);
        showNewUserHint = getIntent().getBooleanExtra(EXTRA_SHOW_NEW_USER_HINT, false);
        showSkipButton = getIntent().getBooleanExtra(EXTRA_SHOW_SKIP_BTN, false);
        // A missing extra gives null here; the default keeps the logged source and the click event
        // from carrying null.
        if (source == null) {
            source = "mobile_bind";
        }
        EventLogger.log(this, Event.create("mobile_bind_page_launch").addParams("get_verification_source", source));
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13361).isSupported) {
            return;
        }
        backButton = findViewById(R.id.login_iv_back);
        skipButton = findViewById(R.id.login_tv_skip);
        TextView agreementText = findViewById(R.id.register_user_agreement);
        // 编辑框，勾选，验证码
        RegisterAgreementHelper.setAgreementText(agreementText);
        phoneEditor = findViewById(R.id.phone_num_editor);
        agreeCheckBox = findViewById(R.id.bind_cb_agree);
        authCodeButton = findViewById(R.id.login_authcode);
        warnText = findViewById(R.id.bind_phone_warn);
        // Selected true is the blocked state, since requestVerifyCode returns while the button is
        // selected; the button starts blocked until a valid number and a ticked box clear it.
        authCodeButton.setSelected(true);

        // New-user text wins; otherwise a non-empty server-configured hint; otherwise the old-user
        // string. Example: a launchWithSkip start always shows the new-user text, whatever the
        // setting holds.
        if (showNewUserHint) {
            warnText.setText(getString(R.string.bind_phone_num_hint_for_new_user));
        } else {
            // 支持后台配置提示文案
            if (!TextUtils.isEmpty(BcySettings.get(SettingsInterface.class).getBindMobileHint())) {
                warnText.setText(BcySettings.get(SettingsInterface.class).getBindMobileHint());
            } else {
                warnText.setText(getString(R.string.bind_phone_num_hint_for_old_user));
            }
        }
        // Exactly one of skip and back is visible, and each leads to a different BindEvent code.
        if (showSkipButton) {
            skipButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13364).isSupported) {
            return;
        }
        backButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        setSlideable(false);

        // The checkbox listener and the text watcher apply the same rule from different triggers,
        // so the button follows whichever input changed last.
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChanged);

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
                if (PatchProxy.proxy(new Object[]{s}, this, quickRedirect, false, 13336).isSupported) {
                    return;
                }
                // Example: a valid number with the box ticked clears selection and a tap proceeds;
                // deleting one digit so the number is no longer valid blocks it again.
                if (phoneEditor.isPhoneNumValid() && agreeCheckBox.isChecked()) {
                    authCodeButton.setSelected(false);
                } else {
                    authCodeButton.setSelected(true);
                }
            }
        });
    }

    private void onAgreeChanged(CompoundButton button, boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{button, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13353).isSupported) {
            return;
        }
        // Same rule as the watcher in one expression: blocked when the number is invalid or the
        // box is unticked.
        authCodeButton.setSelected(!phoneEditor.isPhoneNumValid() || !isChecked);
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13350).isSupported) {
            return;
        }
        // Also stops a second tap while a request is in flight, because the button is set selected
        // just below until a callback clears it.
        if (authCodeButton.isSelected() || !phoneEditor.isPhoneNumValid()) {
            return;
        }
        final String phoneNum = phoneEditor.getFullPhoneNum();

        // Blocks further taps during the request; each of the three overridden callback methods
        // below resets it to false after hiding the wait dialog.
        authCodeButton.setSelected(true);
        showWaitDialog();

        verifyCallback = new v() {

            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void a(f<w> response, int statusCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(statusCode)}, this, quickRedirect, false, 13337).isSupported) {
                    return;
                }
                // A null response.aX.k falls back to the no-network toast; otherwise status 1001
                // or 1057 opens the bind confirm dialog for this number, and any other status
                // shows response.aX.k as a toast.
                if (response.aX.k != null) {
                    // 这两个错误码时弹出绑定确认
                    if (statusCode == 1001
                            || statusCode == 1057) {
                        showBindPhoneDialog(phoneNum);
                    } else {
                        MyToast.show(response.aX.k);
                    }
                } else {
                    MyToast.show(getString(R.string.has_no_network));
                }
                hideWaitDialog();
                authCodeButton.setSelected(false);
            }

            @Override
            public void a(f<w> response, String code) {
                if (PatchProxy.proxy(new Object[]{response, code}, this, quickRedirect, false, 13340).isSupported) {
                    return;
                }
                hideWaitDialog();
                authCodeButton.setSelected(false);
                // The dialog is shown only after the wait dialog is hidden and the button is
                // unblocked; the value picked there is resent through verifyWithCode.
                showAccountDialog(code, selectedCode -> verifyWithCode(selectedCode));
            }

            private void verifyWithCode(final String code) {
                if (PatchProxy.proxy(new Object[]{code}, this, quickRedirect, false, 13338).isSupported) {
                    return;
                }
                showWaitDialog();
                // actionArg is not reset after use, so the value stored here is also what
                // bindPhone later sends as the third argument of bindMobile.
                actionArg = code;
                accountService.sendSms(
                        phoneEditor.getFullPhoneNum(),  // 电话号码
                        actionArg,
                        10, // 动作
                        verifyCallback);
            }

            @Override
            public void a(f<w> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 13339).isSupported) {
                    return;
                }
                hideWaitDialog();
                authCodeButton.setSelected(false);
                // The value response.aX.h becomes the length argument given to createArguments for
                // the code page.
                showVerifyPage(response.aX.h);
            }
        };

        // Action 10 here matches the action used by sendSms and passed to VerificationCodePage, so
        // all three steps use the same action value.
        final Map<String, String> authOptions = new HashMap<>();
        authOptions.put("is6Digits", "1");  // 验证码位数
        accountService.postForm(
                phoneNum, // 电话号码
                10, // 动作
                authOptions,// 验证码位数
                verifyCallback);
    }

    private void showVerifyPage(int length) {
        if (PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 13351).isSupported) {
            return;
        }
        // The page gets the area code and the local number separately, while the requests use the
        // full number from getFullPhoneNum.
        verifyPage = new VerificationCodePage(this, VerificationCodePage.createArguments(
                phoneEditor.getAreaCode(),
                phoneEditor.getPhoneNum(),
                length,
                "mobile_bind",
                10));
        verifyPage.setInputListener(this::onVerifyPassed);
        showPage(verifyPage);
    }

    private void onVerifyPassed(final String code) {
        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 13372).isSupported) {
            return;
        }
        // The wait dialog shown here is hidden by each of bindPhone's three callback methods.
        showWaitDialog();
        bindPhone(code);
    }

    private void bindPhone(final String code) {
        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 13357).isSupported) {
            return;
        }
        final com.bytedance.sdk.account.i.b.a.b callback = new com.bytedance.sdk.account.i.b.a.b() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void a(f<com.bytedance.sdk.account.i.a.b> response, int statusCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(statusCode)}, this, quickRedirect, false, 13341).isSupported) {
                    return;
                }
                hideWaitDialog();
                // On failure the typed code is cleared so the user enters it again; a null
                // response or empty response.h falls back to the generic bind-failure text.
                verifyPage.clearInput();
                if (response != null && !TextUtils.isEmpty(response.h)) {
                    MyToast.show(response.h);
                } else {
                    MyToast.show(getString(R.string.fail_to_bind_phone));
                }
            }

            @Override
            public void a(f<com.bytedance.sdk.account.i.a.b> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, quickRedirect, false, 13342).isSupported) {
                    return;
                }
                hideWaitDialog();
                completeBind();
            }

            @Override
            public void a(f<com.bytedance.sdk.account.i.a.b> response, String captcha) {
                if (PatchProxy.proxy(new Object[]{response, captcha}, this, quickRedirect, false, 13344).isSupported) {
                    return;
                }
                hideWaitDialog();
                // Keeps the same SMS code and retries with the dialog's choice.
                showAccountDialog(captcha, selectedCode -> a(code, selectedCode));
            }

            private void a(String code, String smsCode) {
                if (PatchProxy.proxy(new Object[]{code, smsCode}, this, quickRedirect, false, 13343).isSupported) {
                    return;
                }
                // The choice goes into actionArg because bindPhone reads that field for
                // bindMobile's third argument; each retry builds a fresh callback.
                actionArg = smsCode;
                showWaitDialog();
                bindPhone(code);
            }
        };
        accountService.bindMobile(
                phoneEditor.getFullPhoneNum(),
                code,
                actionArg,
                0,
                callback);
    }

    private void completeBind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13346).isSupported) {
            return;
        }
        // BindEvent codes posted by this screen are 1 here, 0 from cancelBind and 2 from skipBind,
        // and each one is followed by finish().
        SessionManager.getInstance().updateBindPhone(true);
        EventBus.getDefault().post(new BindEvent(1));
        finish();
    }

    private void cancelBind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13365).isSupported) {
            return;
        }
        EventBus.getDefault().post(new BindEvent(0));
        finish();
    }

    private void skipBind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13354).isSupported) {
            return;
        }
        EventBus.getDefault().post(new BindEvent(2));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13367).isSupported) {
            return;
        }
        final int id = v.getId();
        // Back and auth-code taps act at once; skip acts only after the user confirms in a dialog.
        if (id == R.id.login_iv_back) {
            cancelBind();
        } else if (id == R.id.login_tv_skip) {
            // The lambda calls onSkipConfirmed on this reference, so skipBind runs only from the
            // dialog's action button; cancel just closes the dialog.
            BindPhoneActivity activity = this;
            new ConfirmDialog.Builder(this)
                    .setDescString(getString(R.string.tourist_mode_without_bind_phone))
                    .setCancelString(getString(R.string.cancel))
                    .setActionString(getString(R.string.confirm))
                    .setActionClickListener(view -> activity.onSkipConfirmed(view))
                    .create()
                    .safeShow();
        } else if (id == R.id.login_authcode) {
            // The click is logged with the source even when requestVerifyCode then returns because
            // the button is blocked.
            EventLogger.log(this, Event.create("get_verification_click").addParams("get_verification_click", source));
            requestVerifyCode();
        }
    }

    private void onSkipConfirmed(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13376).isSupported) {
            return;
        }
        skipBind();
    }

    /**
     * A system back posts the cancel event and finishes first, then returns whatever the base
     * class's handling returns.
     */
    @Override
    public boolean onBackEvent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13378);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        cancelBind();
        return super.onBackEvent();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13370);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }

        // Built once on first call and cached in the inherited currentPageInfo field, so later
        // calls return the same object.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("mobile_bind");
        }
        return currentPageInfo;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13377).isSupported) {
            return;
        }
        // The true and false trace calls bracket the super call, the same pattern as in onCreate
        // and onStart.
        ActivityAgent.onTrace("com.garnomex.biz.user.bind.BindPhoneActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.user.bind.BindPhoneActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13348).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.bind.BindPhoneActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.bind.BindPhoneActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13373).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.bind.BindPhoneActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
