/*
 * Installs ActivityManagerHandler around this process's IActivityManager object. It reads the
 * android.util.Singleton that holds the object: IActivityManagerSingleton from API level O onward,
 * gDefault before that. If that singleton's mInstance is still empty, it forces creation through
 * get(). It then stores a java.lang.reflect.Proxy that delegates to the real object back into
 * mInstance, so later lookups through that singleton reach the proxy. Any reflective failure is
 * ignored and leaves the original object in place.
 */
package com.alvabex.hook.activity;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityManagerHook {

    private ActivityManagerHook() {
    }

    public static ActivityManagerHook getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ActivityManagerHook INSTANCE = new ActivityManagerHook();
    }

    /**
     * Each call wraps whatever mInstance currently holds, so calling it twice nests a second proxy
     * around the first.
     */
    public void install() {
        hookActivityManager();
    }

    private void hookActivityManager() {
        try {
            final Object target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getActivityManagerSingleton() : getGDefault();

            if (target != null) {
                Class<?> cls = Class.forName("android.util.Singleton");
                Field mInstance = cls.getDeclaredField("mInstance");
                mInstance.setAccessible(true);
                Object obj = mInstance.get(target);
                if (obj == null) {
                    Method method = cls.getDeclaredMethod("get");
                    obj = method.invoke(target);
                }
                if (obj != null) {
                    final Class<?> activityManagerClass = Class.forName("android.app.IActivityManager");
                    Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                            new Class<?>[]{activityManagerClass},
                            new ActivityManagerHandler(obj));
                    mInstance.set(target, proxy);
                }
            }
        } catch (Exception e) {
        }
    }

    private Object getActivityManagerSingleton() {
        Object obj = null;
        try {
            Field field = Class.forName("android.app.ActivityManager").getDeclaredField("IActivityManagerSingleton");
            field.setAccessible(true);
            obj = field.get(null);
        } catch (Exception e) {
        }
        return obj;
    }

    private Object getGDefault() {
        Object obj = null;
        try {
            Field field = Class.forName("android.app.ActivityManagerNative").getDeclaredField("gDefault");
            field.setAccessible(true);
            obj = field.get(null);
        } catch (Exception e) {
        }
        return obj;
    }
}
