/*
 * Entry screen for password recovery, with two routes. The phone option starts
 * FindPwdStep2Activity for code checking, and the email option opens a web page via WebActivity
 * with the forget_pwd string. The close icon just finishes the screen.
 */
package com.calvito.bcywebview.biz.pwd;

import android.os.Bundle;
import android.view.View;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.garnomex.biz.web.activity.WebActivity;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_step1);
		
		findViewById(R.id.iv_cancle).setOnClickListener(this);
		findViewById(R.id.from_phone).setOnClickListener(this);
		findViewById(R.id.from_email).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancle:
			finish();
			break;
		case R.id.from_phone:
			IntentUtils.startActivity(this, FindPwdStep2Activity.class);
			break;
		case R.id.from_email:
			WebActivity.open(this, getString(R.string.forget_pwd));
			break;
		default:
			break;
		}
	}

}
