/*
 * Empty marker annotation retained only in source, never in class files.
 */
package com.bytedance.morpheus.core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetentionMarkerA {
}
