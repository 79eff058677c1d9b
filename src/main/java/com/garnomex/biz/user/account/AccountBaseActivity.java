/*
 * Base screen for the account pages. initArgs builds the wait dialog and the account service, and
 * the other methods use them to show or hide that dialog and to show captcha, notice and
 * bind-phone dialogs. checkPlatformEnabled tells whether a third-party sign-in or bind platform is
 * switched on. onLoginSuccess finishes the page after a login. checkPlatformEnabled stores the
 * matching settings entry in currentPlatformAuth, and showUnenablePlatformDialog reads that entry
 * for its text, so the check should run before the dialog. Most methods first hand their arguments
 * to PatchProxy and return at once when it reports the call as supported.
 */
package com.garnomex.biz.user.account;

import android.text.TextUtils;
import android.view.View;

import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.account.AccountService;
import com.garnomex.commonbiz.auth.settings.ThirdPartyEntry;
import com.garnomex.commonbiz.auth.settings.ThirdPartyManager;
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.commonbiz.page.PageContainerActivity;
import com.garnomex.commonbiz.service.web.IWebService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.WaitDialog;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import org.json.JSONObject;

public class AccountBaseActivity extends PageContainerActivity {

    /**
     * Passed to each PatchProxy call in this class; the subclass and its anonymous classes use
     * fields of their own.
     */
    public static ChangeQuickRedirect quickRedirect;
    public static final int REQUEST_BIND_PHONE_UNUSED = 1091;
    public static final int REQUEST_CHANGE_PWD = 1092;
    protected String actionArg;
    private WaitDialog waitDialog;
    protected AccountService accountService;
    /** The account SDK's API, under the names the phone-switch screens use. */
    protected com.bytedance.sdk.account.a.i accountApi;
    protected com.bytedance.sdk.account.a.i accountPresenter;
    /** The code the last captcha dialog took; the phone-switch screens send it with their next request. */
    protected String captcha;
    /**
     * Written only when checkPlatformEnabled finds an entry whose type matches; it stays null
     * until then and is not reset when a later check finds no match.
     */
    private ThirdPartyEntry currentPlatformAuth;
    private String actionType;

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13087).isSupported) {
            return;
        }
        // hideWaitDialog and showWaitDialog use this dialog without a null check, so initArgs has
        // to run before either is called.
        waitDialog = new WaitDialog(this, R.style.Dialog);
        accountService = AccountService.Factory.createAccountService(this);
        // Both protected fields refer to the one API object the service returns.
        accountApi = accountPresenter = accountService.getAccountApi();
    }

    @Override
    public int pageMode() {
        return 0;
    }

    public void hideWaitDialog() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13085).isSupported) {
            return;
        }
        // Skipped while the activity is finishing, so no dialog is touched on a window that is
        // closing.
        if (isFinishing()){
            return;
        }
        // The isShowing check turns a second hide into a no-op.
        if (waitDialog.isShowing()) {
            DialogUtils.safeDismiss(waitDialog);
        }
    }

    public void showWaitDialog() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 13090).isSupported) {
            return;
        }
        if (isFinishing()){
            return;
        }
        // Likewise, a second show while the dialog is already up does nothing.
        if (!waitDialog.isShowing()) {
            DialogUtils.safeShow(waitDialog);
        }
    }

    public void showAccountDialog(String message, CaptchaDialog.SuccessListener listener) {
        if (PatchProxy.proxy(new Object[]{message, listener}, this, quickRedirect, false, 13082).isSupported) {
            return;
        }
        if (isFinishing()){
            return;
        }
        // The message is used as the captcha's image data, and the listener's succ receives the
        // ticket string when the dialog succeeds.
        DialogUtils.safeShow(new CaptchaDialog.Builder(AccountBaseActivity.this)
                .setAccountApi(accountService)
                .setImageData(message)
                .setSuccessListener(listener)
                .build());
    }

    public boolean checkPlatformEnabled(AuthPlatform authPlatform, String action) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{authPlatform, action}, this, quickRedirect, false, 13089);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // Example: for action_bind, an entry in the bind group whose type equals the platform's
        // name decides the answer through isEnabled(). For an unknown action the list is null and
        // the method falls through to true.
        List<ThirdPartyEntry> list = getAuthList(action);
        if (list != null && list.size() != 0) {
            for (ThirdPartyEntry entry : list) {
                // getType() is dereferenced, so each entry in the list must carry a type.
                if (entry.getType().equals(authPlatform.getName())) {
                    currentPlatformAuth = entry;
                    return entry.isEnabled();
                }
            }
        }
        // No settings, an empty list or no matching type all count as enabled.
        return true;
    }

    public List<ThirdPartyEntry> getAuthList(String action) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{action}, this, quickRedirect, false, 13086);
        if (proxyResult.isSupported) {
            return (List<ThirdPartyEntry>) proxyResult.result;
        }

        List<ThirdPartyEntry> authList = null;
        ThirdPartyManager thirdPartyManager = ThirdPartyManager.getInstance();
        // Only two actions map to a settings group: action_login reads sign and action_bind reads
        // bind. Any other action, null included, gives null.
        if ("action_login".equals(action)) {
            authList = thirdPartyManager.getEntriesOf("sign");
        } else if ("action_bind".equals(action)) {
            authList = thirdPartyManager.getEntriesOf("bind");
        }

        return authList;
    }

    public void showUnenablePlatformDialog(String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, quickRedirect, false, 13083).isSupported) {
            return;
        }
        if (isFinishing()){
            return;
        }
        String desc = "";
        // The stored entry's own alert text wins. Without it a default text is chosen by action,
        // and any other action leaves the description empty.
        if (currentPlatformAuth != null && !TextUtils.isEmpty(currentPlatformAuth.getTextAlert())) {
            desc = currentPlatformAuth.getTextAlert();
        } else if ("action_login".equals(action)) {
            desc = getString(R.string.unenable_login_3rd_default);
        } else if ("action_bind".equals(action)) {
            desc = getString(R.string.unenable_bind_3rd_default);
        }

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setDescString(desc);
        builder.setActionString(getString(R.string.i_know));
        DialogUtils.safeShow(builder.create());
    }

    public void showBindPhoneDialog(final String phoneNum) {
        if (PatchProxy.proxy(new Object[]{phoneNum}, this, quickRedirect, false, 13084).isSupported) {
            return;
        }
        // No dialog is shown for a null or empty number, because the action button passes that
        // number on.
        if (TextUtils2.isNullOrEmpty(phoneNum)){
            return;
        }
        final AccountBaseActivity self = this;
        // Only the action button gets a listener here; the cancel button carries the change-number
        // label but has no handler of its own.
        DialogUtils.safeShow(new ConfirmDialog.Builder(this)
                .setTitleString(getString(R.string.unenable_bind_phone_num))
                .setDescString(getString(R.string.already_bind_phone_num))
                .setCancelString(getString(R.string.change_phone_num))
                .setActionString(getString(R.string.bind_phone_do_more))
                .setActionClickListener(view -> self.goBindPhone(phoneNum, view))
                .create());
    }

    private void goBindPhone(String phoneNum, View v) {
        if (PatchProxy.proxy(new Object[]{phoneNum, v}, this, quickRedirect, false, 13088).isSupported) {
            return;
        }
        try {
            // Example: for number 123 the hybrid page receives
            // {"payload":"{\"phone_number\":\"123\"}"}. The inner object travels as a string, not
            // as nested JSON.
            JSONObject params = new JSONObject();
            params.put("phone_number", phoneNum);
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("payload", params.toString());
            CMC.getService(IWebService.class).startHybrid(this, "#/bindphone", paramsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The entry that opened this login page; it is reported with the login. */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getLoginExtra() {
        return actionType;
    }

    /** After a sign-in on this page: logs it, reports RESULT_OK to the page that opened this one and closes. */
    public void onLoginSuccess(boolean isNew, String channel) {
        EventLogger.log(this, Event.create("login_success").addParams("channel", channel));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * showLoading, hideLoading and dismissLoading only forward to the wait-dialog methods; the
     * last two behave the same.
     */
    public void showLoading() {
        showWaitDialog();
    }

    public void hideLoading() {
        hideWaitDialog();
    }

    public void dismissLoading() {
        hideWaitDialog();
    }

    /**
     * Forwards to showAccountDialog, with captchaImage used as the dialog's image data.
     */
    public void showCaptchaDialog(String captchaImage, CaptchaDialog.SuccessListener listener) {
        showAccountDialog(captchaImage, listener);
    }
}
