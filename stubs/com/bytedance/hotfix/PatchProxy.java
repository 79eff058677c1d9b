package com.bytedance.hotfix;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Stand-in for the vendor hot-fix runtime (not served by any registry). Instrumented methods call
 * {@link #proxy} first with their arguments, their instance (null when static), their class's
 * {@code changeQuickRedirect} field and their method number. When a redirect is installed there and
 * supports that method, it runs instead and its return value comes back in the result; otherwise
 * the result says unsupported and the caller runs its own body. The instance's type is a type
 * parameter only because some Kotlin callers name it ({@code proxy<Any>(...)}).
 */
public class PatchProxy {

    public static <T> PatchProxyResult proxy(Object[] args, T thisObject, ChangeQuickRedirect redirect, boolean isStatic, int methodNumber) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(args, thisObject, isStatic, methodNumber)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(args, thisObject, isStatic, methodNumber);
        }
        return result;
    }
}
