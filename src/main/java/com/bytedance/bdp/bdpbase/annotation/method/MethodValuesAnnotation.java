/*
 * Method-only annotation carrying a required string array, recorded in class files but not visible
 * to runtime reflection.
 */
package com.bytedance.bdp.bdpbase.annotation.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * method annotation values
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodValuesAnnotation {
    /**
     * No default is given, so every use must supply the array, which may be empty.
     */
    String[] values();
}
