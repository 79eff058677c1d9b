/*
 * Wraps either a Class or an object instance and reads field values from it by reflection,
 * returning each result wrapped again so lookups can be chained. findField resolves a field on the
 * target class or its superclasses, makeAccessible opens it when needed, and wrapField reads it
 * against the wrapped target. Reflection failures on these paths surface as the unchecked
 * BlankReflectException.
 */
package com.bytedance.article.common.webview.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public class BlankReflect {

    private final Object target;

    /**
     * True when target is itself a Class to be searched, rather than an instance whose runtime
     * class is searched.
     */
    private final boolean isClassTarget;

    public static BlankReflect forName(String name) throws BlankReflectException {
        return forClass(classForName(name));
    }

    public static BlankReflect forClass(Class<?> clazz) {
        return new BlankReflect(clazz);
    }

    public static BlankReflect wrap(Object object) {
        return new BlankReflect(object);
    }

    /**
     * Public members of public classes are returned untouched; anything else gets
     * setAccessible(true). A null argument returns null.
     */
    public static <T extends AccessibleObject> T makeAccessible(T o) {
        if (o == null) {
            return null;
        }

        if ((o instanceof Member)) {
            Member m = (Member) o;
            if (Modifier.isPublic(m.getModifiers())
                    && Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
                return o;
            }
        }

        if (!o.isAccessible()) {
            o.setAccessible(true);
        }

        return o;
    }

    private BlankReflect(Class<?> clazz) {
        this.target = clazz;
        this.isClassTarget = true;
    }

    private BlankReflect(Object target) {
        this.target = target;
        this.isClassTarget = false;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFieldValue(String name, Class<?>... types) throws BlankReflectException {
        return (T) (wrapField(name, types).get());

    }

    public BlankReflect wrapField(String name, Class<?>... types) throws BlankReflectException {
        try {
            // For a class target, target is the Class object itself, so only static fields read
            // correctly; an instance field fails with IllegalArgumentException, rethrown wrapped.
            // A null field value yields a wrapper whose hashCode, equals and toString throw
            // NullPointerException.
            return wrap(findField(name, types).get(target));
        } catch (Exception e) {
            throw new BlankReflectException(e);
        }
    }

    private Field findField(String name, Class<?>... types) throws BlankReflectException {
        Class<?> type = getTargetClass();

        // With types given, only types[0] is checked, compared by class name, against declared
        // fields of the class and each superclass; exceptions while scanning one class are ignored
        // and the search moves up.
        if (types != null && types.length > 0) {
            Class<?> clazz = type;
            do {
                try {
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        Class<?> tmpType = field.getType();
                        if (tmpType != null && (tmpType.getName().equals(types[0].getName())) && field.getName().equals(name)) {
                            return makeAccessible(field);
                        }
                    }
                } catch (Exception e) {
                }
                clazz = clazz.getSuperclass();
            } while (clazz != null);
            throw new BlankReflectException("NoSuchFieldException");
        }

        try {
            // getField finds public fields, inherited ones included; the fallback walks declared
            // fields of each class up to Object, which also reaches private fields.
            return makeAccessible(type.getField(name));
        } catch (NoSuchFieldException e) {
            // 公有字段找不到时，沿继承链查找声明的字段
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException e1) {
                    type = type.getSuperclass();
                }
            }
            while (type != null);

            // The thrown exception wraps the first NoSuchFieldException from getField.
            throw new BlankReflectException(e);
        }
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BlankReflect) {
            return target.equals(((BlankReflect) obj).get());
        }

        return false;
    }

    @Override
    public String toString() {
        return target.toString();
    }

    @SuppressWarnings("unused")
    private static Object unwrap(Object object) {
        if (object instanceof BlankReflect) {
            return ((BlankReflect) object).get();
        }

        return object;
    }

    private static Class<?> classForName(String name) throws BlankReflectException {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            throw new BlankReflectException(e);
        }
    }

    public Class<?> getTargetClass() {
        if (isClassTarget) {
            return (Class<?>) target;
        } else {
            return target.getClass();
        }
    }

    static class BlankReflectException extends RuntimeException {
        private static final long serialVersionUID = -2243843843843438438L;

        public BlankReflectException(String message) {
            super(message);
        }

        public BlankReflectException(String message, Throwable cause) {
            super(message, cause);
        }

        public BlankReflectException() {
            super();
        }

        public BlankReflectException(Throwable cause) {
            super(cause);
        }
    }
}
