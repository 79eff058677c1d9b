/*
 * Method-only annotation carrying one required name string, recorded in class files but not
 * visible to runtime reflection.
 */
package com.bytedance.bdp.bdpbase.annotation.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 *  method annotation for name
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodNameAnnotation {
    /**
     * No default is given, so every use must supply a name.
     */
    String name();
}
