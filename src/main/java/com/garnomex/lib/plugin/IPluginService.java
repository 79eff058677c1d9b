/*
 * Contract for plugin services: each implementer answers isDefault with a boolean.
 */
package com.garnomex.lib.plugin;

public interface IPluginService {
    boolean isDefault();
}
