/*
 * Stand-in for the vendor privacy-hook runtime (not served by any registry): the answer to a
 * hooked call, whether it is taken over and the value that then stands for its result.
 */
package com.bytedance.helios.statichook.hook;

public class HookResult {
    private final boolean intercepted;
    private final Object returnValue;

    public HookResult(boolean intercepted, Object returnValue) {
        this.intercepted = intercepted;
        this.returnValue = returnValue;
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public Object getResult() {
        return returnValue;
    }
}
