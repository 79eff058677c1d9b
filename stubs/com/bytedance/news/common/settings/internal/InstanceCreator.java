package com.bytedance.news.common.settings.internal;

/**
 * Stand-in for the vendor settings library (not served by any registry): builds the
 * migration classes a generated local-settings class names, or returns null for a class it does
 * not know.
 */
public interface InstanceCreator {

    <T> T create(Class<T> type);
}
