/*
 * Runs account operations for a bridge caller and reports each outcome through
 * BridgeCallback.onResult as a status code, a message and a JSON object. Each public method gets
 * an AccountService, builds a listener whose success and error overloads turn into callbackResult
 * calls, stores it in a field and hands it to one service call. The captcha path chains more
 * steps: postForm may answer with captcha data, shown in a CaptchaDialog when the context is an
 * Activity. The ticket entered there goes on through sendSms with the same listener; without an
 * Activity the captcha goes back in the data map.
 */
package com.garnomex.commonbiz.bridge.module.account;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garnomex.commonbiz.auth.account.AccountService;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.lib.base.utils.DialogUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.a.a.f;
import com.bytedance.sdk.account.a.a.j;
import com.bytedance.sdk.account.a.b.l;
import com.bytedance.sdk.account.a.b.n;
import com.bytedance.sdk.account.a.d.k;
import com.bytedance.sdk.account.a.d.m;
import com.bytedance.sdk.account.i.a.w;
import com.bytedance.sdk.account.i.b.a.aa;
import com.bytedance.sdk.account.i.b.a.v;
import com.bytedance.sdk.bridge.model.BridgeResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBridge {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "AccountBridgeImpl";

    /**
     * Each field holds the most recent listener of its operation and is overwritten on the next
     * call of that method.
     */
    private n sendCodeCallback;
    private l logoutCallback;
    private aa loginCallback;
    private v captchaCallback;

    private static final String KEY_TICKET = "ticket";
    private static final String KEY_SCENARIO = "scenario";
    private static final String KEY_TYPE = "type";
    private static final String KEY_APPLY_URL = "apply_url";
    private static final String KEY_ID_URL_1 = "id_url_1";
    private static final String KEY_ID_URL_2 = "id_url_2";
    private static final String KEY_MASK_PHONE = "maskphone";
    private static final String KEY_CAPTCHA = "captcha";

    private static final String VALUE_SUCCESS = "success";

    /**
     * Receives every reported outcome; data is never null, only empty when there is nothing to
     * return.
     */
    public interface BridgeCallback {
        void onResult(int code, String msg, JSONObject data);
    }


    public void logoutAccount(Context context, boolean V2, BridgeCallback callback) {
        // Each method with a body here, including the listeners' methods, opens with this
        // PatchProxy check and returns at once when it reports isSupported.
        if (PatchProxy.proxy(new Object[]{context, new Byte(V2 ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 17516).isSupported) return;

        // Passes V2 and the listener to accountService.setAutoLogin; success reports CODE.SUCCESS
        // with "success", and the error overload reports CODE.ERROR with response.h as the
        // message.
        AccountService accountService = getAccountService(context);

        logoutCallback = new l() {
            @Override
            public void a(k response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 17506).isSupported) return;

                callbackResult(callback, BridgeResult.CODE.SUCCESS.getValue(), VALUE_SUCCESS);
            }

            @Override
            public void a(k response, int errCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(errCode)}, this, changeQuickRedirect, false, 17507).isSupported) return;

                callbackResult(callback, BridgeResult.CODE.ERROR.getValue(), response.h);
            }
        };
        accountService.setAutoLogin(V2, logoutCallback);
    }


    public void verifyCaptcha(Context context, String phone, int type, String account,
                              BridgeCallback callback) {
        // account is passed on as requestCaptcha's contentJson and type as its scenario.
        // Exceptions thrown while starting the request are logged and reported as CODE.ERROR with
        // the exception's message.
        if (PatchProxy.proxy(new Object[]{context, phone, new Integer(type), account, callback}, this, changeQuickRedirect, false, 17515).isSupported) return;

        try {
            requestCaptcha(context, phone, account, type, callback);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            callbackResult(callback, BridgeResult.CODE.ERROR.getValue(), e.getMessage());
        }
    }

    public void loginWithCode(Context context, String phone, int scenario,
                              BridgeCallback callback) {
        // Unlike the other listeners, this error overload forwards response.f as the status code
        // rather than CODE.ERROR.
        if (PatchProxy.proxy(new Object[]{context, phone, new Integer(scenario), callback}, this, changeQuickRedirect, false, 17513).isSupported) return;

        final AccountService accountService = getAccountService(context);

        loginCallback = new aa() {
            @Override
            public void a(j response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 17503).isSupported) return;

                callbackResult(callback, BridgeResult.CODE.SUCCESS.getValue(), VALUE_SUCCESS);
            }

            @Override
            public void a(j response, int errCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(errCode)}, this, changeQuickRedirect, false, 17502).isSupported) return;

                callbackResult(callback, response.f, response.h);
            }
        };

        try {
            accountService.queryStatus(phone, scenario, true, loginCallback);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            callbackResult(callback, BridgeResult.CODE.ERROR.getValue(), e.getMessage());
        }
    }

    public void updateCredential(Context context, String api, String key, String access_token,
                                 String code, BridgeCallback callback) {
        // Forwards api, key, access_token and code to accountService.unbindThirdParty; exceptions
        // here are not caught, unlike verifyCaptcha and loginWithCode.
        if (PatchProxy.proxy(new Object[]{context, api, key, access_token, code, callback}, this, changeQuickRedirect, false, 17520).isSupported) return;

        AccountService accountService = getAccountService(context);

        sendCodeCallback = new n() {
            @Override
            public void a(m response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 17504).isSupported) return;

                callbackResult(callback, BridgeResult.CODE.SUCCESS.getValue(), VALUE_SUCCESS);
            }

            @Override
            public void a(m response, int errCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(errCode)}, this, changeQuickRedirect, false, 17505).isSupported) return;

                callbackResult(callback, BridgeResult.CODE.ERROR.getValue(), response.h);
            }
        };

        accountService.unbindThirdParty(api, key, access_token, code, sendCodeCallback);
    }

    // 获取验证码，
    private void requestCaptcha(final Context context, final String phone, String contentJson, final int scenario, final BridgeCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, phone, contentJson, new Integer(scenario), callback}, this, changeQuickRedirect, false, 17514).isSupported) return;

        final AccountService accountService = getAccountService(context);

        // One listener serves both the first postForm request and the sendSms request made after
        // the dialog, so a captcha answer to sendSms is handled the same way again.
        captchaCallback = new v() {
            @Override
            public void a(f<w> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 17510).isSupported) return;

                callbackResult(callback, BridgeResult.CODE.SUCCESS.getValue(), VALUE_SUCCESS);
            }

            @Override
            public void a(f<w> response, String captcha) {
                if (PatchProxy.proxy(new Object[]{response, captcha}, this, changeQuickRedirect, false, 17512).isSupported) return;

                // With an Activity the user solves the captcha in a dialog: a confirmed ticket
                // triggers sendCode, and the close listener finishes the Activity whatever
                // isSuccess is. On this branch the BridgeCallback hears nothing until sendSms
                // answers.
                if (context instanceof Activity) {
                    showCaptchaDialog((Activity) context, captcha,
                            ticketText -> sendCode(accountService, phone, scenario, ticketText),
                            isSuccess -> finishActivity((Activity) context, isSuccess)
                    );
                } else {
                    // Without an Activity no dialog is shown; the captcha string goes back under
                    // "captcha", with response.aX.i as status and response.aX.k as message.
                    Map<String, String> map = new HashMap<>();
                    map.put(KEY_CAPTCHA, captcha);
                    callbackResultWithData(callback, response.aX.i, response.aX.k, map);
                }
            }

            private void sendCode(AccountService accountService, String phone, int scenario, String ticket) {
                if (PatchProxy.proxy(new Object[]{accountService, phone, new Integer(scenario), ticket}, this, changeQuickRedirect, false, 17509).isSupported) return;

                accountService.sendSms(phone, ticket, scenario, captchaCallback);
            }

            private void finishActivity(Activity activity, boolean isSuccess) {
                if (PatchProxy.proxy(new Object[]{activity, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17511).isSupported) return;

                activity.finish();
            }

            @Override
            public void a(f<w> response, int errCode) {
                if (PatchProxy.proxy(new Object[]{response, new Integer(errCode)}, this, changeQuickRedirect, false, 17508).isSupported) return;

                // When response.aX.k is null, nothing is reported and the BridgeCallback is not
                // called for this answer.
                if (response.aX.k != null) {
                    callbackResult(callback, response.aX.i, response.aX.k);
                }
            }
        };

        Map<String, String> params = new HashMap<>();
        // Every postForm request made here carries is6Digits=1.
        params.put("is6Digits", "1");
        accountService.postForm(phone, scenario, params, captchaCallback);
    }

    private void showCaptchaDialog(Activity activity, String imageData, CaptchaDialog.SuccessListener successListener, CaptchaDialog.CloseListener closeListener) {
        if (PatchProxy.proxy(new Object[]{activity, imageData, successListener, closeListener}, this, changeQuickRedirect, false, 17523).isSupported) return;

        // A null or finishing Activity gets no dialog, and nothing reaches the BridgeCallback for
        // this captcha.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AccountService accountService = getAccountService(activity);

        // The dialog gets the AccountService from a fresh getAccountService call, not the one
        // requestCaptcha used.
        final CaptchaDialog dialog = new CaptchaDialog.Builder(activity)
                .setAccountApi(accountService)
                .setImageData(imageData)
                .setSuccessListener(successListener)
                .setCloseListener(closeListener)
                .build();
        DialogUtils.safeShow(dialog);
    }


    /**
     * Shorthand for a result without data, which callbackResultWithData turns into an empty JSON
     * object.
     */
    private void callbackResult(BridgeCallback callback, int status, String msg) {
        if (PatchProxy.proxy(new Object[]{callback, new Integer(status), msg}, this, changeQuickRedirect, false, 17519).isSupported) return;

        callbackResultWithData(callback, status, msg, null);
    }

    /**
     * 回传callback信息.
     * @param callback 回调
     * @param status 状态码
     * @param msg 回传信息
     * @param data 数据
     */
    private void callbackResultWithData(BridgeCallback callback, int status, String msg, Map<String, String> data) {
        if (PatchProxy.proxy(new Object[]{callback, new Integer(status), msg, data}, this, changeQuickRedirect, false, 17517).isSupported) return;

        // A null callback drops the result silently.
        if (callback == null) {
            return;
        }

        JSONObject json = new JSONObject();
        if (data != null && !data.isEmpty()) {
            // If a put fails, the error is logged and the entries added so far are still
            // delivered.
            try {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                Logger.e(TAG, "json error ->" + e.getMessage());
            }
        }

        callback.onResult(status, msg, json);
    }

    private AccountService getAccountService(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 17521);
        if (proxyResult.isSupported) return (AccountService) proxyResult.result;
        // Each operation asks the factory again; no service is kept in this object.
        return AccountService.Factory.createAccountService(context);
    }
}
