/*
 * Sets up the network stack once through init, then hands out Retrofit service proxies and runs
 * calls with retry. init stores the encryptor, a DefaultCache and the config in static fields that
 * getInterceptors later reads, so init must run before any service is first built. Three Retrofit
 * instances (plain, Rx and deferred-adapter) are built lazily under synchronized getters and
 * cached per base URL, and service proxies are cached per interface class on top of them. call
 * enqueues a Call wrapped in CallbackWrapper, which hands at most one BCYResult to the BCYCallback
 * and re-enqueues a clone on failure while retries remain.
 */
package com.garnomex.lib.net;

import android.app.Application;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.adapter.DeferredCallAdapterFactory;
import com.garnomex.lib.net.cache.DefaultCache;
import com.garnomex.lib.net.cache.ResponseCache;
import com.garnomex.lib.net.converter.GsonConverterFactory;
import com.garnomex.lib.net.crypto.Encryptor;
import com.garnomex.lib.net.intercept.CacheInterceptor;
import com.garnomex.lib.net.intercept.HostRewriteInterceptor;
import com.garnomex.lib.net.intercept.MonitorInterceptor;
import com.garnomex.lib.net.intercept.RequestIdInterceptor;
import com.garnomex.lib.net.intercept.TimeoutInterceptor;
import com.garnomex.lib.net.intercept.VersionHeaderInterceptor;
import com.garnomex.lib.net.hook.ApiProcessHook;
import com.garnomex.lib.net.hook.CronetDependImpl;
import com.bytedance.frameworks.baselib.network.http.c_2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.morpheus.StateManager;
import com.bytedance.morpheus.core.MorpheusState;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.rxjava2.adapter.h;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ttnet.retrofit.SsInterceptor;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BCYCaller {
    /**
     * This is the only key ever used in the three Retrofit caches below, so each cache holds at
     * most one instance.
     */
    private static final String SERVER_API = "https://api.sample.example";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These plain HashMaps are read and written only inside the synchronized get*Retrofit methods,
     * which serialize access on the class lock.
     */
    private static Map<String, Retrofit> sRetrofitCache = new HashMap<>();
    private static Map<String, Retrofit> sRxRetrofitCache = new HashMap<>();
    private static Map<String, Retrofit> sCoroutineRetrofitCache = new HashMap<>();

    /**
     * Service proxies are keyed by interface class; get and put are separate steps, so concurrent
     * first calls may each build a proxy and the last put is kept.
     */
    private static ConcurrentHashMap<Class<?>, Object> sServiceCache = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Class<?>, Object> sRxServiceCache = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Class<?>, Object> sCoroutineServiceCache = new ConcurrentHashMap<>();

    /**
     * Set by init and read when a Retrofit is first built; if a service getter runs before init,
     * config is null, getInterceptors throws on config.getHost(), and getService returns null.
     */
    private static Encryptor encrypt;
    private static BCYNetConfig config;
    private static ResponseCache cache;

    public static void init(Application context, Encryptor encrypt, BCYNetConfig config, c_2.i<HttpRequestInfo> oneSdkCallback) {
        if (PatchProxy.proxy(new Object[]{context, encrypt, config, oneSdkCallback}, null, changeQuickRedirect, true, 23933).isSupported) {
            return;
        }
        BCYCaller.encrypt = encrypt;
        BCYCaller.cache = new DefaultCache();
        BCYCaller.config = config;

        TTNetInit.setTTNetDepend(new BCYTTNetDepend(context));
        TTNetInit.tryInitTTNet(context, context, new ApiProcessHook(), oneSdkCallback, null, true, false);
        loadCronetPlugin();
        // The version-header interceptor is registered through RetrofitUtils rather than added to
        // the list built by getInterceptors.
        RetrofitUtils.addInterceptor(new VersionHeaderInterceptor(config.getVersionName(), config.getHost()));
    }

    /**
     * Tries to inject the Cronet adapter right away and stops if that worked. Otherwise it injects
     * when the plugin state for com.garnomex.plugin.cronet has status 5, either now or later
     * through a StateManager listener.
     */
    private static void loadCronetPlugin() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23937).isSupported) {
            return;
        }
        CronetDependImpl.injectCronetAdapter();
        if (CronetDependImpl.isInjected()) {
            return;
        }
        MorpheusState state = StateManager.getInstance().getState("com.garnomex.plugin.cronet");
        if (state != null && state.getStatus() == 5) {
            CronetDependImpl.injectCronetAdapter();
        } else {
            // 等待插件状态变化后再注入
            StateManager.getInstance().addListener(state_ -> {
                if (PatchProxy.proxy(new Object[]{state_}, null, changeQuickRedirect, true, 23936).isSupported) {
                    return;
                }
                if ("com.garnomex.plugin.cronet".equals(state_.getPackageName()) && state_.getStatus() == 5) {
                    CronetDependImpl.injectCronetAdapter();
                }
            });
        }
    }

    /**
     * Returns the cached proxy for the interface, creating and caching it through createService on
     * first use. Any exception from lookup or creation is swallowed and the result is then null;
     * for example, when init has not run, getInterceptors fails on the null config.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 23930);
        if (result.isSupported) {
            return (T) result.result;
        }
        T api = null;
        try {
            api = (T) sServiceCache.get(service);
        } catch (Throwable t) {
            // do nothing
        }

        if (api == null) {
            try {
                api = createService(service);
                sServiceCache.put(service, api);
            } catch (Throwable err) {
                // do nothing
            }
        }
        return api;
    }

    /**
     * Builds a new proxy on the plain Retrofit on every call without touching sServiceCache;
     * getService is the cached path.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createService(Class<T> service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 23940);
        if (result.isSupported) {
            return (T) result.result;
        }
        return getRetrofit().create(service);
    }

    /**
     * Same cache-then-create steps as getService, but on the Rx Retrofit with its own cache, so
     * one interface can have a plain proxy and an Rx proxy at the same time.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getRxService(Class<T> service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 23938);
        if (result.isSupported) {
            return (T) result.result;
        }
        T api = null;
        try {
            api = (T) sRxServiceCache.get(service);
        } catch (Throwable t) {
            // do nothing
        }

        if (api == null) {
            try {
                api = getRxRetrofit().create(service);
                sRxServiceCache.put(service, api);
            } catch (Throwable err) {
                // do nothing
            }
        }
        return api;
    }

    /**
     * Unlike createService, it caches: the proxy comes from the deferred-call Retrofit and is
     * stored in sCoroutineServiceCache, and a failure also yields null.
     */
    @SuppressWarnings("ALL")
    public static <T> T createCoService(Class<T> service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 23939);
        if (result.isSupported) {
            return (T) result.result;
        }
        T api = null;
        try {
            api = (T) sCoroutineServiceCache.get(service);
        } catch (Throwable t) {
            // do nothing
        }

        if (api == null) {
            try {
                api = getCoroutineRetrofit().create(service);
                sCoroutineServiceCache.put(service, api);
            } catch (Throwable err) {
                // do nothing
            }
        }
        return api;
    }

    /**
     * With retryTime 0, a single failure goes straight to the callback as an error result.
     */
    public static <T> void call(Call<T> call, BCYCallback<T> callback) {
        if (PatchProxy.proxy(new Object[]{call, callback}, null, changeQuickRedirect, true, 23929).isSupported) {
            return;
        }
        call(call, callback, 0);
    }

    /**
     * retryTime counts extra attempts: with 2, a call that always fails is enqueued three times,
     * and the callback sees only the last failure. enqueue is asynchronous, so this returns before
     * any result arrives.
     */
    public static <T> void call(Call<T> call, BCYCallback<T> callback, int retryTime) {
        if (PatchProxy.proxy(new Object[]{call, callback, new Integer(retryTime)}, null, changeQuickRedirect, true, 23931).isSupported) {
            return;
        }
        CallbackWrapper<T> wrapper = new CallbackWrapper<>(callback, retryTime);
        call.enqueue(wrapper);
    }

    /**
     * Lazily builds the plain Retrofit with a fresh interceptor list and a Gson converter tied to
     * the encryptor; being synchronized, concurrent first callers end up sharing one instance.
     */
    private synchronized static Retrofit getRetrofit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23932);
        if (result.isSupported) {
            return (Retrofit) result.result;
        }
        Retrofit retrofit = sRetrofitCache.get(SERVER_API);
        if (retrofit != null) {
            return retrofit;
        }

        retrofit = RetrofitUtils.createSsRetrofit(SERVER_API, getInterceptors(), GsonConverterFactory.create(encrypt));
        sRetrofitCache.put(SERVER_API, retrofit);
        return retrofit;
    }

    private synchronized static Retrofit getRxRetrofit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23941);
        if (result.isSupported) {
            return (Retrofit) result.result;
        }
        Retrofit retrofit = sRxRetrofitCache.get(SERVER_API);
        if (retrofit != null) {
            return retrofit;
        }

        // Differs from getRetrofit only by an extra argument built around an RxJava scheduler.
        retrofit = RetrofitUtils.createSsRetrofit(
                SERVER_API,
                getInterceptors(),
                GsonConverterFactory.create(encrypt),
                h.a(io.reactivex.schedulers.Schedulers.from(new com.bytedance.frameworks.baselib.network.http.b.c()))
        );
        sRxRetrofitCache.put(SERVER_API, retrofit);
        return retrofit;
    }

    private synchronized static Retrofit getCoroutineRetrofit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23934);
        if (result.isSupported) {
            return (Retrofit) result.result;
        }
        Retrofit retrofit = sCoroutineRetrofitCache.get(SERVER_API);
        if (retrofit != null) {
            return retrofit;
        }

        // Differs from getRetrofit only by adding DeferredCallAdapterFactory.
        retrofit = RetrofitUtils.createSsRetrofit(SERVER_API, getInterceptors(), GsonConverterFactory.create(encrypt), DeferredCallAdapterFactory.create());
        sCoroutineRetrofitCache.put(SERVER_API, retrofit);
        return retrofit;
    }

    /**
     * Builds a new list on each call, in this order: cache, SsInterceptor, timeout, optional host
     * rewrite, monitor, request id, then the config's custom interceptors, which always come last.
     * The built-in interceptors are new instances per list, while the custom ones are the same
     * objects in every Retrofit.
     */
    @SuppressWarnings("unchecked")
    private static List<Interceptor> getInterceptors() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23935);
        if (result.isSupported) {
            return (List<Interceptor>) result.result;
        }
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new CacheInterceptor(cache));
        interceptors.add(new SsInterceptor());
        interceptors.add(new TimeoutInterceptor());
        // Host rewriting is added only when the config supplies a Host.
        if (config.getHost() != null) {
            interceptors.add(new HostRewriteInterceptor(config.getHost()));
        }
        interceptors.add(new MonitorInterceptor());
        interceptors.add(new RequestIdInterceptor(config.getRequestIdInterceptApiList()));
        // Custom interceptors are appended only when CollectionUtils.notEmpty accepts the list.
        if (CollectionUtils.notEmpty(config.getCustomInterceptors())) {
            interceptors.addAll(config.getCustomInterceptors());
        }
        return interceptors;
    }

    /**
     * Adapts a Retrofit Callback to BCYCallback. innerCallback is cleared after delivery so this
     * wrapper reports at most once, and maxRetry is the number of re-enqueues it may still
     * trigger.
     */
    private static class CallbackWrapper<T> implements Callback<T> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private BCYCallback<T> innerCallback;
        private int maxRetry;

        public CallbackWrapper(BCYCallback<T> innerCallback, int maxRetry) {
            this.innerCallback = innerCallback;
            this.maxRetry = maxRetry;
        }

        @Override
        public void onResponse(Call<T> call, SsResponse<T> response) {
            if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 23927).isSupported) {
                return;
            }
            try {
                if (innerCallback == null) {
                    return;
                }
                innerCallback.onResult(new BCYResult<>(response, null));
                // Cleared so that a repeated onResponse or onFailure on this wrapper is ignored.
                innerCallback = null;
            } catch (Throwable t) {
                // Also cleared when the callback throws, so a failed delivery is not followed by
                // another.
                innerCallback = null;
                // The local test channel rethrows the callback's exception. Other builds report it
                // with the request URL, or an empty string when call or request is null, and carry
                // on.
                if (App.isLocalTestChannel()) {
                    throw t;
                } else {
                    BcyExceptionMonitor.ensureNotReachHere(t, call != null && call.request() != null ? call.request().getUrl() : "");
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (PatchProxy.proxy(new Object[]{call, t}, this, changeQuickRedirect, false, 23928).isSupported) {
                return;
            }
            try {
                if (innerCallback == null) {
                    return;
                }

                // Enqueues a clone with a new wrapper holding maxRetry - 1; for example, 1 becomes
                // 0, so the next failure is delivered. This wrapper keeps its callback reference
                // but receives no further events for the clone.
                if (maxRetry > 0) {
                    BCYCaller.call(call.clone(), innerCallback, maxRetry - 1);
                    return;
                }

                // BCYNetError.create maps the throwable to a coded error; the result carries no
                // response.
                innerCallback.onResult(new BCYResult<>(null, BCYNetError.create(t)));
                innerCallback = null;
            } catch (Throwable throwable) {
                innerCallback = null;
                if (App.isLocalTestChannel()) {
                    throw throwable;
                } else {
                    BcyExceptionMonitor.ensureNotReachHere(throwable, call != null && call.request() != null ? call.request().getUrl() : "");
                }
            }
        }
    }

    /**
     * Null until init has run; the same holds for getConfig.
     */
    public static ResponseCache getCache() {
        return cache;
    }

    public static BCYNetConfig getConfig() {
        return config;
    }
}
