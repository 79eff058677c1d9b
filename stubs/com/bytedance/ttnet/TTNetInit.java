package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.c_2;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.d;
import com.ttnet.org.chromium.base.ContextUtils;

/**
 * Stand-in for TTNet's start-up (not served by any registry): keeps the app's depend, context and hooks for the
 * OkHttp-backed client. No Cronet engine runs, so no network quality estimate is known.
 */
public class TTNetInit {
    private static volatile ITTNetDepend depend;

    public static void setTTNetDepend(ITTNetDepend ttNetDepend) {
        depend = ttNetDepend;
    }

    public static void tryInitTTNet(Context context, Application application, c_2.b<?> apiProcessHook,
                                    c_2.i<?> monitorProcessHook, Object commandListener, boolean isMainProcess,
                                    boolean lazyInit) {
        ContextUtils.initApplicationContext(context.getApplicationContext());
        c_2.setApiProcessHook(apiProcessHook);
        c_2.setMonitorProcessHook(monitorProcessHook);
    }

    public static d getNetworkQuality() {
        return new d();
    }
}
