package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.Migration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the vendor settings library (not served by any registry): names the store of a local
 * settings interface and the older stores its values migrate from.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocalSettings {
    String storageKey();

    Class<? extends Migration>[] migrations();
}
