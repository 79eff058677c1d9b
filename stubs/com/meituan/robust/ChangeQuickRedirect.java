package com.meituan.robust;

/**
 * Stand-in for the Robust hot-fix runtime (com.meituan.robust, not served by Maven Central): the
 * redirect that a patch puts into a class's static {@code changeQuickRedirect} field.
 * {@link PatchProxy} asks it whether it takes over a method (named by its method number) and, when
 * it does, runs it in place of the method body.
 */
public interface ChangeQuickRedirect {

    boolean isSupport(Object[] args, Object thisObject, boolean isStatic, int methodNumber);

    Object accessDispatch(Object[] args, Object thisObject, boolean isStatic, int methodNumber);
}
