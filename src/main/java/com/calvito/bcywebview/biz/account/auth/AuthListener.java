package com.calvito.bcywebview.biz.account.auth;

/**
 * What a third-platform authorizer tells the sign-in screen (AuthActivity): each call ends the run.
 */
public interface AuthListener {
    void onAuthResult(AuthResult result);

    void onAuthError(AuthError error);

    void onAuthCancel();
}
