/*
 * Shows which phone number and third-party platforms are linked to the signed-in account, and lets
 * the user change them. loadRelevance sends the session token to the server and stores the result
 * in userRelevance, which showRelevance renders and every click handler reads to choose a path.
 * Tapping a row leads to a password change through a verification code, binding or switching the
 * phone, binding a platform through AuthActivity, unbinding a platform after a confirmation, or a
 * Flutter account-deletion route. Screens started for a result report back through
 * onActivityResult, which reloads the data when they succeed. Every method first lets PatchProxy
 * dispatch a replacement through quickRedirect and runs its own body only when none is supported.
 */
package com.calvito.bcywebview.biz.account.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.biz.account.AuthHelper;
import com.calvito.bcywebview.biz.account.base.BaseAccountActivity;
import com.calvito.bcywebview.biz.account.auth.AuthActivity;
import com.calvito.bcywebview.biz.account.auth.AuthError;
import com.calvito.bcywebview.biz.account.auth.AuthPlatform;
import com.calvito.bcywebview.biz.account.auth.AuthResult;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.bridge.flutter.FlutterLauncher;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.sdk.account.a.a.c;
import com.bytedance.sdk.account.a.a.e;
import com.bytedance.sdk.account.a.a.g;
import com.bytedance.sdk.account.f.a.z;
import com.bytedance.sdk.account.f.b.a.x;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.b.d;

import de.greenrobot.daoexample.model.UserRelevance;

import java.util.HashMap;

/**
 * The activity is its own View.OnClickListener, so every row registered in setListeners goes
 * through the single id switch in onClick.
 */
public class UserRelevanceActivity extends BaseAccountActivity implements View.OnClickListener {

    /**
     * Passed to every PatchProxy.isSupport check in the outer class; each anonymous class below
     * declares its own field of the same name for its own checks.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * startChangeMobile uses this code. onActivityResult reloads the relevance when the result is
     * RESULT_OK. The AuthHelper.isAuthRequestCode test runs first, so this value must not also be
     * accepted as an auth request code.
     */
    public static final int REQUEST_CODE_VERIFY_MOBILE = 1235;
    /**
     * startBindPhone uses this code for every phone-binding entry point. As with
     * REQUEST_CODE_VERIFY_MOBILE, a RESULT_OK result reloads the relevance.
     */
    public static final int REQUEST_CODE_BIND_PHONE = 1236;

    private ActionBarHelper actionBar;
    private View actionBarView;
    private LoadingHelper loadingController;
    private View progressBar;

    private View bindWeiboLayout;//绑定微博page
    private View bindWeixinLayout;//绑定微信page
    private View bindQqLayout;//绑定QQpage
    private View bindPhoneLayout;//绑定phone的page

    private View changePwdLayout;//修改密码page

    /**
     * Held in a field so that the captcha retry inside the callback can pass this same instance
     * back to photos.a.
     */
    private x changePwdCallback;//修改密码回调
    /**
     * Replaced each time unbindPlatform runs, so only the most recent unbind request keeps a
     * stored callback.
     */
    private com.bytedance.sdk.account.a.a.a_2<c> unbindCallback;//解绑第三方回调
    /**
     * initModel sets this to an empty UserRelevance, and only a non-null server result replaces
     * it. A click made before the first load therefore reads the empty model rather than null.
     */
    private UserRelevance userRelevance;
    private TextView weiboText;
    private TextView qqText;
    private TextView weixinText;
    private TextView phoneNumText;

    /**
     * Created only once, by initAuthCallback on the first successful auth result, and reused for
     * every later bind.
     */
    private d authCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 1001, new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 1001, new Class[]{Bundle.class}, void.class);
        } else {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.login_userrelevance_layout);
            initModel();
            initActionBar();
            initLoading();
            initViews();
            loadRelevance();
            setListeners();
        }
    }

    @Override
    public void initModel() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1002, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1002, new Class[0], void.class);
        } else {

            super.initModel();
            // A fresh empty model, so handlers such as onPlatformClick can call getMobile() and
            // findPlatformById() safely before any data arrives.
            userRelevance = new UserRelevance();
        }
    }

    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1003, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1003, new Class[0], void.class);
        } else {

            actionBarView = findViewById(R.id.base_action_bar);
            actionBar = new ActionBarHelper(this, actionBarView);
            // The cast to CharSequence picks the setTitle overload that takes text instead of a
            // resource id.
            actionBar.setTitle((CharSequence) getString(R.string.account_relevance));
        }
    }

    public void initLoading() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1004, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1004, new Class[0], void.class);
        } else {

            progressBar = findViewById(R.id.base_progressbar);
            loadingController = new LoadingHelper(progressBar);
            // Retrying ignores the ID argument. It shows loading again and repeats the whole
            // loadRelevance request.
            loadingController.setRetryListener(new LoadingHelper.RetryListener() {

                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onRetry(final int ID) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(ID)}, this, quickRedirect, false, 1027, new Class[]{int.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(ID)}, this, quickRedirect, false, 1027, new Class[]{int.class}, void.class);
                    } else {

                        loadingController.showLoading();
                        loadRelevance();
                    }
                }
            });
            // Loading is shown at once, and the content stays hidden until showRelevance calls
            // showContent after a non-null result.
            loadingController.showLoading();
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1005, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1005, new Class[0], void.class);
        } else {

            // Each id must exist in login_userrelevance_layout. Otherwise findViewById returns
            // null, and setListeners or showRelevance fails when it uses that view.
            changePwdLayout = findViewById(R.id.rl_changepwd);
            bindPhoneLayout = findViewById(R.id.rl_bindphone);
            bindQqLayout = findViewById(R.id.rl_bindqq);
            bindWeiboLayout = findViewById(R.id.rl_bindweibo);
            bindWeixinLayout = findViewById(R.id.rl_bindweixin);

            // These text views are written only by showRelevance, on each successful load.
            phoneNumText = (TextView) findViewById(R.id.tv_phone_num);
            qqText = (TextView) findViewById(R.id.tv_qq);
            weiboText = (TextView) findViewById(R.id.tv_weibo);
            weixinText = (TextView) findViewById(R.id.tv_weixin);
        }
    }

    public void setListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1006, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1006, new Class[0], void.class);
        } else {

            changePwdLayout.setOnClickListener(this);
            bindPhoneLayout.setOnClickListener(this);
            bindQqLayout.setOnClickListener(this);
            bindWeiboLayout.setOnClickListener(this);
            bindWeixinLayout.setOnClickListener(this);
            // The delete-account row is registered without being kept in a field, because onClick
            // only needs its id.
            findViewById(R.id.fl_account_unregister).setOnClickListener(this);
        }
    }

    @Override
    public void loadRelevance() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1007, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1007, new Class[0], void.class);
        } else {

            SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key",
                    SessionManager.getInstance().getUserSession().getToken());
            BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getTokenRelevance(request),
                    new BCYDataCallback<UserRelevance>() {

                        public static ChangeQuickRedirect quickRedirect; // 这个属性是用于类是否被改变的判断的

                        @Override
                        public void onDataResult(UserRelevance relevance) {
                            onRelevanceLoaded(relevance);
                        }

                        public void onRelevanceLoaded(final UserRelevance relevance) {
                            if (PatchProxy.isSupport(new Object[]{relevance}, this, quickRedirect, false, 1028, new Class[]{UserRelevance.class}, void.class)) {
                                PatchProxy.accessDispatch(new Object[]{relevance}, this, quickRedirect, false, 1028, new Class[]{UserRelevance.class}, void.class);
                            } else {

                                // A null body is treated like a failure: the earlier userRelevance
                                // is kept and the error view with its retry is shown.
                                if (relevance == null) {
                                    loadingController.showError();
                                    return;
                                }
                                // The field is assigned before rendering, so click handlers act on
                                // the same data the rows now show.
                                userRelevance = relevance;
                                showRelevance(userRelevance);
                            }
                        }

                        @Override
                        public void onDataError(BCYNetError error) {
                            if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1029, new Class[]{BCYNetError.class}, void.class)) {
                                PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1029, new Class[]{BCYNetError.class}, void.class);
                            } else {

                                loadingController.showError();
                            }
                        }
                    });
        }
    }

    /**
     * Fills each row from the model. For the QQ, Weibo and WeChat rows, a bound entry with a
     * non-empty name shows that name, a bound entry with an empty name shows release_bind, and a
     * missing or unbound entry shows click_to_bind. For example, if getWeibo() is bound with name
     * "", weiboText shows the release_bind string.
     */
    private void showRelevance(UserRelevance userRelevance) {
        if (PatchProxy.isSupport(new Object[]{userRelevance}, this, quickRedirect, false, 1008, new Class[]{UserRelevance.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{userRelevance}, this, quickRedirect, false, 1008, new Class[]{UserRelevance.class}, void.class);
        } else {

            // A null model returns before showContent, so the loading state stays on screen.
            if (userRelevance == null) return;

            if (userRelevance.getQq() != null && userRelevance.getQq().isBind()) {
                if (!TextUtils.isEmpty(userRelevance.getQq().getName()))
                    qqText.setText(userRelevance.getQq().getName());
                else
                    qqText.setText(getString(R.string.release_bind));
            } else
                qqText.setText(getString(R.string.click_to_bind));
            if (userRelevance.getWeibo() != null && userRelevance.getWeibo().isBind()) {
                if (!TextUtils.isEmpty(userRelevance.getWeibo().getName()))
                    weiboText.setText(userRelevance.getWeibo().getName());
                else
                    weiboText.setText(getString(R.string.release_bind));
            } else
                weiboText.setText(getString(R.string.click_to_bind));
            if (userRelevance.getWechat() != null && userRelevance.getWechat().isBind()) {
                if (!TextUtils.isEmpty(userRelevance.getWechat().getName()))
                    weixinText.setText(userRelevance.getWechat().getName());
                else
                    weixinText.setText(getString(R.string.release_bind));
            } else
                weixinText.setText(getString(R.string.click_to_bind));
            // Unlike the platform rows, a bound mobile entry with an empty name leaves
            // phoneNumText as it was. Only an unbound or missing mobile shows click_to_bind.
            if (userRelevance.getMobile() != null && userRelevance.getMobile().isBind()) {
                if (!TextUtils.isEmpty(userRelevance.getMobile().getName()))
                    phoneNumText.setText(userRelevance.getMobile().getName());
            } else {
                phoneNumText.setText(getString(R.string.click_to_bind));
            }

            // Reached only with a non-null model, after all four text views have been updated.
            loadingController.showContent();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 跳转方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 跳转修改手机号
     */
    private void startBindPhone(String source) {
        // The source string tells which path led here: "unbind" from showMustBindPhoneDialog,
        // "modify_password" from showMustBindPhonePwdDialog, and "mobile_bind" from
        // onBindPhoneClick. The result returns under REQUEST_CODE_BIND_PHONE.
        if (PatchProxy.isSupport(new Object[]{source}, this, quickRedirect, false, 1009, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{source}, this, quickRedirect, false, 1009, new Class[]{String.class}, void.class);
        } else {

            BindPhoneActivity.startForResult(this, 10, false, source, REQUEST_CODE_BIND_PHONE);
        }
    }

    /**
     * 跳转到重设手机号页面
     */
    private void startChangeMobile() {
        // Reached only when a bound mobile already exists. The switch is delegated to the
        // IAccountService registered with CMC, tagged "settings", and a RESULT_OK under
        // REQUEST_CODE_VERIFY_MOBILE triggers a reload.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1010, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1010, new Class[0], void.class);
        } else {

            CMC.getService(IAccountService.class).switchBindPhone(this, REQUEST_CODE_VERIFY_MOBILE, "settings");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 修改密码
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 发送修改密码验证码
     */
    private void sendChangePwdCode(final String mobile) {
        // Builds a new callback for this request, then passes mobile, the current uploadedMultis,
        // 13 and the callback to photos.a. The three callback paths reached through a, and the one
        // forwarded from a_, open ChangePwdActivity, show a message, or show a captcha dialog
        // whose success calls photos.a again with the same callback.
        if (PatchProxy.isSupport(new Object[]{mobile}, this, quickRedirect, false, 1011, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{mobile}, this, quickRedirect, false, 1011, new Class[]{String.class}, void.class);
        } else {

            changePwdCallback = new x() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void a_(c response) {
                    // The cast assumes the c received here is an e<z>. Any other type throws
                    // ClassCastException before the forwarded handler runs.
                    a((e<z>) response);
                }

                @Override
                public void a(e<z> response) {
                    if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 1030, new Class[]{e.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 1030, new Class[]{e.class}, void.class);
                    } else {

                        // The mobile is read from userRelevance, not from the mobile argument. It
                        // is passed on with response.ae.n and 1087 to ChangePwdActivity.
                        ChangePwdActivity.start(UserRelevanceActivity.this, null, null,
                                userRelevance.getMobile().getName(), response.ae.n, 1087);
                    }
                }

                @Override
                public void a(e<z> response, int i) {
                    if (PatchProxy.isSupport(new Object[]{response, new Integer(i)}, this, quickRedirect, false, 1031, new Class[]{e.class, int.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{response, new Integer(i)}, this, quickRedirect, false, 1031, new Class[]{e.class, int.class}, void.class);
                    } else {

                        // A null response.ae.i produces no toast, and any exception thrown while
                        // showing it is printed and swallowed.
                        if (response.ae.i != null) {
                            try {
                                MyToast.show(UserRelevanceActivity.this, response.ae.i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void a(e<z> response, String s) {
                    if (PatchProxy.isSupport(new Object[]{response, s}, this, quickRedirect, false, 1032, new Class[]{e.class, String.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{response, s}, this, quickRedirect, false, 1032, new Class[]{e.class, String.class}, void.class);
                    } else {

                        // String s is handed to showVerifyDialog. Only a successful entry retries;
                        // if the dialog is dismissed, nothing further happens in this flow.
                        showVerifyDialog(s, new CaptchaDialog.SuccessListener() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public void succ(String verifyCode) {
                                if (PatchProxy.isSupport(new Object[]{verifyCode}, this, quickRedirect, false, 1033, new Class[]{String.class}, void.class)) {
                                    PatchProxy.accessDispatch(new Object[]{verifyCode}, this, quickRedirect, false, 1033, new Class[]{String.class}, void.class);
                                } else {

                                    // The code is stored in uploadedMultis before the retry, so a
                                    // later sendChangePwdCode call also sends it at the first
                                    // request.
                                    uploadedMultis = verifyCode;
                                    photos.a(mobile, verifyCode, 13, changePwdCallback);
                                }
                            }
                        });
                    }
                }
            };
            // The first request carries whatever uploadedMultis holds at this moment, which is the
            // last captcha entered, if any.
            photos.a(mobile, uploadedMultis, 13, changePwdCallback);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 绑定/解绑第三方平台
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 解绑第三方
     */
    private void unbindPlatform(final String platform) {
        // Here platform holds the platform key, such as "weixin", passed through from
        // showUnbindDialog, not the display name.
        if (PatchProxy.isSupport(new Object[]{platform}, this, quickRedirect, false, 1012, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{platform}, this, quickRedirect, false, 1012, new Class[]{String.class}, void.class);
        } else {

            unbindCallback = new com.bytedance.sdk.account.a.a.a_2<c>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void a(c response) {
                    if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 1034, new Class[]{c.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 1034, new Class[]{c.class}, void.class);
                    } else {

                        // When response.a is true the unbind is confirmed and the relevance is
                        // reloaded so the row changes to click_to_bind. Otherwise response.d is
                        // shown as the message and nothing is reloaded.
                        if (response.a) {
                            MyToast.show(UserRelevanceActivity.this, getString(R.string.unbind_succ));
                            loadRelevance();
                        } else {
                            MyToast.show(UserRelevanceActivity.this, response.d);
                        }
                    }
                }
            };
            // The callback is stored in unbindCallback before the call is made.
            photos.a(platform, unbindCallback);
        }
    }

    /**
     * 显示解绑dialog
     */
    private void showUnbindDialog(final String platform, final String key) {
        // The display name is formatted into the warning text, while the key is what
        // unbindPlatform receives. Only the positive button triggers the unbind.
        if (PatchProxy.isSupport(new Object[]{platform, key}, this, quickRedirect, false, 1013, new Class[]{String.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{platform, key}, this, quickRedirect, false, 1013, new Class[]{String.class, String.class}, void.class);
        } else {

            DialogUtils.safeShow(new CommonDialog.AlertDialogBuilder(this).
                    setMessage(String.format(getString(R.string.unbind_platform_warn), platform))
                    .setPositiveText(getString(R.string.confirm)).setNegativeText(getString(R.string.cancel_clear))
                    .setPositiveListener(new View.OnClickListener() {

                        public static ChangeQuickRedirect quickRedirect; // 这个属性是用于类是否被改变的判断的

                        @Override
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 1035, new Class[]{View.class}, void.class)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 1035, new Class[]{View.class}, void.class);
                            } else {

                                // Nothing is sent unless the user confirms. The key is passed as
                                // captured when the dialog was built.
                                unbindPlatform(key);
                            }
                        }
                    }).create());
        }
    }

    /**
     * 显示发送验证码dialog
     */
    private void showSendCodeDialog(final String mobile) {
        // The mobile captured when the dialog was built is both shown in the message and passed on
        // to sendChangePwdCode.
        if (PatchProxy.isSupport(new Object[]{mobile}, this, quickRedirect, false, 1014, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{mobile}, this, quickRedirect, false, 1014, new Class[]{String.class}, void.class);
        } else {

            DialogUtils.safeShow(new CommonDialog.AlertDialogBuilder(this).
                    setMessage(String.format(getString(R.string.will_send_code), mobile))
                    .setPositiveText(getString(R.string.send_code)).setNegativeText(getString(R.string.cancel_clear))
                    .setTitle(getString(R.string.change_pwd_title))
                    .setPositiveListener(new View.OnClickListener() {

                        public static ChangeQuickRedirect quickRedirect; // 这个属性是用于类是否被改变的判断的

                        @Override
                        public void onClick(View view) {
                            if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 1036, new Class[]{View.class}, void.class)) {
                                PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 1036, new Class[]{View.class}, void.class);
                            } else {

                                // The click is logged with source "modify_password" before any
                                // code is requested, so the event is recorded even if the request
                                // later fails.
                                VerificationClick verificationClick = new VerificationClick();
                                verificationClick.setGet_verification_source("modify_password");
                                AppLogger.logEvent("get_verification_click", verificationClick);
                                // 发送修改密码的验证码
                                sendChangePwdCode(mobile);
                            }
                        }
                    }).create());
        }
    }


    /**
     * 必须绑定手机号
     */
    private void showMustBindPhoneDialog() {
        // Shown when a bound platform is tapped but no phone is bound. Unbinding is blocked, and
        // the positive button leads to phone binding with source "unbind".
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1015, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1015, new Class[0], void.class);
        } else {

            DialogUtils.safeShow(new CommonDialog.AlertDialogBuilder(this).
                    setMessage(getString(R.string.must_bind_phone))
                    .setPositiveText(getString(R.string.bind_phone_4)).setNegativeText(getString(R.string.cancel_clear))
                    .setTitle(getString(R.string.can_not_unbind))
                    .setPositiveListener(this::onUnbindPhoneClick).create());
        }
    }

    /**
     * Used as a method reference by the dialog above. Unlike the other methods, it has no patch
     * check of its own.
     */
    final void onUnbindPhoneClick(View view) {
        startBindPhone("unbind");
    }

    /**
     * 必须绑定手机号才能修改密码
     */
    private void showMustBindPhonePwdDialog() {
        // Shown when a password change is requested without a bound phone. The positive button
        // starts phone binding with source "modify_password".
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1016, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1016, new Class[0], void.class);
        } else {

            DialogUtils.safeShow(new CommonDialog.AlertDialogBuilder(this).
                    setMessage(getString(R.string.must_bind_phone_changepwd))
                    .setPositiveText(getString(R.string.bind_phone_4)).setNegativeText(getString(R.string.cancel_clear))
                    .setTitle(getString(R.string.change_pwd_title))
                    .setPositiveListener(this::onModifyPasswordClick).create());
        }
    }

    /**
     * Method-reference target for the password dialog, with no patch check of its own.
     */
    final void onModifyPasswordClick(View view) {
        startBindPhone("modify_password");
    }

    /**
     * The platform id serves both to look up the AuthPlatform and as the request code. In
     * onActivityResult, AuthHelper.getPlatform(requestCode) maps it back to the same platform.
     */
    private void startPlatformAuth(int platformId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(platformId)}, this, quickRedirect, false, 1017, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(platformId)}, this, quickRedirect, false, 1017, new Class[]{int.class}, void.class);
        } else {

            // If isAuthAvailable rejects this platform for "action_bind", onAuthUnavailable
            // handles it and no activity is started.
            if (!isAuthAvailable(AuthHelper.getPlatform(platformId), "action_bind")) {
                onAuthUnavailable("action_bind");
                return;
            }
            Intent authIntent = AuthActivity.createIntent(this, AuthHelper.getPlatform(platformId), "action_bind");
            startActivityForResult(authIntent, platformId);
        }
    }

    /**
     * Creates the callback only once. Every path that reaches its methods dismisses the progress
     * shown in onActivityResult, except the a(g, ...) path when no message is given, which still
     * dismisses it but shows nothing.
     */
    private void initAuthCallback() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1018, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1018, new Class[0], void.class);
        } else {

            if (authCallback == null) {
                authCallback = new d() {
                    public static ChangeQuickRedirect quickRedirect; // 这个属性是用于类是否被改变的判断的

                    @Override
                    public void a(g response, String message, String detail, String extra) {
                        if (PatchProxy.isSupport(new Object[]{response, message, detail, extra}, this, quickRedirect, false, 1037, new Class[]{g.class, String.class, String.class, String.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{response, message, detail, extra}, this, quickRedirect, false, 1037, new Class[]{g.class, String.class, String.class, String.class}, void.class);
                        } else {

                            // Progress is dismissed first, and a toast appears only if message is
                            // non-empty.
                            dismissProgress();
                            if (!TextUtils.isEmpty(message))
                                MyToast.show(message);
                        }
                    }

                    @Override
                    public void a(g response) {
                        if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 1038, new Class[]{g.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 1038, new Class[]{g.class}, void.class);
                        } else {

                            dismissProgress();
                            // A null response, or one with an empty d, dismisses progress
                            // silently.
                            if (response != null && !TextUtils.isEmpty(response.d))
                                MyToast.show(response.d);
                        }
                    }

                    @Override
                    public void b(g response) {
                        if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, 1039, new Class[]{g.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, 1039, new Class[]{g.class}, void.class);
                        } else {

                            // Reloading starts before the progress is dismissed and the
                            // done_success toast is shown, so the rows refresh to the newly bound
                            // name.
                            loadRelevance();
                            dismissProgress();
                            MyToast.show(getString(R.string.done_success));
                        }
                    }
                };
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 1019, new Class[]{int.class, int.class, Intent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 1019, new Class[]{int.class, int.class, Intent.class}, void.class);
        } else {

            super.onActivityResult(requestCode, resultCode, data);
            // Any exception here, such as a missing extra, is printed and swallowed, so the screen
            // stays open with no further feedback.
            try {
                if (AuthHelper.isAuthRequestCode(requestCode)) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            // Progress is shown before the request and dismissed by authCallback.
                            // initAuthCallback must run before authCallback is passed below, or
                            // null would be sent.
                            showProgress();
                            AuthPlatform ap = AuthHelper.getPlatform(requestCode);
                            initAuthCallback();
                            AuthResult authResult = data.getParcelableExtra("key_auth_result");
                            long expireTime = authResult.getExpireTime();
                            String accessToken = authResult.getToken();
                            HashMap<String, String> extras = new HashMap<>();
                            // platform_app_id is the same numeric id that was used as the request
                            // code, converted to a string.
                            extras.put("platform_app_id", String.valueOf(ap.getPlatformId()));
                            if (!TextUtils.isEmpty(accessToken))
                                photos.a(String.valueOf(ap.getPlatformId()), AuthHelper.getPlatformName(ap), accessToken, expireTime, extras, authCallback);
                            else {
                                String authCode = authResult.getAuthCode();
                                photos.b(String.valueOf(ap.getPlatformId()), AuthHelper.getPlatformName(ap), authCode, expireTime, extras, authCallback);
                            }
                        } else {
                            MyToast.show(getString(R.string.author_fail));
                        }
                    } else if (resultCode == 1) {
                        // This path reads key_auth_error from data without first checking data for
                        // null.
                        AuthError authError = data.getParcelableExtra("key_auth_error");
                        if (authError != null && !TextUtils.isEmpty(authError.getReadableMessage()))
                            MyToast.show(authError.getReadableMessage());
                        else {
                            MyToast.show(getString(R.string.author_fail));
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        MyToast.show(getString(R.string.author_cancel));
                    }
                } else {

                    // Both phone flows respond the same way: only a RESULT_OK reload, and other
                    // result codes leave the screen unchanged.
                    if (requestCode == REQUEST_CODE_VERIFY_MOBILE) {
                        if (resultCode == RESULT_OK) {
                            // 校验成功
                            loadRelevance();
                        }
                    } else if (requestCode == REQUEST_CODE_BIND_PHONE) {
                        if (resultCode == RESULT_OK) {
                            loadRelevance();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onChangePwdClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1020, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1020, new Class[0], void.class);
        } else {

            // With a bound mobile, its name is the number the send-code dialog shows and uses.
            // Without one, the user is sent to bind a phone first.
            if (userRelevance.getMobile() != null && userRelevance.getMobile().isBind()) {
                showSendCodeDialog(userRelevance.getMobile().getName());
            } else {
                showMustBindPhonePwdDialog();
            }
        }
    }

    private void onBindPhoneClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1021, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1021, new Class[0], void.class);
        } else {

            // A bound mobile leads to switching numbers, and an unbound one to first-time binding
            // with source "mobile_bind".
            if (userRelevance.getMobile() != null && userRelevance.getMobile().isBind()) {
                startChangeMobile();
            } else {
                startBindPhone("mobile_bind");
            }
        }
    }

    private void onPlatformClick(int platformId, String platformName, String platformKey) {
        if (PatchProxy.isSupport(new Object[]{new Integer(platformId), platformName, platformKey}, this, quickRedirect, false, 1022, new Class[]{int.class, String.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(platformId), platformName, platformKey}, this, quickRedirect, false, 1022, new Class[]{int.class, String.class, String.class}, void.class);
        } else {

            // A platform missing from the model is treated as unbound. Unbinding a bound platform
            // needs a bound mobile; without one, showMustBindPhoneDialog appears instead.
            UserRelevance.InnerPlatform innerPlatform = userRelevance.findPlatformById(platformId);
            if (innerPlatform == null || !innerPlatform.isBind()) {
                // 未绑定则直接绑定；
                startPlatformAuth(platformId);
            } else {
                if (userRelevance.getMobile() != null && userRelevance.getMobile().isBind())
                    showUnbindDialog(platformName, platformKey);
                else
                    showMustBindPhoneDialog();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 1023, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 1023, new Class[]{View.class}, void.class);
        } else {

            // Each platform row passes its platform id, a display name for dialogs and the key
            // that unbindPlatform sends. The ids in the branches below are listed as the code has
            // them.
            int viewId = view.getId();
            if (viewId == R.id.rl_changepwd) {
                onChangePwdClick();
            } else if (viewId == R.id.rl_bindphone) {
                onBindPhoneClick();
            } else if (viewId == R.id.rl_bindqq) {
                onPlatformClick(594, getString(R.string.tencent_qq), "qzone_sns");
            } else if (viewId == R.id.rl_bindweibo) {
                onPlatformClick(343, getString(R.string.weibo), "sina_weibo");
            } else if (viewId == R.id.rl_bindweixin) {
                onPlatformClick(374, getString(R.string.weixin), "weixin");
            } else if (viewId == R.id.fl_account_unregister) {
                openDeleteAccount();
            }
        }
    }

    private void openDeleteAccount() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1024, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1024, new Class[0], void.class);
        } else {

            // A null mobile is passed as "" for maskPhone. The session token is passed as
            // sessionKey to the "/deleteAccount" Flutter route.
            String phone = userRelevance.getMobile() == null ? "" : userRelevance.getMobile().getName();
            FlutterLauncher.startFlutterWithArgs(this, "/deleteAccount", "sessionKey", SessionManager.getInstance().getUserSession().getToken(), "maskPhone", phone);
        }
    }
}
