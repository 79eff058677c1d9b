/*
 * Serves remote configuration through typed interfaces: get builds one dynamic proxy per interface
 * and caches it in sClientCache, and the proxy's handler answers each method call, with a
 * DebugSettings handler on local test channels. triggerUpdate throttles requests, then update
 * fetches the settings JSON on a dedicated HandlerThread, stores its data.app string in shared
 * preferences and sends a package-scoped broadcast. The receiver registered by init runs
 * SettingsInvocationHandler.refresh on that same thread and, on a true result, calls the
 * registered SettingsUpdateListeners on the main thread. init must run before the broadcast for
 * listeners to hear about an update.
 */
package com.garnomex.commonbiz.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.observer.TerminateDisposingObserver;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * <pre>
 * settings 数值封装。
 *
 * 使用方法：
 * 1. 定义各种业务使用的配表接口，采用注解的方式取出键值。
 * 2. {@link BcySettings#get(Class)} 获取对象，返回一个实体类。
 * 3. 调用实体类的接口，取出对应键值。
 *
 * 配表同步分为两步骤：
 * 1. {@link BcySettings#triggerUpdate()}， 触发配表从服务端更新。
 * 2. 接收{@link SettingsUpdateListener}回调，然后直接用对象取最新值。
 * </pre>
 *
 */
public class BcySettings {
    /**
     * Redirect hook for the static methods; whenever PatchProxy.proxy reports isSupported, its
     * result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = BcySettings.class.getSimpleName();
    /**
     * 数值接口缓存集合
     */
    private static final ConcurrentHashMap<Class<?>, Object> sClientCache = new ConcurrentHashMap<>();
    /**
     * 请求间隔
     */
    private static final long REQUEST_INTERVAL = 20 * 1000L;
    /**
     * 更新最短间隔: 30 min
     */
    private static final long UPDATE_INTERVAL = 30 * 60 * 1000L;

    /**
     * Set on the main thread only after update returns true, and feeds the 30-minute guard in
     * triggerUpdate.
     */
    private static long sLastUpdateTime;
    /**
     * Stamped before the request is sent, so the 20-second guard also covers requests that later
     * fail.
     */
    private static long sLastRequestTime;
    /**
     * Device id seen at the last request; a different id bypasses both throttles.
     */
    private static String sLastDeviceId;

    public static final int DEFAULT_VALUE_INTEGER = -1;
    public static final long DEFAULT_VALUE_LONG = 0L;
    public static final boolean DEFAULT_VALUE_BOOLEAN = false;
    /**
     * A float, used by DebugSettings as the fallback for both float and double settings.
     */
    public static final float DEFAULT_VALUE_DOUBLE = 0.0f;
    private static final String ACTION_SETTINGS_UPDATE = "com.garnomex.commonbiz.settings.ACTION_SETTINGS_UPDATE";

    /**
     * Created lazily by getUpdateScheduler together with sUpdateThread and never torn down in this
     * class.
     */
    private static Scheduler sUpdateScheduler;
    private static HandlerThread sUpdateThread;

    private static final Object sLock = new Object();

    /**
     * 动态代理实例化
     */
    private static <T> T createInterface(Class<T> service) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 20538);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }

        SettingsInvocationHandler handler;
        // On local test channels, calls first check for debug overrides stored through
        // DebugSettings and otherwise go to the plain handler.
        if (App.isLocalTestChannel()) {
            handler = new DebugSettings();
        } else {
            handler = new SettingsInvocationHandler();
        }
        // Proxy requires service to be an interface; every method call on the returned object goes
        // to handler.invoke.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, handler);
    }


    private static Scheduler getUpdateScheduler() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20537);
        if (proxyResult.isSupported) {
            return (Scheduler) proxyResult.result;
        }

        // Double-checked creation under sLock, so only one thread and scheduler are made. update
        // and refresh both run on this single looper, so they execute one at a time, in order.
        if (sUpdateScheduler == null) {
            synchronized (sLock) {
                if (sUpdateScheduler == null) {
                    sUpdateThread = new HandlerThread("bcy_settings_update");
                    sUpdateThread.start();
                    sUpdateScheduler = AndroidSchedulers.from(sUpdateThread.getLooper());
                }
            }
        }

        return sUpdateScheduler;
    }

    /**
     * 获取settings配置
     */
    public static <T> T get(Class<T> clientClass) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clientClass}, null, changeQuickRedirect, true, 20545);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        T result = null;
        try {
            // A lookup that throws is treated as a cache miss.
            result = (T) sClientCache.get(clientClass);
        } catch (Throwable tr) {
        }
        // Two concurrent misses can each create a proxy; the later put replaces the earlier one in
        // the cache.
        if (result == null) {
            result = createInterface(clientClass);
            sClientCache.put(clientClass, result);
        }
        return result;
    }


    /**
     * 初始化，注册Receiver
     */
    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 20541).isSupported) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SETTINGS_UPDATE);
        try {
            // A registration failure is only logged; without the receiver, updates are still
            // stored but listeners are never called.
            context.registerReceiver(sReceiver, filter);
        } catch (Exception e) {
            Logger.d(TAG, "registerReceiver", e);
        }
    }

    /**
     * 触发更新
     */
    public static void triggerUpdate() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20543).isSupported) {
            return;
        }

        long now = System.currentTimeMillis();
        // Throttling applies only while the device id is unchanged; TextUtils.equals also treats
        // two nulls as equal.
        if (TextUtils.equals(sLastDeviceId, BcyAppLog.getDid())) {
            // Skips the request if the last request was under 20 s ago or the last successful
            // update under 30 min ago. For example, after a success at t=0, a call at t=25 s fails
            // the second test and sends nothing; after a failed request at t=0, the same call goes
            // through.
            if (now - sLastRequestTime < REQUEST_INTERVAL || now - sLastUpdateTime < UPDATE_INTERVAL) {
                return;
            }
        }
        sLastRequestTime = System.currentTimeMillis();
        sLastDeviceId = BcyAppLog.getDid();

        // update runs on the settings thread and its result arrives on the main thread, where a
        // true result stamps sLastUpdateTime.
        Observable.fromCallable((Callable<Boolean>) () -> update()).subscribeOn(getUpdateScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new TerminateDisposingObserver<Boolean>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onNext(Boolean result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 20535).isSupported) {
                    return;
                }

                if (result) {
                    sLastUpdateTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * 更新接口
     */
    private static boolean update() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20536);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        String url = "https://settings.example/service/settings/v2/?app=1";
        try {
            String body = BCYNetworkUtils.executeGet(url);
            // An empty body returns false without storing anything or broadcasting.
            if (!TextUtils.isEmpty(body)) {
                JSONObject json = new JSONObject(body);
                // Expects a body of the form {"data": {"app": "..."}}; a missing key makes
                // getJSONObject or getString throw, which is caught below and yields false.
                JSONObject data = json.getJSONObject(SettingsKeys.KEY_DATA);
                String app = data.getString(SettingsKeys.KEY_APP);
                // Stored as a raw string under the settings key before the broadcast is sent.
                SharedPrefsStore.putString3(SettingsKeys.KEY_SETTINGS, SettingsKeys.KEY_SETTINGS, app);
                broadcastRefresh(App.context());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 通知更新
     */
    private static void broadcastRefresh(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 20542).isSupported) {
            return;
        }
        Intent intent = new Intent(ACTION_SETTINGS_UPDATE);
        // setPackage limits delivery to receivers in this app's own package, such as sReceiver.
        intent.setPackage(context.getPackageName());
        try {
            context.sendBroadcast(intent);
            Logger.d(TAG, "broadcastRefresh");
        } catch (Exception e) {
            Logger.d(TAG, "broadcastRefresh", e);
        }
    }

    /**
     * 配表更新监听。
     */
    private static final com.bytedance.common.utility.collection.d<SettingsUpdateListener> sListenerContainer =
            new com.bytedance.common.utility.collection.d<>();

    /**
     * Registered in init. On each broadcast it moves to the settings thread to run refresh, then
     * notifies listeners on the main thread.
     */
    private static final BroadcastReceiver sReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, quickRedirect, false, 20534).isSupported) {
                return;
            }
            Observable.fromCallable((Callable<Boolean>) () -> SettingsInvocationHandler.refresh())
                    .subscribeOn(getUpdateScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new TerminateDisposingObserver<Boolean>() {
                                public static ChangeQuickRedirect quickRedirect;

                                @Override
                                public void onNext(Boolean result) {
                                    if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 20533).isSupported) {
                                        return;
                                    }
                                    // Listeners are called only when refresh returns true and the
                                    // container's b() check is false; null entries are skipped.
                                    if (result && !sListenerContainer.b()) {
                                        for (SettingsUpdateListener listener : sListenerContainer) {
                                            if (listener != null) {
                                                listener.onUpdate();
                                            }
                                        }
                                    }
                                }
                            });
        }
    };

    /**
     * Listeners kept in sListenerContainer are called on the main thread after a refresh that
     * returns true.
     */
    public static void addSettingsUpdateListener(SettingsUpdateListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 20544).isSupported) {
            return;
        }
        sListenerContainer.a(listener);
    }

    public static void removeSettingsUpdateListener(SettingsUpdateListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 20539).isSupported) {
            return;
        }
        sListenerContainer.b(listener);
    }

    /**
     * Called on the main thread with no data, so listeners read new values through get.
     */
    public interface SettingsUpdateListener {
        void onUpdate();
    }
}
