package com.bytedance.morpheus.mira.event;

/**
 * Stand-in for the vendor plugin loader's plugin callback (not served by any registry): callers
 * only add and remove it.
 */
public interface PluginCallback {
}
