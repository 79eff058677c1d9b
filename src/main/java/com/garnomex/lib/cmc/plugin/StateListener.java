/*
 * Receives a plugin's integer install status, dispatched by MorpheusHelper per plugin name.
 */
package com.garnomex.lib.cmc.plugin;

public interface StateListener {
    void onStateChanged(int i);
}
