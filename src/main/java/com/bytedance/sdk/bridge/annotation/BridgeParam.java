package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the call parameter a method argument takes ("__all_params__" takes them all); the defaults stand in for a
 * missing one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeParam {
    String value() default "";

    boolean required() default false;

    boolean defaultBoolean() default false;

    int defaultInt() default 0;

    long defaultLong() default 0L;
}
