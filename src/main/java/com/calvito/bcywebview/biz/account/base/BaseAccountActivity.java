package com.calvito.bcywebview.biz.account.base;

import android.os.Bundle;

import com.calvito.bcywebview.biz.account.auth.AuthPlatform;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.account.AccountService;
import com.garnomex.commonbiz.auth.settings.ThirdPartyEntry;
import com.garnomex.commonbiz.auth.settings.ThirdPartyManager;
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

import java.util.List;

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
    private ThirdPartyEntry unavailableEntry;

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

    public void dismissProgress() {
        hideProgress();
    }

    /** Screens set up their models here, before their views. */
    public void initModel() {
    }

    /** Screens showing the user's account links load them here. */
    public void loadRelevance() {
    }

    /**
     * Whether the settings let the platform be used for the action ("action_login" signs in with the "sign"
     * entries, "action_bind" binds with the "bind" ones); a platform no entry names is available. The matched
     * entry is kept for {@link #onAuthUnavailable}.
     */
    public boolean isAuthAvailable(AuthPlatform platform, String action) {
        String type = "action_login".equals(action) ? "sign" : "action_bind".equals(action) ? "bind" : null;
        List<ThirdPartyEntry> entries = type == null ? null : ThirdPartyManager.getInstance().getEntriesOf(type);
        if (entries != null && platform != null) {
            for (ThirdPartyEntry entry : entries) {
                if (entry.getType().equals(platform.getName())) {
                    unavailableEntry = entry;
                    return entry.isEnabled();
                }
            }
        }
        return true;
    }

    /** Tells why the platform can't be used: the entry's alert, else the action's default text. */
    public void onAuthUnavailable(String action) {
        if (isFinishing()) {
            return;
        }
        String desc = "";
        if (unavailableEntry != null && !android.text.TextUtils.isEmpty(unavailableEntry.getTextAlert())) {
            desc = unavailableEntry.getTextAlert();
        } else if ("action_login".equals(action)) {
            desc = getString(R.string.unenable_login_3rd_default);
        } else if ("action_bind".equals(action)) {
            desc = getString(R.string.unenable_bind_3rd_default);
        }
        DialogUtils.safeShow(new ConfirmDialog.Builder(this).setDescString(desc)
                .setActionString(getString(R.string.i_know)).create());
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

    /** Screens with phone editors hand them the area codes of the settings here. */
    public void loadAreaCodes() {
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
