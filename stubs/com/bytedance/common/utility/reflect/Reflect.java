// Stand-in for the vendor common utility library (not served by any registry): a chained
// reflection helper. on() loads a class; call() invokes a method on the current object (or
// statically on the class) and wraps the result for the next call.
package com.bytedance.common.utility.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflect {

    private final Class<?> type;
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Throws a RuntimeException wrapping ClassNotFoundException when the class is missing.
     */
    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public Reflect call(String name) {
        return call(name, new Class<?>[0]);
    }

    public Reflect call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = findMethod(type, name, types);
            method.setAccessible(true);
            Object result = method.invoke(object, args);
            return new Reflect(result == null ? method.getReturnType() : result.getClass(), result);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            try {
                return t.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return type.getMethod(name, types);
    }
}
