/*
 * Bound service that hands the system a sync adapter's binder. A single SyncAdapter, created under
 * a lock on the first onCreate, is shared by every instance. Both onCreate and onBind first ask
 * PatchProxy whether a patch handles the call, and if it does they return early or return the
 * patch's result.
 */
package com.garnomex.biz.push.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bytedance.helios.sdk.utils.ServiceLifecycle;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AccountSyncService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;
    // 所有实例共用同一个 SyncAdapter
    private static SyncAdapter syncAdapter;
    /**
     * Guards the lazy creation so that concurrent onCreate calls still build only one adapter.
     */
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11251).isSupported) {
            return;
        }
        Log.e("ActivityManager", "AccountSyncService getPageInfo: 启动同步 Service");
        synchronized (lock) {
            if (syncAdapter == null) {
                // Built with the application context, since the static field outlives any single
                // service instance.
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 11250);
        // Expects onCreate to have run first and filled syncAdapter, as the platform calls
        // onCreate before onBind.
        return proxy.isSupported ? (IBinder) proxy.result : syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceLifecycle.onStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }
}
