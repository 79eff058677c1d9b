/*
 * Final step of password recovery. It takes the PwdToken from the "pwdtoken" extra and reads two
 * entries from phoneEdit and authCodeEdit. Once StringUtil.checkPassword accepts the pair, it
 * posts the token, its access token and the first entry as the new password to the reset endpoint.
 * A rejected pair only shows a toast, and the close icon finishes the screen.
 */
package com.calvito.bcywebview.biz.pwd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.AccountApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.garnomex.commonbiz.text.StringUtil;

import de.greenrobot.daoexample.model.PwdToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindPwdStep3Activity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText authCodeEdit;
	private PwdToken pwdToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_step3);
		// Read once here and used only when resetPassword builds its params.
		pwdToken = (PwdToken) getIntent().getSerializableExtra("pwdtoken");
		findViewById(R.id.iv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_auth).setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		authCodeEdit = (EditText) findViewById(R.id.et_auth_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancle:
			finish();
			break;
		case R.id.tv_auth:
			verifyAndSubmit();
			break;
		default:
			break;
		}
	}

	private void verifyAndSubmit() {
		String string = phoneEdit.getText().toString();
		String str = authCodeEdit.getText().toString();
		// Both texts are passed untrimmed. On false the twice_wrong message is shown and no
		// request is sent.
		if (StringUtil.checkPassword(string, str)) {
			resetPassword(string);
		} else {
			MyToast.show(this, getString(R.string.twice_wrong));
		}
	}

	private void resetPassword(String string) {
		String s = "https://api.service.example/api/";
		String path = AccountApi.resetPassword();
		String url = s + path;
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("token", pwdToken.getToken()));
		params.add(new HttpParam("access_token", pwdToken.getAccess_token()));
		// Only the text of phoneEdit is sent as the password; authCodeEdit is used only for the
		// check in verifyAndSubmit.
		params.add(new HttpParam("password", string));
		HashMap<String, String> map = HttpUtils.toParamMap(params);
		ResetPasswordListener listener = new ResetPasswordListener(this);
		ResetPasswordErrorListener errorListener = new ResetPasswordErrorListener(
				this);
		HttpRequest loginRequest = new HttpRequest(Request.Method.POST, url,
				map, listener, errorListener);
		// The queue comes from RequestQueueHolder for this activity, not from a field, since this
		// class keeps none.
		RequestQueueHolder.getRequestQueue(this).add(loginRequest);

	}

}
