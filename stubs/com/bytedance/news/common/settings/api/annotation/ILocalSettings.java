package com.bytedance.news.common.settings.api.annotation;

/**
 * Stand-in for the vendor settings library (not served by any registry): marks a group of
 * settings that the app itself writes.
 */
public interface ILocalSettings {
}
