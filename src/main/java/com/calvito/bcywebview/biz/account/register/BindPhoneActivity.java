/*
 * Collects a phone number and an agreement tick, requests a verification code, then hands off to
 * AuthPhoneActivity and reports the binding outcome to its caller. Callers enter through start or
 * startForResult, whose extras initData reads in onCreate before initViews and initListeners use
 * them. The auth-code button's selected state works as a block flag: it is cleared only while the
 * number is valid and the box is checked, and requestVerifyCode proceeds only when it is clear.
 * The request's callback either opens AuthPhoneActivity with request code 1087 or shows an error.
 * That activity's result decides between onBindSuccess and onBindCancel, and both end the account
 * flow and finish.
 */
package com.calvito.bcywebview.biz.account.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.MobileBindObject;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.account.AccountFlowManager;

import com.calvito.bcywebview.biz.account.base.BaseAccountActivity;
import com.calvito.bcywebview.biz.account.login.AuthPhoneActivity;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.garnomex.biz.user.register.RegisterAgreementHelper;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.sdk.account.a.a.e;
import com.bytedance.sdk.account.f.a.z;
import com.bytedance.sdk.account.f.b.a.x;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Bind phone activity
 */
public class BindPhoneActivity extends BaseAccountActivity implements View.OnClickListener {

    /**
     * Robust patch hook: each method below first asks PatchProxy whether a patch is registered
     * here for its own numeric id and, if so, runs the patch instead and returns without executing
     * its body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String KEY_TYPE = "type";
    private static final String KEY_IS_NEW = "is_new";
    private static final String KEY_SOURCE = "source";

    /**
     * Read from the type extra, defaulting to 24 when absent; 24 shows the skip button instead of
     * back and is forwarded to AuthPhoneActivity as a boolean.
     */
    private int bindType;
    /**
     * Chooses the warning text in initViews and is forwarded unchanged to AuthPhoneActivity.
     */
    private boolean isNewUser;

    private View backButton;
    private View skipButton;
    private CheckBox agreeCheckBox;
    private View authCodeButton;

    private TextView warnView;
    private PhoneNumberEditor phoneEditor;

    /**
     * Kept in a field so resendWithCaptcha can hand the same callback to a retried request, and
     * retries report through the same handlers.
     */
    private x verifyCallback;

    /**
     * Launches without expecting a result; the three extras are read back in initData.
     */
    public static void start(Context context, int type, boolean isNew, String source) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(type), new Byte(isNew ? (byte) 1 : (byte) 0), source}, null, quickRedirect, true, 887, new Class[]{Context.class, Integer.TYPE, Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(type), new Byte(isNew ? (byte) 1 : (byte) 0), source}, null, quickRedirect, true, 887, new Class[]{Context.class, Integer.TYPE, Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_IS_NEW, isNew);
        intent.putExtra(KEY_SOURCE, source);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application context, unless it runs in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same extras as start; the caller later receives RESULT_OK after a successful bind
     * or RESULT_CANCELED otherwise, under requestCode.
     */
    public static void startForResult(Activity activity, int type, boolean isNew, String source, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, new Integer(type), new Byte(isNew ? (byte) 1 : (byte) 0), source, new Integer(requestCode)}, null, quickRedirect, true, 888, new Class[]{Activity.class, Integer.TYPE, Boolean.TYPE, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Integer(type), new Byte(isNew ? (byte) 1 : (byte) 0), source, new Integer(requestCode)}, null, quickRedirect, true, 888, new Class[]{Activity.class, Integer.TYPE, Boolean.TYPE, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_IS_NEW, isNew);
        intent.putExtra(KEY_SOURCE, source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 889, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 889, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The order matters: initViews reads bindType and isNewUser set by initData, and
        // initListeners attaches to the views initViews looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_phone_layout);
        initData();
        initViews();
        initActionbar();
        initListeners();
    }

    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 890, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 890, new Class[0], Void.TYPE);
            return;
        }
        super.initData();
        bindType = getIntent().getIntExtra(KEY_TYPE, 24);
        isNewUser = getIntent().getBooleanExtra(KEY_IS_NEW, false);
        MobileBindObject object = new MobileBindObject();
        String source = getIntent().getStringExtra(KEY_SOURCE);
        // The launch event is logged only when a non-empty source was passed; otherwise the event
        // object is built and dropped.
        if (!TextUtils.isEmpty(source)) {
            object.setGet_verification_source(source);
            AppLogger.logEvent("mobile_bind_page_launch", object);
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 891, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 891, new Class[0], Void.TYPE);
            return;
        }
        backButton = findViewById(R.id.login_iv_back);
        skipButton = findViewById(R.id.login_tv_skip);
        TextView agreementView = (TextView) findViewById(R.id.register_user_agreement);
        RegisterAgreementHelper.setAgreementText(agreementView);
        phoneEditor = (PhoneNumberEditor) findViewById(R.id.phone_num_editor);
        agreeCheckBox = (CheckBox) findViewById(R.id.bind_cb_agree);
        authCodeButton = findViewById(R.id.login_authcode);
        warnView = (TextView) findViewById(R.id.bind_phone_warn);
        // Starts selected, which blocks requestVerifyCode until the text watcher or the checkbox
        // clears it.
        authCodeButton.setSelected(true);

        // New users always get the fixed warning; others get the remote bind hint from settings,
        // falling back to a packaged string when that hint is blank.
        if (isNewUser) {
            warnView.setText(getString(R.string.bind_phone_num_warn));
        } else {
            if (StringUtils2.isBlank(BcySettings.get(SettingsInterface.class).getBindMobileHint())) {
                warnView.setText(getString(R.string.bind_phone_num_warn_for_old_user));
            } else {
                warnView.setText(BcySettings.get(SettingsInterface.class).getBindMobileHint());
            }
        }

        // Only type 24 offers skip; every other type shows back instead, and both buttons end in
        // onBindCancel.
        if (bindType == 24) {
            skipButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 892, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 892, new Class[0], Void.TYPE);
            return;
        }
        backButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        setSlideable(false);
        // Checkbox changes and text changes recompute the same rule, so the button is unblocked
        // only when the number is valid and the box is checked, whichever of the two changed last.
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
                if (PatchProxy.isSupport(new Object[]{s}, this, quickRedirect, false, 900, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, quickRedirect, false, 900, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Example: with a valid number but the box unchecked, the button stays selected;
                // checking the box then clears it through onAgreeChanged.
                if (phoneEditor.isPhoneNumValid() && agreeCheckBox.isChecked()) {
                    authCodeButton.setSelected(false);
                } else {
                    authCodeButton.setSelected(true);
                }
            }
        });
    }

    final void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        // Same rule as the text watcher's if/else: the button stays selected unless the number is
        // valid and isChecked is true.
        authCodeButton.setSelected(!phoneEditor.isPhoneNumValid() || !isChecked);
    }

    private void requestVerifyCode() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 893, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 893, new Class[0], Void.TYPE);
            return;
        }
        // Rechecks validity rather than trusting the flag alone; selecting the button right away
        // blocks repeat taps while the request is in flight.
        if (!authCodeButton.isSelected() && phoneEditor.isPhoneNumValid()) {
            // Captured once, so a conflict is reported for the number that was actually sent even
            // if the editor has changed since.
            final String phoneNum = phoneEditor.getFullPhoneNum();
            authCodeButton.setSelected(true);
            showProgress();
            verifyCallback = new x() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void a_(com.bytedance.sdk.account.a.a.c response) {
                    a((e) response);
                }

                @Override
                public void a(e<z> response) {
                    if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 901, new Class[]{e.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 901, new Class[]{e.class}, Void.TYPE);
                        return;
                    }
                    // Unblocks the button before leaving, so it is usable again if the user comes
                    // back from AuthPhoneActivity; response.ae.n is forwarded as mobileStatus.
                    hideProgress();
                    authCodeButton.setSelected(false);
                    startAuthPhone(response.ae.n);
                }

                @Override
                public void a(e<z> response, int errorType) {
                    if (PatchProxy.isSupport(new Object[]{response, new Integer(errorType)}, this, quickRedirect, false, 902, new Class[]{e.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{response, new Integer(errorType)}, this, quickRedirect, false, 902, new Class[]{e.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // When response.ae.i is non-null, codes 1001 and 1057 go to
                    // handlePhoneConflict with the captured number and any other code toasts that
                    // value; a null value shows the no-network message instead.
                    if (response.ae.i != null) {
                        if (errorType == 1001 || errorType == 1057) {
                            handlePhoneConflict(phoneNum);
                        } else {
                            MyToast.show(response.ae.i);
                        }
                    } else {
                        MyToast.show(getString(R.string.has_no_network));
                    }
                    // Runs after every branch, so the progress indicator is hidden and the button
                    // unblocked whatever the error was.
                    hideProgress();
                    authCodeButton.setSelected(false);
                }

                @Override
                public void a(e<z> response, String errorMsg) {
                    if (PatchProxy.isSupport(new Object[]{response, errorMsg}, this, quickRedirect, false, 903, new Class[]{e.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{response, errorMsg}, this, quickRedirect, false, 903, new Class[]{e.class, String.class}, Void.TYPE);
                        return;
                    }
                    hideProgress();
                    authCodeButton.setSelected(false);
                    // The button is unblocked before the dialog opens; the dialog's result is
                    // passed to resendWithCaptcha.
                    showVerifyDialog(errorMsg, this::resendWithCaptcha);
                }

                // Stores the ticket in uploadedMultis and reissues the request with the editor's
                // current full number and the same verifyCallback, so the retry's outcome lands in
                // these same handlers.
                final void resendWithCaptcha(String ticket) {
                    showProgress();
                    uploadedMultis = ticket;
                    photos.a(phoneEditor.getFullPhoneNum(), uploadedMultis, 10, verifyCallback);
                }
            };
            // Sends the captured number with whatever uploadedMultis currently holds, the constant
            // 10 and the callback; the outcome arrives in the handlers above.
            photos.a(phoneNum, uploadedMultis, 10, verifyCallback);
        }
    }


    /**
     * Passes the area code and the number as separate extras, along with both bind flags and the
     * status from the response; request code 1087 routes the result back to onActivityResult.
     */
    private void startAuthPhone(int mobileStatus) {
        if (PatchProxy.isSupport(new Object[]{mobileStatus}, this, quickRedirect, false, 894, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mobileStatus}, this, quickRedirect, false, 894, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(this, AuthPhoneActivity.class);
        intent.putExtra("key_area_code", phoneEditor.getAreaCode());
        intent.putExtra("valueone", 10);
        intent.putExtra("valuetwo", phoneEditor.getPhoneNum());
        intent.putExtra("valuethree", isNewUser);
        // Sent as a boolean that is true only when this screen was opened with type 24.
        intent.putExtra("valuefour", bindType == 24);
        intent.putExtra("valuefive", mobileStatus);
        startActivityForResult(intent, 1087);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 895, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 895, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for 1087 are handled here, and any result other than RESULT_OK counts as a
        // cancel.
        if (requestCode == 1087) {
            if (resultCode == RESULT_OK) {
                onBindSuccess();
            } else {
                onBindCancel();
            }
        }
    }

    private void onBindSuccess() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 896, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 896, new Class[0], Void.TYPE);
            return;
        }
        // Records the binding under a per-user key before ending the flow and returning RESULT_OK;
        // for example, uid 42 gives the key "bind_phone42".
        SPHelper.putBoolean(this, "bind_phone" + SessionManager.getInstance().getUserSession().getUid(), true);
        AccountFlowManager.getInstance().finishFlow();
        setResult(RESULT_OK);
        finish();
    }

    private void onBindCancel() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 897, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 897, new Class[0], Void.TYPE);
            return;
        }
        // Ends the account flow the same way as success, but returns RESULT_CANCELED and writes no
        // preference.
        AccountFlowManager.getInstance().finishFlow();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 898, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 898, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        // Back and skip both cancel, and only one of them is visible for a given bindType.
        if (id == R.id.login_iv_back || id == R.id.login_tv_skip) {
            onBindCancel();
        } else if (id == R.id.login_authcode) {
            // The click is logged before requestVerifyCode checks anything, so taps on a blocked
            // button are counted too.
            VerificationClick verificationClick = new VerificationClick();
            verificationClick.setGet_verification_source("mobile_bind");
            AppLogger.logEvent("get_verification_click", verificationClick);
            requestVerifyCode();
        }
    }

}
