/*
 * Reads an Android system property by looking up android.os.SystemProperties.get(String) through
 * reflection on each call and invoking it as a static method with a null receiver. The call goes
 * through the Helios static hook first, so an intercepting hook can supply the value in place of
 * the real invocation.
 */
package com.bytedance.android.standard.tools.device;

import com.bytedance.helios.statichook.api.HookBuilder;
import com.bytedance.helios.statichook.api.HookExtraInfo;
import com.bytedance.helios.statichook.api.HookResult;

import java.lang.reflect.Method;

public final class SystemPropertiesReflector {
    SystemPropertiesReflector() { }

    /**
     * Any failure in the lookup or the invocation, such as the class being absent, reaches the
     * caller as a Throwable.
     */
    public String get(String key) throws Throwable {
        Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
        Method SystemProperties_get_Method = SystemPropertiesClass.getMethod("get", String.class);
        return (String) invokeMethod(SystemProperties_get_Method, null, new Object[]{key});
    }

    // Reflective invocation routed through the static hook.
    private static Object invokeMethod(Method method, Object obj, Object... args) throws Throwable {
        HookResult hookResult = new HookBuilder()
                .intercept(0x1ADB0, "java/lang/reflect/Method", "invoke", method, new Object[]{obj, args}, "java.lang.Object", new HookExtraInfo(true, "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        // get casts this result to String, so an intercepting hook has to return a String or null.
        if (hookResult.isIntercepted()) {
            return hookResult.getReturnValue();
        }
        return method.invoke(obj, args);
    }
}
