/*
 * Callbacks through which a platform handler reports success, failure or cancellation.
 */
package com.garnomex.commonbiz.auth.thirdplatform;

public interface AuthListener {
    void onAuthSuccess(AuthResult authResult);

    void onAuthError(AuthError error);

    void onAuthCancel();

}
