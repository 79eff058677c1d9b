/*
 * Marker annotation with no members, recorded in class files but not kept by the VM for runtime
 * reflection.
 */
package com.bytedance.bdp.bdpbase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ClassInternal {

}
