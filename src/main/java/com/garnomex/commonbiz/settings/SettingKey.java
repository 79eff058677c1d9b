/*
 * Runtime-retained method annotation, readable by reflection, that gives a settings method's key
 * name in the table and a description.
 */
package com.garnomex.commonbiz.settings;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于指定当前的键值的内容。采用反射的方式
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SettingKey {

    /**
     * setting key，配表中的key
     */
    String name();

    String desc();

}
