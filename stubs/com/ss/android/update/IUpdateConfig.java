package com.ss.android.update;

/**
 * Stand-in for the vendor update SDK's config provider (not served by any registry).
 */
public interface IUpdateConfig {
    w getUpdateConfig();
}
