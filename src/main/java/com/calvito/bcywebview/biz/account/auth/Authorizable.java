package com.calvito.bcywebview.biz.account.auth;

import android.content.Intent;

/**
 * One third platform's authorization as AuthActivity runs it: authorize starts it and reports to the listener;
 * the platform's activity results are handed on.
 */
public interface Authorizable {
    void authorize(AuthListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
