/* Stand-in for the vendor privacy API-hook runtime (not served by any registry): what the instrumented call site
   says about the call it wraps (reflective or not, the method's descriptor). */
package com.bytedance.helios.statichook.hook;

public class HookExtraInfo {
    private final boolean reflection;
    private final String descriptor;

    public HookExtraInfo(boolean reflection, String descriptor) {
        this.reflection = reflection;
        this.descriptor = descriptor;
    }

    public boolean isReflection() {
        return reflection;
    }

    public String getDescriptor() {
        return descriptor;
    }

    /** Reflective calls are already reported where Method.invoke is hooked. */
    public boolean skipReport() {
        return reflection;
    }
}
