/*
 * Routes login, phone binding and Douyin authorization requests to screens. Most flows show a wait
 * dialog and then check the one-key-login-disabled setting. If it is set, they open the fallback
 * screen (QuickLoginActivity or BindPhoneActivity). Otherwise they register a b callback through
 * setPlatform and pick a one-key screen only when the returned bundle holds non-empty
 * "security_phone" and "net_type"; a null bundle, a missing value or the error callback falls
 * back. The replace variants start the app's launch screen and the chosen login screen together
 * and finish the caller.
 */
package com.garnomex.biz.user.cmc.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.adolescent.AdolescentScheduler;
import com.garnomex.biz.user.bind.BindPhoneActivity;
import com.garnomex.biz.user.bind.OneKeyBindPhoneActivity;
import com.garnomex.biz.user.login.DouYinOneKeyLoginActivity;
import com.garnomex.biz.user.login.OneKeyLoginActivity;
import com.garnomex.biz.user.login.QuickLoginActivity;
import com.garnomex.biz.user.rebind.RebindPhoneActivity;
import com.garnomex.commonbiz.auth.account.AccountService;
import com.garnomex.commonbiz.auth.monitor.LoginMonitor;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.thirdplatform.AuthError;
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener;
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult;
import com.garnomex.commonbiz.auth.thirdplatform.douyin.DouyinAuth;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.design.dialog.WaitDialog;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.platform.a.b;
import com.bytedance.sdk.account.platform.a.d;

public class AccountServiceImpl implements IAccountService {
    /**
     * Static redirect checked by PatchProxy.proxy at the start of each method; an isSupported
     * result makes the method return without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void goLoginPage(Context context, String groupId) {
        if (PatchProxy.proxy(new Object[]{context, groupId}, this, changeQuickRedirect, false, 13574).isSupported) {
            return;
        }
        WaitDialog dialog = new WaitDialog(context, R.style.Dialog);
        // Captured before the lookup so each LoginMonitor report carries elapsed milliseconds; for
        // example, a start at 1000 and an answer at 1350 reports 350.
        Long startTime = System.currentTimeMillis();
        DialogUtils.safeShow(dialog);
        // The disabled case dismisses the dialog right after showing it and skips the phone lookup
        // entirely.
        if (BcySettings.get(SettingsInterface.class).getOneKeyLoginDisable()) {
            DialogUtils.safeDismiss(dialog);
            QuickLoginActivity.launch(context, true, groupId, null, null);
        } else {
            // The dialog, context, groupId and startTime are captured by the callback, so each
            // branch inside must dismiss the dialog itself before launching a screen.
            AccountService.Factory.createAccountService(context).setPlatform(new b() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void b(Bundle bundle) {
                    if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13559).isSupported) {
                        return;
                    }
                    DialogUtils.safeDismiss(dialog);
                    // A null bundle is treated like a failed lookup: quick login opens and result
                    // code 2 is reported.
                    if (bundle == null) {
                        QuickLoginActivity.launch(context, true, groupId, null, null);
                        LoginMonitor.reportGetPhoneResult(2, System.currentTimeMillis() - startTime, null, null);
                    } else {
                        String securePhone = bundle.getString("security_phone");
                        String netType = bundle.getString("net_type");
                        // Both values are needed for one-key login; if either is null or empty,
                        // the code falls back to quick login and reports 2, while success reports
                        // 1 with the network type.
                        if (TextUtils.isEmpty(securePhone) || TextUtils.isEmpty(netType)) {
                            QuickLoginActivity.launch(context, true, groupId, null, null);
                            LoginMonitor.reportGetPhoneResult(2, System.currentTimeMillis() - startTime, null, null);
                        } else {
                            OneKeyLoginActivity.start(context, groupId, securePhone, netType);
                            LoginMonitor.reportGetPhoneResult(1, System.currentTimeMillis() - startTime, netType, null);
                        }
                    }

                }

                @Override
                public void b(d platformError) {
                    if (PatchProxy.proxy(new Object[]{platformError}, this, changeQuickRedirect, false, 13560).isSupported) {
                        return;
                    }
                    DialogUtils.safeDismiss(dialog);
                    QuickLoginActivity.launch(context, true, groupId, null, null);
                    // The error path reports the parsed platformError.c as the result code and
                    // passes platformError.a as the last report argument, unlike the fixed codes 1
                    // and 2 above.
                    LoginMonitor.reportGetPhoneResult(Integer.parseInt(platformError.c), System.currentTimeMillis() - startTime, null, platformError.a);
                }
            });
        }
    }

    @Override
    public void goDouyinAuth(Context context, String source, final AuthListener listener) {
        if (PatchProxy.proxy(new Object[]{context, source, listener}, this, changeQuickRedirect, false, 13572).isSupported) {
            return;
        }
        WaitDialog dialog = new WaitDialog(context, R.style.Dialog);
        DialogUtils.safeShow(dialog);
        // In both branches the dialog is dismissed right after it is shown, before any screen is
        // opened.
        if (SessionManager.getInstance().isLogin()) {
            DialogUtils.safeDismiss(dialog);
            // If the context is not an Activity, nothing further happens and listener is never
            // called.
            if (context instanceof Activity) {
                // The wrapper forwards success, error and cancel to listener unchanged, so
                // listener must be non-null.
                new DouyinAuth((Activity) context).setListener(new AuthListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAuthSuccess(AuthResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 13562).isSupported) {
                            return;
                        }
                        listener.onAuthSuccess(result);
                    }

                    @Override
                    public void onAuthError(AuthError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 13561).isSupported) {
                            return;
                        }
                        listener.onAuthError(error);
                    }

                    @Override
                    public void onAuthCancel() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13563).isSupported) {
                            return;
                        }
                        listener.onAuthCancel();
                    }
                });
            }
        } else {
            DialogUtils.safeDismiss(dialog);
            // Signed-out users go to the Douyin one-key login screen with source; listener is not
            // invoked on this path.
            DouYinOneKeyLoginActivity.start(context, source);
        }
    }

    @Override
    public void replaceLogin(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13576).isSupported) {
            return;
        }
        WaitDialog dialog = new WaitDialog(context, R.style.Dialog);
        DialogUtils.safeShow(dialog);
        // The launch intent becomes the bottom of the new two-screen stack; setFlags replaces any
        // flags the stage service set, leaving only FLAG_ACTIVITY_CLEAR_TOP.
        Intent intent = CMC.getService(IStageService.class).getLaunchIntent(context, false, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (BcySettings.get(SettingsInterface.class).getOneKeyLoginDisable()) {
            DialogUtils.safeDismiss(dialog);
            Intent intent1 = QuickLoginActivity.createIntent(context, null, null, null);
            replaceLoginWithIntents(context, intent, intent1);
        } else {
            AccountService.Factory.createAccountService(context).setPlatform(new b() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void b(Bundle bundle) {
                    if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13564).isSupported) {
                        return;
                    }
                    DialogUtils.safeDismiss(dialog);
                    if (bundle == null) {
                        Intent intent1 = QuickLoginActivity.createIntent(context, null, null, null);
                        replaceLoginWithIntents(context, intent, intent1);
                    } else {
                        String securePhone = bundle.getString("security_phone");
                        String netType = bundle.getString("net_type");
                        if (TextUtils.isEmpty(securePhone) || TextUtils.isEmpty(netType)) {
                            Intent intent1 = QuickLoginActivity.createIntent(context, null, null, null);
                            replaceLoginWithIntents(context, intent, intent1);
                        } else {
                            Intent intent1 = OneKeyLoginActivity.buildIntent(context, null, securePhone, netType);
                            replaceLoginWithIntents(context, intent, intent1);
                        }
                    }
                    // The adolescent status refresh runs only after the bundle callback, not on
                    // the error path or when one-key login is disabled.
                    AdolescentScheduler.getInstance().refreshStatus(context, false);
                }

                @Override
                public void b(d platformError) {
                    if (PatchProxy.proxy(new Object[]{platformError}, this, changeQuickRedirect, false, 13565).isSupported) {
                        return;
                    }
                    DialogUtils.safeDismiss(dialog);
                    Intent intent1 = QuickLoginActivity.createIntent(context, null, null, null);
                    replaceLoginWithIntents(context, intent, intent1);
                }
            });
        }
    }

    /**
     * Both intents are started in one startActivities call, so main sits beneath the login screen.
     * The caller is finished only when the context is an Activity.
     */
    private void replaceLoginWithIntents(Context context, Intent main, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, main, intent}, this, changeQuickRedirect, false, 13575).isSupported) {
            return;
        }
        context.startActivities(new Intent[]{main, intent});
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Same stack replacement as replaceLogin, but without the dialog or the one-key lookup;
     * groupId, bizType and bizFrom go straight to the quick login screen.
     */
    @Override
    public void replaceLoginToQuickLogin(Context context, String groupId, String bizType, String bizFrom) {
        if (PatchProxy.proxy(new Object[]{context, groupId, bizType, bizFrom}, this, changeQuickRedirect, false, 13570).isSupported) {
            return;
        }
        Intent main = CMC.getService(IStageService.class).getLaunchIntent(context, false, null);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intent = QuickLoginActivity.createIntent(context, groupId, bizType, bizFrom);
        replaceLoginWithIntents(context, main, intent);
    }

    /**
     * The result returns to activity under requestCode; from travels to RebindPhoneActivity as the
     * "enter_from" extra.
     */
    @Override
    public void switchBindPhone(Activity activity, int requestCode, String from) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), from}, this, changeQuickRedirect, false, 13577).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, RebindPhoneActivity.class);
        intent.putExtra("enter_from", from);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Same lookup pattern as goLoginPage, with no monitoring; note that
     * OneKeyBindPhoneActivity.start takes netType before securePhone, the reverse of
     * OneKeyLoginActivity.start.
     */
    @Override
    public void bindPhone(Context context, String from) {
        if (PatchProxy.proxy(new Object[]{context, from}, this, changeQuickRedirect, false, 13578).isSupported) {
            return;
        }
        WaitDialog dialog = new WaitDialog(context, R.style.Dialog);
        DialogUtils.safeShow(dialog);
        if (BcySettings.get(SettingsInterface.class).getOneKeyLoginDisable()) {
            DialogUtils.safeDismiss(dialog);
            BindPhoneActivity.launch(context, from);
        } else {
            AccountService.Factory.createAccountService(context).setPlatform(new b() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void b(Bundle bundle) {
                    if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13566).isSupported) {
                        return;
                    }
                    DialogUtils.safeDismiss(dialog);
                    if (bundle == null) {
                        BindPhoneActivity.launch(context, from);
                    } else {
                        String securePhone = bundle.getString("security_phone");
                        String netType = bundle.getString("net_type");
                        if (TextUtils.isEmpty(securePhone) || TextUtils.isEmpty(netType)) {
                            BindPhoneActivity.launch(context, from);
                        } else {
                            OneKeyBindPhoneActivity.start(context, netType, securePhone, from);
                        }
                    }
                }

                @Override
                public void b(d platformError) {
                    if (PatchProxy.proxy(new Object[]{platformError}, this, changeQuickRedirect, false, 13567).isSupported) {
                        return;
                    }
                    DialogUtils.safeDismiss(dialog);
                    BindPhoneActivity.launch(context, from);
                }
            });
        }
    }

    /**
     * Unlike bindPhone, no wait dialog is shown. isSwitchStyle reaches the proxy boxed as a Byte,
     * 1 for true and 0 for false, and is passed to every screen this method can open.
     */
    @Override
    public void bindPhoneForRegister(Context context, String from, String bizFrom, boolean isSwitchStyle) {
        if (PatchProxy.proxy(new Object[]{context, from, bizFrom, new Byte(isSwitchStyle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13573).isSupported) {
            return;
        }
        if (BcySettings.get(SettingsInterface.class).getOneKeyLoginDisable()) {
            BindPhoneActivity.launchWithSkip(context, from, isSwitchStyle);
        } else {
            AccountService.Factory.createAccountService(context).setPlatform(new b() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void b(Bundle bundle) {
                    if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13568).isSupported) {
                        return;
                    }
                    if (bundle == null) {
                        BindPhoneActivity.launchWithSkip(context, from, isSwitchStyle);
                    } else {
                        String securePhone = bundle.getString("security_phone");
                        String netType = bundle.getString("net_type");
                        if (TextUtils.isEmpty(securePhone) || TextUtils.isEmpty(netType)) {
                            BindPhoneActivity.launchWithSkip(context, from, isSwitchStyle);
                        } else {
                            OneKeyBindPhoneActivity.startNewUser(context, netType, securePhone, from, bizFrom, isSwitchStyle);
                        }
                    }

                }

                @Override
                public void b(d platformError) {
                    if (PatchProxy.proxy(new Object[]{platformError}, this, changeQuickRedirect, false, 13569).isSupported) {
                        return;
                    }
                    BindPhoneActivity.launchWithSkip(context, from, isSwitchStyle);
                }
            });
        }
    }
}
