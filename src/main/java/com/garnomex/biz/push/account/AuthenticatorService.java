/*
 * Bound service whose onBind returns the binder of an AccountAuthenticator created for each
 * instance in onCreate. Both onCreate and onBind first let PatchProxy handle the call, and they
 * return early or return its result when it reports support.
 */
package com.garnomex.biz.push.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.helios.sdk.utils.ServiceLifecycle;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AuthenticatorService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One per service instance, unlike the static adapter shared by the sync service.
     */
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11260).isSupported) {
            return;
        }
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 11259);
        return proxy.isSupported ? (IBinder) proxy.result : authenticator.getIBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reports the start to ServiceLifecycle, then keeps the default return value from Service.
        ServiceLifecycle.onStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }
}
