package com.bytedance.hotfix.base;

/**
 * Stand-in for the vendor hot-fix runtime (not served by any registry): the redirect that a patch
 * puts into a class's static {@code changeQuickRedirect} field. {@link com.bytedance.hotfix.PatchProxy}
 * asks it whether it takes over a method (named by the number the instrumented call passes) and, when
 * it does, runs it in place of the method body.
 *
 * <p>It is a Robust redirect too: some classes instrumented for Robust inherit this runtime's field
 * from their superclass and pass it to Robust's PatchProxy.
 */
public interface ChangeQuickRedirect extends com.meituan.robust.ChangeQuickRedirect {
}
