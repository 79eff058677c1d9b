/*
 * Shows which phone number and third-party platforms are linked to the signed-in account, and
 * starts the bind, unbind, password-change and account-deletion flows from those rows. onCreate
 * runs the init steps so that the views and the progress widget exist before the response from
 * initData renders into them. The relevance field holds the last loaded state, and the click
 * handlers read it to choose a branch. Binding leaves through AuthActivity and comes back in
 * onActivityResult, which passes the token or auth code to accountService with callbacks that
 * reload the data on success. Deletion is a chain of pages, each opened by a callback of the step
 * before it: code entry, protocol, confirmation, done, then logout.
 */
package com.garnomex.biz.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.account.AccountBaseActivity;
import com.garnomex.biz.user.account.DeleteAccountConfirmWidget;
import com.garnomex.biz.user.account.DeleteAccountDoneWidget;
import com.garnomex.biz.user.account.DeleteAccountProtocolWidget;
import com.garnomex.biz.user.account.VerificationCodePage;
import com.garnomex.biz.user.bind.BindEvent;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.model.AuthPlatform2;
import com.garnomex.commonbiz.auth.session.SessionCallback;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.auth.thirdplatform.AuthActivity;
import com.garnomex.commonbiz.auth.thirdplatform.AuthError;
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform;
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatformMapper;
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult;
import com.garnomex.commonbiz.dialog.CaptchaDialog;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.account.a.a.f;
import com.bytedance.sdk.account.a.a.i;
import com.bytedance.sdk.account.a.a.j;
import com.bytedance.sdk.account.a.b.l;
import com.bytedance.sdk.account.a.b.n;
import com.bytedance.sdk.account.a.d.k;
import com.bytedance.sdk.account.a.d.m;
import com.bytedance.sdk.account.i.a.w;
import com.bytedance.sdk.account.i.b.a.aa;
import com.bytedance.sdk.account.i.b.a.v;
import com.bytedance.sdk.account.i_2;
import com.ss.android.account.g;

import de.greenrobot.daoexample.model.UserRelevance;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Registered as the click listener for every tappable row in initAction; onClick dispatches on the
 * view id.
 */
public class UserRelevanceActivity extends AccountBaseActivity implements View.OnClickListener {
    /**
     * Must not be a value AuthPlatformMapper.isSupportedId accepts, because onActivityResult tests
     * the platform ids first and only then compares against this code.
     */
    public static final int REQUEST_CODE_BIND_PHONE = 1235; //绑定手机号相关请求码
    public static final int REQUEST_CODE_UNBIND = 1236;

    private ActionBar actionBar;
    private View actionBarView;
    private TextView tvChangePwd;
    private TextView tvBindPhone;
    private TextView tvBindQq;
    private TextView tvBindWeibo;
    private TextView tvBindWeixin;
    private TextView tvBindDouyin;
    private TextView tvPhoneNum;
    private ImageView ivBindQq;
    private ImageView ivBindWeixin;
    private ImageView ivBindWeibo;
    private ImageView ivBindDouyin;
    /**
     * initArgs sets this to an empty UserRelevance, so a tap before the first load reads unbound
     * entries instead of a null field; handleRelevance replaces it on every successful load.
     */
    private UserRelevance relevance;
    private BcyProgress progress;
    /**
     * Held in a field so the captcha branch inside the password-change callback can hand this same
     * instance back to sendSms; verifyMobileForPwdChange and onUnregisterClick each assign a new
     * one.
     */
    private v      sendCodeCallback;
    private n        deleteAccountCallback;
    private l        deleteCallback;
    private aa unregisterCallback;
    /**
     * This field and the next one are non-null only while their page is showing. The show methods
     * return early when the field is already set, and dismissAccountPages sets it back to null so
     * the page can be opened again.
     */
    private DeleteAccountProtocolWidget verifyDialog; // 验证码校验通过后展示的页面
    private DeleteAccountConfirmWidget verifyCodePage; // 发起删除账号请求的页面
    private DeleteAccountDoneWidget unregisterPage; // 删除账号完成界面
    private VerificationCodePage deleteAccountDialog;
    /**
     * Set when the deletion flow starts; onResume or onUnregisterConfirm consumes it and reloads
     * the relevance data once.
     */
    private boolean needRefresh = false;
    /**
     * Built by createAuthCallbacks together with authListener, so it is bound to the platform of
     * the latest auth result; bindPlatform passes it to authorizeWithPlatformId.
     */
    private i_2 bindCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opening and closing trace markers bracket the lifecycle body; the false call at the end
        // closes this one.
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.UserRelevanceActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_relevance);
        // Order matters: initArgs creates relevance and registers for events, initProgressbar sets
        // up the widget that both data callbacks change, and initUi finds the views before
        // initData's response can reach updateRelevanceViews.
        initArgs();
        initActionbar();
        initProgressbar();
        initUi();
        initData();
        initAction();
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.UserRelevanceActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.UserRelevanceActivity", "onResume", true);
        super.onResume();

        // Cleared before initData so that a second resume during the same reload does not send a
        // duplicate request.
        if(needRefresh) {
            needRefresh = false;
            initData();
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.UserRelevanceActivity", "onResume", false);

    }

    @Override
    public void initArgs() {
        super.initArgs();
        // Needed for onBindEvent to receive BindEvent posts; onDestroy unregisters to balance
        // this.
        EventBus.getDefault().register(this);
        relevance = new UserRelevance();
    }

    @Override
    public void initActionbar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle(getString(R.string.account_relevance));
    }

    @Override
    public void initProgressbar() {
        progress = (BcyProgress) findViewById(R.id.common_progress);
        // The progress widget calls retry when the FAIL state's retry control is used; retry shows
        // the loading state again and repeats the request.
        progress.setOnRetryListener(this::retry);
        // Stays in ING until updateRelevanceViews sets DONE or onDataError sets FAIL.
        progress.setState(ProgressState.ING);
    }

    private void retry(View v) {
        progress.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void initUi() {
        tvChangePwd = (TextView) findViewById(R.id.tv_changePwd);
        tvBindPhone = (TextView) findViewById(R.id.tv_bindPhone);
        tvBindQq = (TextView) findViewById(R.id.tv_bind_qq);
        tvBindWeibo = (TextView) findViewById(R.id.tv_bind_weibo);
        tvBindWeixin = (TextView) findViewById(R.id.tv_bind_weixin);
        tvBindDouyin = (TextView) findViewById(R.id.tv_bind_douyin);
        ivBindQq = (ImageView) findViewById(R.id.iv_bind_qq);
        ivBindWeixin = (ImageView) findViewById(R.id.iv_bind_weixin);
        ivBindWeibo = (ImageView) findViewById(R.id.iv_bind_weibo);
        ivBindDouyin = (ImageView) findViewById(R.id.iv_bind_douyin);
        tvPhoneNum =  (TextView) findViewById(R.id.tv_phone_num);
    }

    @Override
    public void initAction() {
        tvChangePwd.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);
        tvBindQq.setOnClickListener(this);
        tvBindWeibo.setOnClickListener(this);
        tvBindWeixin.setOnClickListener(this);
        tvBindDouyin.setOnClickListener(this);
        findViewById(R.id.tv_account_unregister).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The current session token is sent as session_key, so the server answers for the
        // signed-in user.
        String usersessionId = SessionManager.getInstance().getUserSession().getToken();
        SimpleParamsRequest request = SimpleParamsRequest.create()
                .addParams("session_key", usersessionId);
        BCYUserApi userApi = BCYCaller.createService(BCYUserApi.class);
        // The request is asynchronous: onDataResult or onDataError runs later, after onCreate has
        // returned.
        BCYCaller.call(userApi.getTokenRelevance(request), new BCYDataCallback() {
            @Override
            public void onDataResult(Object data) {
                // The cast assumes that getTokenRelevance delivers a UserRelevance object.
                handleRelevance((UserRelevance)data);
            }


            private void handleRelevance(UserRelevance relevance) {
                // Stored before rendering because the click handlers choose their branches from
                // this cached copy, not from the views.
                UserRelevanceActivity.this.relevance = relevance;
                updateRelevanceViews(relevance);
            }

            @Override
            public void onDataError(BCYNetError error) {
                // FAIL is the state that offers retry, which sends the same request again through
                // retry.
                progress.setState(ProgressState.FAIL);
            }
        });
    }

    /**
     * Each platform row shows switch_on and a label with the account name only when the entry
     * exists, is bound and has a non-empty name. Otherwise it shows switch_off and the plain
     * platform label; for example, a bound entry whose name is "" still renders as off.
     */
    private void updateRelevanceViews(UserRelevance relevance) {
        if (relevance == null) return;
        if (relevance.getQq() != null && relevance.getQq().isBind() && !TextUtils.isEmpty(relevance.getQq().getName())) {
            ivBindQq.setImageResource(R.drawable.switch_on);
            tvBindQq.setText(getString(R.string.qq_name, relevance.getQq().getName()));
        } else {
            ivBindQq.setImageResource(R.drawable.switch_off);
            tvBindQq.setText(getString(R.string.tencent_qq));
        }

        if (relevance.getWeibo() != null && relevance.getWeibo().isBind() && !TextUtils.isEmpty(relevance.getWeibo().getName())) {
            ivBindWeibo.setImageResource(R.drawable.switch_on);
            tvBindWeibo.setText(getString(R.string.weibo_name, relevance.getWeibo().getName()));
        } else {
            ivBindWeibo.setImageResource(R.drawable.switch_off);
            tvBindWeibo.setText(getString(R.string.weibo));
        }

        if (relevance.getWechat() != null && relevance.getWechat().isBind() && !TextUtils.isEmpty(relevance.getWechat().getName())) {
            ivBindWeixin.setImageResource(R.drawable.switch_on);
            tvBindWeixin.setText(getString(R.string.weixin_name, relevance.getWechat().getName()));
        } else {
            ivBindWeixin.setImageResource(R.drawable.switch_off);
            tvBindWeixin.setText(getString(R.string.weixin));
        }
        if (relevance.getDouyin() != null && relevance.getDouyin().isBind() && !TextUtils.isEmpty(relevance.getDouyin().getName())) {
            ivBindDouyin.setImageResource(R.drawable.switch_on);
            tvBindDouyin.setText(getString(R.string.douyin_name, relevance.getDouyin().getName()));
        } else {
            ivBindDouyin.setImageResource(R.drawable.switch_off);
            tvBindDouyin.setText(getString(R.string.douyin));
        }

        // The mobile row uses the entry's name as the displayed phone number and falls back to the
        // click_to_bind prompt under the same three checks.
        if (relevance.getMobile() != null && relevance.getMobile().isBind() && !TextUtils.isEmpty(relevance.getMobile().getName())) {
            tvPhoneNum.setText(relevance.getMobile().getName());
        } else {
            tvPhoneNum.setText(getString(R.string.click_to_bind));
        }
        // Reached only for a non-null relevance, because the null check at the top returns before
        // any view or the progress state changes.
        progress.setState(ProgressState.DONE);
    }

    /**
     * 跳转绑定手机号
     * @param source 来源
     */
    private void bindPhone2(String source) {
        // The source string records where the flow started: "unbind", "modify_password" or
        // "mobile_bind" in this activity.
        CMC.getService(IAccountService.class).bindPhone(this, source);
    }

    private void showSwitchBindPhone() {
        // The result comes back to onActivityResult under REQUEST_CODE_BIND_PHONE; a RESULT_OK
        // there reloads the data and shows a success toast.
        CMC.getService(IAccountService.class).switchBindPhone(this, REQUEST_CODE_BIND_PHONE, "settings");
    }

    /**
     * 通过手机验证码方式修改密码
     * @param mobile 手机号
     */
    private void verifyMobileForPwdChange(String mobile) {
        // The overload that takes an error message opens a captcha dialog. Once the captcha is
        // solved, it stores the ticket in actionArg and resends through sendSms with type 13 and
        // this same callback, so a later captcha prompt is handled the same way.
        sendCodeCallback = new v() {
            @Override
            public void a(f<w> response, String errMsg) {
                showAccountDialog(errMsg, new CaptchaDialog.SuccessListener() {
                    @Override
                    public void succ(String ticket) {
                        actionArg = ticket;
                        accountService.sendSms(mobile, ticket, 13, sendCodeCallback);
                    }
                });
            }

            @Override
            public void a(f<w> response) {
                // Opens the change-password screen with the cached bound mobile and a value read
                // from the response, expecting a result.
                CMC.getService(IUserService.class).goChangePwdForResult(UserRelevanceActivity.this, null, null, relevance.getMobile().getName(), response.aX.h, 1087);
            }

            @Override
            public void a(f<w> response, int errorCode) {
                // The toast is shown only when the response carries a message; any exception
                // thrown while showing it is caught and printed, so the callback never throws.
                if (response.aX.k != null) {
                    try {
                        MyToast.show(UserRelevanceActivity.this, response.aX.k);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Routes the untyped call to the single-argument overload by casting the argument to
            // f<w>.
            @Override public void a_(com.bytedance.sdk.account.a.a.b bVar) {
                a((f<w>)bVar);
            }
        };
        // Sends the form request with the is6Digits flag set to "1" and type 13; the callback
        // above handles every outcome.
        Map<String, String> params = new HashMap<>();
        params.put("is6Digits", "1");
        accountService.postForm(mobile, 13, params, sendCodeCallback);
    }

    private com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.b> unbindCallback;
    /**
     * Builds a fresh callback per call that captures the display channel and the platform key.
     * When the response's c flag is true, it toasts success, reloads the data, logs account_unbind
     * with the channel and posts AuthPlatform2 on the EventBus for other subscribers; otherwise it
     * toasts the response's h text.
     */
    private void unbindPlatform(String platformName, String platform) {
        unbindCallback = new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.b>() {
            @Override
            public void a(com.bytedance.sdk.account.a.a.b bVar) {
                if (bVar.c) {
                    MyToast.show(UserRelevanceActivity.this, getString(R.string.unbind_succ));
                    initData();
                    EventLogger.log(UserRelevanceActivity.this, Event.create("account_unbind").addParams("channel", platformName));
                    EventBus.getDefault().post(new AuthPlatform2(platform));
                } else {
                    MyToast.show(UserRelevanceActivity.this, bVar.h);
                }
            }
        };
        accountService.requestByPlatform(platform, unbindCallback);
    }

    /**
     * The localized platformName fills the warning text only; the unbind request receives
     * platform.getName() as the logged channel and platform.getPlatform() as the request key.
     */
    private void confirmUnbindPlatform(String platformName ,AuthPlatform platform) {
        showConfirmDialog(null,
                String.format(getString(R.string.unbind_platform_warn), platformName),
                getString(R.string.confirm),
                getString(R.string.cancel_clear), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        unbindPlatform(platform.getName(), platform.getPlatform());
                    }
                });
    }

    /**
     * The confirm action logs the get_verification_click event with source modify_password before
     * it requests the code.
     */
    private void confirmChangePwd(String mobile) {
        showConfirmDialog(getString(R.string.change_pwd_title),
                String.format(getString(R.string.will_send_code), mobile),
                getString(R.string.send_code),
                getString(R.string.cancel_clear), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        VerificationClick event = new VerificationClick();
                        event.setGet_verification_source("modify_password");
                        AppLogger.logEvent("get_verification_click", event);
                        verifyMobileForPwdChange(mobile);
                    }
                });
    }

    /**
     * Shown when a bound platform is tapped while no phone is bound; confirming starts phone
     * binding with source "unbind".
     */
    private void showCannotUnbindDialog() {
        showConfirmDialog(getString(R.string.can_not_unbind),
                getString(R.string.must_bind_phone),
                getString(R.string.bind_phone_4),
                getString(R.string.cancel_clear), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        bindPhone2("unbind");
                    }
                });


    }
    /**
     * Shown when password change is tapped without a bound phone; confirming starts phone binding
     * with source "modify_password".
     */
    private void showChangePwdNeedBindDialog() {
        showConfirmDialog(getString(R.string.change_pwd_title),
                getString(R.string.must_bind_phone_changepwd),
                getString(R.string.bind_phone_4),
                getString(R.string.cancel_clear), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        bindPhone2("modify_password");
                    }
                });


    }

    /**
     * The platform id doubles as the request code, so onActivityResult can map it back with
     * getPlatformById and tell it apart from REQUEST_CODE_BIND_PHONE.
     */
    private void startPlatformAuth(int platform) {
        if (!checkPlatformEnabled(AuthPlatformMapper.getPlatformById(platform), "action_bind")) {
            showUnenablePlatformDialog("action_bind");
            return;
        }

        Intent i = AuthActivity.createIntentWithAction(this, AuthPlatformMapper.getPlatformById(platform), "action_bind");
        startActivityForResult(i, platform);
    }

    private g authListener;
    /**
     * Called from onActivityResult before each token request, so both listeners capture the
     * platform that was just authorized. authListener hides the wait dialog and then, by overload,
     * goes to the abandon-old-account confirmation, toasts an error text or finishes the bind.
     * bindCallback serves the later authorizeWithPlatformId call from bindPlatform.
     */
    private void createAuthCallbacks(AuthPlatform platform) {
        authListener = new g() {
            @Override
            public void a(i accountApiResponse, String s, String curPlatformKey, String curToken) {
                hideWaitDialog();
                // A null response here ends the flow after hiding the wait dialog, with no dialog
                // and no toast.
                if (accountApiResponse != null) {
                    confirmAbandonOldAccount(accountApiResponse, platform);
                }
            }

            @Override
            public void a(i accountApiResponse) {
                hideWaitDialog();
                if (accountApiResponse != null && !TextUtils.isEmpty(accountApiResponse.h)) {
                    MyToast.show(accountApiResponse.h);
                }
            }

            @Override
            public void b(i accountApiResponse) {
                onBindSuccess(platform.getName());
            }

        };


        bindCallback = new i_2() {
            @Override
            public void a_(com.bytedance.sdk.account.a.a.b b) {
                onSuccessResponse((i)b);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.b b, int errorCode) {
                onErrorResponse((i)b, errorCode);
            }

            public void onSuccessResponse(i bean) {
                onBindSuccess(platform.getName());
            }

            public void onErrorResponse(i bean, int errorCode) {
                hideWaitDialog();
                if (bean != null && !TextUtils.isEmpty(bean.h)) {
                    MyToast.show(bean.h);
                }
            }
        };

    }

    /**
     * Reloads the rows so the new binding shows, hides the wait dialog shown in onActivityResult,
     * then toasts and logs account_bind with the platform name as channel.
     */
    private void onBindSuccess(String channel) {
        initData();
        hideWaitDialog();
        MyToast.show(getString(R.string.done_success));
        EventLogger.log(UserRelevanceActivity.this, Event.create("account_bind").addParams("channel", channel));
    }

    /**
     * The first of two confirmation dialogs in a row; its text comes from the response's aY field,
     * and only confirming it moves on to bindPlatform.
     */
    private void confirmAbandonOldAccount(final i response, AuthPlatform platform) {
        showConfirmDialog(null,
                response.aY,
                getString(R.string.abandon_old_account),
                getString(R.string.cancel_clear), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        bindPlatform(response, platform);
                    }
                });
    }

    /**
     * The second confirmation, with the response's aZ text; only this confirm sends the bind
     * request, using bindCallback for the result.
     */
    private void bindPlatform(i response, AuthPlatform platform) {
        showConfirmDialog(null,
                response.aZ,
                getString(R.string.confirm),
                getString(R.string.cancel_clear), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Sends the platform id as a string, the platform name, the response's ba
                        // value and e() result, a fixed 0L and a null final argument.
                        accountService.authorizeWithPlatformId(String.valueOf(platform.getPlatformId()), platform.getName(),
                                response.ba, 0L, response.e(), null, bindCallback);
                    }
                });

    }

    /**
     * Only the action button invokes it; the cancel button just dismisses the dialog, and no
     * callback runs.
     */
    interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Each call builds a new dialog; a null title is passed straight to the builder, as the unbind
     * and bind confirmations do.
     */
    private void showConfirmDialog(String title, String message, String action, String cancel, final ConfirmCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog.Builder(this)
                .setTitleString(title)
                .setDescString(message)
                .setActionString(action)
                .setCancelString(cancel)
                .setActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onConfirm();
                    }
                }).create();
        DialogUtils.safeShow(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All branches run inside one try block, so an exception such as a missing extra is
        // printed and the result is dropped without a toast.
        try {
            // Request codes that are platform ids come from startPlatformAuth; every other code
            // can only be the phone rebind.
            if (AuthPlatformMapper.isSupportedId(requestCode)) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The wait dialog stays up until one of the callbacks from
                        // createAuthCallbacks hides it.
                        showWaitDialog();
                        AuthPlatform platform = AuthPlatformMapper.getPlatformById(requestCode);
                        createAuthCallbacks(platform);
                        // AuthActivity returns the result under key_auth_result; the code relies
                        // on it holding either a token or an auth code.
                        AuthResult authResult = data.getParcelableExtra("key_auth_result");
                        long expireTime = authResult.getExpireTime();
                        String token = authResult.getToken();
                        HashMap<String, String> extraMap = new HashMap<>();
                        // The platform id, as a string, travels both as the first argument and as
                        // platform_app_id in the extra map.
                        extraMap.put("platform_app_id", String.valueOf(platform.getPlatformId()));
                        // A non-empty token goes through refreshTokenSilent; otherwise the auth
                        // code goes through loginWithCallback, with the same platform key, expiry
                        // and listener.
                        if (!TextUtils.isEmpty(token)) {
                            accountService.refreshTokenSilent(String.valueOf(platform.getPlatformId()),
                                    AuthPlatformMapper.getPlatformKey(platform), token, expireTime, extraMap, authListener);
                        } else {
                            String authCode = authResult.getAuthCode();
                            accountService.loginWithCallback(String.valueOf(platform.getPlatformId()),
                                    AuthPlatformMapper.getPlatformKey(platform), authCode, expireTime, extraMap, authListener);
                        }
                    } else {
                        MyToast.show(getString(R.string.author_fail));
                    }
                } else if (resultCode == 1) {
                    AuthError error = data.getParcelableExtra("key_auth_error");
                    if (error != null && !TextUtils.isEmpty(error.getReadableMessage())) {
                        MyToast.show(error.getReadableMessage());
                    } else {
                        MyToast.show(getString(R.string.author_fail));
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    MyToast.show(getString(R.string.author_cancel));
                }
            } else if (requestCode == REQUEST_CODE_BIND_PHONE && resultCode == RESULT_OK) {
                initData();
                MyToast.show("修改绑定手机号成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onBindEvent(BindEvent event) {
        if (event.getType() == 1) {
            initData();
        }
    }

    /**
     * Reads the cached relevance: a bound phone leads to the send-code confirmation with that
     * number, and no bound phone leads to the bind-phone prompt.
     */
    private void onChangePwdClick() {
        if (relevance.getMobile() != null && relevance.getMobile().isBind()) {
            confirmChangePwd(relevance.getMobile().getName());
        } else {
            showChangePwdNeedBindDialog();
        }
    }

    /**
     * A bound phone opens the switch flow, which reports back in onActivityResult; otherwise the
     * plain bind flow starts with source "mobile_bind".
     */
    private void onBindPhoneClick() {
        if (relevance.getMobile() != null && relevance.getMobile().isBind()) {
            showSwitchBindPhone();
        } else {
            bindPhone2("mobile_bind");
        }
    }

    /**
     * Looks up the cached binding by platform id. A bound platform can be unbound only while a
     * phone is also bound; otherwise the cannot-unbind dialog appears. An unbound platform starts
     * authorization.
     */
    private void onPlatformClick(AuthPlatform platform, String platformZhName) {
        UserRelevance.InnerPlatform innerPlatform = relevance.findPlatformById(platform.getPlatformId());
        if (innerPlatform != null && innerPlatform.isBind()) {
            if (relevance.getMobile() != null && relevance.getMobile().isBind()) {
                confirmUnbindPlatform(platformZhName, platform);
            } else {
                showCannotUnbindDialog();
            }
        } else {
            startPlatformAuth(platform.getPlatformId());
        }
    }

    /**
     * Each row maps to one handler; a platform row passes its AuthPlatform constant and its
     * localized name, which is used in dialog texts.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_changePwd) {
            onChangePwdClick();
        } else if (id == R.id.tv_bindPhone) {
            onBindPhoneClick();
        } else if (id == R.id.tv_bind_qq) {
            onPlatformClick(AuthPlatform.PLAT_QQ, getString(R.string.tencent_qq));
        } else if (id == R.id.tv_bind_weibo) {
            onPlatformClick(AuthPlatform.PLAT_WEIBO, getString(R.string.weibo));
        } else if (id == R.id.tv_bind_weixin) {
            onPlatformClick(AuthPlatform.PLAT_WECHAT, getString(R.string.weixin));
        } else if (id == R.id.tv_bind_douyin) {
            onPlatformClick(AuthPlatform.PLAT_DOUYIN, getString(R.string.douyin));
        } else if (id == R.id.tv_account_unregister) {
            onUnregisterClick();
        }
    }

    /**
     * 处理注销账号点击事件
     */
    private void onUnregisterClick() {
        // Deletion requires a bound phone with a non-empty number, because the verification code
        // is sent to that number.
        if (relevance.getMobile() == null || !relevance.getMobile().isBind() || TextUtils.isEmpty(relevance.getMobile().getName())) {
            MyToast.show(UserRelevanceActivity.this, getString(R.string.user_unbound_phone_reminder));
            return;
        }
        // Set before any request, so even if a later step fails, the next onResume reloads the
        // data.
        needRefresh = true;
        showWaitDialog();
        String mobile = relevance.getMobile().getName();
        // In the error overload, a message together with error code 1206 still opens the
        // code-entry page and then toasts the message. Any other code only toasts the message, and
        // a response without a message shows the no-network text.
        sendCodeCallback = new v() {
            @Override
            public void a(f<w> response, int errorCode) {
                hideWaitDialog();
                if(response.aX.k != null){
                    if (errorCode == 1206) {
                        showDeleteAccountPage(response.aX.h, mobile);
                    }
                    MyToast.show(UserRelevanceActivity.this, response.aX.k);
                } else {
                    MyToast.show(UserRelevanceActivity.this, getString(R.string.has_no_network));
                }
            }


            @Override
            public void a(f<w> response) {
                hideWaitDialog();
                showDeleteAccountPage(response.aX.h, mobile);
            }

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b bVar) {
                a((f<w>)bVar);
            }
        };
        // Step one asks the server for delete info using the session token in the query; only a
        // JSON code of 0 moves on to sending the SMS code.
        BCYNetworkUtils.enqueueGet("https://api.service.example/apiv3/getDeleteInfo?sessionId=" + SessionManager.getInstance().getUserSession().getToken(), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                // A null response or body hides the wait dialog and stops with no toast.
                if (response == null || response.body() == null) {
                    hideWaitDialog();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // getInt throws when "code" is missing or not a number; the catch below then
                    // hides the wait dialog.
                    if (jsonObject.getInt("code") == 0) {
                        Map<String, String> paramSMSMap = new HashMap<>();
                        paramSMSMap.put("is6Digits", "1");
                        // Type 22 is used for this send and reused by the code-entry page and
                        // queryStatus, so all three steps of the deletion flow share it.
                        accountService.postForm(mobile, 22, paramSMSMap, sendCodeCallback);
                    } else {
                        hideWaitDialog();
                    }
                } catch (Exception e) {
                    hideWaitDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideWaitDialog();
                MyToast.show(UserRelevanceActivity.this, getString(R.string.user_unknown_failure));
            }
        });
    }

    /**
     * canSendMailTime comes from the send response and is passed into the page arguments with the
     * mobile and the delete_account label. Each entered code is passed to unregisterAccount.
     */
    private void showDeleteAccountPage(int canSendMailTime, String mobile) {
        Bundle args = VerificationCodePage.createArguments("", mobile, canSendMailTime, "delete_account", 22);
        deleteAccountDialog = new VerificationCodePage(this, args);
        deleteAccountDialog.setInputListener(this::unregisterAccount);
        showPage(deleteAccountDialog);
    }

    /**
     * On error it clears the code input so a new code can be typed, and toasts the response's h
     * text if present; on success it opens the protocol page.
     */
    private void unregisterAccount(String verifyCode) {
        showWaitDialog();
        unregisterCallback = new aa() {
            @Override
            public void a(j apiResponse, int errorCode) {
                hideWaitDialog();
                deleteAccountDialog.clearInput();
                if (apiResponse != null && !TextUtils.isEmpty(apiResponse.h)) {
                    MyToast.show(UserRelevanceActivity.this, apiResponse.h);
                }
            }

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b b) {
                onUnregisterSuccess((j)b);
            }

            void onUnregisterSuccess(j response) {
                hideWaitDialog();
                showVerifyDialog();
            }
        };
        accountService.queryStatus(verifyCode, 22, true, unregisterCallback);
    }

    private void showVerifyDialog() {
        // Guards against a second success callback stacking another protocol page.
        if(verifyDialog != null) return;
        verifyDialog = new DeleteAccountProtocolWidget(this,
                this::onVerifyDialogAction, this::onVerifyDismiss);
        showPage(verifyDialog);
    }

    /**
     * Returns Unit because the widget takes these handlers as Kotlin functions.
     */
    private Unit onVerifyDialogAction() {
        showVerifyCodePage();
        return Unit.INSTANCE;
    }

    /**
     * Dismissing the protocol page closes the whole deletion stack, not only this page.
     */
    private Unit onVerifyDismiss() {
        dismissAccountPages();
        return Unit.INSTANCE;
    }

    /**
     * 展示确认删除账号页面
     */
    private void showVerifyCodePage() {
        // Builds two chained callbacks before showing the page. The page action calls
        // sendVerifyCode; its success runs setAutoLogin with deleteCallback, and that success
        // opens the done page. Either error hides the wait dialog and toasts the h text.
        if (verifyCodePage != null) return;
        deleteCallback = new l () {
            @Override
            public void a(k apiResponse, int errorCode) {
                hideWaitDialog();
                if (apiResponse.h != null) {
                    MyToast.show(apiResponse.h);
                }
            }

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b b) {
                onDeleteSuccess((k)b);
            }

            void onDeleteSuccess(k response) {
                hideWaitDialog();
                showUnregisterPage();
            }
        };

        deleteAccountCallback = new n() {
            @Override
            public void a(m apiResponse, int errorCode) {
                hideWaitDialog();
                if (apiResponse.h != null) {
                    MyToast.show(apiResponse.h);
                }
            }

            @Override
            public void a_(com.bytedance.sdk.account.a.a.b b) {
                onDeleteAccountSuccess((m)b);
            }

            void onDeleteAccountSuccess(m response) {
                accountService.setAutoLogin(true, deleteCallback);
            }
        };
        verifyCodePage = new DeleteAccountConfirmWidget(this, this::sendVerifyCode, this::onVerifyCancel);
        showPage(verifyCodePage);
    }

    /**
     * Calls unbindThirdParty with four empty strings and deleteAccountCallback, which must already
     * have been built by showVerifyCodePage.
     */
    private Unit sendVerifyCode() {
        showWaitDialog();
        accountService.unbindThirdParty("", "","", "", deleteAccountCallback);
        return Unit.INSTANCE;
    }

    private Unit onVerifyCancel() {
        dismissAccountPages();
        return Unit.INSTANCE;
    }

    private void showUnregisterPage() {
        // Guards against a repeated success callback opening a second done page.
        if (unregisterPage != null) return;
        unregisterPage = new DeleteAccountDoneWidget(this, this::onUnregisterConfirm);
        showPage(unregisterPage);
    }

    /**
     * Reloads first if the flag is still set, then logs out. When the logout request starts, the
     * login screen replaces this one; on failure the deletion pages close and an error toast is
     * shown.
     */
    private Unit onUnregisterConfirm() {
        if(needRefresh) {
            needRefresh = false;
            initData();
        }
        SessionManager.getInstance().logout(new SessionCallback() {
            @Override
            public void onRequest() {
                CMC.getService(IAccountService.class).replaceLogin(UserRelevanceActivity.this);
            }

            @Override
            public void onFailure() {
                dismissAccountPages();
                MyToast.show(getString(R.string.network_something_wrong));
            }
        });
        return Unit.INSTANCE;
    }

    /**
     * Closes the pages from last shown to first. The first three fields are reset to null so their
     * guards allow them again, while deleteAccountDialog keeps its reference and is replaced on
     * the next showDeleteAccountPage.
     */
    private void dismissAccountPages() {
        if (unregisterPage != null) {
            pageHolderHelper.dismissPage(unregisterPage);
            unregisterPage = null;
        }
        if (verifyCodePage != null) {
            pageHolderHelper.dismissPage(verifyCodePage);
            verifyCodePage = null;
        }
        if (verifyDialog != null) {
            pageHolderHelper.dismissPage(verifyDialog);
            verifyDialog = null;
        }
        if (deleteAccountDialog != null) {
            pageHolderHelper.dismissPage(deleteAccountDialog);
        }
    }


    @Override
    public PageInfo getCurrentPageInfo() {
        // Created once on first request and reused afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("account_safety");
        }
        return currentPageInfo;
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.UserRelevanceActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.UserRelevanceActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.UserRelevanceActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        // Balances the register call in initArgs before the activity is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
