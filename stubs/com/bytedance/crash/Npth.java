/*
 * Stand-in for the vendor crash SDK entry point (not served by any registry). It keeps the tags,
 * registered SDKs, user-data hooks and crash listeners it is given. Once started, an uncaught Java
 * exception is recorded in memory (stack, tags, user data), the listeners registered for it are
 * told, and the exception goes on to the handler that was there before. Nothing is sent anywhere.
 */
package com.bytedance.crash;

import android.content.Context;
import android.util.Log;

import com.bytedance.crash.a.c;
import com.bytedance.crash.a.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Npth {
    private static Context context;
    private static ICommonParams commonParams;
    private static boolean started;
    private static final Map<String, String> tags = new HashMap<>();
    private static final Map<Integer, String> sdkVersions = new HashMap<>();
    private static final Map<AttachUserData, CrashType> userDataHooks = new LinkedHashMap<>();
    private static final Map<ICrashCallback, CrashType> crashCallbacks = new LinkedHashMap<>();
    private static String aLogDir;
    private static d aLogFlusher;
    private static c aLogCollector;
    private static Map<String, Object> lastCrash;

    /**
     * The three flags are ignored in this stub: the Java handler is installed even when javaCrash
     * is false, and no native-crash or ANR capture is ever set up. The vendor crash SDK instead
     * turns on each of those monitors only when its flag is set.
     */
    public static synchronized void init(Context context, ICommonParams commonParams, boolean javaCrash, boolean nativeCrash, boolean anr) {
        Npth.context = context;
        Npth.commonParams = commonParams;
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    onJavaCrash(thread, throwable);
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static synchronized void addTags(Map<? extends String, ? extends String> newTags) {
        if (newTags != null) {
            tags.putAll(newTags);
        }
    }

    public static synchronized void registerSdk(int aid, String version) {
        sdkVersions.put(aid, version);
    }

    public static synchronized void addAttachUserData(AttachUserData userData, CrashType crashType) {
        userDataHooks.put(userData, crashType);
    }

    public static synchronized void registerCrashCallback(ICrashCallback callback, CrashType crashType) {
        crashCallbacks.put(callback, crashType);
    }

    public static synchronized void enableALogCollector(String aLogDir, d flusher, c collector) {
        Npth.aLogDir = aLogDir;
        aLogFlusher = flusher;
        aLogCollector = collector;
    }

    private static void onJavaCrash(Thread thread, Throwable throwable) {
        List<ICrashCallback> callbacks = new ArrayList<>();
        synchronized (Npth.class) {
            if (aLogFlusher != null) {
                aLogFlusher.flushAlogDataToFile();
            }
            Map<String, String> userData = new HashMap<>();
            for (Map.Entry<AttachUserData, CrashType> hook : userDataHooks.entrySet()) {
                if (covers(hook.getValue())) {
                    Map<? extends String, ? extends String> data = hook.getKey().getUserData(CrashType.JAVA);
                    if (data != null) {
                        userData.putAll(data);
                    }
                }
            }
            Map<String, Object> crash = new LinkedHashMap<>();
            crash.put("crash_type", CrashType.JAVA);
            crash.put("thread", thread.getName());
            crash.put("stack", Log.getStackTraceString(throwable));
            crash.put("tags", new HashMap<>(tags));
            crash.put("user_data", userData);
            crash.put("time", System.currentTimeMillis());
            lastCrash = crash;
            for (Map.Entry<ICrashCallback, CrashType> callback : crashCallbacks.entrySet()) {
                if (covers(callback.getValue())) {
                    callbacks.add(callback.getKey());
                }
            }
        }
        for (ICrashCallback callback : callbacks) {
            callback.onCrash(CrashType.JAVA, null, thread);
        }
    }

    private static boolean covers(CrashType registered) {
        return registered == CrashType.ALL || registered == CrashType.JAVA;
    }
}
