/*
 * Shows the email and password sign-in screen and routes to registration, password recovery, Weibo
 * or QQ sign-in, or back to the visitor screen. Email sign-in shows the progress overlay and hands
 * the credentials to LoginPresenter, whose callback is a LoginCallbackImpl bound to this activity;
 * showError hides the overlay again. The last typed email is kept in SPHelper under loginEmail,
 * written in onPause and read back in initViews. onActivityResult handles the QQ result,
 * identified by qqLoginRequestCode, and passes every other result to the Weibo handler.
 */
package com.calvito.bcywebview.biz.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.image.ImageHelper;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.apprecommend.RecommendAcgActivity;
import com.calvito.bcywebview.biz.pwd.FindPwdActivity;
import com.calvito.bcywebview.biz.qqapi.QQEntryActivity;
import com.calvito.bcywebview.biz.register.PhoneRegisterActivity;
import com.calvito.bcywebview.biz.visitor.VisitorActivity;
import com.calvito.bcywebview.utils.constants.AppConstants;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.calvito.bcywebview.utils.social.login.QQLoginHelper;
import com.garnomex.lib.base.sp.SPHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.Tencent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final int LOGIN_REQUEST_CODE = 10002;

	/**
	 * Request code for QQEntryActivity; onActivityResult compares against it to pick out the QQ
	 * result.
	 */
	private int qqLoginRequestCode = 100;

    private TextView loginButton;

    private EditText emailInput;
    private EditText passwordInput;
    private FrameLayout progressBar;
    private TextView forgetPasswordButton;
    private ImageHelper loginCallback;
    private LoginPresenter loginPresenter;
    public QQLoginHelper weiboLoginHelper;

    private boolean fromDiscover = false;
    

	private AuthInfo weiboAuth;
	private IWBAPI ssoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        initData();
        initViews();
        initListeners();
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Saved on every pause so that the field is filled in the next time initViews runs.
    	SPHelper.putString(this,"loginEmail",emailInput.getText().toString());
    }
    @Override
    protected void initData() {
        fromDiscover = getIntent().getBooleanExtra("from_discover", false);
        loginCallback = new LoginCallbackImpl(this);
        loginPresenter = new LoginPresenter(this, loginCallback);
		// registerApp is called on ssoHandler before it is handed to weiboLoginHelper. The scope
		// argument is one comma-separated string.
		weiboAuth = new AuthInfo(this, AppConstants.WEIBO_APP_KEY, "http://app.example/public/sinalogin",
        		"email,direct_messages_read,direct_messages_write,"
               +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
               +"follow_app_official_microblog," + "invitation_write");
	    ssoHandler = WBAPIFactory.createWBAPI(this);
	    ssoHandler.registerApp(this, weiboAuth);
	    weiboLoginHelper = new QQLoginHelper(this, ssoHandler);
    }
    

    protected void initViews() {
        emailInput = (EditText) findViewById(R.id.login_email_edt);
        passwordInput = (EditText) findViewById(R.id.login_pass_edt);
        progressBar = (FrameLayout) findViewById(R.id.login_login_progressbar);
        loginButton = (TextView) findViewById(R.id.tv_login);
        forgetPasswordButton = (TextView) findViewById(R.id.forget_password);
        emailInput.setText(SPHelper.getString(this, "loginEmail", ""));
    }

    protected void initListeners() {
        loginButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        findViewById(R.id.iv_cancle).setOnClickListener(this);
        findViewById(R.id.ll_register).setOnClickListener(this);
        findViewById(R.id.rl_weibo_login).setOnClickListener(this);
        findViewById(R.id.rl_qq_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancle:
                // Leaving goes to VisitorActivity and carries from_discover through; onKeyDown
                // does the same for the back key.
                Intent intent = new Intent(this, VisitorActivity.class);
                intent.putExtra("from_discover", fromDiscover);
                startActivity(intent);
                overridePendingTransition(R.anim.base_slide_left_in,
                        R.anim.base_slide_right_out);
                finish();
                break;
            case R.id.ll_register:
                IntentUtils.startActivity(this, PhoneRegisterActivity.class,
                        R.anim.base_slide_right_in, R.anim.base_slide_left_out);
                break;
            case R.id.forget_password:
                IntentUtils.startActivity(this, FindPwdActivity.class);
                break;
            case R.id.tv_login:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    login();
                } else {
                    // Without a network, the overlay is hidden and a toast with an empty message
                    // is shown; login is not attempted.
                    showError("");
                }
                break;
            case R.id.rl_weibo_login:
            	weiboLogin();
            	break;
            case R.id.rl_qq_login:
            	qqLogin();
            	break;
        }
        }
    
    public void weiboLogin()
    {
    	weiboLoginHelper.a();  
    }
    
    public void qqLogin(){
		// Any earlier Tencent session is logged out before QQEntryActivity starts, so sign-in
		// begins from a signed-out state.
		Tencent.createInstance("YOUR_TENCENT_APP_ID", this.getApplicationContext()).logout(getApplicationContext());
		startActivityForResult(new Intent(this,QQEntryActivity.class), qqLoginRequestCode);

    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 // Only the back key is consumed; other keys fall through to the default handling.
    	 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
             Intent intent = new Intent(this, VisitorActivity.class);
             intent.putExtra("from_discover", fromDiscover);
             startActivity(intent);
             overridePendingTransition(R.anim.base_slide_left_in,
                     R.anim.base_slide_right_out);
             finish();
             return true;
         }
		return super.onKeyDown(keyCode, event);
		
	}


    protected void showError(String message) {
        progressBar.setVisibility(View.GONE);
        MyToast.show(this, message);
    }

    private void login() {
        progressBar.setVisibility(View.VISIBLE);
        // The overlay stays visible until the callback or showError hides it.
        loginPresenter.a(emailInput.getText().toString(), passwordInput
                .getText().toString());

    }
    
    private boolean shouldShowRecommend()
    {
    	// Returns false when the key was never written.
    	return SPHelper.getBoolean(this, "bcy_showrecommend", false);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A QQ result other than RESULT_OK does not match this test and falls through to the Weibo
		// callback below.
		if (requestCode == qqLoginRequestCode && resultCode == RESULT_OK) {
			// When bcy_showrecommend is true, the main screen opens. Otherwise, including when the
			// key is unset, the recommendation screen is shown.
			if (shouldShowRecommend()) {
				ActivityNavigator.openMain(this);
			} else {
				IntentUtils.startActivity(this, RecommendAcgActivity.class);
			}
		}else{

			if (ssoHandler != null) {
				ssoHandler.authorizeCallback(this, requestCode, resultCode, data);
			}
		}

	}
}
