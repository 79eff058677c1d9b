/*
 * Reads Android system properties as strings, ints, longs and booleans. Each getter first tries a
 * direct SystemProperties call. On any throwable it prints the stack trace and calls the same
 * method reflectively on a lazily created shared SystemProperties object. If that also fails it
 * returns the default, or "" for getProperty. The string getters route both paths through static
 * hooks, while the typed getters call the platform and Method.invoke directly. Only an
 * IllegalArgumentException raised in the fallback escapes to the caller.
 */
package com.ss.android.deviceregister.identity;

import android.os.SystemProperties;

import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookResult;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    /**
     * Shared by all instances and created at most once under the class lock; if creation throws it
     * stays null, and each later fallback retries.
     */
    private static volatile Object reflectedProperties;

    private Object getPropertiesService() {
        if (reflectedProperties == null) {
            synchronized (SystemPropertyReader.class) {

                if (reflectedProperties == null) {
                    try {
                        Class<?> cls = Class.forName("android.os.SystemProperties");
                        reflectedProperties = cls.newInstance();
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return reflectedProperties;
    }

    public String getProperty(String name) throws IllegalArgumentException {
        // Any throwable from the hooked fast path, including an IllegalArgumentException, is
        // caught below and sent to the reflective fallback rather than rethrown.
        try {
            // Fast path
            return getSystemProperty(name);
        } catch (Throwable e) {
            e.printStackTrace();
            // Stays "" if reflection fails, so a fallback failure looks the same as an empty
            // property.
            String result = "";
            try {
                Object properties = getPropertiesService();
                Method getter = properties.getClass().getMethod("get", String.class);
                result = (String) invokeReflective(getter, properties, new Object[]{name});

            } catch (IllegalArgumentException e1) {
                // Only this exception escapes; every other fallback failure, such as a null
                // properties object or a missing method, is swallowed.
                throw e1;
            } catch (Throwable ignored) {
            }
            return result;
        }
    }

    public String getPropertyOrDefault(String name, String def) throws IllegalArgumentException {
        try {
            // Fast path
            String value = getSystemProperty(name);
            // Null or empty maps to def; for example an unset property read as "" with def "x"
            // returns "x".
            return value == null || value.isEmpty() ? def : value;
        } catch (Throwable e) {
            e.printStackTrace();
            String result = def;
            try {
                Object properties = getPropertiesService();
                Method getter = properties.getClass().getMethod("get", String.class, String.class);
                // Here def goes to the two-argument get, so the platform applies the default in
                // the fallback path.
                result = (String) invokeReflective(getter, properties, new Object[]{name, def});

            } catch (IllegalArgumentException e1) {
                throw e1;
            } catch (Throwable ignored) {
            }
            return result;
        }
    }

    public Integer getIntProperty(String name, int def) throws IllegalArgumentException {
        try {
            // Fast path
            return SystemProperties.getInt(name, def);
        } catch (Throwable e) {
            e.printStackTrace();
            // Pre-set to def, autoboxed, so a failed fallback still returns the caller's default.
            Integer result = def;
            try {
                Object properties = getPropertiesService();
                Method getter = properties.getClass().getMethod("getInt", String.class, int.class);
                // Unlike the string getters, this invoke bypasses invokeReflective and its hook.
                result = (Integer) getter.invoke(properties, new Object[]{name, def});
            } catch (IllegalArgumentException e1) {
                throw e1;
            } catch (Throwable ignored) {
            }
            return result;
        }
    }

    public Long getLongProperty(String name, long def) throws IllegalArgumentException {
        try {
            // Fast path
            return SystemProperties.getLong(name, def);
        } catch (Throwable e) {
            e.printStackTrace();
            Long result = def;
            try {
                Object properties = getPropertiesService();
                Method getter = properties.getClass().getMethod("getLong", String.class, long.class);
                result = (Long) getter.invoke(properties, new Object[]{name, def});
            } catch (IllegalArgumentException e1) {
                throw e1;
            } catch (Throwable ignored) {
            }
            return result;
        }
    }

    public Boolean getBooleanProperty(String name, boolean def) throws IllegalArgumentException {
        try {
            // Fast path
            return SystemProperties.getBoolean(name, def);
        } catch (Throwable e) {
            e.printStackTrace();
            Boolean result = def;
            try {
                Object properties = getPropertiesService();
                Method getter = properties.getClass().getMethod("getBoolean", String.class, boolean.class);
                result = (Boolean) getter.invoke(properties, new Object[]{name, def});
            } catch (IllegalArgumentException e1) {
                throw e1;
            } catch (Throwable ignored) {
            }
            return result;
        }
    }

    /**
     * Invokes {@code method} reflectively, letting the Helios static hook
     * intercept {@code Method.invoke()} first.
     */
    private static Object invokeReflective(Method method, Object receiver, Object[] args)
            throws IllegalArgumentException, ReflectiveOperationException {
        // The receiver and the whole argument array are handed to the hook as the two arguments of
        // Method.invoke.
        HookResult hookResult = new HookBuilder()
                .preInvoke(110000, "java/lang/reflect/Method", "invoke", method, new Object[]{receiver, args}, "java.lang.Object", new HookExtraInfo(true, "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        // An intercepted call returns the hook's value, and the method is never invoked.
        if (hookResult.isIntercepted()) {
            return hookResult.getReturnValue();
        }
        // A failure inside the target surfaces as InvocationTargetException, which the callers
        // swallow in their Throwable catch.
        return method.invoke(receiver, args);
    }

    /**
     * Reads {@code SystemProperties.get(String)} behind the Helios static hook;
     * used by the fast path of the two string getters.
     */
    private static String getSystemProperty(String name) throws IllegalArgumentException {
        // SystemProperties.class stands as the receiver because get is static.
        HookResult hookResult = new HookBuilder()
                .preInvoke(101604, "android/os/SystemProperties", "get", SystemProperties.class, new Object[]{name}, "java.lang.String", new HookExtraInfo(false, "(Ljava/lang/String;)Ljava/lang/String;"));
        if (hookResult.isIntercepted()) {
            return (String) hookResult.getReturnValue();
        }
        return SystemProperties.get(name);
    }
}
