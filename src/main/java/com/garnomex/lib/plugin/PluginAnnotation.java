/*
 * Runtime-retained annotation for types, so reflection can read a plugin's id, name, version and
 * service class; enabled and singleton default to true when omitted.
 */
package com.garnomex.lib.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginAnnotation {
    String pluginId();

    String pluginName();

    boolean enabled() default true;

    String version();

    boolean singleton() default true;

    Class<?> serviceClass();
}
