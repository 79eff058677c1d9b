package com.calvito.bcywebview.biz.account.base;

import android.os.Bundle;

import com.calvito.bcywebview.biz.account.verify.callback.TicketCallback;
import com.bytedance.sdk.account.a.i;

/**
 * Base of the older sign-in screens: the account flow base, with the account API under the name they send
 * through (accountApi), the last captcha ticket (ticket), their set-up hooks, and the captcha dialog that hands
 * the solved ticket back.
 */
public class LoginBaseActivity extends BaseAccountActivity {
    protected i accountApi;
    protected String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountApi = photos;
    }

    /** Screens read their intent extras here. */
    protected void initArgs() {
    }

    /** Screens look up their views here. */
    protected void bindViews() {
    }

    /** Screens log how the sign-in was opened here. */
    protected void logLoginLaunch() {
    }

    public void dismissLoading() {
        hideLoading();
    }

    /** The server asked for a captcha: the solved one goes to the callback as the ticket. */
    protected void showCaptchaDialog(String captcha, TicketCallback callback) {
        showVerifyDialog(captcha, callback::onTicket);
    }

    protected void requestTicket(String captcha, TicketCallback callback) {
        showCaptchaDialog(captcha, callback);
    }
}
