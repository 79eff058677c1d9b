/*
 * Second empty source-retention marker, erased at compile time like its sibling.
 */
package com.bytedance.morpheus.core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetentionMarkerB {
}
