package com.bytedance.helios.statichook.a;

/**
 * The answer to a hooked call: a() tells whether the call is taken over, b() is the value that
 * then stands for the platform call's result.
 */
public class d {
    private final boolean intercepted;
    private final Object value;

    public d(boolean intercepted, Object value) {
        this.intercepted = intercepted;
        this.value = value;
    }

    public boolean a() {
        return intercepted;
    }

    public Object b() {
        return value;
    }
}
