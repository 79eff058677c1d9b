/*
 * Annotation with one required string value and no target restriction, kept only in class files.
 */
package com.bytedance.bdp.bdpbase.annotation.method;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * for name annotation
 */
@Retention(RetentionPolicy.CLASS)
public @interface NameAnnotation {
    String value();
}
