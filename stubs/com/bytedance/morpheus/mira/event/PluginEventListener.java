package com.bytedance.morpheus.mira.event;

/**
 * Stand-in for the vendor plugin loader's event listener (not served by any registry): callers
 * only add and remove it.
 */
public interface PluginEventListener {
}
