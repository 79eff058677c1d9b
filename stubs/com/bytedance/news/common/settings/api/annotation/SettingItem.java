package com.bytedance.news.common.settings.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the vendor settings library (not served by any registry): the key of one server
 * setting and who owns it.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SettingItem {
    String key();

    String description();

    String owner();

    String date();

    boolean isBoolean() default false;
}
