/*
 * Wraps one authorizer from the common auth library and turns its callbacks into this package's
 * AuthResult, AuthError and cancel calls. authorize only installs a listener on the wrapped
 * authorizer, and onActivityResult forwards the platform activity's result to it. The outcome
 * reaches the given AuthListener through the wrapped authorizer's callbacks, translated on the
 * way.
 */
package com.calvito.bcywebview.biz.account.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Runs one platform's authorization through the app's own authorizer for it (commonbiz.auth.thirdplatform) and hands
 * its result, error or cancel on in this package's types.
 */
public class PlatformAuthorizer implements Authorizable {
    /**
     * The library authorizer every call goes to; each subclass constructor supplies it once.
     */
    private final com.garnomex.commonbiz.auth.thirdplatform.Authorizable platform;

    protected PlatformAuthorizer(com.garnomex.commonbiz.auth.thirdplatform.Authorizable platform) {
        this.platform = platform;
    }

    @Override
    public void authorize(final AuthListener listener) {
        platform.setListener(new com.garnomex.commonbiz.auth.thirdplatform.AuthListener() {
            @Override
            public void onAuthSuccess(com.garnomex.commonbiz.auth.thirdplatform.AuthResult authResult) {
                listener.onAuthResult(toResult(authResult));
            }

            @Override
            public void onAuthError(com.garnomex.commonbiz.auth.thirdplatform.AuthError error) {
                // A null library error is passed on as null; otherwise its code, message and
                // readable message are copied into this package's AuthError.
                listener.onAuthError(error == null ? null
                        : new AuthError(error.getCode(), error.getMessage(), error.getReadableMessage()));
            }

            @Override
            public void onAuthCancel() {
                listener.onAuthCancel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.forwardActivityResult(requestCode, resultCode, data);
    }

    private static AuthResult toResult(com.garnomex.commonbiz.auth.thirdplatform.AuthResult from) {
        // An auth code wins: when the library result has one, its token and expire time are not
        // used.
        AuthResult result = from.getAuthCode() != null ? new AuthResult(from.getAuthCode())
                : new AuthResult(from.getToken(), from.getExpireTime());
        Bundle extra = from.getExtra();
        if (extra != null) {
            for (String key : extra.keySet()) {
                Object value = extra.get(key);
                // Only Parcelable and Serializable extras are copied, and values of any other type
                // are dropped. Parcelable is tested first, so a value that is both goes in as
                // Parcelable.
                if (value instanceof Parcelable) {
                    result.putExtra(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    result.putExtra(key, (Serializable) value);
                }
            }
        }
        return result;
    }
}
