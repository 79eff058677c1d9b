/*
 * Tracks the services this app starts and binds, and once the app has no task left, stops them and
 * blocks same-package services from being brought up again. recordStartService and
 * recordBindService fill the shared static startedServices and boundConnections and send matching
 * events through AntiSurvivalReceiver. redirectService rewrites same-package service intents to
 * substitute classes before they are started. onTaskRemoved sets taskRemoved, which
 * shouldInterceptBringup then reads, and uses the stored activityManager to unbind every recorded
 * connection by reflection and stop every recorded service. The bring-up, redirect, record and
 * task-removal methods do nothing unless KeepAliveConfig.INSTANCE.isEnabled().
 */
package com.bytedance.bdauditsdkbase;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.bdauditsdkbase.keepalive.AntiSurvivalFiles;
import com.bytedance.bdauditsdkbase.keepalive.AntiSurvivalReceiver;
import com.bytedance.bdauditsdkbase.keepalive.RedirectServiceProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class KeepAliveManager {

    public static final String KEEP_ALIVE = "keep_alive";

    /**
     * Set only by onTaskRemoved, and nothing in this class resets it, so once true every later
     * same-package bring-up check in this process returns true.
     */
    public static boolean taskRemoved = false;

    /**
     * record started services
     */
    public static Set<Intent> startedServices = new CopyOnWriteArraySet();

    /**
     * ConcurrentHashMap<String, mServiceReference>
     * mServiceReference is a IServiceConnection
     */
    public static Map<String, Object> boundConnections = new ConcurrentHashMap();

    /**
     * the IActivityManager instance used to unbind services
     */
    public static Object activityManager = null;

    /**
     * Filled on the first stopServiceByName call, so later calls skip context.getPackageName().
     */
    static String packageName = null;

    public static Boolean hooked = false;

    public KeepAliveManager() {
    }

    /**
     * Only an action containing the substring PING_TIMER gives true; a null intent or any other
     * intent gives false, whatever its component.
     */
    public static boolean isPingIntent(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            if (intent.getAction() != null && intent.getAction().contains("PING_TIMER")) {
                return true;
            }

            ComponentName componentName = intent.getComponent();
            if (componentName != null && componentName.getClassName() == null) {
            }

            return false;
        }
    }

    /**
     * Returns true only when the feature is enabled, the intent names an explicit component in the
     * caller's own package, and taskRemoved is already set. Implicit intents (no component) always
     * get false.
     */
    public static boolean shouldInterceptBringup(Context context, Intent intent) {
        if (!KeepAliveConfig.INSTANCE.isEnabled()) {
            return false;
        } else if (context == null) {
            return false;
        } else if (intent == null) {
            return false;
        } else if (intent.getComponent() == null) {
            return false;
        } else {
            ComponentName componentName = intent.getComponent();
            if (componentName == null) {
                return false;
            } else {
                String className = componentName.getClassName();
                boolean samePackage = false;
                if (componentName == null) {
                    samePackage = false;
                } else {
                    samePackage = TextUtils.equals(context.getPackageName(), componentName.getPackageName());
                }

                if (!samePackage) {
                    return false;
                } else {
                    if (taskRemoved) {
                        if (KeepAliveConfig.INSTANCE.isLogEnabled()) {
                            // The RuntimeException is created only to capture the current call
                            // stack for the log line; it is never thrown.
                            KeepAliveConfig.INSTANCE.logInfo("intercept bringupService " + className + " " + Log.getStackTraceString(new RuntimeException()));
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    public static boolean isRedirectEnabled() {
        return KeepAliveConfig.INSTANCE.isPushEnabled();
    }

    public static boolean isServiceEnabled() {
        return KeepAliveConfig.INSTANCE.isGoogleDevice();
    }

    /**
     * Rewrites the component of a same-package service intent in place, so the caller's following
     * start or bind reaches the substitute class. Cases are tried in order:
     * RedirectServiceProvider decides first; otherwise, only while the push process switch is off,
     * two fixed lists of class names are sent to a class in the keepalive package named
     * MainProcess plus the original short name.
     */
    public static void redirectService(Context context, Intent intent) {
        if (!KeepAliveConfig.INSTANCE.isEnabled()) {
        } else if (context == null) {
        } else if (intent == null) {
        } else if (intent.getComponent() == null) {
        } else {
            boolean redirected = false;
            ComponentName componentName = intent.getComponent();
            String className = componentName.getClassName();
            boolean samePackage = false;
            if (componentName == null) {
                samePackage = false;
            } else {
                samePackage = TextUtils.equals(context.getPackageName(), componentName.getPackageName());
            }

            if (!samePackage) {
            } else {
                // The short name is the text after the last dot, e.g. a.b.NotifyService gives
                // NotifyService; a name without dots is kept whole because lastIndexOf returns -1
                // and the substring starts at 0.
                String shortClassName = className.substring(className.lastIndexOf(".") + 1);
                String redirectClassName;
                if (RedirectServiceProvider.shouldRedirect(className)) {
                    redirectClassName = RedirectServiceProvider.getRedirectClassName(context, intent);
                    // When the provider returns null the intent keeps its component, yet
                    // redirected is still set, so the log line then shows the unchanged class.
                    if (redirectClassName != null) {
                        intent.setComponent(new ComponentName(context, redirectClassName));
                    }

                    redirected = true;
                } else if (!PushProcessSwitch.getInstance().isPushEnabled()
                        && (TextUtils.equals(className, "com.bytedance.common.wschannel.server.WsChannelService")
                        || TextUtils.equals(className, "com.bytedance.common.process.service.CrossProcessServiceForPushService")
                        || TextUtils.equals(className, "com.ss.android.message.NotifyService")
                        || TextUtils.equals(className, "com.xiaomi.push.service.XMPushService")
                        || TextUtils.equals(className, "com.ss.android.message.log.LogService"))) {
                    // The format puts a dot after the package and joins MainProcess to the short
                    // name with no separator, e.g. LogService becomes
                    // keepalive.MainProcessLogService under the SDK package.
                    redirectClassName = String.format("%s.%s%s", "com.bytedance.bdauditsdkbase.keepalive", "MainProcess", shortClassName);
                    intent.setComponent(new ComponentName(context, redirectClassName));
                    redirected = true;
                } else if (!PushProcessSwitch.getInstance().isPushEnabled()
                        && (TextUtils.equals(className, "com.bytedance.common.wschannel.client.WsClientService")
                        || TextUtils.equals(className, "com.taobao.accs.data.MsgDistributeService")
                        || TextUtils.equals(className, "com.umeng.message.UmengIntentService")
                        || TextUtils.equals(className, "com.taobao.accs.ChannelService"))) {
                    // Same MainProcess naming as the branch above; the two branches differ only in
                    // the class names they match.
                    redirectClassName = String.format("%s.%s%s", "com.bytedance.bdauditsdkbase.keepalive", "MainProcess", shortClassName);
                    intent.setComponent(new ComponentName(context, redirectClassName));
                    redirected = true;
                }

                if (redirected && KeepAliveConfig.INSTANCE.isLogEnabled()) {
                    KeepAliveConfig.INSTANCE.logInfo("redirect service " + className + " to " + intent.getComponent().getClassName());
                }

            }
        }
    }

    /**
     * Remembers the intent so onTaskRemoved can stop it later. The synchronized methods share the
     * class lock, so a record cannot interleave with the teardown in onTaskRemoved.
     */
    public static synchronized void recordStartService(Intent intent) {
        if (!KeepAliveConfig.INSTANCE.isEnabled()) {
        } else {
            startedServices.add(intent);
            // The event carries the class name from getClassName2, an empty string for an intent
            // without a component.
            AntiSurvivalReceiver.sendEvent(KeepAliveConfig.INSTANCE.getContext(), "startService", getClassName2(intent));
        }
    }

    /**
     * A null connection records and sends nothing. The connection must also be an IBinder, because
     * it is cast to one to travel in the event bundle.
     */
    public static synchronized void recordBindService(Intent intent, Object iServiceConnection) {
        if (KeepAliveConfig.INSTANCE.isEnabled()) {
            if (iServiceConnection != null) {
                // Keyed by the intent's toString(), so a later bind whose intent prints the same
                // text replaces the earlier connection.
                boundConnections.put(intent.toString(), iServiceConnection);
                Bundle bundle = new Bundle();
                bundle.putBinder("connection", (IBinder) iServiceConnection);
                AntiSurvivalReceiver.sendEventWithExtras(KeepAliveConfig.INSTANCE.getContext(), "bindService", getClassName2(intent), bundle);
            }
        }
    }

    /**
     * Returns the explicit component's class name, or an empty string when the intent, its
     * component or the class name is null, so callers never receive null.
     */
    public static String getClassName2(Intent it) {
        String result = "";
        if (it != null && it.getComponent() != null) {
            String cls = it.getComponent().getClassName();
            if (cls != null) {
                result = cls;
            }
        }

        return result;
    }

    /**
     * Stops a service of this app by class name alone through an explicit intent built from the
     * cached package name. KeepAliveConfig must hold a context on the first call, when the package
     * name is read from it. NullPointerException and UndeclaredThrowableException from stopService
     * are logged; any other exception propagates.
     */
    public static void stopServiceByName(String className) {
        Context context = KeepAliveConfig.INSTANCE.getContext();
        if (packageName == null) {
            packageName = context.getPackageName();
        }

        Intent stopIntent = new Intent();
        stopIntent.setComponent(new ComponentName(packageName, className));

        try {
            context.stopService(stopIntent);
        } catch (NullPointerException exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        } catch (UndeclaredThrowableException exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        }

    }

    /**
     * Runs the teardown only when the system reports zero app tasks for this app, i.e. the last
     * task is gone.
     */
    public static synchronized void onTaskRemoved() {
        if (!KeepAliveConfig.INSTANCE.isEnabled()) {
            return;
        }
        if (KeepAliveConfig.INSTANCE.isLogEnabled()) {
            KeepAliveConfig.INSTANCE.logInfo("onTaskRemoved");
        }
        ActivityManager am = (ActivityManager) ServiceProxyManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.AppTask> appTasks = null;
        // getAppTasks needs API 21, so below that appTasks stays null and the method returns at
        // the check below without doing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appTasks = am.getAppTasks();
        }

        if (appTasks == null || appTasks.size() > 0) {
            return;
        }
        // The flag is set before the flag file is deleted and before any service is stopped, so
        // shouldInterceptBringup already blocks restarts during the teardown that follows.
        KeepAliveManager.taskRemoved = true;
        if (AntiSurvivalFiles.flagFile != null) {
            AntiSurvivalFiles.flagFile.delete();
        }
        // Both cleanups below, the started-service stops included, run only when an
        // IActivityManager has been stored.
        if (activityManager == null) {
            return;
        }
        if (boundConnections.isEmpty() && startedServices.isEmpty()) {
            return;
        }

        try {
            // Both interfaces are hidden framework types, so they are loaded by name and
            // unbindService(IServiceConnection) is looked up reflectively rather than called
            // directly.
            Class<?> iServiceConnectionCz = Class.forName("android.app.IServiceConnection");
            Class<?> iActivityManagerCz = Class.forName("android.app.IActivityManager");

            Method unbindServiceMethod = iActivityManagerCz.getDeclaredMethod("unbindService", iServiceConnectionCz);

            // Iterates a copy so keys can be removed from the live map inside the loop. A key is
            // removed even when its value is not an IServiceConnection and nothing was unbound for
            // it.
            Map<String, Object> boundConnectionsNew = new HashMap<>(boundConnections);
            for (String key : boundConnectionsNew.keySet()) {
                if (KeepAliveConfig.INSTANCE.isLogEnabled()) {
                    KeepAliveConfig.INSTANCE.logInfo("force unbind service " + key);
                }

                Object iServiceConnection = boundConnectionsNew.get(key);
                if (iServiceConnection != null && iServiceConnectionCz != null && iServiceConnectionCz.isInstance(iServiceConnection)) {
                    unbindServiceMethod.invoke(activityManager, iServiceConnection);
                }

                boundConnections.remove(key);
            }

            // Same copy-then-remove pattern for started services; each intent is stopped through
            // the configured context.
            Set<Intent> set = new HashSet<>(startedServices);
            for (Intent intent : set) {
                if (KeepAliveConfig.INSTANCE.isLogEnabled()) {
                    KeepAliveConfig.INSTANCE.logInfo("force stop service " + intent);
                }
                KeepAliveConfig.INSTANCE.getContext().stopService(intent);
                startedServices.remove(intent);
            }

            // Cleared only after both loops finish, so a second call returns early at the null
            // check. If a reflective step throws, the exception is logged, activityManager stays
            // set and entries not yet handled remain for a later call.
            KeepAliveManager.activityManager = null;
        } catch (ClassNotFoundException exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        } catch (NoSuchMethodException exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        } catch (InvocationTargetException exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        } catch (IllegalAccessException exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        } catch (IllegalArgumentException exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        }
        return;
    }

}
