package com.meituan.robust;

/**
 * Stand-in for the Robust hot-fix runtime (com.meituan.robust, not served by Maven Central).
 * Instrumented methods ask {@link #isSupport} whether the redirect installed in their class's
 * {@code changeQuickRedirect} field takes over the call (false when none is installed) and, if so,
 * return what {@link #accessDispatch} gets from that redirect instead of running their own body.
 * The method number names the method, so the parameter and return types the callers also pass are
 * not handed on.
 */
public class PatchProxy {

    public static boolean isSupport(Object[] args, Object thisObject, ChangeQuickRedirect redirect, boolean isStatic, int methodNumber, Class<?>[] paramTypes, Class<?> returnType) {
        return redirect != null && redirect.isSupport(args, thisObject, isStatic, methodNumber);
    }

    public static Object accessDispatch(Object[] args, Object thisObject, ChangeQuickRedirect redirect, boolean isStatic, int methodNumber, Class<?>[] paramTypes, Class<?> returnType) {
        return redirect.accessDispatch(args, thisObject, isStatic, methodNumber);
    }
}
