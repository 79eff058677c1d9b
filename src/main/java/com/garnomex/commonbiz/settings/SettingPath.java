/*
 * Runtime-retained method annotation holding a setting's key path: outer JSON objects first, then
 * the setting key last.
 */
package com.garnomex.commonbiz.settings;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SettingPath {
    String[] path();
}
