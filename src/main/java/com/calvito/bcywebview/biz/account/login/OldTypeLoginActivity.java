/*
 * A login screen for email or phone with a password, plus QQ, WeChat and Weibo buttons that start
 * AuthActivity for a result. A password login is validated first, then sent through accountApi to
 * either the email flow or the phone flow, depending on whether the input contains "@". A
 * successful login goes to requestLoginInfo. That method posts the session key, saves the returned
 * user, and hands off to onLoginSuccess, which picks the next screen. The selected state of
 * loginButton blocks repeat submissions. The ticket field carries a captcha answer into later
 * attempts.
 */
package com.calvito.bcywebview.biz.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig;
import com.calvito.bcywebview.base.applog.logobject.account.LoginClickObject;
import com.calvito.bcywebview.base.applog.logobject.account.LoginSuccObject;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.user.store.UserInfoSaver;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.account.base.LoginBaseActivity;
import com.calvito.bcywebview.biz.account.AccountLoginUtils;
import com.calvito.bcywebview.biz.account.auth.AuthActivity;
import com.calvito.bcywebview.biz.account.verify.callback.TicketCallback;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.register.RegisterChooseHeadActivity;
import com.calvito.bcywebview.biz.account.setting.ResetPwdActivity;
import com.calvito.bcywebview.biz.web.WebActivity;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.bytedance.sdk.account.a.a.d;
import com.bytedance.sdk.account.g.a.g;
import com.bytedance.sdk.account.g.b.a.e;
import com.bytedance.sdk.account.g.b.a.f;
import com.bytedance.sdk.account.i.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录页
 */
public class OldTypeLoginActivity extends LoginBaseActivity implements
        View.OnClickListener {

    private EditText emailInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgetPwdText;
    private TextView agreementText;
    private View qqLoginView;
    private View weixinLoginView;
    private View weiboLoginView;
    private View toutiaoLoginView;

    /**
     * The callbacks are kept in fields so that a captcha retry inside a callback can pass the same
     * instance back to accountApi.
     */
    private e mobileLoginCallback;
    private f thirdLoginCallback;
    /**
     * This is null until a captcha dialog returns a ticket. After that it is reused by every later
     * password attempt in this activity.
     */
    private String ticket;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_password_layout);
        // bindViews must run before setListeners, because setListeners dereferences the view
        // fields and would throw a NullPointerException if they were still null.
        initArgs();
        bindViews();
        setListeners();
    }


    @Override
    protected void bindViews() {
        emailInput = (EditText) findViewById(R.id.login_email_edt);
        passwordInput = (EditText) findViewById(R.id.login_pass_edt);
        loginButton = (TextView) findViewById(R.id.tv_login);
        forgetPwdText = (TextView) findViewById(R.id.login_forget_pwd);
        agreementText = (TextView) findViewById(R.id.login_user_agreement);
        qqLoginView = findViewById(R.id.login_qq);
        weixinLoginView = findViewById(R.id.login_weixin);
        weiboLoginView = findViewById(R.id.login_weibo);
        toutiaoLoginView= findViewById(R.id.login_toutiao);

    }

    /**
     * The back button and the password-free link both only finish this screen. toutiaoLoginView
     * gets no listener here.
     */
    protected void setListeners() {
        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        weixinLoginView.setOnClickListener(this);
        findViewById(R.id.login_iv_back).setOnClickListener(this);
        findViewById(R.id.login_without_pwd).setOnClickListener(this);
        findViewById(R.id.random_see).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                doMobileLogin();
                break;
            case R.id.login_qq:
                // The request code passed here is also what AccountLoginUtils maps to a channel
                // and platform, and what onActivityResult checks with isAuthRequest. For example,
                // the QQ view uses 342.
                startThirdLogin(342);
                break;
            case R.id.login_weixin:
                startThirdLogin(374);
                break;
            case R.id.login_weibo:
                startThirdLogin(343);
                break;
            case R.id.login_iv_back:
                finish();
                break;
            case R.id.login_forget_pwd:
                ActivityNavigator.start(this, ResetPwdActivity.class);
                break;
            case R.id.login_user_agreement:
                ActivityNavigator.start(this, WebActivity.class,
                        getString(R.string.agreement_url));
                break;
            case R.id.login_without_pwd:
                finish();
                break;
            // RESULT_OK goes back to the caller, then hang_out is logged.
            // overridePendingTransition is called right after finish so that the closing animation
            // uses the fade pair.
            case R.id.random_see:
                setResult(RESULT_OK);
                AppLogger.logEmptyEvent("hang_out");
                finish();
                overridePendingTransition(R.anim.umeng_socialize_fade_in,R.anim.umeng_socialize_fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Loading is shown here and hidden in onActivityResult once AuthActivity returns with a
     * matching request code.
     */
    private void startThirdLogin(int requestCode) {
        showLoading();
        LoginClickObject loginClickObject = new LoginClickObject();
        loginClickObject.setChannel(AccountLoginUtils.getChannel(requestCode));
        AppLogger.logEvent("login_click", loginClickObject);
        startActivityForResult(AuthActivity.createIntent(this, AccountLoginUtils.getPlatform(requestCode)), requestCode);
    }

    /**
     * Only the first failing check shows a toast, with the username checked first. For example, a
     * username of only spaces trims to empty and shows the empty-phone message even if the
     * password is also blank. Trimming affects only this check, because doMobileLogin reads the
     * raw text again.
     */
    private boolean validateInput() {
        boolean isValid = false;
        String username = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            MyToast.show(this, getString(R.string.unvalid_phonenum_empty_2));
        } else if (TextUtils.isEmpty(password)) {
            MyToast.show(this, getString(R.string.unvalid_pwd_empty));
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void doMobileLogin() {
        if (validateInput()) {
            showLoading();
            LoginClickObject loginClickObject = new LoginClickObject();
            loginClickObject.setChannel("mobile");
            AppLogger.logEvent("login_click", loginClickObject);
            String emailOrPhone = emailInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Any "@" anywhere sends the input to the email flow. Everything else, including
            // digits-only input, goes to the phone flow.
            if (emailOrPhone.contains("@"))//邮箱登陆
            {
                loginWithEmail(emailOrPhone, password);
            } else//手机登陆
            {
                loginWithPhone(emailOrPhone, password);
            }
        }
    }

    /**
     * The session comes from the account SDK callback. The value of session.g() is posted as
     * session_key, and the response's data object supplies uname, uid and is_new.
     */
    private void requestLoginInfo(final b_2 session) {
        String url = "https://api.example/api/" + ApiConfig.getLoginInfoPath();
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Loading is hidden before parsing. If a JSONException is thrown, only the stack
                // trace is printed, so the user stays on this screen with no message.
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response)
                            .getJSONObject("data");
                    String uname = json.getString("uname");
                    String uid = json.getString("uid");
                    boolean is_new = json.getBoolean("is_new");
                    String mobile = session.b().getString("mobile");
                    // The login is saved before onLoginSuccess runs, so the stored user is in
                    // place before the next screen opens and this one finishes.
                    UserInfoSaver.saveLogin(session, uname, uid, OldTypeLoginActivity.this);
                    // The value mobile_bind is not third_login, so onLoginSuccess logs
                    // login_success with the mobile channel.
                    onLoginSuccess(mobile, "mobile_bind", is_new);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                // Every Volley error, including a timeout, shows the same network_error toast.
                MyToast.show(OldTypeLoginActivity.this, getString(R.string.network_error));
            }
        };
        List<HttpParam> httpParams = new ArrayList<HttpParam>();
        httpParams.add(new HttpParam("session_key", session.g()));
        HashMap<String, String> body = HttpUtils.toParamMap(httpParams);
        ApiRequest request = new ApiRequest(Request.Method.POST, url, body,
                listener, errorListener);
        // In DefaultRetryPolicy terms this is a 15000 ms timeout, zero retries and a 1.0 backoff,
        // so the request is made once and gives up after 15 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                1.0F));
        RequestQueueHolder.getQueue(this).add(request);
    }

    /**
     * For third_login the event was already logged with its real channel in onActivityResult, so
     * it is skipped here to avoid a second mobile event. If isNew is true and there is no mobile,
     * BindPhoneActivity opens. If isNew is true and a mobile exists, head selection opens.
     * Otherwise the main screen opens. In every case this activity finishes.
     */
    private void onLoginSuccess(String mobile, String loginType, boolean isNew) {
        hideLoading();
        if (!"third_login".equals(loginType)) {
            AppLogger.logEvent("login_success", new LoginSuccObject("mobile"));
        }
        if (isNew) {
            if (TextUtils.isEmpty(mobile)) {
                Intent intent = new Intent(OldTypeLoginActivity.this
                        , BindPhoneActivity.class);
                intent.putExtra("valueone", 24);
                intent.putExtra("valuetwo", isNew);
                intent.putExtra("valuethree", loginType);
                startActivity(intent);
            } else {
                ActivityNavigator.start(this,
                        RegisterChooseHeadActivity.class);
            }
        } else {
            ActivityNavigator.openMain(this);
        }
        finish();
    }

    private void loginWithEmail(final String emailOrPhone, final String password) {
        // The selected state marks a request in flight, so a second tap is ignored until one of
        // the callbacks clears it. The loading indicator and the click event from doMobileLogin
        // still run on that ignored tap.
        if (!loginButton.isSelected()) {
            loginButton.setSelected(true);
            // A new callback is built on each attempt. Its three overloads handle success (request
            // the login info), an error (toast response.d if present), and a verify ticket (show
            // the captcha dialog).
            mobileLoginCallback = new e() {

                @Override
                public void a(d<com.bytedance.sdk.account.g.a.e> response) {
                    loginButton.setSelected(false);
                    // In the email flow, loading stays visible until one of the listeners in
                    // requestLoginInfo hides it.
                    requestLoginInfo(response.C.a());
                }

                @Override
                public void a(d<com.bytedance.sdk.account.g.a.e> response,
                              int errorCode) {
                    loginButton.setSelected(false);
                    if (response.d != null) {
                        MyToast.show(OldTypeLoginActivity.this, response.d);
                    }
                    hideLoading();

                }

                @Override
                public void a(d<com.bytedance.sdk.account.g.a.e> response, String verifyTicket) {
                    loginButton.setSelected(false);
                    hideLoading();
                    // When a ticket is entered, it is stored in the field and the same callback is
                    // resubmitted directly. That retry does not pass through the isSelected check.
                    showCaptchaDialog(verifyTicket, new TicketCallback() {
                        @Override
                        public void onTicket(String t) {
                            ticket = t;
                            OldTypeLoginActivity.this.showLoading();
                            accountApi.a(emailOrPhone, password, t,
                                    mobileLoginCallback);
                        }
                    });
                }
            };
            // On the first attempt, ticket is null unless an earlier captcha in this activity set
            // it.
            accountApi.a(emailOrPhone, password, ticket, mobileLoginCallback);
        }

    }

    private void loginWithPhone(final String emailOrPhone, final String password) {

        if (!loginButton.isSelected()) {
            loginButton.setSelected(true);
            thirdLoginCallback = new f() {

                @Override
                public void a(d<g> response) {
                    // Unlike the email flow, loading is hidden here before requestLoginInfo
                    // starts, and it is hidden again when that request finishes.
                    hideLoading();
                    loginButton.setSelected(false);
                    requestLoginInfo(response.C.a());
                }

                @Override
                public void a(d<g> response, final int errorCode) {
                    loginButton.setSelected(false);
                    // The message comes from response.C.g. Showing it is wrapped in a try so that
                    // a failure while toasting only prints a trace, and hideLoading still runs.
                    if (response.C.g != null) {
                        try {
                            MyToast.show(OldTypeLoginActivity.this, response.C.g);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hideLoading();
                }

                @Override
                public void a(d<g> response,
                              final String verifyTicket) {
                    loginButton.setSelected(false);
                    hideLoading();
                    // This mirrors the email flow. The ticket is stored and the phone callback is
                    // resubmitted with it.
                    showCaptchaDialog(verifyTicket, new TicketCallback() {
                        @Override
                        public void onTicket(String t) {
                            ticket = t;
                            showLoading();
                            accountApi.a(emailOrPhone, password, t,
                                    thirdLoginCallback);
                        }
                    });
                }
            };
            accountApi.a(emailOrPhone, password, ticket, thirdLoginCallback);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loading is hidden for every auth request code, even when the result carries no data,
        // which happens when the auth screen is closed without setting one.
        if (AccountLoginUtils.isAuthRequest(requestCode)) {
            hideLoading();
        }
        if (data != null && AccountLoginUtils.isAuthRequest(requestCode)) {
            // The message is shown for any result that has data, including failures. Only
            // RESULT_OK logs success and continues.
            MyToast.show(this, data.getStringExtra("message"));
            if (resultCode == RESULT_OK) {
                AppLogger.logEvent("login_success", new LoginSuccObject(AccountLoginUtils.getChannel(requestCode)));
                // If AuthActivity omits is_new, the value defaults to false, so the user goes
                // straight to the main screen.
                onLoginSuccess(data.getStringExtra("mobile"), "third_login",
                        data.getBooleanExtra("is_new", false));
            }
        }
    }

}
