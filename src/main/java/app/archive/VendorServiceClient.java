/*
 * Binds to a service named by an explicit package and class. When the connection arrives, it
 * stores a VendorBinderReader for the binder and offers the binder on a one-slot queue. fetchId
 * waits up to three seconds for that signal, reads an identifier through the stored reader,
 * reports it and unbinds. The reader comes from a field set by the connection callback, not from
 * the polled binder.
 */
package app.archive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VendorServiceClient {
    /**
     * Set on the connection thread and read by fetchId after the wait; it stays null if no
     * connection arrives.
     */
    VendorBinderReader binderReader;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    private final Context context;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VendorServiceClient.this.binderReader = new VendorBinderReader(iBinder);
            // offer never blocks: when the slot is already full the binder is dropped, but the
            // reader field has still been replaced.
            VendorServiceClient.this.binderQueue.offer(iBinder);
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    // Routes the call through the Helios hook, which may intercept it and supply the result.
    private static boolean bindServiceSafely(Context context, Intent intent, ServiceConnection conn, int flags) {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c()
                .a(101401, "android/content/Context", "bindService", context, new Object[]{intent, conn, Integer.valueOf(flags)}, "boolean", new com.bytedance.helios.statichook.a.b(false, "(Landroid/content/Intent;Landroid/content/ServiceConnection;I)Z"));
        return result.a() ? ((Boolean) result.b()).booleanValue() : context.bindService(intent, conn, flags);
    }

    public VendorServiceClient(Context context) {
        this.context = context;
    }

    public void fetchId(IdProviderSelector.ResultCallback callback) {
        Intent intent = new Intent();
        intent.setClassName((String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}), (String) StringTable.decode(16777217, 0, 0L, "", new byte[]{}));
        // Flag 1 is BIND_AUTO_CREATE; a failed bind skips the read, the callback and the unbind.
        if (bindServiceSafely(context, intent, serviceConnection, 1)) {
            try {
                // The connection comes on the main thread after bindService returns.
                binderQueue.poll(3, TimeUnit.SECONDS);
                // The polled binder is discarded and only the field is used, so if the connection
                // arrives just after the timeout, the read can still go ahead.
                VendorBinderReader reader = binderReader;
                // A null reader means no connection was seen, and the callback is skipped without
                // any error.
                if (reader != null) {
                    String oaid = reader.readId();
                    if (callback != null) {
                        callback.onResult(oaid);
                    }
                }
            } catch (Throwable e) {
            } finally {
                // Unbinds on every path once the bind has succeeded, including timeouts and errors
                // thrown by readId.
                context.unbindService(serviceConnection);
            }
        }
    }
}
