package com.calvito.bcywebview.biz.pwd;

import com.android.volley.Response;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.design.toast.MyToast;

/**
 * The server's answer to the password reset: once it is taken, the screen says so and closes; a refusal is shown
 * by the answer check and the screen stays for another try.
 */
public class ResetPasswordListener implements Response.Listener<String> {
    private final FindPwdStep3Activity activity;

    public ResetPasswordListener(FindPwdStep3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseChecker.check(response, activity)) {
            MyToast.show(activity, activity.getString(R.string.reset_pwd_succ));
            activity.finish();
        }
    }
}
