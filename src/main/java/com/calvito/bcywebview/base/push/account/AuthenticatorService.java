/*
 * Gives the system an Authenticator: onCreate creates one for each service instance and onBind
 * returns its binder, with each method yielding to an installed patch through the patch proxy when
 * one claims it.
 */
package com.calvito.bcywebview.base.push.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AuthenticatorService extends Service {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Unlike the sync service's adapter, this is held per instance rather than shared statically.
     */
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 253, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 253, new Class[0], Void.TYPE);
        } else {
            authenticator = new Authenticator(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, 254, new Class[]{Intent.class}, IBinder.class)) {
            return (IBinder) PatchProxy.accessDispatch(new Object[]{intent}, this, patchRedirect, false, 254, new Class[]{Intent.class}, IBinder.class);
        }
        return authenticator.getIBinder();
    }
}
