/*
 * Stand-in for the vendor privacy-audit marker annotation (not served by any registry; the name
 * is the one the caller uses): marks a method that asks for a sensitive permission, with the
 * business scene that asks. Read by nothing at run time.
 */
package com.bytedance.f.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface a_2 {
    boolean b() default false;

    String c() default "";
}
