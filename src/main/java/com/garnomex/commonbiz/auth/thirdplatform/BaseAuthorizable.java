/*
 * Gives platform handlers one listener slot and notify methods that forward to it; subclasses
 * still supply forwardActivityResult.
 */
package com.garnomex.commonbiz.auth.thirdplatform;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseAuthorizable implements Authorizable {

    /**
     * Holds a single listener: setListener replaces it, and passing null turns reporting off.
     */
    private AuthListener listener;

    @Override
    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    public void notifySuccess(AuthResult authResult) {
        if (PatchProxy.proxy(new Object[]{authResult}, this, quickRedirect, false
                , 17355).isSupported) {
            return;
        }
        // Notifications sent before setListener is called, or after it is set to null, are dropped
        // without error. The same holds for notifyError and notifyCancel.
        if (listener != null) {
            listener.onAuthSuccess(authResult);
        }
    }

    public void notifyError(AuthError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false
                , 17356).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onAuthError(error);
        }
    }

    public void notifyCancel() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false
                , 17357).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onAuthCancel();
        }
    }

    public static ChangeQuickRedirect quickRedirect;
}
