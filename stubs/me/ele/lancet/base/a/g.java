package me.ele.lancet.base.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Lancet's base library (me.ele:lancet-base, not served by Maven Central), under the
 * renamed name its callers use: marks a hook method that replaces calls to the method named {@code a}
 * of the class given by {@link i}.
 * Read from the class files by the weaver at build time.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface g {
    String a();
}
