package com.bytedance.bytewebview.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls a method by name. A Class target calls its static method; any other target its instance method. A missing
 * method or a failing call gives null.
 */
public class Reflect2 {

    private static final String TAG = "Reflect2";

    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        if (target == null || methodName == null) {
            return null;
        }
        boolean isStatic = target instanceof Class;
        Class<?> type = isStatic ? (Class<?>) target : target.getClass();
        try {
            Method method = type.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(isStatic ? null : target, args);
        } catch (Throwable e) {
            Log.w(TAG, "invoke " + methodName + " failed", e);
            return null;
        }
    }

    public static Object invokeNoArgs(Object target, String methodName) {
        return invokeMethod(target, methodName, new Class[0]);
    }
}
