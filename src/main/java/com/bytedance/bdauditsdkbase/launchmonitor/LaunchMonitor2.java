/*
 * Finds which component (activity, service or receiver) first started the process and reports it
 * as JSON through a JsonReporter. init installs this object as the callback of the framework's
 * main-thread handler H, keeping the earlier callback to forward to, and registers an activity
 * lifecycle listener. handleMessage records each message code and passes a copy to a one-thread
 * executor, where the first launch message naming a component fills pendingComponent and wakes
 * threads waiting on lock. Only the process that gets the file lock on
 * antisurvival/main_process_flag queues a report of pendingComponent; separately, the first
 * created activity is reported directly unless its intent has the MAIN action or source bounds.
 */
package com.bytedance.bdauditsdkbase.launchmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bytedance.bdauditsdkbase.KeepAliveConfig;
import com.bytedance.bdauditsdkbase.keepalive.AntiSurvivalInitializer;
import com.bytedance.bdauditsdkbase.keepalive.KeepAliveUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hook ActivityThread.H 的 mCallback，记录首个启动的组件（Activity / Service / Receiver），
 * 组件信息格式化为 json 后通过 {@link JsonReporter} 上报
 */
public class LaunchMonitor2 implements Handler.Callback {

    private static final String AUTO_START_EVENT = "auto_start_event";

    /**
     * Message codes of H compared in dispatchMessage; 159 is handled as an object whose
     * mActivityCallbacks list may start with a LaunchActivityItem.
     */
    private static final int MSG_RECEIVER = 113;
    private static final int MSG_SERVICE = 114;
    private static final int MSG_LAUNCH_ACTIVITY = 159;
    private static final int MSG_ACTIVITY = 100;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LaunchMonitor2 instance = null;
    private Context context;
    /**
     * Set by the lifecycle listener when the first activity is created; a background-launch report
     * is skipped once it is true.
     */
    private boolean activityCreated = false;
    /**
     * The callback H had before hooking; every message is forwarded to it so an earlier hook keeps
     * working.
     */
    private Handler.Callback originalCallback = null;
    
    private final List<Integer> messageHistory = new CopyOnWriteArrayList<>();
    
    /**
     * Written on the executor thread by the record handlers and read by the report tasks. Once it
     * is non-null, handleMessage stops queuing messages for parsing.
     */
    private ComponentInfo pendingComponent;
    /**
     * Monitor for the wait in the report tasks and the notifyAll in the record handlers.
     */
    private final Object lock = new Object();
    
    /**
     * Runs the delayed background report and waitAndReportPending off the main thread, since both
     * may block for up to 60 seconds.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    
    // 单线程执行器用于异步处理消息
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /**
     * Held in fields so the acquired lock stays referenced after tryAcquireMainProcessLock
     * returns.
     */
    private FileChannel lockChannel = null;
    private FileLock processLock = null;
    private JsonReporter reporter = null;

    private LaunchMonitor2() {
        // 单例模式
    }

    /**
     * 获取单例实例
     */
    public static LaunchMonitor2 getInstance() {
        if (instance == null) {
            synchronized (LaunchMonitor2.class) {
                if (instance == null) {
                    instance = new LaunchMonitor2();
                }
            }
        }
        return instance;
    }

    /**
     * hook ActivityThread.mH，注册生命周期回调，并在获得主进程锁后安排上报
     *
     * @param application 当前application
     * @param reporter 上报回调
     */
    public void init(Application application, JsonReporter reporter) {
        // context must be set before the lock attempt, which builds its file path from
        // context.getFilesDir().
        context = application;
        this.reporter = reporter;

        hookHandlerCallback();
        registerLifecycleCallbacks(application);

        // A background launch that wins the lock waits 10 seconds and reports only if no activity
        // was created meanwhile; otherwise a process that wins the lock reports the pending
        // component as soon as one is known.
        if (KeepAliveUtils.isBackgroundLaunch(context) && tryAcquireMainProcessLock()) {
            scheduleDelayedReport();
        } else if (tryAcquireMainProcessLock()) {
            scheduler.execute(this::waitAndReportPending);
        }
    }
    
    /**
     * 等待 pending 并上报(用于后台任务)
     */
    private void waitAndReportPending() {
        // Waits at most 60000 ms for a record handler to fill pendingComponent. The null check
        // under the lock avoids waiting when it was filled earlier, because a notifyAll sent
        // before the wait is not remembered. After a timeout it may still be null, and
        // reportComponent then sends nothing.
        synchronized (lock) {
            if (pendingComponent == null) {
                try {
                    lock.wait(60000);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
        }
        reportComponent(pendingComponent);
    }

    /**
     * 获取主进程锁
     */
    private boolean tryAcquireMainProcessLock() {
        // Opens or creates the flag file in append mode so its content is kept, then tries a
        // non-blocking exclusive lock. tryLock returns null while another process holds it, and
        // the stream is then closed. An IOException is logged, and the result comes from the
        // processLock field.
        try {
            File antiSurvivalDir = new File(context.getFilesDir(), "antisurvival");
            if (!antiSurvivalDir.exists()) {
                antiSurvivalDir.mkdirs();
            }
            File lockFile = new File(antiSurvivalDir, "main_process_flag");
            FileOutputStream fos = new FileOutputStream(lockFile, true);
            lockChannel = fos.getChannel();
            processLock = lockChannel.tryLock();
            if (processLock == null) {
                fos.close();
            }

        } catch (IOException exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        }

        return processLock != null;
    }

    /**
     * 延迟 10 秒后上报 pendingComponent
     */
    private void scheduleDelayedReport() {
        // The 10 second delay gives the first activity time to be created before a background
        // launch is reported.
        scheduler.schedule(this::reportIfNotActivityCreated, 10, java.util.concurrent.TimeUnit.SECONDS);
    }
    
    /**
     * 如果 Activity 未创建则上报 pending
     */
    private void reportIfNotActivityCreated() {
        // activityCreated is read once, before the wait, so an activity created during the up to
        // 60 second wait does not stop this report.
        if (!activityCreated) {
            synchronized (lock) {
                if (pendingComponent == null) {
                    try {
                        lock.wait(60000);
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            reportComponent(pendingComponent);
        }
    }

    /**
     * 通过反射获取当前 ActivityThread 的 H，并将当前对象设置为 Callback hook
     */
    private void hookHandlerCallback() {
        // Reads the ActivityThread singleton and its mH handler by reflection, then replaces the
        // handler's private mCallback with this object. If the current callback is an
        // AntiSurvivalInitializer, nothing is replaced. A reflective failure is logged and no
        // messages are observed.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static, so the class object passed as receiver is ignored.
            Object activityThread = currentActivityThreadMethod.invoke(activityThreadClass);
            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = (Handler) mHField.get(activityThread);
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            Handler.Callback originalCallback = (Handler.Callback) mCallbackField.get(mH);
            if (!(originalCallback instanceof AntiSurvivalInitializer)) {
                this.originalCallback = originalCallback;
                mCallbackField.set(mH, this);
            }

        } catch (Exception exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        }
    }

    /**
     * 注册第一个 Activity 的创建回调
     *
     * @param application 要注册回调的 Application
     */
    private void registerLifecycleCallbacks(Application application) {
        // The handled flag limits the listener to the first created activity; the other lifecycle
        // methods do nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean handled = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!handled && null != activity) {
                    handled = true;
                    activityCreated = true;

                    Intent intent = activity.getIntent();
                    boolean isMainAction = "android.intent.action.MAIN".equals(intent.getAction());
                    boolean noSourceBounds = intent.getSourceBounds() == null;

                    // Only an intent with neither the MAIN action nor source bounds is reported,
                    // named by getLocalClassName, the name relative to the app package.
                    if (!isMainAction && noSourceBounds) {
                        ComponentInfo info = new ComponentInfo(ComponentInfo.TYPE_ACTIVITY, activity.getLocalClassName());
                        reportComponent(info);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 组件信息格式化为 json，包含组件名, 组件类型, 消息列表
     */
    private void reportComponent(ComponentInfo info) {
        // Builds component_name, component_type and message_list, where message_list is the
        // history's toString, e.g. the string "[113, 114]" rather than a JSON array. A null info
        // or a missing reporter sends nothing; a JSONException from onReport is caught here too.
        if (info == null) {
            return;
        }
        JSONObject launchObject = new JSONObject();
        try {
            launchObject.put("component_name", info.getName());
            launchObject.put("component_type", info.getType());
            launchObject.put("message_list", messageHistory.toString());
            if (reporter != null) {
                reporter.onReport(launchObject.toString());
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            KeepAliveConfig.INSTANCE.logException(exception);
        }
    }

    /**
     * handle Service 消息类型
     */
    private void onServiceRecord(Object obj) {
        // Reads a ServiceInfo from the object's info field and records its name. The
        // check-then-set of pendingComponent runs outside the lock, but all record handlers run on
        // the one executor thread, so they never race each other.
        try {
            Field infoField = obj.getClass().getDeclaredField("info");
            infoField.setAccessible(true);
            ServiceInfo info = (ServiceInfo) infoField.get(obj);
            if (pendingComponent == null && info != null) {
                pendingComponent = new ComponentInfo(ComponentInfo.TYPE_SERVICE, info.name);
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        } catch (Exception exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        }
    }

    /**
     * handle Receiver 消息类型
     */
    private void onReceiverRecord(Object obj) {
        // The class name comes from the intent's component, so an intent without one throws inside
        // the try, is logged and leaves pendingComponent unset.
        try {
            Field intentField = obj.getClass().getDeclaredField("intent");
            intentField.setAccessible(true);
            Intent intent = (Intent) intentField.get(obj);
            if (pendingComponent == null && intent != null) {
                ComponentName componentName = intent.getComponent();
                pendingComponent = new ComponentInfo(ComponentInfo.TYPE_RECEIVER, componentName.getClassName());
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        } catch (Exception exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        }
    }

    /**
     * handle LaunchActivityItem 消息类型
     */
    private void onLaunchActivityItem(Object object) {
        // Only the first entry of mActivityCallbacks is inspected, and its ActivityInfo in mInfo
        // is used only when its simple class name ends with LaunchActivityItem.
        try {
            Field callbackField = object.getClass().getDeclaredField("mActivityCallbacks");
            callbackField.setAccessible(true);
            List<?> customMessages = (List<?>) callbackField.get(object);
            if (customMessages != null && customMessages.size() >= 1) {
                Object obj = customMessages.get(0);
                if (obj != null && obj.getClass().getSimpleName().endsWith("LaunchActivityItem")) {
                    Field infoField = obj.getClass().getDeclaredField("mInfo");
                    infoField.setAccessible(true);
                    ActivityInfo info = (ActivityInfo) infoField.get(obj);
                    if (pendingComponent == null && info != null) {
                        pendingComponent = new ComponentInfo(ComponentInfo.TYPE_ACTIVITY, info.name);
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                }
            }
        } catch (Exception exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        }
    }

    /**
     * handle Activity 消息类型
     */
    private void onActivityRecord(Object obj) {
        // Reads an Activity from the object's activity field and records its fully qualified class
        // name.
        try {
            Field activityField = obj.getClass().getDeclaredField("activity");
            activityField.setAccessible(true);
            Activity activity = (Activity) activityField.get(obj);
            if (pendingComponent == null && activity != null) {
                pendingComponent = new ComponentInfo(ComponentInfo.TYPE_ACTIVITY, activity.getClass().getName());
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        } catch (Exception exception) {
            KeepAliveConfig.INSTANCE.logException(exception);
        }
    }

    /**
     * 拦截 ActivityThread.H 的消息
     *
     * @return 是否被处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returns false so H still handles the message itself, unless a previous callback handled
        // it. The code is recorded first;
        // the reflection work is moved to the single-thread executor.
        if (msg == null) {
            return false;
        }
        // The size check runs before the add, so the history holds at most 11 codes: at size 10
        // one more is added, at 11 none.
        if (messageHistory.size() <= 10) {
            messageHistory.add(msg.what);
        }

        // 异步处理消息
        if (pendingComponent == null) {
            // Message.obtain copies what and obj, so the background thread keeps its own message
            // after H recycles the original.
            final Message copy = Message.obtain(msg);
            executor.execute(() -> {
                // 执行实际的处理逻辑在后台线程
                dispatchMessage(copy);
            });
        }
        
        // 继续交给原始的 originalCallback 处理
        if (originalCallback != null) {
            // The previous callback's return value decides whether H still handles the message.
            return originalCallback.handleMessage(msg);
        }
        return false;
    }
    
    /**
     * 分发消息到对应的处理方法
     */
    private void dispatchMessage(Message msg) {
        // Each handler reads private fields of msg.obj by name and logs any failure, so an
        // unexpected object is dropped rather than thrown; unlisted codes are ignored.
        switch (msg.what) {
            case MSG_ACTIVITY: {
                onActivityRecord(msg.obj);
                break;
            }
            case MSG_LAUNCH_ACTIVITY: {
                onLaunchActivityItem(msg.obj);
                break;
            }
            case MSG_RECEIVER: {
                onReceiverRecord(msg.obj);
                break;
            }
            case MSG_SERVICE: {
                onServiceRecord(msg.obj);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 上报 json 回调
     */
    public interface JsonReporter {
        /**
         * Receives the JSON text from reportComponent, which catches and logs a JSONException
         * thrown here.
         */
        void onReport(String json) throws JSONException;
    }
}
