/*
 * Method-only annotation carrying one required tag string, recorded in class files but not visible
 * to runtime reflection.
 */
package com.bytedance.bdp.bdpbase.annotation.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 *  tag annotation for method
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodTagAnnotation {
    /**
     * No default is given, so every use must supply a tag.
     */
    String tag();
}
