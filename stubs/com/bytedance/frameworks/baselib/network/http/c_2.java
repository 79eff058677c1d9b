package com.bytedance.frameworks.baselib.network.http;

import java.util.Map;

/**
 * Stand-in for the vendor network library's parameters (not served by any registry), kept under the renamed name
 * its callers use: the app's hooks that TTNetInit registers. The api process hook (b) adds the common parameters
 * to a URL; the monitor process hook (i) hears of each request that ended, with or without an error. f() is the
 * user agent.
 */
public class c_2 {
    private static volatile b<?> apiProcessHook;
    private static volatile i<?> monitorProcessHook;

    public interface b<T> {
        String a(String url, boolean mainUrl);

        String a(String url, boolean mainUrl, Object... objects);

        void a(String url, Throwable throwable, long requestSize, T requestInfo);

        void a(String url, long responseSize, T requestInfo);

        Map<String, String> a(int scene);

        void a();

        void a(Map<String, String> params, boolean flag);
    }

    public interface i<T> {
        void a(long duration, long sendTime, String url, String traceCode, T info);

        void a(long duration, long sendTime, String url, String traceCode, T info, Throwable throwable);
    }

    public static void setApiProcessHook(b<?> hook) {
        apiProcessHook = hook;
    }

    public static void setMonitorProcessHook(i<?> hook) {
        monitorProcessHook = hook;
    }

    @SuppressWarnings("unchecked")
    public static <T> i<T> getMonitorProcessHook() {
        return (i<T>) monitorProcessHook;
    }

    /**
     * The URL with the common parameters the app's hook adds, or as it is when no hook is set.
     */
    public static String addCommonParams(String url, boolean mainUrl) {
        b<?> hook = apiProcessHook;
        return hook == null ? url : hook.a(url, mainUrl);
    }

    public static String f() {
        return System.getProperty("http.agent");
    }
}
