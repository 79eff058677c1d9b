/*
 * Loads a class by a resolved name, creates it with its no-argument constructor, and finds a
 * public method on it that takes a Context. fetchStringValue later calls that method with the
 * stored context. Lookup happens once, in the constructor, and a null result means the class,
 * instance or method is missing or the call failed.
 */
package app.archive;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveStringProvider {

    private final Context context;

    private Class clazz;
    private Object instance;
    private Method method;

    public ReflectiveStringProvider(Context context) {
        this.context = context;

        try {
            clazz = Class.forName((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}));
            instance = clazz.newInstance();
        } catch (Exception ignored) {
        }
        // If Class.forName failed, clazz is null and getMethod throws NullPointerException. The
        // catch turns that into a null method.
        try {
            method = clazz.getMethod((String)ConstantResolver.resolve(0x1000001,0,0,"",new byte[]{}), Context.class);
        } catch (Exception ignored) {
        }
    }

    public String fetchStringValue() {
        Context context = this.context;
        Method method = this.method;
        Object instance = this.instance;
        if (instance != null && method != null) {
            try {
                // A non-String return makes the cast throw ClassCastException, which is caught, so
                // null is returned.
                return (String) invokeMethod(method, instance, new Object[]{context});
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static Object invokeMethod(java.lang.reflect.Method method, Object receiver, Object[] paramTypes) throws IllegalAccessException, InvocationTargetException {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c().a(110000, "java/lang/reflect/Method", "invoke", method, new Object[]{receiver, paramTypes}, "java.lang.Object", new com.bytedance.helios.statichook.a.b(true, "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        if (result.a()) {
            return (java.lang.Object) result.b();
        }
        return method.invoke(receiver, paramTypes);
    }
}
