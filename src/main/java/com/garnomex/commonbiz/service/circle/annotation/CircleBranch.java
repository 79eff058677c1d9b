/*
 * A marker annotation with no elements; without @Retention, reflection can't read it at runtime.
 */
package com.garnomex.commonbiz.service.circle.annotation;

public @interface CircleBranch {
}
