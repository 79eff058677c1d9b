/*
 * Stand-in for the vendor privacy-hook runtime (not served by any registry): what a hooked call
 * site tells about the call, whether the target is reflective and the JVM descriptor called.
 */
package com.bytedance.helios.statichook.hook;

public class HookExtraInfo {
    public final boolean reflection;
    public final String descriptor;

    public HookExtraInfo(boolean reflection, String descriptor) {
        this.reflection = reflection;
        this.descriptor = descriptor;
    }
}
