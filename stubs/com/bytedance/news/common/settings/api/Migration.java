package com.bytedance.news.common.settings.api;

/**
 * Stand-in for the vendor settings library (not served by any registry): an older store
 * that a local-settings class reads a key from while its own store lacks it.
 */
public interface Migration {

    boolean contains(String key);

    String getString(String key);
}
