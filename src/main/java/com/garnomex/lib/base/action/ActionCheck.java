package com.garnomex.lib.base.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that runs only when the check of the given type passes (ActionAspect.checkAction
 * weaves around it). The type is a checkpoint type registered with PassManager, e.g. "login".
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionCheck {
    String type();

    boolean enabled() default true;

    boolean forResult() default false;
}
