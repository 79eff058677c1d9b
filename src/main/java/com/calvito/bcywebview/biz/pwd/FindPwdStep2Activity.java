/*
 * Second step of phone password recovery, built on PhoneValidActivity's inherited phone and code
 * fields. requestAuthCode asks the server to send a code to phone, and submitAuth posts the phone
 * and the entered code for checking. goToResetStep, reached from other classes through
 * access$1400, passes a PwdToken to FindPwdStep3Activity and closes this screen.
 */
package com.calvito.bcywebview.biz.pwd;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.AccountApi;
import com.calvito.bcywebview.biz.register.PhoneValidActivity;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;

import de.greenrobot.daoexample.model.PwdToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindPwdStep2Activity extends PhoneValidActivity {

	// Accessor used by the verify-code listener
	static void access$1400(FindPwdStep2Activity activity, PwdToken token) {
		// goToResetStep is private, so code in other classes can reach it only through this
		// package-visible static method.
		activity.goToResetStep(token);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_step2);
		initData();
		initViews();
	}
	@Override
	protected void submitAuth() {
		// The inherited requesting flag is set before the request is queued and is not cleared
		// anywhere in this class. Another submit can go out only after something else resets it.
		if(requesting) return;
		requesting = true;
		String s = "https://api.service.example/api/";
		String path = AccountApi.checkFindPwdCode();
		String url = s + path;
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("mobile", phone));
		params.add(new HttpParam("code", authCode));
		HashMap<String, String> map = HttpUtils.toParamMap(params);
		VerifyCodeListener listener = new VerifyCodeListener(this);
		VerifyCodeErrorListener errorListener = new VerifyCodeErrorListener(this);
		HttpRequest loginRequest = new HttpRequest(
				Request.Method.POST, url, map, listener,
				errorListener);
		requestQueue.add(loginRequest);
		
	}

	@Override
	protected void requestAuthCode() {
		// Unlike submitAuth, sending a code has no requesting guard, so each call queues a new
		// request.
		String s = AccountApi.sendFindPwdCode();
		String url = "https://api.service.example/api/" + s;
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("mobile", phone));
		HashMap<String, String> map = HttpUtils.toParamMap(params);
		SendCodeListener listener = new SendCodeListener(this);
		SendCodeErrorListener errorListener = new SendCodeErrorListener(this);
		HttpRequest loginRequest = new HttpRequest(
				Request.Method.POST, url, map, listener,
				errorListener);
		requestQueue.add(loginRequest);
	}

	private void goToResetStep(PwdToken pwdToken) {
		Intent intent = new Intent(this,FindPwdStep3Activity.class);
		// "pwdtoken" is the key FindPwdStep3Activity reads in onCreate.
		intent.putExtra("pwdtoken", pwdToken);
		startActivity(intent);
		// Finishing here keeps the code-entry screen out of the back stack once the reset step is
		// open.
		finish();
	}

	@Override
	protected void goBack() {
		finish();
	}

}
