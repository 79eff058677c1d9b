package com.bytedance.mira;

/**
 * Stand-in for the vendor plugin runtime's plugin event listener (not served by any registry):
 * told when a plugin is installed and when it was loaded or failed to load.
 */
public interface g {

    void a(String packageName);

    void a(String packageName, boolean loaded);
}
