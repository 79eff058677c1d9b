/* Stand-in for the audit SDK's system-service proxy manager (not served by any registry): keeps the service redirects
   and push-process switches it is given; the job-scheduler and alarm-manager proxies are not installed (the platform
   services stay as they are); the auto-start audit runs the tree's LaunchMonitor2. */
package com.bytedance.bdauditsdkbase;

import android.app.Application;

import com.bytedance.bdauditsdkbase.launchmonitor.LaunchMonitor2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceProxyManager {
    private static final ServiceProxyManager INSTANCE = new ServiceProxyManager();

    private final Map<String, String> redirects = new ConcurrentHashMap<>();
    private volatile boolean pushProcessEnabled;
    private volatile boolean pushProcessDisabled;

    public static ServiceProxyManager getInstance() {
        return INSTANCE;
    }

    /** The service class is redirected to the process whose name ends with processName ("" = the main process). */
    public void addRedirect(String service, String processName) {
        redirects.put(service, processName);
    }

    public void initAudit(Application application, LaunchMonitor2.JsonReporter reporter) {
        LaunchMonitor2.getInstance().init(application, reporter);
    }

    public void hookJobScheduler() {
    }

    public void hookAlarmManager() {
    }

    public boolean isPushProcessEnabled() {
        return pushProcessEnabled;
    }

    public void setPushProcessEnabled(boolean enabled) {
        pushProcessEnabled = enabled;
    }

    public boolean isPushProcessDisabled() {
        return pushProcessDisabled;
    }

    public void setPushProcessDisabled(boolean disabled) {
        pushProcessDisabled = disabled;
    }
}
