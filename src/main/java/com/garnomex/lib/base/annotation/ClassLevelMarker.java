/*
 * Marker annotation with no elements for types, methods and constructors, kept in class files but
 * not readable at runtime.
 */
package com.garnomex.lib.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ClassLevelMarker {
}
