/*
 * A ServiceRegistry that also exposes a string-to-string plugin runtime provider map.
 */
package com.bytedance.bdp.bdpbase.manager;

import java.util.Map;

    interface PluginRegistry extends ServiceRegistry {
        Map<String, String> getPluginRuntimeProvider();
    }
