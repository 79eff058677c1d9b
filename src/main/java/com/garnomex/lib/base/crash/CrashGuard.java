/*
 * Keeps the main thread running after selected crashes by calling Looper.loop() inside a
 * catch-and-retry loop. init stores the config, adds its interceptors to the static CrashGuard2
 * registry and starts SafeLooper. A throwable escaping the loop goes to the registry first, then
 * to the out-of-memory fallback, and is swallowed only if one of them accepts it. When
 * PatchProxy.proxy reports isSupported, each method returns that result instead of running its own
 * body.
 */
package com.garnomex.lib.base.crash;

import android.os.Handler;
import android.os.Looper;

import com.garnomex.lib.base.crash.config.GuardConfig;
import com.garnomex.lib.base.crash.api.CrashInterceptor;
import com.garnomex.lib.base.crash2.CrashGuard2;
import com.garnomex.lib.base.crash.matcher.OutOfMemoryMatcher;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class CrashGuard {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static volatile boolean initialized;

    private static GuardConfig config;
    private static Handler mainHandler;

    private static CrashGuard2 registry = new CrashGuard2();

    /**
     * Exceptions thrown by the registry itself are printed and count as not handled, so t still
     * falls through to handleByDefault.
     */
    private static boolean handleByRegistry(Throwable t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, null, changeQuickRedirect, true, 23050);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            return registry.intercepts(t);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Reached only when the registry declines. A guard is used up before the matcher runs, so with
     * a threshold of 2 the third throwable arriving here is rethrown whatever its type.
     */
    private static boolean handleByDefault(Throwable t) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, null, changeQuickRedirect, true, 23048);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (GuardConfig.tryConsumeOomGuard()) {
                return new OutOfMemoryMatcher().shouldIntercept(t);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the main looper and keeps it running after crashes that an interceptor accepts.
     */
    private static class SafeLooper implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        SafeLooper() {
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23046).isSupported) {
                return;
            }
            // After an accepted throwable, the while re-enters Looper.loop(), so later messages
            // still run. A rejected throwable is rethrown, and that is the only way out of run().
            while (true) {
                try {
                    //noinspection InfiniteLoopStatement
                    Looper.loop();
                } catch (Throwable e) {
                    if (!handleByRegistry(e) && !handleByDefault(e)) {
                        throw e;
                    }
                }
            }
        }
    }

    public static void init(GuardConfig config, boolean forceMainThread) {
        if (PatchProxy.proxy(new Object[]{config, new Byte(forceMainThread ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 23051).isSupported) {
            return;
        }
        // Only the first call with a non-null config has any effect; later calls do nothing.
        if (!initialized && config != null) {
            initialized = true;
            CrashGuard.config = config;
            registerListeners(config);
            // The handler must exist before startSafeLooper, whose non-forced path posts to it.
            mainHandler = new Handler(Looper.getMainLooper());
            startSafeLooper(forceMainThread);
        }
    }

    private static void registerListeners(GuardConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 23047).isSupported) {
            return;
        }
        if (config == null) {
            return;
        }
        List<CrashInterceptor> listeners = config.getListeners();
        if (listeners != null) {
            for (CrashInterceptor interceptor : listeners) {
                registry.addInterceptor(interceptor);
            }
        }
    }

    private static void startSafeLooper(boolean forceMainThread) {
        if (PatchProxy.proxy(new Object[]{new Byte(forceMainThread ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 23052).isSupported) {
            return;
        }
        // Called off the main thread, init registers the listeners but never starts SafeLooper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        Runnable runnable = new SafeLooper();
        // When forced, the loop runs inside this call, so init never returns normally. Otherwise
        // SafeLooper starts as the next main-thread message and init returns.
        if (forceMainThread) {
            runnable.run();
        } else {
            mainHandler.postAtFrontOfQueue(runnable);
        }
    }

    public static GuardConfig getConfig() {
        return config;
    }

    public static CrashGuard2 getRegistry() {
        return registry;
    }
}
