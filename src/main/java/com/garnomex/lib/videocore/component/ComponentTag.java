/*
 * Source-only annotation naming a component type; the compiler discards it, so reflection cannot
 * see it at runtime.
 */
package com.garnomex.lib.videocore.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface ComponentTag {
    String value();
}
