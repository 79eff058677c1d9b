package com.calvito.bcywebview.biz.account.base;

import android.os.Bundle;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.account.AccountService;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.WaitDialog;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.sdk.account.a.i;
import com.bytedance.sdk.account.f.g;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the legacy account screens (phone binding, SMS code, password reset): the account API they send their
 * requests through (photos), the captcha ticket the last check gave (uploadedMultis, sent with the next request),
 * the wait dialog and the captcha dialog a request that asks for a captcha opens.
 */
public class BaseAccountActivity extends BaseActivity {
    protected i photos;
    protected String uploadedMultis;
    protected PageInfo pageInfo;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = g.b(this);
        waitDialog = new WaitDialog(this, R.style.Dialog);
    }

    public void showProgress() {
        if (!isFinishing() && !waitDialog.isShowing()) {
            DialogUtils.safeShow(waitDialog);
        }
    }

    public void hideProgress() {
        if (!isFinishing() && waitDialog.isShowing()) {
            DialogUtils.safeDismiss(waitDialog);
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    /**
     * Shows the captcha image the server sent with its answer; the code typed goes to the listener, which sends
     * the request again with it.
     */
    public void showVerifyDialog(String captchaImage, CaptchaDialog.SuccessListener listener) {
        if (isFinishing()) {
            return;
        }
        DialogUtils.safeShow(new CaptchaDialog.Builder(this)
                .setAccountApi(AccountService.Factory.createAccountService(this))
                .setImageData(captchaImage)
                .setSuccessListener(listener)
                .build());
    }

    /**
     * The phone is already bound to another account: the dialog the account screens show for it, whose action
     * opens the web page that binds it anyway.
     */
    public void handlePhoneConflict(String phoneNum) {
        if (isFinishing()) {
            return;
        }
        DialogUtils.safeShow(new ConfirmDialog.Builder(this)
                .setTitleString(getString(R.string.unenable_bind_phone_num))
                .setDescString(getString(R.string.already_bind_phone_num))
                .setCancelString(getString(R.string.change_phone_num))
                .setActionString(getString(R.string.bind_phone_do_more))
                .setActionClickListener(view -> openBindPhonePage(phoneNum))
                .create());
    }

    private void openBindPhonePage(String phoneNum) {
        try {
            JSONObject params = new JSONObject();
            params.put("phone_number", phoneNum);
            JSONObject payload = new JSONObject();
            payload.put("payload", params.toString());
            CMC.getService(IWebService.class).startHybrid(this, "#/bindphone", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PageInfo info = getPageInfo();
        return info != null ? info : super.getCurrentPageInfo();
    }
}
