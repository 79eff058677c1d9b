/* Stand-in for the vendor privacy API-hook runtime (not served by any registry), under the renamed name the
   instrumented call sites use: a() tells whether a hook took the call over, b() the value it gives. */
package com.bytedance.helios.statichook.a;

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
