package com.bytedance.helios.statichook.a;

/**
 * What a hooked call site tells about the call: whether the target is reflective and the JVM
 * descriptor of the method called.
 */
public class b {
    public final boolean reflection;
    public final String descriptor;

    public b(boolean reflection, String descriptor) {
        this.reflection = reflection;
        this.descriptor = descriptor;
    }
}
