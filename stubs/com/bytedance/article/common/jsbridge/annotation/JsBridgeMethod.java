/*
 * Stand-in for the vendor JS-bridge method marker (not served by any registry): names a method
 * that pages may call and the privilege it needs ("public", "protected" or "private").
 */
package com.bytedance.article.common.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsBridgeMethod {
    String name();

    String privilege() default "public";
}
