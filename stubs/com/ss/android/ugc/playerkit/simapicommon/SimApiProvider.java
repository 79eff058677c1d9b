// Stand-in for the player kit's host-API holder (vendor code no registry serves): keeps what the kit's start
// hands it (application, app config, monitor, event sink) and gives it back to the kit's classes.
package com.ss.android.ugc.playerkit.simapicommon;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.ugc.playerkit.simapicommon.reporter.IALog;
import com.ss.android.ugc.playerkit.simapicommon.reporter.IEvent;
import com.ss.android.ugc.playerkit.simapicommon.reporter.IMonitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimApiProvider {
    private static final SimApiProvider INSTANCE = new SimApiProvider();
    private volatile Application application;
    private volatile IAppConfig appConfig;
    private volatile IMonitor monitor;
    private volatile IEvent event;
    private volatile IALog aLog;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SimApiProvider getInstance() {
        return INSTANCE;
    }

    /** The host API the kit hands to each player config: this provider. */
    public static SimApiProvider getApi() {
        return INSTANCE;
    }

    public SimApiProvider setApplication(Application application) {
        this.application = application;
        return this;
    }

    public SimApiProvider setAppConfig(IAppConfig appConfig) {
        this.appConfig = appConfig;
        return this;
    }

    public SimApiProvider setMonitor(IMonitor monitor) {
        this.monitor = monitor;
        return this;
    }

    public SimApiProvider setALog(IALog aLog) {
        this.aLog = aLog;
        return this;
    }

    public SimApiProvider setEvent(IEvent event) {
        this.event = event;
        return this;
    }

    /** The host's event sink, or null while the host has set none. */
    public static IEvent getEvent() {
        return INSTANCE.event;
    }

    public static Application getApplication() {
        return INSTANCE.application;
    }

    public static Context getContext() {
        return INSTANCE.application;
    }

    public static IAppConfig getAppConfig() {
        return INSTANCE.appConfig;
    }

    public static IMonitor getMonitor() {
        return INSTANCE.monitor;
    }

    /** The host's log, or the kit's default (android.util.Log) while the host has set none. */
    public static IALog getLogger() {
        IALog log = INSTANCE.aLog;
        return log != null ? log : new com.ss.android.ugc.aweme.simkit.config.common.DefaultALog();
    }

    /** The kit's background work runs here, one task at a time. */
    public static ExecutorService getExecutor() {
        return INSTANCE.executor;
    }

    /** Posts to the main thread. */
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
