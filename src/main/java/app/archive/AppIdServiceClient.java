/*
 * Binds to an outside service and waits up to three seconds for the connection callback to put the
 * binder on a one-slot queue. It then reads an identifier string from that binder through
 * BinderIdReader, hands the string to the caller's callback and unbinds. The package lookup and
 * the bind both go through hook wrappers, which return a result supplied by the hook or else make
 * the real platform call. In the shown code, IdProviderSelector calls fetchId from a worker
 * thread, so the blocking poll does not stall the thread that delivers service connections.
 */
package app.archive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AppIdServiceClient {

    private final Context context;
    /**
     * With capacity one, the connection callback fills the only slot, and a second put would block
     * until fetchId has taken the first binder.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // An interrupted put is swallowed, so fetchId then waits out its timeout and gets
                // null.
                AppIdServiceClient.this.binderQueue.put(iBinder);
            } catch (Exception e) {
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    // Routes the call through the Helios hook, which may intercept it and supply the result.
    private static PackageInfo getPackageInfoSafely(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(101312, "android/content/pm/PackageManager", "getPackageInfo", packageManager, new Object[]{packageName, Integer.valueOf(flags)}, "android.content.pm.PackageInfo", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"));
        return result.a() ? (PackageInfo) result.b() : packageManager.getPackageInfo(packageName, flags);
    }

    /**
     * bindService goes through the same hook pattern as the package lookup; a result from the hook
     * is unboxed from Boolean, otherwise the real bind runs.
     */
    private static boolean bindServiceSafely(Context context, Intent intent, ServiceConnection conn, int flags) {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(101401, "android/content/Context", "bindService", context, new Object[]{intent, conn, Integer.valueOf(flags)}, "boolean", new com.bytedance.helios.statichook.a.b(false, "(Landroid/content/Intent;Landroid/content/ServiceConnection;I)Z"));
        return result.a() ? ((Boolean) result.b()).booleanValue() : context.bindService(intent, conn, flags);
    }

    public AppIdServiceClient(Context context) {
        this.context = context;
    }

    public void fetchId(IdProviderSelector.ResultCallback callback) {
        try {
            // The lookup result is discarded and any exception, such as the package not being
            // found, is ignored, so the bind below is tried either way.
            getPackageInfoSafely(context.getPackageManager(), (String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}), 0);
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.setAction((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}));
        intent.setComponent(new ComponentName((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}), (String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})));
        // Flag 1 is Context.BIND_AUTO_CREATE. When the bind reports false, nothing is read, the
        // callback is never called and there is nothing to unbind.
        if (bindServiceSafely(context, intent, serviceConnection, 1)) {
            try {
                // After three seconds with no connection, poll returns null and that null is
                // passed to BinderIdReader as is; any exception from building the reader or from
                // readId is swallowed and skips the callback.
                IBinder binder = binderQueue.poll(3, TimeUnit.SECONDS);
                BinderIdReader reader = new BinderIdReader(binder);
                String oaid = reader.readId();
                if (callback != null) {
                    callback.onResult(oaid);
                }
            } catch (Exception e2) {
            } finally {
                // Unbinding in finally pairs with the successful bind on every path, including a
                // timeout or a failed read.
                context.unbindService(serviceConnection);
            }
        }
    }
}
