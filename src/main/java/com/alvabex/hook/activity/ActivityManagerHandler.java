/*
 * Dynamic-proxy handler that forwards every call to the target object it was built with, but first
 * inspects a four-argument serviceDoneExecuting call and may rewrite its last argument. To decide,
 * it finds the Service instance registered under the call's token in the current ActivityThread's
 * mServices map, reads that service's class name, and checks the name against ServiceWhitelist.
 * Forwarding goes through invokeHooked rather than calling the target directly.
 */
package com.alvabex.hook.activity;

import android.app.Service;

import com.bytedance.helios.statichook.a.b;
import com.bytedance.helios.statichook.a.c;
import com.bytedance.helios.statichook.a.d;
import com.alvabex.hook.ServiceWhitelist;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

class ActivityManagerHandler implements InvocationHandler {
    private static final String TAG = "ActivityManagerHandler";

    /**
     * The real object that every proxied call is forwarded to; the constructor sets it.
     */
    protected Object target;

    public ActivityManagerHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Any exception while inspecting is swallowed, such as a failed reflective lookup or an
        // argument that is not an Integer, so the untouched arguments are still forwarded.
        try {
            final String name = method.getName();

            switch (name) {
                case "serviceDoneExecuting": {
                    // Services outside the whitelist get their start result replaced with 2
                    if (args.length == 4 && (int) args[1] == Service.START_STICKY && (int) args[3] < 2) {
                        if (isBlocked(getServiceClassName(args[0]))) {
                            // Only last-argument values below 2 are rewritten. For example, args
                            // {token, 1, 7, 1} for a blocked class become {token, 1, 7, 2}, while
                            // a value of 3 passes through unchanged.
                            args[3] = 2;
                        }
                    }

                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        return invokeHooked(method, target, args);
    }

    /**
     * Returns null when mServices is not a Map or holds no Service under the token.
     */
    private String getServiceClassName(final Object token) throws Exception {
        String className = null;
        Class<?> clazz = Class.forName("android.app.ActivityThread");
        Method currentActivityThreadMethod = clazz.getDeclaredMethod("currentActivityThread");
        currentActivityThreadMethod.setAccessible(true);
        Object currentActivityThread = currentActivityThreadMethod.invoke(null);
        Field mServices = clazz.getDeclaredField("mServices");
        mServices.setAccessible(true);
        Object services = mServices.get(currentActivityThread);
        if (services instanceof Map) {
            Object service = ((Map) services).get(token);
            if (service instanceof Service) {
                Field mClassName = Service.class.getDeclaredField("mClassName");
                mClassName.setAccessible(true);
                className = (String) mClassName.get(service);
            }
        }
        return className;
    }

    /**
     * A null whitelist makes every service count as blocked.
     */
    private boolean isBlocked(final String className) {
        Set<String> whitelist = ServiceWhitelist.INSTANCE.getWhitelist();
        if (whitelist != null) {
            return !whitelist.contains(className);
        }
        return true;
    }

    private static Object invokeHooked(Method method, Object obj, Object[] args) throws Throwable {
        // The static hook may intercept the reflective call and supply its own result
        d method_hook_result = new c().a(110000,
                "java/lang/reflect/Method",
                "invoke",
                method,
                new Object[]{obj,
                        args},
                "java.lang.Object",
                new b(true,
                        "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        // If the object returned by the a(...) call reports true from a(), its b() value is
        // returned and the target is never invoked. Otherwise the method is invoked reflectively.
        if (method_hook_result.a()) {
            return (Object) method_hook_result.b();
        } else {
            try {
                return method.invoke(obj, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception rather than the reflective wrapper, so the
                // proxy's caller sees what the real method threw.
                throw e.getCause();
            }
        }
    }
}
