/*
 * Checks that the user owns a phone number. The code button sends an SMS code through the resend
 * endpoint and resets the same 60-second countdown as sign-up. The confirm button posts phone and
 * code to the verify endpoint. Inputs live in protected fields, and the cancel button calls
 * goBack, which subclasses override to choose where the flow ends; here it moves on to picking an
 * avatar.
 */
package com.calvito.bcywebview.biz.register;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneValidActivity extends BaseActivity implements View.OnClickListener
{
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * Protected so subclasses can reach the values read from the fields on the last tap.
     */
    protected String phone;
    protected String authCode;
    protected RequestQueue requestQueue;
    View codeView;
    TextView countdownView;

    /**
     * Each code request resets the count to 60 and sends message 100 to the handler.
     */
    int countdownMessage = 100;
    int countdownSeconds = 60;

    Handler handler = new ValidCountdownHandler(this);
    /**
     * Set once a verify request is queued; while it stays true, submitAuth does nothing, so double
     * taps send one request.
     */
    public boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phone_verify_layout);
        this.initData();
        this.initViews();
    }

    @Override
    protected void initData()
    {
        this.requestQueue = RequestQueueProvider.getRequestQueue(this);
    }

    protected void initViews()
    {
        this.phoneEdit = (EditText)this.findViewById(R.id.et_phone);
        this.codeEdit = (EditText)this.findViewById(R.id.et_auth_code);
        this.codeView = this.findViewById(R.id.view_code);
        this.countdownView = (TextView)this.findViewById(R.id.view_code_countdown);
        this.findViewById(R.id.iv_cancle).setOnClickListener(this);
        this.findViewById(R.id.tv_auth).setOnClickListener(this);
        this.findViewById(R.id.iv_cancle_phone).setOnClickListener(this);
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
            this.phone = this.phoneEdit.getText().toString().trim();
            if(this.isPhoneValid())
            {
                this.codeView.setVisibility(View.INVISIBLE);
                this.countdownView.setVisibility(View.VISIBLE);
                this.countdownSeconds = 60;
                this.handler.sendEmptyMessage(this.countdownMessage);
                this.requestAuthCode();
            }
            break;
        case R.id.tv_auth:
            this.authCode = this.codeEdit.getText().toString().trim();
            this.phone = this.phoneEdit.getText().toString().trim();
            // The code is checked first, so an empty code gives only its own toast and the phone
            // check never runs.
            if(this.checkCodeInput() && this.isPhoneValid())
            {
                this.submitAuth();
            }
            break;
        case R.id.iv_cancle:
            this.goBack();
        }

    }

    private boolean checkCodeInput()
    {
        // Trimmed in onClick, so a code of only spaces counts as empty.
        boolean empty = TextUtils.isEmpty(this.authCode);
        if(empty)
        {
            MyToast.show(this, this.getString(R.string.input_code));
        }

        return !empty;
    }

    protected void submitAuth()
    {
        if(!this.requesting)
        {
            this.requesting = true;
            String url = "https://api.host.example/api/" + ApiPaths2.getVerifyCodePath();
            ArrayList list = new ArrayList();
            // Verification sends the current user's token with the phone and code, all as read on
            // the confirm tap.
            list.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
            list.add(new HttpParam("mobile", this.phone));
            list.add(new HttpParam("code", this.authCode));
            HashMap params = HttpUtils.toParamMap(list);
            VerifySuccessListener successListener = new VerifySuccessListener(this);
            VerifyErrorListener errorListener = new VerifyErrorListener(this);
            HttpRequest request = new HttpRequest(1, url, params, successListener, errorListener);
            this.requestQueue.add(request);
        }

    }

    /**
     * The default exit goes forward to the avatar screen; BindPhoneActivity overrides this to
     * return a result instead.
     */
    protected void goBack()
    {
        IntentUtils.startActivity(this, RegisterChooseHeadActivity.class);
    }

    private boolean isPhoneValid()
    {
        // Exactly eleven digits pass; anything else shows the invalid-number toast and returns
        // false.
        boolean matches = this.phone.matches("^\\d{11}$");
        if(!matches)
        {
            MyToast.show(this, this.getString(R.string.unvalid_phonenum));
        }

        return matches;
    }

    protected void requestAuthCode()
    {
        // Uses the resend path, unlike the sign-up screen's register-code path, with the same
        // token and mobile parameters.
        String url = "https://api.host.example/api/" + ApiPaths2.getResendCodePath();
        ArrayList list = new ArrayList();
        list.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        list.add(new HttpParam("mobile", this.phone));
        HashMap params = HttpUtils.toParamMap(list);
        SendCodeSuccessListener successListener = new SendCodeSuccessListener(this);
        SendCodeErrorListener errorListener = new SendCodeErrorListener(this);
        HttpRequest request = new HttpRequest(1, url, params, successListener, errorListener);
        this.requestQueue.add(request);
    }
}
