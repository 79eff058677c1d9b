/* Stand-in for the vendor privacy API-hook runtime (not served by any registry): whether a hook took the call over,
   and the value it returns in its place. */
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

    public boolean intercepted() {
        return intercepted;
    }

    public boolean shouldIntercept() {
        return intercepted;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public Object returnValue() {
        return returnValue;
    }

    public Object getResult() {
        return returnValue;
    }

    public Object getValue() {
        return returnValue;
    }
}
