/*
 * Runs phone sign-up: the user asks for an SMS code, fills in nickname, password and the code, and
 * submits. The code button checks the phone, resets the countdown through the handler and posts
 * the code request. The register button checks the network and the inputs, then hands everything
 * to HttpActionHelper.submitRegister, together with flags and data read from the launching intent.
 * handleRegisterResult saves the returned user and moves on to choosing an avatar. Closing or
 * pressing back opens VisitorActivity, and the login link opens LoginActivity.
 */
package com.calvito.bcywebview.biz.register;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.login.LoginActivity;
import com.calvito.bcywebview.biz.visitor.VisitorActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.HttpActionHelper;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener
{   
	/**
	 * Shown when a register attempt starts; hidden by showError or when the reply cannot be
	 * parsed.
	 */
	FrameLayout progressBar;
	
    private String nickname;
    private String authCode;
    private String password;
    private EditText phoneEdit;
    private EditText nicknameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private View plainView;
    private View secretView;
    private RequestQueue requestQueue;
    private String phoneNumber;
    /**
     * Both flags default to false and are replaced from the intent in initData; their data strings
     * stay null unless the matching flag is set.
     */
    private Boolean valueOneFlag = Boolean.valueOf(false);
    private Boolean valueThreeFlag = Boolean.valueOf(false);
    private String valueOneData;
    private String valueThreeData;

    View codeView;
    TextView countdownView;

    /**
     * Package-private, so classes in this package, such as the handler built below, can read them;
     * each code request resets the count to 60 and sends message 100.
     */
    int countdownSeconds = 60;
    int countdownMessage = 100;

    Handler handler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phone_register_layout);
        this.initData();
        this.initViews();
        this.bindListeners();
    }

    @Override
    protected void initData()
    {
        this.requestQueue = RequestQueueProvider.getRequestQueue(this);
        this.valueOneFlag = StringUtils.getBooleanExtra(this.getIntent(), "valueone");
        this.valueThreeFlag = StringUtils.getBooleanExtra(this.getIntent(), "valuethree");
        // The valueone flag wins: if both flags are true, the valuetwo extra goes only to
        // valueOneData and valueThreeData stays null.
        if(this.valueOneFlag.booleanValue())
        {
            this.valueOneData = StringUtils.getStringExtra(this.getIntent(), "valuetwo");
        }
        else if(this.valueThreeFlag.booleanValue())
        {
            this.valueThreeData = StringUtils.getStringExtra(this.getIntent(), "valuetwo");
        }
    }

    protected void initViews()
    {
        this.phoneEdit = (EditText)this.findViewById(R.id.et_phone);
        this.nicknameEdit = (EditText)this.findViewById(R.id.register_nickname_et);
        this.passwordEdit = (EditText)this.findViewById(R.id.register_pass_et);
        this.codeEdit = (EditText)this.findViewById(R.id.et_auth_code);
        this.codeView = this.findViewById(R.id.view_code);
        this.countdownView = (TextView)this.findViewById(R.id.view_code_countdown);
        this.plainView = this.findViewById(R.id.iv_plain);
        this.secretView = this.findViewById(R.id.iv_secret);
        progressBar = (FrameLayout)findViewById(R.id.register_register_progressbar);
    }

    protected void bindListeners()
    {
        this.findViewById(R.id.tv_register).setOnClickListener(this);
        this.findViewById(R.id.iv_cancle_phone).setOnClickListener(this);
        this.findViewById(R.id.iv_close).setOnClickListener(this);
        this.findViewById(R.id.ll_login).setOnClickListener(this);
        this.plainView.setOnClickListener(this);
        this.secretView.setOnClickListener(this);
        this.codeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.iv_cancle_phone:
                this.phoneEdit.setText("");
                break;
            case R.id.view_code:
                // The number is read fresh on each tap, since requestAuthCode sends this field.
                this.phoneNumber = this.phoneEdit.getText().toString().trim();
                if(this.isPhoneValid())
                {
                    // Visibility swaps first and the count restarts at 60 even on a repeat
                    // request; then message 100 goes to the handler before the request is queued.
                    this.codeView.setVisibility(View.INVISIBLE);
                    this.countdownView.setVisibility(View.VISIBLE);
                    this.countdownSeconds = 60;
                    this.handler.sendEmptyMessage(this.countdownMessage);
                    this.requestAuthCode();
                }
                break;
            case R.id.iv_close:
                IntentUtils.startActivity(this, VisitorActivity.class, R.anim.base_slide_left_in, R.anim.base_slide_right_out);
                break;
            case R.id.ll_login:
                IntentUtils.startActivity(this, LoginActivity.class, R.anim.base_slide_right_in, R.anim.base_slide_left_out);
                break;
            case R.id.iv_plain:
                this.plainView.setVisibility(View.GONE);
                this.secretView.setVisibility(View.VISIBLE);
                // Tapping the plain icon reveals the password and swaps to the secret icon; the
                // other branch restores hidden input.
                this.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.iv_secret:
                this.secretView.setVisibility(View.GONE);
                this.plainView.setVisibility(View.VISIBLE);
                this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.tv_register:
                // With no network the error hook hides the progress and toasts, and no request is
                // made.
                if(!NetworkUtils.isNetworkAvailable(this))
                {
                    this.showError(this.getResources().getString(R.string.network_abnormal));
                    return;
                }

                this.submitRegister();
        }

    }

    private void requestAuthCode()
    {
        String url = "https://api.host.example/api/" + ApiPaths2.getRegisterCodePath();
        ArrayList list = new ArrayList();
        // The code request carries the current user's token and the mobile set in onClick.
        list.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        list.add(new HttpParam("mobile", this.phoneNumber));
        HashMap params = HttpUtils.toParamMap(list);
        AuthCodeSuccessListener successListener = new AuthCodeSuccessListener(this);
        AuthCodeErrorListener errorListener = new AuthCodeErrorListener(this);
        HttpRequest request = new HttpRequest(1, url, params, successListener, errorListener);
        this.requestQueue.add(request);
    }

    private boolean isPhoneValid()
    {
        // Accepts exactly eleven digits and nothing else: 12345678901 passes, while 1234567890
        // (ten digits) or a number with a plus sign fails and shows the invalid-number toast.
        boolean matches = this.phoneNumber.matches("^\\d{11}$");
        if(!matches)
        {
            MyToast.show(this, this.getString(R.string.unvalid_phonenum));
        }

        return matches;
    }

    private void submitRegister()
    {
    	progressBar.setVisibility(View.VISIBLE);	// show the progress bar
        if(this.checkInput())
        {
            RegisterSuccessListener successListener = new RegisterSuccessListener(this);
            RegisterErrorListener errorListener = new RegisterErrorListener(this);
            // All four inputs were refreshed by checkInput just above, so the request sends what
            // the fields hold now.
            HttpActionHelper.submitRegister(this, this.requestQueue, successListener, errorListener, this.phoneNumber, this.password, this.nickname, this.authCode, this.valueOneFlag.booleanValue(), this.valueThreeFlag.booleanValue(), this.valueOneData, this.valueThreeData);
        }

    }

    public void handleRegisterResult(String response)
    {
        try
        {
            JSONObject json = new JSONObject(response);
            // A missing data object throws JSONException just like a malformed body and gives the
            // network-error toast; on success the progress stays up as the avatar screen opens.
            JSONObject data = json.getJSONObject("data");
            UserManager.saveUserInfo(data, this);
            IntentUtils.startActivity(this, RegisterChooseHeadActivity.class);
        }
        catch (JSONException e)
        {
            MyToast.show(this, this.getResources().getString(R.string.network_error));
            progressBar.setVisibility(View.GONE);	// hide the progress bar
        }

    }

    private boolean checkInput()
    {
        // Re-reads every field, trimmed, so input of spaces alone counts as empty.
        this.nickname = this.nicknameEdit.getText().toString().trim();
        this.phoneNumber = this.phoneEdit.getText().toString().trim();
        this.authCode = this.codeEdit.getText().toString().trim();
        this.password = this.passwordEdit.getText().toString().trim();
        // Only a bad phone shows a message; the && chain stops there, and an empty nickname, code
        // or password returns false without a toast.
        return this.isPhoneValid() && !TextUtils.isEmpty(this.nickname) && !TextUtils.isEmpty(this.authCode) && !TextUtils.isEmpty(this.password);
    }

    /** The older base's hook for a failed step: the progress goes and the message shows. */
    protected void showError(String message)
    {
        progressBar.setVisibility(View.GONE);
        MyToast.show(this, message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always opens VisitorActivity and returns true, so the default back handling in
        // super never runs for this key.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            IntentUtils.startActivity(this, VisitorActivity.class, R.anim.base_slide_left_in, R.anim.base_slide_right_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
