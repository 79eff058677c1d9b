package com.ss.android.downloadlib.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookInvoker;
import com.bytedance.helios.statichook.hook.HookResult;
import com.ss.android.downloadlib.addownload.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.util.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * ===============================
 * 描    述：主进程、服务进程管理类
 * <p>
 * ===============================
 */
public class DownloadServiceManager {

    // 服务 action
    private static String serviceAction = "";
    // 服务端包名
    private static String servicePackageName = "";
    // 宿主包名
    private static String hostPackageName = "";

    /**
     * Set only by onServiceConnected and cleared on disconnect; while null, send() queues messages
     * instead of calling the service.
     */
    public IMsgService msgService;

    private Context context;
    private boolean enabled = true;
    private boolean start = false;

    /**
     * Volatile because connect() and send() may read it outside the lock while the connection
     * callbacks clear it.
     */
    private volatile boolean binding = false;

    /**
     * 单例保持
     */
    private static volatile DownloadServiceManager instance;

    private DownloadServiceManager() {
    }

    /**
     * Double-checked locking; the volatile instance field keeps a second thread from seeing a
     * partly built object.
     */
    public static DownloadServiceManager getInstance() {
        if (instance == null) {
            synchronized (DownloadServiceManager.class) {
                if (instance == null) {
                    instance = new DownloadServiceManager();
                }
            }
        }

        return instance;
    }

    /**
     * 通过Intent 绑定服务App
     *
     * @param context
     * @param start   发送消息时重新绑定所用的标记
     * @return 绑定结果，已连接或正在绑定时为 true
     */
    public boolean connect(Context context, boolean start) {

        // The three names are decrypted from the config on the first call and reused, all with the
        // key stored under "s". If the action decrypts to empty, this block runs again on the next
        // call.
        if (TextUtils.isEmpty(serviceAction)) {
            JSONObject config = AppDownloadConfig.getConfigJson();
            String k = config.optString("s");
            serviceAction = CryptoUtils.decrypt(config.optString("q"), k);
            servicePackageName = CryptoUtils.decrypt(config.optString("u"), k);
            hostPackageName = CryptoUtils.decrypt(config.optString("w"), k);
        }

        // Kept so that send() can reconnect with the same flag when no service is connected.
        this.start = start;
        if (context != null) {
            // The application context is held, so the binding does not keep an Activity alive.
            this.context = context.getApplicationContext();
            // Falls back to this app's own package when the config gives none. send() stamps this
            // name on every message as sourceApk.
            if (TextUtils.isEmpty(hostPackageName)) {
                hostPackageName = this.context.getPackageName();
            }
            // When already connected or a bind is underway, no second bind is made. Returning true
            // lets send() queue the message.
            if (msgService != null || isBinding()) {
                return true;
            } else {
                Intent m = getServiceIntent(context);
                if (m == null) {
                    return false;
                }
                // BIND_AUTO_CREATE starts the service if it is not running. BIND_WAIVE_PRIORITY
                // keeps the binding from raising the service process's priority.
                return bindService(this.context, m, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
            }
        }
        // With a null context nothing is bound, yet true is still returned.
        return true;
    }

    /**
     * 断开服务连接，并清空回调与待发消息
     */
    public void disconnect() {

        synchronized (lock) {
            if (context != null) {
                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    // Connection was not registered; nothing to release.
                }
            }
            setBinding(false);
            msgService = null;
            // Listeners and queued messages are dropped even when no service was bound.
            listeners.clear();
            pendingMessages.clear();
        }
    }

    /**
     * 服务连接状态
     */
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Holds the same lock as send(), so no message can be queued after the flush and then
            // left behind.
            synchronized (lock) {
                setBinding(false);
                msgService = IMsgService.MsgServiceStub.asInterface(service);
                // Queued messages are sent before any listener hears onConnected.
                flushPendingMessages();
                for (ServiceListener listener : listeners) {
                    listener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                setBinding(false);
                // From here on, send() queues messages until the next connection.
                msgService = null;
                for (ServiceListener listener : listeners) {
                    listener.onDisconnected();
                }
            }
        }
    };

    /**
     * 获取服务app Service 的Intent
     */
    public Intent getServiceIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(serviceAction);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(intent, 0);
        // Only an exact single match owned by servicePackageName is used. No match, several
        // matches or another package give null. The explicit component is set because bindService
        // rejects implicit service intents on current Android versions.
        if (infos != null && infos.size() == 1) {
            for (ResolveInfo info : infos) {
                String packageName = info.serviceInfo.packageName;
                String serviceName = info.serviceInfo.name;
                if (servicePackageName.equals(packageName)) {
                    ComponentName component = new ComponentName(packageName, serviceName);
                    Intent i = new Intent(intent);
                    i.setComponent(component);
                    return i;
                }
            }
        }
        return null;
    }

    private String sourceApkInfo = "";

    private final List<Pair<AidlMsg, IAidlCallback>> pendingMessages = new ArrayList<>();

    /**
     * 发送异步消息
     *
     * @param request  消息内容
     * @param callback 异步消息回调
     */
    public void send(AidlMsg request, IAidlCallback callback) {

        synchronized (lock) {
            // sourceApk is always overwritten with the host package. sourceApkInfo is filled only
            // when the caller left it empty.
            request.sourceApk = hostPackageName;
            if (TextUtils.isEmpty(request.sourceApkInfo)) {
                request.sourceApkInfo = sourceApkInfo;
            }
            IMsgService service = msgService;
            if (service != null) {
                try {
                    service.send(request, callback);
                } catch (RemoteException e) {
                    // On a failed remote call the message is logged and dropped, not queued.
                    e.printStackTrace();
                }
            } else {
                // 服务尚未连接时先缓存消息，连接成功后统一发送
                if (isBinding() || this.connect(context, start)) {
                    this.pendingMessages.add(Pair.create(request, callback));
                }
            }
        }
    }

    /**
     * Called from onServiceConnected with the lock held and msgService just set. The queue is
     * cleared even after failed sends, so those messages are not retried.
     */
    public void flushPendingMessages() {
        for (Pair<AidlMsg, IAidlCallback> pair : pendingMessages) {
            try {
                msgService.send(pair.first, pair.second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        pendingMessages.clear();
    }

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    /**
     * Guards msgService, pendingMessages and listeners across send() and the connection callbacks.
     */
    public final Object lock = new Object();

    /**
     * 回调
     */
    public final List<ServiceListener> listeners = new ArrayList<>();

    public interface ServiceListener {
        /**
         * 绑定服务成功
         */
        void onConnected();

        /**
         * 丢失服务
         */
        void onDisconnected();
    }

    // 先经过 Helios 钩子检查，被拦截时使用钩子给出的结果
    private static boolean bindService(Context self, Intent service, ServiceConnection conn, int flags) {
        // The hook invoker sees the call first. If it intercepts, its return value stands in for
        // bindService and no binding is made.
        HookResult result = new HookInvoker().invoke(101401, "android/content/Context", "bindService", self,
                new Object[]{service, conn, Integer.valueOf(flags)}, "boolean",
                new HookExtraInfo(false,
                        "(Landroid/content/Intent;Landroid/content/ServiceConnection;I)Z"));
        if (result.isIntercepted()) {
            return (Boolean) result.getReturnValue();
        }
        return self.bindService(service, conn, flags);
    }

}
