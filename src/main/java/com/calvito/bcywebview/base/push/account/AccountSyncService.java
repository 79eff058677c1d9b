/*
 * Hosts the binder that Android's sync framework binds to: onCreate builds one SyncAdapter for the
 * whole process and onBind returns that adapter's binder. Each method first asks the patch proxy
 * whether a replacement is installed, and if so delegates to it and returns.
 */
package com.calvito.bcywebview.base.push.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.garnomex.biz.push.account.SyncAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AccountSyncService extends Service {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static, so every instance of this service and every thread running onCreate locks the same
     * monitor.
     */
    private static final Object syncLock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 244, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 244, new Class[0], Void.TYPE);
            return;
        }
        Log.e("ActivityManager", "AccountSyncService getPageInfo: 启动同步 Service");
        synchronized (syncLock) {
            // The null check under the lock creates the adapter at most once per process, and
            // later onCreate calls reuse it.
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, patchRedirect, false, 245, new Class[]{Intent.class}, IBinder.class)) {
            return (IBinder) PatchProxy.accessDispatch(new Object[]{intent}, this, patchRedirect, false, 245, new Class[]{Intent.class}, IBinder.class);
        }
        return syncAdapter.getSyncAdapterBinder();
    }
}
